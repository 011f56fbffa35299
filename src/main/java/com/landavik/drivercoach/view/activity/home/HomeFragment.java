/*
 * Drives one of three coach screens, chosen by an int passed at construction: a work schedule, a
 * personal summary and a review tab strip. Each screen inflates its layout in onCreateView, binds
 * its widgets in onActivityCreated, then calls initData, which takes the coach profile from the
 * App store or the server and sends that screen's requests. On the work screen the day-title
 * response fills a horizontal day list and asks for the first day's cells. Tapping a day asks for
 * that day's cells, and tapping a cell opens the order list or a dialog that sends a booking
 * change. Shared fields such as mine, uid, time, date, dataList, cdList and last_item carry the
 * selection between these callbacks, so time must come from a day before date comes from a cell.
 */
package com.landavik.drivercoach.view.activity.home;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.toolbox.NetworkImageView;
import com.liu.hz.view.HorizontalAdapterView;
import com.liu.hz.view.HorizontalListView;
import com.landavik.drivercoach.App;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.CoachDate;
import com.landavik.drivercoach.model.CoachTime;
import com.landavik.drivercoach.model.Income;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.model.TimeTitle;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.InitVolley;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.service.LocationService;
import com.landavik.drivercoach.service.OnTimerListener;
import com.landavik.drivercoach.service.WorkTimeService;
import com.landavik.drivercoach.util.SystemUtil;
import com.landavik.drivercoach.util.dialog.Effectstype;
import com.landavik.drivercoach.util.dialog.NiftyDialogBuilder;
import com.landavik.drivercoach.view.CustomProgressDialog;
import com.landavik.drivercoach.view.activity.order.NewOrderListActivity;
import com.landavik.drivercoach.view.activity.order.NewOrderActivity;
import com.landavik.drivercoach.view.activity.order.adapter.DateGridAdapter;
import com.landavik.drivercoach.view.activity.report.ReportActivity;
import com.landavik.drivercoach.view.activity.review.ReviewActivity;
import com.landavik.drivercoach.view.activity.review.ReviewListFragment;

import java.util.ArrayList;
import java.util.Set;

/**
 * One class serves all three screens. The position field selects the layout, the binding routine
 * and the requests initData sends; the no-argument constructor leaves it at 0, which is the work
 * screen.
 */
@SuppressLint({ "ValidFragment", "ResourceAsColor" })
public class HomeFragment extends Fragment implements OnClickListener {

	public static final String ARG = "arg";
	// Values of position. Any other value inflates nothing, so onCreateView returns null and
	// onActivityCreated binds nothing.
	private final int POSITION_WORK = 0;
	private final int POSITION_MINE = 1;
	private final int POSITION_REVIEW = 2;
	@SuppressLint("ValidFragment")
	private int whichMode = POSITION_WORK;
	private NetworkImageView headImg;
	private TextView nameTxt;
	private TextView scoreTxt, timeTxt, serviceNumTxt, getTxt, giveTxt;
	private RatingBar rating;
	private ImageView mineImg;
	private LinearLayout mineLinear;
	private Button dataBtn;
	private Button reportLinear;
	private Button getOrderBtn;
	// Bound only by initView2 and written only by mineMonthCallBack, so they are null on the work
	// and review screens.
	private TextView xiaodanTxt, judanTxt, tousuTxt;
	// Coach profile, read from the App store under "mine" and replaced by mineCallBack. The grid
	// tap reads it for the balance checks, and the booking submit and FragmentAdapter read it for
	// the uid.
	private Mine mine;
	private ArrayList<CoachTime> coachTimeList;
	// time is the selected day title's time, set by timeTitleCallBack to the first title and by a
	// day tap. date is the tapped grid cell's date. Both go into the booking extra and into
	// setBooking.
	private String time, date;
	private LinearLayout orderLinear;
	private Button submitBtn;
	private WorkTimeService workTimeService;
	private TextView numTxt, priceTxt;
	private View oldView;
	double price;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// LocationService is started on every view creation, for all three screens, before the
		// layout is chosen.
		Intent intent = new Intent(getActivity(), LocationService.class);
		getActivity().startService(intent);
		View v = null;
		switch (position) {
		case POSITION_WORK:
			v = inflater.inflate(R.layout.home, container, false);
			break;
		case POSITION_MINE:
			v = inflater.inflate(R.layout.home_mine, container, false);
			break;
		case POSITION_REVIEW:
			v = inflater.inflate(R.layout.activity_review_detail_list,
					container, false);
			break;

		default:
			break;
		}

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() only returns the layout after onCreateView has returned, so the findViewById
		// calls run here. initData comes after binding because it writes into the bound widgets.
		switch (position) {
		case POSITION_WORK:
			initView();
			initData();
			break;
		case POSITION_MINE:
			initView2();
			initData();
			break;
		case POSITION_REVIEW:
			findView();
			initData();
			break;

		default:
			break;
		}

	}

	private void findView() {
		// Fills dm with the display size and sets tabWidth to a quarter of the width, one share
		// per review tab; a 1080 px wide screen gives 270. tabWidth is static, so the last review
		// screen to bind sets it for every instance.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		tabWidth = dm.widthPixels / 4;
		allReviewTxt = (TextView) getView()
				.findViewById(R.id.review_all);
		allReviewTxt.setOnClickListener(this);
		// The "all" tab starts highlighted, which is the same state onPageSelected(0) produces.
		allReviewTxt.setTextColor(getResources().getColor(
				R.color.main_title_button));
		goodReviewTxt = (TextView) getView()
				.findViewById(R.id.review_good);
		goodReviewTxt.setOnClickListener(this);
		centerReviewTxt = (TextView) getView()
				.findViewById(R.id.review_center);
		centerReviewTxt.setOnClickListener(this);
		badReviewTxt = (TextView) getView()
				.findViewById(R.id.review_bad);
		badReviewTxt.setOnClickListener(this);
	}

	// The mine layout reuses the work layout's header ids, but its widgets go into the separate
	// headImg2, nameTxt2, rating2 and scoreTxt2 fields. initData and mineCallBack write those
	// fields for POSITION_MINE.
	private void initView2() {
		headImg2 = (NetworkImageView) getView().findViewById(
				R.id.slidingmenu_head);
		nameTxt2 = (TextView) getView().findViewById(R.id.mine_name);
		rating2 = (RatingBar) getView().findViewById(R.id.mine_rating);
		xiaodanTxt = (TextView) getView()
				.findViewById(R.id.home_mine_xiaodan);
		judanTxt = (TextView) getView().findViewById(R.id.home_mine_judan);
		tousuTxt = (TextView) getView().findViewById(R.id.home_mine_tousu);
		scoreTxt2 = (TextView) getView().findViewById(R.id.mine_score);
		serviceNumTxt = (TextView) getView().findViewById(
				R.id.home_mine_service_num);
		getTxt = (TextView) getView().findViewById(R.id.home_mine_get_money);
		giveTxt = (TextView) getView().findViewById(R.id.home_mine_give_money);
		mineLinear2 = (LinearLayout) getView().findViewById(R.id.mine_linear);
		mineLinear2.setOnClickListener(this);
		// onClick casts the host to FragmentChangeActivity for this button, so the hosting
		// activity must be of that type.
		getView().findViewById(R.id.titlebar_back).setOnClickListener(this);

		reportLinear2 = (LinearLayout) getView().findViewById(
				R.id.home_mine_report);
		reportLinear2.setOnClickListener(this);

		reviewLinera = (LinearLayout) getView().findViewById(
				R.id.home_mine_review);
		reviewLinera.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// uid comes from the cached Mine, else from stored settings when the remember flag is 1, and
	// is -1 otherwise. With no cached Mine and uid -1, no request is made. With a cached Mine the
	// header is filled from the cache right away, and the server copy is requested to refresh it.
	private void initData() {
		mine = (Mine) App.get("mine");
		SystemUtil su = new SystemUtil(getActivity());
		int showRemember = su.showRemember();
		uid = -1;
		if (showRemember == 1) {
			uid = su.showUid();
		}

		if (mine != null) {
			uid = mine.getUid();
			// Registers the cached coach's phone number as the JPush alias for this device. The
			// result callback ignores the outcome.
			JPushInterface.setAlias(getActivity(), mine.getTelphone(),
					new TagAliasCallback() {

						@Override
						public void gotResult(int arg0, String arg1,
								Set<String> arg2) {

						}
					});

			// 我的
			if (NetWorkUtils.checkNet(getActivity())) {// 网络请求我的数据
				// When the profile arrives, mineCallBack overwrites mine, the App copy and uid,
				// then repeats this screen's requests. With network, those requests are therefore
				// sent twice.
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().queryCoachDetail(
								mine.getUid()), mineCallBack);
			}

			// These screen requests are not guarded by checkNet, so they are sent even when the
			// profile refresh above was skipped.
			if (position == POSITION_WORK) {
				// The dialog stays up until timeTitleCallBack gets an empty list or
				// dataNetworkCallBack answers.
				startProgressDialog();
				// This request uses the cached coach's uid. mineCallBack sends the same request
				// again with the uid returned by the server.
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().getTimeTitle(uid),
						timeTitleCallBack);
			} else if (position == POSITION_MINE) {
				// 收入
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().queryShouru(mine.getUid(), 2),
						shouruCallBack);
				// 当月概况
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().queryMinMonth(mine.getUid()),
						mineMonthCallBack);
			}

			// POSITION_REVIEW has no header widgets, so nothing is written for it here.
			switch (position) {
			case POSITION_WORK:
				headImg.setImageUrl(
						NetInterface.IMAGE + mine.getIconPath(),
						InitVolley.getInstance().getImageLoader());
				nameTxt.setText(mine.getName());
				rating.setRating((float) mine.getStar());
				scoreTxt.setText(mine.getScore() + "分");
				break;
			case POSITION_MINE:
				headImg2.setImageUrl(
						NetInterface.IMAGE + mine.getIconPath(),
						InitVolley.getInstance().getImageLoader());
				nameTxt2.setText(mine.getName());
				rating2.setRating((float) mine.getStar());
				scoreTxt2.setText(mine.getScore() + "分");
				break;

			default:
				break;
			}
		} else {
			// With no cached profile, this screen's requests are left to mineCallBack, which sends
			// them once the profile arrives.
			if (uid != -1 && NetWorkUtils.checkNet(getActivity())) {
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().queryCoachDetail(uid),
						mineCallBack);
			}
		}
	}

	// Binds the work layout: the header, the buttons, the date grid and the horizontal day list.
	// screenWidth is set here and later used by the day adapter for item width and by the scroll
	// calls. This must therefore run before any adapter is attached.
	private void initView() {
		headImg = (NetworkImageView) getView().findViewById(
				R.id.slidingmenu_head);
		nameTxt = (TextView) getView().findViewById(R.id.mine_name);
		dataBtn = (Button) getView().findViewById(R.id.home_data);
		dataBtn.setOnClickListener(this);
		getOrderBtn = (Button) getView().findViewById(R.id.home_get_order);
		getOrderBtn.setOnClickListener(this);
		reportLinear = (Button) getView().findViewById(
				R.id.home_report);
		reportLinear.setOnClickListener(this);
		rating = (RatingBar) getView().findViewById(R.id.mine_rating);
		scoreTxt = (TextView) getView().findViewById(R.id.mine_score);

		mineLinear = (LinearLayout) getView().findViewById(R.id.mine_linear);
		mineLinear.setOnClickListener(this);

		gridView = (GridView) getView().findViewById(R.id.myGridView);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// Here position is the grid cell index, which shadows the fragment's position
				// field.
				last_item_date = position;
				date = cdList.get(position).getDate();

				// Balance gate. Below 100 the tap stops with a message; from 100 up to under 300 a
				// warning is shown and the tap goes on. For example, 80 stops, 250 warns then
				// proceeds, and 300 proceeds silently.
				if (mine.getPrice() < 100) {
					Toast.makeText(getActivity(), "余额不足100元，无法进行服务，请联系管理员充值",
							Toast.LENGTH_LONG).show();
				} else {
		
					if (mine.getPrice() < 300 && mine.getPrice() >= 100) {
						Toast.makeText(getActivity(), "余额不足300元，请尽快充值",
								Toast.LENGTH_LONG).show();
					}
					// A cell with bookings opens the order list. An empty cell in state 1 or 4
					// opens the setting dialog. Any other empty cell does nothing.
					if (cdList.get(position).getHasNum() != 0) {				
						Intent intent = new Intent(getActivity(),
								NewOrderListActivity.class);
						Bundle b = new Bundle();
						// The extra is one string: the selected day's time and the cell's date
						// joined by a comma.
						b.putSerializable("booktime", time + "," + date);
						intent.putExtras(b);
						getActivity().startActivity(intent);
					} else if (cdList.get(position).getState() == 1) {			
										showSetting(cdList.get(position));
					} else if (cdList.get(position).getState() == 4) {			
										showSetting(cdList.get(position));	
					}
				}

			}
		});

		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		dayListView = (HorizontalListView) getView().findViewById(
				android.R.id.list);
		dayListView
				.setOnItemClickListener(dayListOnItemClickListener);

	}

	@Override
	public void onClick(View v) {
		Bundle b;
		// Ids that the current layout does not bind never reach this method, so each case only
		// fires on its own screen.
		switch (v.getId()) {
		case R.id.mine_linear:
			
			mine = (Mine) App.get("mine");
			// Counts as logged in only when a profile is cached and its name is not empty. The
			// profile itself is passed to MineActivity as a Serializable extra.
			if (mine != null && !"".equals(mine.getName())) {
				b = new Bundle();
				b.putSerializable("mine", mine);
				Intent intent2Mine = new Intent(getActivity(), MineActivity.class);
				intent2Mine.putExtras(b);
				getActivity().startActivity(intent2Mine);
			} else {
				Toast.makeText(getActivity(), "你还没有登陆，请先登录",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.home_data:
			// Re-reads the cache and resends every request for this screen, refreshing header, day
			// list and grid.
			initData();
			break;
		case R.id.home_report:
			Intent intent2Report = new Intent(getActivity(),
					ReportActivity.class);
			getActivity().startActivity(intent2Report);
			break;
		case R.id.home_get_order:
			Toast.makeText(getActivity(), "功能正在开发，敬请期待", Toast.LENGTH_LONG)
					.show();
			break;
		case R.id.study_home_order_linear:
			Intent intent2Order = new Intent(getActivity(),
					NewOrderActivity.class);
			Bundle b2Oder = new Bundle();
			b2Oder.putInt("orderid", 132650);
			intent2Order.putExtras(b2Oder);
			getActivity().startActivity(intent2Order);
			break;
		case R.id.study_home_submit:
			String submit = submitBtn.getText().toString();
			if ("上班".equals(submit)) {// 点击上班

				submitBtn.setText("下班");

				Intent intent = new Intent(getActivity(), LocationService.class);
				getActivity().startService(intent);
				if (flg) {
					workTimeService.startTimer();
					flg = false;
				}

			} else {
				submitBtn.setText("上班");
				workTimeService.endTimer();
				flg = true;
			}
			break;
		case R.id.titlebar_back:
			((FragmentChangeActivity) getActivity()).showMenu();
			break;
		case R.id.home_mine_review:
			mine = (Mine) App.get("mine");
			if (mine != null && !"".equals(mine.getName())) {
				Intent intent2Review = new Intent(getActivity(),
						ReviewActivity.class);
				getActivity().startActivity(intent2Review);
			} else {
				Toast.makeText(getActivity(), "你还没有登陆，请先登录",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.home_mine_report:
			mine = (Mine) App.get("mine");
			if (mine != null && !"".equals(mine.getName())) {
				Intent intent2Report2 = new Intent(getActivity(),
						ReportActivity.class);
				getActivity().startActivity(intent2Report2);
			} else {
				Toast.makeText(getActivity(), "你还没有登陆，请先登录",
						Toast.LENGTH_LONG).show();
			}

			break;
		default:
			break;
		}

	}

	// Keeps one dialog. It builds one when none exists and re-shows a hidden one, and does nothing
	// while detached. The callbacks only dismiss it without clearing the field, so a later call
	// re-shows the same instance.
	private void startProgressDialog() {
		if (progressDialog == null && getActivity() != null) {
			progressDialog = CustomProgressDialog
					.createDialog(getActivity());
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		} else if (progressDialog != null && !progressDialog.isShowing() && getActivity() != null) {
			progressDialog.show();
		}
	}

	private void stopProgressDialog() {
		if (progressDialog != null && getActivity() != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	private CustomProgressDialog progressDialog = null;
	// Coach detail response. It replaces mine, the App copy and uid, and refills the current
	// screen's header. It then sends that screen's requests with the server's uid. On
	// POSITION_REVIEW only the cache and uid change.
	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			mine = JsonUtils.parseMine(json);
			App.put("mine", mine);// 将个人信息放到全局变量
			// uid is updated before the requests below, so they carry the server's value rather
			// than the stored one.
			uid = mine.getUid();
			switch (position) {
			case POSITION_WORK:
				headImg.setImageUrl(NetInterface.IMAGE + mine.getIconPath(),
						InitVolley.getInstance().getImageLoader());
				nameTxt.setText(mine.getName());
				rating.setRating((float) mine.getStar());
				scoreTxt.setText(mine.getScore() + "分");
				startProgressDialog();
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().getTimeTitle(uid),
						timeTitleCallBack);
				break;
			case POSITION_MINE:
				headImg2.setImageUrl(NetInterface.IMAGE + mine.getIconPath(),
						InitVolley.getInstance().getImageLoader());
				nameTxt2.setText(mine.getName());

				rating2.setRating((float) mine.getStar());
				scoreTxt2.setText(mine.getScore() + "分");
				
				
				// 收入
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().queryShouru(mine.getUid(), 2),
						shouruCallBack);
				
				// 当月概况
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().queryMinMonth(mine.getUid()),
						mineMonthCallBack);
				break;

			default:
				break;
			}
		}

	};

	private NetworkImageView headImg2;

	private TextView nameTxt2;

	private TextView scoreTxt2;

	private RatingBar rating2;

	private LinearLayout mineLinear2;
	private LinearLayout reportLinear2;

	private LinearLayout reviewLinera;

	private NetWorkCallBack<BaseResult> mineCallBack2 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			mine = JsonUtils.parseMine(json);
			App.put("mine", mine);// 将个人信息放到全局变量
			uid = mine.getUid();
			headImg2.setImageUrl(NetInterface.IMAGE + mine.getIconPath(),
					InitVolley.getInstance().getImageLoader());
			nameTxt2.setText(mine.getName());
		}
	};
	// Coach id for requests; -1 means unknown. initData and mineCallBack set it, and the
	// time-title and date-content requests read it.
	private int uid;

	private LeagueRoundAdapter adapter;

	private HorizontalListView dayListView;

	public HomeFragment() {
	}

	// position lives only in this field, not in the arguments Bundle. An instance built with the
	// no-argument constructor keeps 0, the work screen.
	public HomeFragment(int position) {
		this.position = position;
	}

	private int position;

	private TextView allReviewTxt;
	private TextView goodReviewTxt;
	private TextView centerReviewTxt;
	private TextView badReviewTxt;
	// Background given to day items that are not selected, clearing any colour a recycled row
	// carried.
	private static final int TRANSPARENT = 0x00000000;

	// Views of one day item, kept in the row's tag so a recycled row skips findViewById.
	static class ViewHolder {
		private LinearLayout ll;
		private TextView titleTxt, contentTxt;
	}

	private int currentView = 0;
	// Day titles of the work screen, indexed like the day list. Only a non-empty time-title
	// response replaces it.
	private ArrayList<TimeTitle> dataList = new ArrayList<TimeTitle>();

	// Cells of the selected day, indexed like the grid. Every date-content response replaces it,
	// including an empty one.
	private ArrayList<CoachDate> cdList = new ArrayList<CoachDate>();
	private NetWorkCallBack<BaseResult> coachTimeCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			if (progressDialog != null && progressDialog.isShowing()
					&& getActivity() != null) {
				progressDialog.dismiss();
			}
			coachTimeList = JsonUtils.parseCoachTimeList(json);
		}
	};

	private boolean isInitFlag;

	// The first day title is selected by default. Its grid content is requested at once. The
	// adapter is rebuilt only while attached to an activity. isInitFlag tells the next getView
	// pass to highlight item currentPos - 1. On a null or empty list dataList is kept, the
	// previous titles and grid stay on screen, and the loading dialog is closed.
	private NetWorkCallBack<BaseResult> timeTitleCallBack = new NetWorkCallBack<BaseResult>() {
		public void onComplete(final String json) {
			ArrayList<TimeTitle> list = JsonUtils.parseTimeTitleList(json);
			if (list != null && list.size() != 0) {
				dataList = list;
				time = dataList.get(0).getTime();
				NetWorkUtils.getInstance().work(
						NetInterface.getInstance().getDateContent(uid,
								dataList.get(0).getTime()), dataNetworkCallBack);
				if (getActivity() != null) {
					adapter = new LeagueRoundAdapter(getActivity(), dataList);
					dayListView.setAdapter(adapter);
				}
				isInitFlag = true;
				// The condition holds only for currentPos of at least 4. Then item 4 is placed two
				// fifths of the screen from the left, for example 432 px on a 1080 px screen. With
				// currentPos at 1, -1 >= 2 is false and no scroll happens.
				if ((currentPos - 2) >= 2) {
					dayListView
							.setSelectionFromLeft(4, (screenWidth / 5) * 2);
				}

			} else if (progressDialog != null && progressDialog.isShowing()
					&& getActivity() != null) {
				progressDialog.dismiss();
			}
		};
	};

	// Adapter for the horizontal day list, one item per TimeTitle. Selection colouring reads the
	// fragment's last_item, which the day click handler also writes, so both agree on which day is
	// selected.
	class LeagueRoundAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * timeTitleCallBack passes the same list it stores in the fragment's dataList, so
		 * positions here match the click handler's lookups.
		 */
		private ArrayList<TimeTitle> dataList;

		public LeagueRoundAdapter(Context mContext,
				ArrayList<TimeTitle> dataList) {
			this.mContext = mContext;
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.time_item, null);
				holder = new ViewHolder();
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.match_league_roung_item_ll);
				RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) holder.ll
						.getLayoutParams();
				// Each item is a quarter of the screen wide and 150 px high, so four days fit
				// across; 1080 px gives 270 px items. The cast requires ll's parent in time_item
				// to be a RelativeLayout.
				relativeLayoutParams.width = screenWidth / 4;
				relativeLayoutParams.height = 150;
				holder.ll.setLayoutParams(relativeLayoutParams);

				holder.titleTxt = (TextView) convertView
						.findViewById(R.id.time_item_title);
				holder.contentTxt = (TextView) convertView
						.findViewById(R.id.time_item_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TimeTitle data = dataList.get(position);
			holder.titleTxt.setText(data.getWeek());
			// substring(5, 10) needs getTime() to be at least 10 characters long; a shorter value
			// throws StringIndexOutOfBoundsException.
			holder.contentTxt.setText(data.getTime().substring(5, 10));
			// First pass after a new adapter. With currentPos at 1, last_item becomes 0, so the
			// first day is highlighted, matching the time requested for it. Its views are kept in
			// oldViewTitle and oldViewContent so the first tap can reset them.
			if (isInitFlag) {
				last_item = currentPos - 1;
				if (last_item == position) {
					oldViewTitle = holder.titleTxt;
					oldViewContent = holder.contentTxt;
					oldViewTitle.setTextColor(Color.parseColor("#F19228"));
					oldViewContent.setTextColor(Color.parseColor("#F19228"));
					isInitFlag = false;
				}
			} else {
				// Later passes recolour every row from last_item, so a recycled row does not keep
				// the highlight of the day it showed before.
				if (last_item == position) {
					holder.titleTxt.setTextColor(Color.parseColor("#F19228"));
					holder.contentTxt.setTextColor(Color.parseColor("#F19228"));
				} else {
					holder.titleTxt.setTextColor(Color.parseColor("#969696"));
					holder.contentTxt.setTextColor(Color.parseColor("#969696"));
					convertView.setBackgroundColor(TRANSPARENT);
				}
			}
			return convertView;
		}

	}

	// Text views of the highlighted day item, reset to the normal colour when a different day is
	// tapped.
	private TextView oldViewTitle, oldViewContent;
	// One-based position of the day highlighted on load; getView highlights index currentPos - 1.
	private int currentPos = 1;
	private int screenWidth, screenHeight;
	private GridView gridView;

	// last_item is the selected day index, or -1 before any; last_item_date is the index of the
	// last tapped grid cell.
	private int last_item = -1, last_item_date = -1;

	// Day tap: highlights the tapped item, makes its time current and scrolls it into place, then
	// asks for its cells.
	private HorizontalAdapterView.OnItemClickListener dayListOnItemClickListener = new HorizontalAdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(HorizontalAdapterView<?> parent, View view,
				int position, long id) {
			final TextView titleTxt, contentTxt;
			titleTxt = (TextView) view.findViewById(R.id.time_item_title);
			contentTxt = (TextView) view.findViewById(R.id.time_item_content);
			titleTxt.setTextColor(Color.parseColor("#F19228"));
			contentTxt.setTextColor(Color.parseColor("#F19228"));

			time = dataList.get(position).getTime();
			// Old views are reset only when a different day was selected before, so tapping the
			// selected day keeps its highlight.
			if (last_item != -1 && last_item != position) {
				oldViewTitle.setTextColor(Color.parseColor("#969696"));
				oldViewContent.setTextColor(Color.parseColor("#969696"));
			}
			oldViewTitle = titleTxt;
			oldViewContent = contentTxt;
			last_item = position;
			// The offset is 8/5 of an item width, in integer steps. With 270 px items: 270 * 4 / 5
			// = 216, times 2 = 432 px.
			dayListView.setSelectionFromLeft(position,
					(view.getWidth() * 4 / 5) * 2);

			// dataNetworkCallBack replaces cdList, so later grid taps pair this day's time with
			// this day's cells.
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().getDateContent(uid,
							dataList.get(position).getTime()),
					dataNetworkCallBack);
		}
	};

	private NetWorkCallBack<BaseResult> dataNetworkCallBack = new NetWorkCallBack<BaseResult>() {
		public void onComplete(final String json) {
			// Only dismissed, not released, so startProgressDialog can show the same dialog again.
			if (progressDialog != null && progressDialog.isShowing()
					&& getActivity() != null) {
				progressDialog.dismiss();
			}
			// cdList is replaced even when the result is empty. The grid adapter is swapped for a
			// non-empty list while attached; an empty or null one empties the grid, so no cell of
			// the previous day is left to tap.
			cdList = JsonUtils.parseDateTitleList(json);
			if (cdList != null && cdList.size() != 0) {
				if (getActivity() != null) {
					DateGridAdapter girdViewAdapter = new DateGridAdapter(
							getActivity(), cdList);
					gridView.setAdapter(girdViewAdapter);
				}

			} else if (getActivity() != null) {
				gridView.setAdapter(null);
			}
		};
	};

	// Tracks the review pager. onPageSelected repaints the four tab labels so only the selected
	// page's tab uses the highlight colour. Pages 0 to 3 match the all, good, middle and bad
	// labels bound in findView, which must have run first.
	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			Matrix matrix = new Matrix();
			switch (arg0) {
			case 0:
				matrix.setTranslate(0, 0);
				break;
			case 1:
				matrix.setTranslate(tabWidth, 0);
				break;
			case 2:
				matrix.setTranslate(tabWidth * 2, 0);
				break;
			default:
				break;
			}
			float t = tabWidth * arg1;
			matrix.postTranslate(t, 0);
		}

		/**
		 * when change page,change color of the tab
		 */
		@Override
		public void onPageSelected(int arg0) {
			// 评"评论"列表中的评论TAB切换
			allReviewTxt.setTextColor(getResources().getColor(R.color.black));
			goodReviewTxt
					.setTextColor(getResources().getColor(R.color.black));
			centerReviewTxt.setTextColor(getResources().getColor(R.color.black));
			badReviewTxt
					.setTextColor(getResources().getColor(R.color.black));
			// Every label is first reset to black, so exactly one label, or none for an index
			// outside 0 to 3, keeps the highlight.
			switch (arg0) {
			case 0:
				allReviewTxt.setTextColor(getResources().getColor(
						R.color.main_title_button));
				break;
			case 1:
				goodReviewTxt.setTextColor(getResources().getColor(
						R.color.main_title_button));

				break;
			case 2:
				centerReviewTxt.setTextColor(getResources().getColor(
						R.color.main_title_button));

				break;
			case 3:
				badReviewTxt.setTextColor(getResources().getColor(
						R.color.main_title_button));

				break;
			default:
				break;
			}
		}
	}

	// Four review pages. Each is a ReviewListFragment built with its page index and the coach's
	// uid, so mine must be set when the pager first builds a page.
	public class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return new ReviewListFragment(arg0, mine.getUid());
		}

		@Override
		public int getCount() {
			return 4;
		}
	}

	// Static, so it is shared by every HomeFragment instance.
	private static int tabWidth;

	// Each setter writes a tab's count into its label and does nothing until findView has bound
	// that label. For example, setGoodReviewNum(12) shows 好评（12）.
	public void setGoodReviewNum(int num) {
		if (goodReviewTxt != null) {
			goodReviewTxt.setText("好评（" + num + "）");
		}
	}

	public void setCenterReviewNum(int num) {
		if (centerReviewTxt != null) {
			centerReviewTxt.setText("中评（" + num + "）");
		}
	}

	public void setBadReviewNum(int num) {
		if (badReviewTxt != null) {
			badReviewTxt.setText("差评（" + num + "）");
		}
	}

	public void setAllReviewNum(int num) {
		if (allReviewTxt != null) {
			allReviewTxt.setText("全部（" + num + "）");
		}
	}

	// Booking dialog for an empty cell. The radios start from the cell's state (1 checks open, 4
	// checks close) and its subject. The chosen values are kept in the fragment fields state and
	// subject, which the submit reads.
	private void showSetting(CoachDate coachDate) {
		final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(
				getActivity(), R.style.dialog_untran);
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.coach_set_date, null);
		final RadioButton openRdb = (RadioButton) v
				.findViewById(R.id.set_date_open);
		final RadioButton closeRdb = (RadioButton) v
				.findViewById(R.id.set_date_close);
		RadioButton subject2Rdb = (RadioButton) v
				.findViewById(R.id.set_date_subject2);
		RadioButton subject3Rdb = (RadioButton) v
				.findViewById(R.id.set_date_subject3);
		final EditText priceEdt = (EditText) v
				.findViewById(R.id.set_date_price);
		// The box starts with the cell's getAllNum value, and its text is sent as the price on
		// submit.
		priceEdt.setText(coachDate.getAllNum() + "");
		if (coachDate.getState() == 1) {
			openRdb.setChecked(true);
			state = 1;

			// A subject matching neither string checks no subject radio and leaves subject as an
			// earlier dialog left it.
			if ("科二".equals(coachDate.getSubject())) {
				subject2Rdb.setChecked(true);
				subject = 2;
			} else if ("科三".equals(coachDate.getSubject())) {
				subject3Rdb.setChecked(true);
				subject = 3;
			}
		} else if (coachDate.getState() == 4) {
			closeRdb.setChecked(true);
			state = 4;
			if ("科二".equals(coachDate.getSubject())) {
				subject2Rdb.setChecked(true);
				subject = 2;
			} else if ("科三".equals(coachDate.getSubject())) {
				subject3Rdb.setChecked(true);
				subject = 3;
			}
		}

			// These listeners only update the fields; nothing is sent until submit.
			openRdb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					state = 1;
				}
			});
			closeRdb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					state = 4;
				}
			});
			subject2Rdb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					subject = 2;
				}
			});
			subject3Rdb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					subject = 3;
				}
			});

			Button cancelBtn = (Button) v.findViewById(R.id.coach_set_date_cancel);
			cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialogBuilder.dismiss();
				}
			});
			Button submitBtn = (Button) v.findViewById(R.id.coach_set_date_submit);
			submitBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String priceStr = priceEdt.getText().toString();
					// An empty box is refused. Any other text goes through Integer.parseInt, which
					// throws NumberFormatException for text that is not an integer. date was set
					// by the grid tap that opened this dialog. The dialog stays open after a
					// submit.
					if ("".equals(priceStr)) {
						Toast.makeText(getActivity(), "请先设置价格", Toast.LENGTH_LONG).show();
					} else {
						NetWorkUtils.getInstance().work(
								NetInterface.getInstance().setBooking(mine.getUid(), time,
										date.trim(), Integer.parseInt(priceStr), subject, state), updateCallBack);
					}
				}
			});

			// Both builder buttons only dismiss, and the custom view v replaces the dialog's
			// content area.
			dialogBuilder.withTitle("提示").withTitleColor("#FFFFFF")
					.withDividerColor("#FFFFFF").withMessage("确认退出90学车？")
					.withMessageColor("#F19228").withEffect(Effectstype.Fadein)
					.withButton1Text("确认").withButton2Text("再想想")
					.setButton1Click(new OnClickListener() {

						@Override
						public void onClick(View v) {

							dialogBuilder.dismiss();
						}
					}).setButton2Click(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
						}
					}).setContentView(v);
			dialogBuilder.show();
	}

	// Shared by showSetting's radio listeners and its submit. They keep their values from one
	// dialog to the next.
	int state;
	int subject;
	private NetWorkCallBack<BaseResult> updateCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			int msg = JsonUtils.parseMsg(json);
			// Only 1 counts as success; any other parsed value shows the failure message.
			if (msg == 1) {
				Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_LONG).show();
			}
		}
	};
	// Filled with display size by findView.
	private DisplayMetrics dm = new DisplayMetrics();
	NiftyDialogBuilder dialogBuilder;
	private boolean dialogisShow = false;
	boolean flg = true;

	// Mine screen income: service count, money received and money paid, each with a unit suffix.
	private NetWorkCallBack<BaseResult> shouruCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			Income income = JsonUtils.parseIncome(json);
			serviceNumTxt.setText(income.getServiceNum() + "次");
			getTxt.setText(income.getShouru() + "元");
			giveTxt.setText(income.getZhichu() + "元");
		}
	};

	private NetWorkCallBack<BaseResult> mineMonthCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			Income income = JsonUtils.parseIncome2(json);
			// The (int) cast drops any fraction, so 3.7 shows as 3次.
			xiaodanTxt.setText((int)income.getZhichu() + "次");
			// shouru is shown as a percentage with one decimal, e.g. 0.25 gives "25.0%".
			judanTxt.setText(Math.round(income.getShouru() * 1000) / 10.0 + "%");
			tousuTxt.setText(income.getServiceNum() + "");
		}
	};

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder service) {
			workTimeService = ((WorkTimeService.MsgBinder) service).getService();
			workTimeService.setOnTimerListener(new OnTimerListener() {

				@Override
				public void onTimer(String timer) {
					timeTxt.setText(timer);

				}
			});

		}
	};

}
