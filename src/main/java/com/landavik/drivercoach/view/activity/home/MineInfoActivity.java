/*
 * Fills the "我的" tab with the coach's head image, name, rating and score, plus the income and
 * monthly statistics. It uses the Mine cached in App when there is one, or fetches coach detail by
 * a remembered uid when there is not. Views and data are rebuilt in onStart, so returning from
 * login or sign-out refreshes the screen. mineCallBack stores the parsed Mine in App and then
 * chains the income and monthly queries. shouruCallBack and mineMonthCallBack each write their
 * parsed Income into the statistic fields. onClick sends taps to login, MineActivity, reviews or
 * reports depending on that login state.
 */
package com.landavik.drivercoach.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.toolbox.NetworkImageView;
import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Income;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.InitVolley;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.util.SystemUtil;
import com.landavik.drivercoach.view.activity.report.ReportActivity;
import com.landavik.drivercoach.view.activity.review.ReviewActivity;

import java.util.Set;

public class MineInfoActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mineLinear,reportLinear2,mineLinear2;
	private NetworkImageView headImg2;
	private TextView nameTxt2;
	private RatingBar rating2;
	private TextView scoreTxt2,serviceNumTxt;
	private LinearLayout reviewLinera;
	private TextView xiaodanTxt, judanTxt, tousuTxt;
	private TextView getTxt, giveTxt;
	/**
	 * -1 means no known user; otherwise it holds the remembered uid or the uid parsed by
	 * mineCallBack.
	 */
	private int uid;
	private Mine mine;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_info);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// initView must run before initData, because initData and the callbacks it starts write
		// into the views found here.
		initView();
		initData();
	}

	private void initView() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar
				.findViewById(R.id.titlebar_tv);
		title.setText("我的");
		titlebar.findViewById(R.id.titlebar_back).setVisibility(View.GONE);
		headImg2 = (NetworkImageView) findViewById(R.id.slidingmenu_head);
		nameTxt2 = (TextView) findViewById(R.id.mine_name);
		rating2 = (RatingBar) findViewById(R.id.mine_rating);
		xiaodanTxt = (TextView) findViewById(R.id.home_mine_xiaodan);
		judanTxt = (TextView) findViewById(R.id.home_mine_judan);
		tousuTxt = (TextView) findViewById(R.id.home_mine_tousu);
		scoreTxt2=(TextView)findViewById(R.id.mine_score);
		serviceNumTxt=(TextView)findViewById(R.id.home_mine_service_num);
		getTxt = (TextView) findViewById(R.id.home_mine_get_money);
		giveTxt = (TextView) findViewById(R.id.home_mine_give_money);
		mineLinear2 = (LinearLayout) findViewById(R.id.mine_linear);
		mineLinear2.setOnClickListener(this);
		reportLinear2 = (LinearLayout) findViewById(R.id.home_mine_report);
		reportLinear2.setOnClickListener(this);
		reviewLinera = (LinearLayout) findViewById(R.id.home_mine_review);
		reviewLinera.setOnClickListener(this);
		mineLinear=(LinearLayout)findViewById(R.id.mine_login);
		mineLinear.setOnClickListener(this);
	}

	private void initData(){
		mine = (Mine) App.get("mine");
		SystemUtil su = new SystemUtil(MineInfoActivity.this);
		// The stored uid is used only when the remember flag equals 1; any other value leaves uid
		// at -1.
		int shuju = su.showRemember();
		uid = -1;
		if (shuju == 1) {
			uid = su.showUid();
		}
		if (mine != null) {
			// The phone number becomes this device's JPush alias, and the result callback is left
			// empty.
			JPushInterface.setAlias(this, mine.getTelphone(), new TagAliasCallback() {
				
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
					
				}
			});
			//登录了，查询教练个人信息
			if (NetWorkUtils.checkNet(MineInfoActivity.this)) {
				// The detail query runs only when the network check passes; on success
				// mineCallBack issues the income and monthly queries again with the parsed uid.
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().queryCoachDetail(
								mine.getUid()), mineCallBack);
			}
			// Unlike the detail query, these two run without the network check.
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().queryShouru(mine.getUid(), 2),
					shouruCallBack);
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().queryMinMonth(mine.getUid()),
					mineMonthCallBack);
			// The full image URL is the NetInterface.IMAGE prefix followed by the coach's icon
			// path, loaded through the shared Volley ImageLoader.
			headImg2.setImageUrl(
					NetInterface.IMAGE+mine.getIconPath(), InitVolley
							.getInstance().getImageLoader());
			nameTxt2.setText(mine.getName());
			rating2.setRating((float) mine.getStar());
			scoreTxt2.setText(mine.getScore()+"分");
		} else {
			// With only a remembered uid, the profile fields keep their current content until
			// mineCallBack fills them.
			if (uid != -1) {
				if (NetWorkUtils.checkNet(MineInfoActivity.this)) {
					NetWorkUtils.getInstance().work(
							NetInterface.getInstance().queryCoachDetail(
									uid), mineCallBack);
				}
			} else {
				// Placeholders. The "用户" name is the logged-out marker checked in onClick. The
				// figures of a coach who signed out are cleared.
				headImg2.setImageResource(R.drawable.user_default);
				nameTxt2.setText("用户");
				rating2.setRating(0);
				scoreTxt2.setText("12分");
				serviceNumTxt.setText("");
				getTxt.setText("");
				giveTxt.setText("");
				xiaodanTxt.setText("");
				judanTxt.setText("");
				tousuTxt.setText("");
				
			}
		}
	}

	/**
	 * Parses the coach detail and caches it in App so that other screens see a signed-in user. It
	 * then redraws the header fields and, on this path, starts the income and monthly queries, so
	 * they always follow the detail response.
	 */
	private NetWorkCallBack<BaseResult> mineCallBack=new NetWorkCallBack<BaseResult>() {
		
		@Override
		public void onComplete(String json) {
			mine=JsonUtils.parseMine(json);
			App.put("mine", mine);
			uid=mine.getUid();
			headImg2.setImageUrl(NetInterface.IMAGE+mine.getIconPath(), InitVolley
					.getInstance().getImageLoader());
			nameTxt2.setText(mine.getName());
			rating2.setRating((float) mine.getStar());
			scoreTxt2.setText(mine.getScore()+"分");
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().queryShouru(mine.getUid(), 2),
					shouruCallBack);
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().queryMinMonth(mine.getUid()),
					mineMonthCallBack);
		}
	};
	
	/**
	 * Shows the service count with "次" and the income and expense with "元".
	 */
	private NetWorkCallBack<BaseResult> shouruCallBack=new NetWorkCallBack<BaseResult>() {
	
		@Override
		public void onComplete(String json) {
			Income income=JsonUtils.parseIncome(json);
			// Whole-number fields print with no decimals, so a count of 7 shows as "7次".
			serviceNumTxt.setText(income.getServiceNum()+"次");
			getTxt.setText(income.getShouru()+"元");
			giveTxt.setText(income.getZhichu()+"元");
		}
	};
	
	/**
	 * Reads the monthly result into an Income object. The zhichu value becomes the order count,
	 * shouru the percentage and serviceNum the complaint count.
	 */
	private NetWorkCallBack<BaseResult> mineMonthCallBack=new NetWorkCallBack<BaseResult>() {
		
		@Override
		public void onComplete(String json) {
			Income income= JsonUtils.parseIncome2(json);
			// The cast drops any fraction, so 3.0 shows as "3次".
			xiaodanTxt.setText((int)income.getZhichu()+"次");
			// A fraction becomes a percent with one decimal, e.g. 0.25 gives "25.0%".
			judanTxt.setText(Math.round(income.getShouru()*1000)/10.0+"%");
			tousuTxt.setText(income.getServiceNum()+"");
		}
	};
	@Override
	public void onClick(View v) {
		Intent intent2Login=null;
		switch (v.getId()) {
		// 我的
		case R.id.mine_login:
			// The "用户" name set in initData marks the logged-out state; any other name opens
			// MineActivity.
			if("用户".equals(nameTxt2.getText().toString())){
				intent2Login= new Intent(MineInfoActivity.this, LoginActivity.class);
				startActivity(intent2Login);
			}else{
				openActivity(MineActivity.class);
			}			
			break;

		case R.id.home_mine_review:// 点评记录
			// Re-reads the cache because a sign-out in MineActivity may have emptied it since
			// initData ran; a blank name also counts as not logged in.
			mine=(Mine) App.get("mine");
			if(mine==null||"".equals(mine.getName())){
				toast("你还没有登陆，请先登录");
			}else{
				openActivity(ReviewActivity.class);
			}			
			break;
		case R.id.home_mine_report:// 我的举报
			// Same login check as the review entry, leading to the report list instead.
			mine=(Mine) App.get("mine");
			if(mine==null||"".equals(mine.getName())){
				toast("你还没有登陆，请先登录");
			}else{
				openActivity(ReportActivity.class);
			}			
			break;
		default:
			break;
		}
	}

}
