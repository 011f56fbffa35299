/*
 * A coach's home screen that loads the coach profile, tracks location and lets the coach change a
 * server-side work state. Each onStart runs initData, initView and then init: initData asks for
 * the profile when a uid was remembered, initView binds the views and the tab bar, and init starts
 * location updates. onStop tears those updates down. The network callbacks write the title-bar
 * text and the check images. State 0 shows hiddenImg, 1 shows onlineImg and 2 shows friendImg,
 * both when the profile arrives and after a successful change through the work-state panel.
 */
package com.landavik.drivercoach.view.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.landavik.drivercoach.App;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.util.SystemUtil;
import com.landavik.drivercoach.view.MyViewPager;
import com.landavik.drivercoach.view.activity.act.ActActivity;
import com.landavik.drivercoach.view.activity.message.NoticeListActivity;
import com.landavik.drivercoach.view.activity.review.ReviewActivity;
import com.landavik.drivercoach.view.activity.studentmanager.StudentActivity;

import java.util.ArrayList;

/**
 * ValidFragment is suppressed because the pager adapter below builds each HomeFragment through a
 * constructor that takes the page position.
 */
@SuppressLint({ "ValidFragment", "ResourceAsColor" })
public class ShowFragment extends Fragment implements AMapLocationListener,
		View.OnClickListener {
	private MyViewPager pager;
	private Mine mine;
	private LocationManagerProxy mLocationManagerProxy;
	private TextView locationInfoTxt;
	private LinearLayout studentLinear;
	private ImageView studentImg;
	private TextView studentTxt;
	private LinearLayout homeLinear;
	private ImageView homeImg;
	private TextView homeTxt;
	private LinearLayout orderLinear;
	private ImageView orderImg;
	private TextView orderTxt;
	private LinearLayout shareLinear;
	private ImageView shareImg;
	private TextView shareTxt;
	private LinearLayout mineLinear;
	private ImageView minetabImg;
	private TextView minetabTxt;
	private TextView rightTxt;
	private ImageView mineImg;
	private LinearLayout workstateLinear;
	private int whichMode = 0;
	ArrayList<String> nameList;
	private ListView classListView;
	private TextView hiddenTxt;
	private TextView onlineTxt;
	private TextView friendTxt;
	private ImageView onlineImg;
	private ImageView hiddenImg;
	private ImageView friendImg;
	// Stays -1 unless a remembered login supplies a uid, and is overwritten by the uid in the
	// profile response. It is the id sent with every location and work-state request.
	private int uid;
	private final int all_TYPE = 0;
	private int currentType = 0;
	private LinearLayout actLinear;
	@SuppressLint("ValidFragment")
	private HomeFragment homeFragment;
	private RelativeLayout noticeLinear;
	private ImageView actImg;
	private TextView actTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means the view is not attached here and the container's
		// layout params are not applied; the fragment manager attaches the returned view itself.
		return LayoutInflater.from(getActivity()).inflate(R.layout.show_mode,
				null);
	}

	// All three steps rerun on every start, so views are looked up again, listeners reset and a
	// fresh pager adapter built each time the screen returns. Location starts last because its
	// callback writes locationInfoTxt, which initView assigns.
	@Override
	public void onStart() {
		super.onStart();
		initData();
		initView();
		init();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// Starts mine from the copy App holds under "mine". A profile request is sent only when
	// showRemember() returns 1 (which sets uid from showUid()) and checkNet reports a connection.
	// Otherwise uid stays -1 and no request is made.
	private void initData() {
		mine = (Mine) App.get("mine");
		SystemUtil systemUtil = new SystemUtil(getActivity());
		uid = -1;
		if (systemUtil.showRemember() == 1) {
			uid = systemUtil.showUid();
		}
		if (uid != -1 && NetWorkUtils.checkNet(getActivity())) {
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().queryCoachDetail(uid),
					mineCallBack);
		}
	}

	// The proxy is destroyed in onStop, so a new one is obtained and the request registered again
	// on each start. The arguments are provider, time and distance (15), with this fragment as
	// listener.
	private void init() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
		mLocationManagerProxy.setGpsEnable(true);
		mLocationManagerProxy.requestLocationData("lbs", -1,
				15, this);
	}

	// These four listener methods are left empty; results are handled only by the AMapLocation
	// overload below.
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String arg0) {

	}

	@Override
	public void onProviderEnabled(String arg0) {

	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

	}

	// A fix is used only when it is non-null and its error code is 0. Its city is shared through
	// App, the district and street are joined with no separator for display, and longitude then
	// latitude are posted with uid. The reply to that post is ignored by locationCallBack1.
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			App.put("city", amapLocation.getCity());
			locationInfoTxt.setText(amapLocation.getDistrict()
					+ amapLocation.getStreet());
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().setLocation(uid,
							amapLocation.getLongitude(),
							amapLocation.getLatitude()), locationCallBack1);
		}
	}

	// The left title-bar container is hidden but still gets this fragment as listener. The
	// title-bar back image becomes the mine icon that toggles the host's menu, and the right text
	// opens and closes the work-state panel.
	private void initView() {
		RelativeLayout r1 = (RelativeLayout) getView().findViewById(
				R.id.titlebar);
		((TextView) r1.findViewById(R.id.titlebar_tv)).setText("哈哈约车教练");
		r1.findViewById(R.id.titlebar_img_linear).setVisibility(View.GONE);
		r1.findViewById(R.id.titlebar_img_linear).setOnClickListener(this);
		rightTxt = (TextView) r1.findViewById(R.id.titlebar_right_text);
		rightTxt.setOnClickListener(this);
		mineImg = (ImageView) r1.findViewById(R.id.titlebar_back);
		mineImg.setImageResource(R.drawable.home_mine);
		mineImg.setOnClickListener(this);
		locationInfoTxt = (TextView) getView().findViewById(
				R.id.show_mode_location_info);
		homeImg = (ImageView) getView().findViewById(R.id.tab_home_img);
		homeImg.setOnClickListener(this);
		homeTxt = (TextView) getView().findViewById(R.id.tab_home_txt);

		orderImg = (ImageView) getView().findViewById(R.id.tab_order_img);
		orderImg.setOnClickListener(this);
		orderTxt = (TextView) getView().findViewById(R.id.tab_order_txt);

		shareImg = (ImageView) getView().findViewById(R.id.tab_share_img);
		shareImg.setOnClickListener(this);
		shareTxt = (TextView) getView().findViewById(R.id.tab_share_txt);

		minetabImg = (ImageView) getView().findViewById(R.id.tab_mine_img);
		minetabImg.setOnClickListener(this);
		minetabTxt = (TextView) getView().findViewById(R.id.tab_mine_txt);

		studentImg = (ImageView) getView().findViewById(R.id.tab_student_img);
		studentImg.setOnClickListener(this);
		studentTxt = (TextView) getView().findViewById(R.id.tab_student_txt);

		actImg = (ImageView) getView().findViewById(R.id.tab_act_img);
		actImg.setOnClickListener(this);
		actTxt = (TextView) getView().findViewById(R.id.tab_act_txt);

		actLinear = (LinearLayout) getView().findViewById(R.id.tab_act_linear);
		actLinear.setOnClickListener(this);

		studentLinear = (LinearLayout) getView().findViewById(
				R.id.tab_student_linear);
		studentLinear.setOnClickListener(this);

		homeLinear = (LinearLayout) getView().findViewById(
				R.id.tab_home_linear);
		homeLinear.setOnClickListener(this);

		orderLinear = (LinearLayout) getView().findViewById(
				R.id.tab_order_linear);
		orderLinear.setOnClickListener(this);

		shareLinear = (LinearLayout) getView().findViewById(
				R.id.tab_share_linear);
		shareLinear.setOnClickListener(this);

		mineLinear = (LinearLayout) getView().findViewById(
				R.id.tab_mine_linear);
		mineLinear.setOnClickListener(this);

		workstateLinear = (LinearLayout) getView().findViewById(
				R.id.work_state_linear);

		noticeLinear = (RelativeLayout) getView()
				.findViewById(R.id.message_rela);
		noticeLinear.setOnClickListener(this);

		hiddenTxt = (TextView) getView().findViewById(R.id.work_hidden);
		hiddenTxt.setOnClickListener(this);

		onlineTxt = (TextView) getView().findViewById(R.id.work_online);
		onlineTxt.setOnClickListener(this);

		friendTxt = (TextView) getView().findViewById(R.id.work_friend_see);
		friendTxt.setOnClickListener(this);

		onlineImg = (ImageView) getView().findViewById(R.id.work_online_img);

		hiddenImg = (ImageView) getView().findViewById(R.id.work_hidden_img);

		friendImg = (ImageView) getView()
				.findViewById(R.id.work_friend_see_img);

		// The adapter has two pages. An offscreen limit of 3 therefore keeps both HomeFragment
		// pages alive instead of recreating them when swiping.
		pager = (MyViewPager) getView().findViewById(R.id.pager);

		pager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
		pager.setCurrentItem(0);
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(new FragmentAdapter(getChildFragmentManager()));

		// The starting highlight matches page 0: the home tab is orange (241, 146, 40) and the
		// order and share tabs are black.
		homeImg.setImageResource(R.drawable.tab_home_press);
		homeTxt.setTextColor(Color.rgb(241, 146, 40));

		orderImg.setImageResource(R.drawable.tab_mine_default);
		orderTxt.setTextColor(Color.rgb(0, 0, 0));

		shareImg.setImageResource(R.drawable.review_default);
		shareTxt.setTextColor(Color.rgb(0, 0, 0));
	}

	// Each tab has both its image id and its container id in one case, so a tap on either does the
	// same thing. Only home and order change the pager page; the other tabs open activities or
	// toggle the host's menu.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_student_linear:
		case R.id.tab_student_img:
			// The extra "which" = 1 is passed to StudentActivity on every open from this tab.
			Intent intent2Student = new Intent(getActivity(),
					StudentActivity.class);
			intent2Student.putExtra("which", 1);
			getActivity().startActivity(intent2Student);
			break;
		case R.id.tab_home_linear:
		case R.id.tab_home_img:
			// Page 0 is paired with repainting the three tabs, so exactly one of them, home, ends
			// up orange.
			pager.setCurrentItem(0);
			homeImg.setImageResource(R.drawable.tab_home_press);
			homeTxt.setTextColor(Color.rgb(241, 146, 40));

			orderImg.setImageResource(R.drawable.tab_mine_default);
			orderTxt.setTextColor(Color.rgb(0, 0, 0));

			shareImg.setImageResource(R.drawable.review_default);
			shareTxt.setTextColor(Color.rgb(0, 0, 0));
			break;
		case R.id.tab_act_linear:
		case R.id.tab_act_img:
			Intent intent2Act = new Intent(getActivity(), ActActivity.class);
			getActivity().startActivity(intent2Act);
			break;
		case R.id.tab_mine_linear:
		case R.id.tab_mine_img:
			((FragmentChangeActivity) getActivity()).toggle();
			break;
		case R.id.tab_order_img:
		case R.id.tab_order_linear:
			// Page 1 is paired with the order tab highlighted and home and share reset to black.
			pager.setCurrentItem(1);
			homeImg.setImageResource(R.drawable.tab_home_default);
			homeTxt.setTextColor(Color.rgb(0, 0, 0));

			orderImg.setImageResource(R.drawable.tab_mine_press);
			orderTxt.setTextColor(Color.rgb(241, 146, 40));

			shareImg.setImageResource(R.drawable.review_default);
			shareTxt.setTextColor(Color.rgb(0, 0, 0));
			break;
		case R.id.message_rela:
			Intent intent = new Intent(getActivity(), NoticeListActivity.class);
			getActivity().startActivity(intent);
			break;
		// The three panel entries send states 1, 0 and 2 with their own callbacks. The views
		// change only when the server confirms, and the current uid is sent, which is -1 if no
		// login was remembered.
		case R.id.work_online:
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().setWorkState(uid, 1),
					workStateCallBack2);
			break;
		case R.id.work_hidden:
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().setWorkState(uid, 0),
					workStateCallBack1);
			break;
		case R.id.work_friend_see:
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().setWorkState(uid, 2),
					workStateCallBack3);
			break;
		// The pager page is left unchanged, yet the share tab is highlighted and home and order
		// are set to black before ReviewActivity opens.
		case R.id.tab_share_linear:
		case R.id.tab_share_img:
			Intent intent2Review = new Intent(getActivity(),
					ReviewActivity.class);
			getActivity().startActivity(intent2Review);

			homeImg.setImageResource(R.drawable.tab_home_default);
			homeTxt.setTextColor(Color.rgb(0, 0, 0));

			orderImg.setImageResource(R.drawable.tab_mine_default);
			orderTxt.setTextColor(Color.rgb(0, 0, 0));

			shareImg.setImageResource(R.drawable.review_press);
			shareTxt.setTextColor(Color.rgb(241, 146, 40));
			break;
		case R.id.titlebar_back:
			((FragmentChangeActivity) getActivity()).toggle();
			break;
		// The panel is closed either by this toggle or by a successful work-state callback.
		case R.id.titlebar_right_text:
			if (workstateLinear.getVisibility() == View.VISIBLE) {
				workstateLinear.setVisibility(View.GONE);
			} else {
				workstateLinear.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	// FragmentPagerAdapter calls getItem only when the child fragment manager has no fragment for
	// that position. The new HomeFragment is told which of the two positions it fills.
	public class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			return new HomeFragment(position);
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	// This pairs with init(): removing updates and destroying the proxy stops fixes from reaching
	// this fragment after it stops, and init() obtains a new proxy on the next start.
	@Override
	public void onStop() {
		super.onStop();
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	// The reply to the location post is not inspected.
	private NetWorkCallBack<BaseResult> locationCallBack1 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String jsonString) {

		}
	};

	// Handles state 0. A parsed msg of 1 counts as success; any other value leaves the panel open
	// and the views unchanged, with no message shown.
	private NetWorkCallBack<BaseResult> workStateCallBack1 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String jsonString) {
			int msg = JsonUtils.parseMsg(jsonString);
			if (msg == 1) {
				Toast.makeText(getActivity(), "你隐身啦，学员已无法预约你", Toast.LENGTH_LONG).show();
				workstateLinear.setVisibility(View.GONE);
				rightTxt.setText("我已隐身");
				hiddenImg.setVisibility(View.VISIBLE);
				onlineImg.setVisibility(View.GONE);
				friendImg.setVisibility(View.GONE);
			}
		}
	};

	// Handles state 1 with the same success rule, showing only onlineImg.
	private NetWorkCallBack<BaseResult> workStateCallBack2 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String jsonString) {
			int msg = JsonUtils.parseMsg(jsonString);
			if (msg == 1) {
				Toast.makeText(getActivity(), "你在线啦，学员可以预约你了", Toast.LENGTH_LONG).show();
				workstateLinear.setVisibility(View.GONE);
				rightTxt.setText("我在线上");
				hiddenImg.setVisibility(View.GONE);
				friendImg.setVisibility(View.GONE);
				onlineImg.setVisibility(View.VISIBLE);
			}
		}
	};

	// Handles state 2 with the same success rule, showing only friendImg.
	private NetWorkCallBack<BaseResult> workStateCallBack3 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String jsonString) {
			int msg = JsonUtils.parseMsg(jsonString);
			if (msg == 1) {
				Toast.makeText(getActivity(), "你设置了仅对好友可见，只有曾和你学习过的学员才可以看到你", Toast.LENGTH_LONG).show();
				workstateLinear.setVisibility(View.GONE);
				rightTxt.setText("仅好友可见");
				hiddenImg.setVisibility(View.GONE);
				friendImg.setVisibility(View.VISIBLE);
				onlineImg.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// Replaces both the field and App's "mine" entry with the parsed profile and takes uid from
	// it. Work state 0 shows the hidden image and 1 the online image; any other value, not only 2,
	// falls into the friends-only branch.
	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String jsonString) {
			mine = JsonUtils.parseMine(jsonString);
			App.put("mine", mine);
			uid = mine.getUid();
			if (mine.getWorkState() == 0) {
				rightTxt.setText("我已隐身");
				hiddenImg.setVisibility(View.VISIBLE);
				onlineImg.setVisibility(View.GONE);
				friendImg.setVisibility(View.GONE);
			} else if (mine.getWorkState() == 1) {
				rightTxt.setText("我在线上");
				hiddenImg.setVisibility(View.GONE);
				friendImg.setVisibility(View.GONE);
				onlineImg.setVisibility(View.VISIBLE);
			} else {
				rightTxt.setText("仅对好友可见");
				hiddenImg.setVisibility(View.GONE);
				friendImg.setVisibility(View.VISIBLE);
				onlineImg.setVisibility(View.GONE);
			}
		}
	};
}
