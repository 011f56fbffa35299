/*
 * Shows the signed-in coach's profile summary (photo, name, star rating, score, service count,
 * money in and out, and monthly figures) and opens the profile, review and report screens from it.
 * initData reads the Mine cached in App under "mine". When one is cached, it fills the header at
 * once and starts the detail, income and month queries. When none is cached, it can fetch the
 * detail by a remembered uid instead. mineCallBack caches the fetched profile and then starts the
 * same two follow-up queries, whose callbacks fill the lower text views.
 */
package com.landavik.drivercoach.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 
 * 类描述：更多个人信息
 */
public class MoreMineActivity extends BaseActivity implements View.OnClickListener {
	private NetworkImageView headImg2;
	private TextView nameTxt2,scoreTxt2,xiaodanTxt,judanTxt,tousuTxt,serviceNumTxt,getTxt,giveTxt;
	private RatingBar rating2;
	private LinearLayout mineLinear2,reviewLinera,reportLinear2;
	/**
	 * Last profile seen: read from the App cache in initData and onClick, and replaced by
	 * mineCallBack's parsed result.
	 */
	private Mine mine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_mine);
		initView();
		initData();
	}
	
	private void initView() {
		getTitleBar().setTitle("我的");
		headImg2 = (NetworkImageView) findViewById(R.id.slidingmenu_head);
		nameTxt2 = (TextView) findViewById(R.id.mine_name);
		rating2 = (RatingBar) findViewById(R.id.mine_rating);
		xiaodanTxt = (TextView) findViewById(R.id.home_mine_xiaodan);
		judanTxt = (TextView) findViewById(R.id.home_mine_judan);
		tousuTxt = (TextView) findViewById(R.id.home_mine_tousu);
		scoreTxt2 = (TextView) findViewById(R.id.mine_score);
		serviceNumTxt = (TextView) findViewById(R.id.home_mine_service_num);
		getTxt = (TextView) findViewById(R.id.home_mine_get_money);
		giveTxt = (TextView) findViewById(R.id.home_mine_give_money);
		
		mineLinear2 = (LinearLayout) findViewById(R.id.mine_linear);
		mineLinear2.setOnClickListener(this);
		reportLinear2 = (LinearLayout) findViewById(R.id.home_mine_report);
		reportLinear2.setOnClickListener(this);
		reviewLinera = (LinearLayout) findViewById(R.id.home_mine_review);
		reviewLinera.setOnClickListener(this);
	}
	
	private void initData() {
		mine = (Mine) App.get("mine");
		SystemUtil su = new SystemUtil(MoreMineActivity.this);
		int flag = su.showRemember();
		// -1 means no remembered uid; a stored uid is read only when showRemember returns 1.
		int showUid = -1;
		if (flag == 1) {
			showUid = su.showUid();
		}
		if (mine != null) {
			// Registers the phone number as this device's push alias; the result callback ignores
			// the outcome.
			JPushInterface.setAlias(MoreMineActivity.this, mine.getTelphone(), new TagAliasCallback() {
				
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
				}
			});
			// Only the detail query waits on the network check; the income and month queries below
			// are sent either way.
			if (NetWorkUtils.checkNet(MoreMineActivity.this)) {
				NetWorkUtils.getInstance().work(NetInterface.getInstance().queryCoachDetail(mine.getUid()), mineCallBack);
			}
			NetWorkUtils.getInstance().work(NetInterface.getInstance().queryShouru(mine.getUid(), 2), shouruCallBack);
			NetWorkUtils.getInstance().work(NetInterface.getInstance().queryMinMonth(mine.getUid()), mineMonthCallBack);
			// The header is filled from the cached profile before the detail query returns;
			// mineCallBack later overwrites it with fresh values.
			headImg2.setImageUrl(NetInterface.IMAGE + mine.getIconPath(),InitVolley.getInstance().getImageLoader());
			nameTxt2.setText(mine.getName());
			rating2.setRating((float)(mine.getStar()));
			scoreTxt2.setText(mine.getScore()+"分");
		} else {
			// Without a cached profile, nothing is shown unless a remembered uid exists. The
			// income and month queries then start from mineCallBack once the detail arrives.
			if (showUid != -1) {
				if (NetWorkUtils.checkNet(MoreMineActivity.this)) {
					NetWorkUtils.getInstance().work(NetInterface.getInstance().queryCoachDetail(showUid), mineCallBack);
				}
			}
		}
	}
	/**
	 * Parses the profile and stores it back in the App cache so later clicks see it. It then
	 * refreshes the header and chains the income and month queries with the fetched uid.
	 */
	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String result) {
			mine = JsonUtils.parseMine(result);
			App.put("mine", mine);
			mine.getUid();
			headImg2.setImageUrl(NetInterface.IMAGE + mine.getIconPath(),InitVolley.getInstance().getImageLoader());
			nameTxt2.setText(mine.getName());
			rating2.setRating((float)(mine.getStar()));
			scoreTxt2.setText(mine.getScore()+"分");
			NetWorkUtils.getInstance().work(NetInterface.getInstance().queryShouru(mine.getUid(), 2), shouruCallBack);
			NetWorkUtils.getInstance().work(NetInterface.getInstance().queryMinMonth(mine.getUid()), mineMonthCallBack);
		}
	};
	/**
	 * Fills the service count in 次 and the incoming and outgoing amounts in 元.
	 */
	private NetWorkCallBack<BaseResult> shouruCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			Income income = JsonUtils.parseIncome(result);
			serviceNumTxt.setText(income.getServiceNum() + "次");
			getTxt.setText(income.getShouru() + "元");
			giveTxt.setText(income.getZhichu() + "元");
		}
		
	};
	private NetWorkCallBack<BaseResult> mineMonthCallBack = new NetWorkCallBack<BaseResult>() {
		
		@Override
		public void onComplete(String result) {
			Income income = JsonUtils.parseIncome2(result);
			// The month reply reuses Income's fields. zhichu is shown as a whole count, truncated
			// by the int cast, so 3.7 shows as 3次.
			xiaodanTxt.setText((int)income.getZhichu()+"次");
			// shouru is a fraction turned into a percentage with one decimal: 0.1234 × 1000 =
			// 123.4, which rounds to 123, and 123 / 10.0 gives 12.3%.
			judanTxt.setText(Math.round(income.getShouru()*1000)/10.0+"%");
			tousuTxt.setText(income.getServiceNum()+"");
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_linear:
			// Re-reads the cache, since mineCallBack may have stored a profile after initData ran.
			// A null profile or an empty name shows the not-logged-in toast instead.
			mine = (Mine) App.get("mine");
			if (mine != null && !"".equals(mine.getName())) {
				Bundle b = new Bundle();
				// Only the profile screen receives the Mine, as a Serializable extra under "mine";
				// the review and report screens get no extras.
				b.putSerializable("mine", mine);
				Intent intent2Mine = new Intent(MoreMineActivity.this, MineActivity.class);
				intent2Mine.putExtras(b);
				startActivity(intent2Mine);
			} else {
				Toast.makeText(this, "你还没有登陆，请先登录", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.home_mine_review:
			mine = (Mine) App.get("mine");
			if (mine != null && !"".equals(mine.getName())) {
				Intent intent2Review = new Intent(MoreMineActivity.this, ReviewActivity.class);
				startActivity(intent2Review);
			} else {
				Toast.makeText(this, "你还没有登陆，请先登录", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.home_mine_report:
			mine = (Mine) App.get("mine");
			if (mine != null && !"".equals(mine.getName())) {
				Intent intent2Report2 = new Intent(MoreMineActivity.this, ReportActivity.class);
				startActivity(intent2Report2);
			} else {
				Toast.makeText(this, "你还没有登陆，请先登录", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		
	}

}
