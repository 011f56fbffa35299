/*
 * Shows the enrollment screen and sends taps on the card and money panels to the right follow-up
 * screen. Each onStart reads the cached "mine" user from App. If it is present, onStart fires
 * three requests keyed on that user's phone: card info, free info and a card-or-money query. Their
 * callbacks store status codes and parsed models in fields, and onClick reads those fields, where
 * -1 means no reply yet. When the server reports nothing created, onClick sends a createCard
 * request, and signCallBack uses the which field, set just before, to pick the editor to open.
 */
package com.landavik.drivercoach.view.activity.enroll;

import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.CoachCard;
import com.landavik.drivercoach.model.Free;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.InitVolley;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.view.CustomNetWorkImageView;

/**
 * 招生
 */
public class EnrollActivity extends BaseActivity implements
		View.OnClickListener {

	private CustomNetWorkImageView banner;
	private LinearLayout cardLinear;
	private LinearLayout moneyLinear;

	/**
	 * Null when no user is cached; every click branch checks it before reading the phone number.
	 */
	private Mine mine;
	private CoachCard coachCard;
	private Free free;
	private CoachCard coachCardFree;
	private boolean hasDate = false;
	/**
	 * Status from the coach card reply: -1 while pending, 1 when coachCard holds a parsed card,
	 * and 0 when the coach has no card yet, which triggers createCard.
	 */
	private int msg = -1;
	private boolean hasDate2 = false;
	/**
	 * Status from the free info reply: -1 pending, 1 opens the detail screen, 0 opens
	 * CreateFreeActivity, 2 sends createCard, and 3 opens FirstCreateFreeActivity with a blank
	 * card.
	 */
	private int freeMsg = -1;
	/**
	 * Set to 0 by the card branch or 1 by the money branch just before createCard is sent;
	 * signCallBack reads it only when the reply arrives, so a later tap in between changes which
	 * screen opens.
	 */
	private int which = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eroll);
	}

	@Override
	protected void onStart() {
		// Requests start before the views are bound, and both steps repeat on every start, so
		// returning to this screen refetches all status fields.
		super.onStart();
		initData();
		initView();
	}

	private void initView() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		((TextView) titlebar.findViewById(R.id.titlebar_tv)).setText("招生");
		titlebar.findViewById(R.id.titlebar_back).setVisibility(View.GONE);

		TextView settingTxt = (TextView) titlebar
				.findViewById(R.id.titlebar_right_text);
		settingTxt.setText("发布");
		settingTxt.setVisibility(View.VISIBLE);
		settingTxt.setOnClickListener(this);

		cardLinear = (LinearLayout) findViewById(R.id.enroll_card_linear);
		moneyLinear = (LinearLayout) findViewById(R.id.enroll_money_linear);
		cardLinear.setOnClickListener(this);
		moneyLinear.setOnClickListener(this);
		
		// The banner request is sent after the views exist, since its callback looks up the banner
		// view.
		NetWorkUtils.getInstance().work(NetInterface.getInstance().banner(), bannerCallBack);
	}

	private void initData() {
		mine = (Mine) App.get("mine");
		if (mine != null) {
			NetWorkUtils.getInstance().work(NetInterface.getInstance().coachCard(mine.getTelphone()), coachInfoCallBack);
			NetWorkUtils.getInstance().work(NetInterface.getInstance().freeInfo(mine.getTelphone()), freeInfoCallBack);
			NetWorkUtils.getInstance().work(NetInterface.getInstance().carOrMoney(mine.getTelphone()),cardOrMoneyCallBack);
		}
	}

	/**
	 * Passed to SettingPopMenu; it starts at 1 and is replaced by the parsed data of the
	 * card-or-money reply, so a tap before that reply arrives uses 1.
	 */
	int data=1;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_text:
			SettingPopMenu pop = new SettingPopMenu(this,data);
			pop.show(moneyLinear);
			break;
		case R.id.enroll_card_linear:
			if (mine == null) {
				toast("您还没有登录，请先登录");
			}else{
				if (msg == -1) {
					toast("正在加载数据，请耐心等待");
				}else if(msg == 1){
					Bundle bundle = new Bundle();
					bundle.putSerializable("coach_card", coachCard);
					// A blank text field or an empty car or place picture list sends the coach to
					// the editor instead of the read-only card view.
					if ("".equals(coachCard.getName()) || "".equals(coachCard.getSchool()) || "".equals(coachCard.getFanwei()) || "".equals(coachCard.getStudentPlace()) || "".equals(coachCard.getSpecial()) || "".equals(coachCard.getInfo()) || 
							coachCard.getCarPicList().size() == 0 || coachCard.getPlacePicList().size() == 0) {
						openActivity(EditCoachCardActivity.class, bundle);
					}else{
						openActivity(CoachCardActivity.class, bundle);
					}
				}else if(msg == 0){//教练却没有创建名片,帮他添加名片
					toast("您还没有创建名片，帮您初始化");
					which = 0;
					// The device ID is sent together with the phone to createCard; signCallBack
					// handles the reply.
					TelephonyManager telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	   			 	String IMEI=telephonyManager.getDeviceId();
	   			 	NetWorkUtils.getInstance().work(NetInterface.getInstance().createCard(mine.getTelphone(), IMEI), signCallBack);
				}
			}
			
			break;
		case R.id.enroll_money_linear:
			if (mine == null) {
				toast("您还没有登录，请先登录");
			}else{
				if (freeMsg == -1) {
					toast("正在加载数据，请耐心等待");
				}else if (freeMsg == 1) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("free", free);
					bundle.putSerializable("coach_card", coachCardFree);
					openActivity(FreeDetailActivity.class, bundle);
				}else if(freeMsg == 0){//没有活动跳添加
					openActivity(CreateFreeActivity.class);
				}else if(freeMsg == 2){
					toast("您还没有创建红包，帮您初始化");
					which = 1;
					TelephonyManager telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	   			 	String IMEI=telephonyManager.getDeviceId();
	   			 	NetWorkUtils.getInstance().work(NetInterface.getInstance().createCard(mine.getTelphone(), IMEI), signCallBack);
				}else if (freeMsg == 3) {//教练还没添加过名片信息，跳转到添加名片信息
					// A fresh card carrying only the phone is handed to the first-create screen,
					// replacing any card held from an earlier reply.
					coachCard = new CoachCard();
					coachCard.setPhone(mine.getTelphone());
					Bundle bundle = new Bundle();
					bundle.putSerializable("coach_card", coachCard);
					openActivity(FirstCreateFreeActivity.class, bundle);
				}
			}
			break;
		}
	}
	
	/**
     * banner接口回调
     */
	private NetWorkCallBack<BaseResult> bannerCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String response) {
			JsonUtils.parseMsg(response);
			String url = JsonUtils.parseurl(response);
			// The default image is set before the URL check, so an empty URL leaves the default
			// banner showing.
			banner = (CustomNetWorkImageView) findViewById(R.id.banner);
			banner.setDefaultImage(R.drawable.coach_card_banner);
			if ("".equals(url)) {
				return;
			}
			banner.setImageUrl(url, InitVolley.getInstance().getImageLoader());
		}
	};
	
	/**
     * 名片接口消息处理
     */
  private NetWorkCallBack<BaseResult> coachInfoCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String response) {
			msg = JsonUtils.parseMsg(response);
			hasDate = true;
			// Only status 1 parses the card and publishes it to App under "coach_card"; other
			// statuses leave coachCard as it was.
			if(msg == 1){
				coachCard = JsonUtils.parseCoachCard(response);
				App.put("coach_card", coachCard);
			}
			
		}
	};
	
	/**
     * 活动接口消息处理
     */
  private NetWorkCallBack<BaseResult> freeInfoCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String response) {
			freeMsg = JsonUtils.parseMsg(response);
			hasDate2 = true;
			// Both free and coachCardFree are filled only on status 1, which is the only status
			// for which onClick bundles them.
			if(freeMsg == 1){
				free = JsonUtils.parseFree(response);
				coachCardFree = JsonUtils.parseCoachCardEsay(response);
			}
			
		}
	};
	
	/**
     * 初始化名片活动接口回调
     */
  private NetWorkCallBack<BaseResult> signCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String response) {
			 // Any status other than 1 does nothing, and msg and freeMsg keep their old values, so
			 // another tap sends createCard again. Both branches store a new phone-only card in
			 // App and differ only in the screen opened.
			 if(JsonUtils.parseMsg(response)==1){
				 if (which == 0) {
					coachCard = new CoachCard();
					coachCard.setPhone(mine.getTelphone());
					App.put("coach_card", coachCard);
					Bundle bundle = new Bundle();
					bundle.putSerializable("coach_card", coachCard);
					openActivity(EditCoachCardActivity.class, bundle);
				} else if (which == 1) {
					coachCard = new CoachCard();
					coachCard.setPhone(mine.getTelphone());
					App.put("coach_card", coachCard);
					Bundle bundle = new Bundle();
					bundle.putSerializable("coach_card", coachCard);
					openActivity(FirstCreateFreeActivity.class,bundle);
				}
				 
			 }
		}
	};
	
	  /**
     * 判断查询现金还是名片接口数据处理
     */
	  private NetWorkCallBack<BaseResult> cardOrMoneyCallBack = new NetWorkCallBack<BaseResult>() {

			@Override
			public void onComplete(String response) {
				JsonUtils.parseMsg(response);
				// This overwrites data, so later popups get the server value instead of the
				// initial 1.
				data = JsonUtils.parseData(response);
			}
		};

}
