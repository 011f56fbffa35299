/*
 * Shows a coach's work screen with a profile header, a horizontal strip of days and a grid of time
 * slots for the chosen day. From there the coach can open the bookings of a slot or edit a slot
 * that has none. Each onStart rebuilds the views and then loads data. With a cached profile the
 * day list is requested at once; with only a remembered id, the profile is fetched first and its
 * reply requests the day list. The day-list reply then requests the slots of its first day. The
 * selected day's time, the slot list and uid are fields shared by the click listeners and the
 * reply callbacks, so a tap always works on whatever was loaded last.
 */
package com.landavik.drivercoach.view.activity.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.CoachDate;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.model.TimeTitle;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.InitVolley;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.util.SystemUtil;
import com.landavik.drivercoach.util.dialog.Effectstype;
import com.landavik.drivercoach.util.dialog.NiftyDialogBuilder;
import com.landavik.drivercoach.view.CustomProgressDialog;
import com.landavik.drivercoach.view.activity.order.NewOrderListActivity;
import com.landavik.drivercoach.view.activity.order.adapter.DateGridAdapter;

import java.util.ArrayList;
import java.util.Set;

/**
 * Implements OnClickListener only for the profile row; every other view gets its own anonymous
 * listener.
 */
public class WorkActivity extends BaseActivity implements OnClickListener {
	private NetworkImageView headImg;
	private TextView nameTxt;
	private RatingBar rating;
	private TextView scoreTxt;
	private LeagueRoundAdapter adapter;
	private HorizontalListView dayListView;
	private GridView gridView;
	private ArrayList<TimeTitle> dataList = new ArrayList<TimeTitle>();
	private ArrayList<CoachDate> cdList = new ArrayList<CoachDate>();
	private LinearLayout mineLinear;
	/**
	 * Date of the slot last tapped in the grid; it is joined with time to build the booktime
	 * extra.
	 */
	private String date;
	/**
	 * Time value of the selected day, set by the day-list reply and by day taps, and reused when a
	 * saved slot change reloads the grid.
	 */
	private String time;
	private Mine mine;
	/**
	 * Strip position drawn in the highlight colour, or -1 before any day is chosen; the adapter
	 * reads it when binding rows.
	 */
	private int last_item = -1;
	private int last_item_date = -1;
	private TextView oldViewTitle;
	private TextView oldViewContent;
	private View oldView;
	private int screenWidth;
	/**
	 * With the value 1 the adapter highlights position 0 first, because it uses currentPos - 1.
	 */
	private int currentPos = 1;
	/**
	 * Set when a new day list is bound, and cleared once the adapter has bound the row it
	 * highlights first.
	 */
	private boolean isInitFlag;
	/**
	 * Comma-separated permission flags from the profile. Until a profile is loaded every entry is
	 * null, so showSetting hides all three of its option rows.
	 */
	private String[] authority = new String[10];
	/**
	 * Sent with the day-list and slot requests; -1 when neither a profile nor a remembered login
	 * supplies one.
	 */
	private int uid;
	/**
	 * Choices of the open slot dialog, kept between dialogs: subject keeps an earlier value when a
	 * slot's subject matches neither label.
	 */
	int state;
	int subject;
	int num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Views and listeners are looked up again on every start, before initData writes into
		// them.
		initView();
		initData();
	}

	private void initData() {
		mine = (Mine) App.get("mine");
		SystemUtil su = new SystemUtil(this);
		int flag = su.showRemember();
		// The saved uid is used only when the remember flag is 1; a cached profile gives its own.
		// Otherwise every uid-based request gets -1.
		uid = -1;
		if (flag == 1) {
			uid = su.showUid();
		}
		// A cached profile fills the header at once, registers the phone number as the push alias
		// and still asks the server for a fresh copy when the network is up.
		if (mine != null) {
			uid = mine.getUid();
			JPushInterface.setAlias(this, mine.getTelphone(), new TagAliasCallback() {

				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
				}
			});
			if (NetWorkUtils.checkNet(this)) {
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().queryCoachDetail(
								mine.getUid()), mineCallBack);
			}
			// Unlike the profile request, the day-list request is sent without a network check;
			// its reply chain is what dismisses this dialog.
			startProgressDialog();
			new NetWorkUtils().getInstance().work(
					new NetInterface().getInstance().getTimeTitle(uid),
					timeTitleCallBack);
			headImg.setImageUrl(NetInterface.IMAGE + mine.getIconPath(),
					InitVolley.getInstance().getImageLoader());
			nameTxt.setText(mine.getName());
			rating.setRating((float) mine.getStar());
			scoreTxt.setText(mine.getScore() + "分");
			authority = mine.getAuthority().split(",");
		} else {
			// Without a cached profile, a remembered id triggers a profile fetch whose reply loads
			// the day list; with neither, placeholder header values are shown and nothing is
			// requested.
			if (uid != -1) {
				if (NetWorkUtils.checkNet(this)) {
					new NetWorkUtils().getInstance().work(
							new NetInterface().getInstance()
									.queryCoachDetail(uid), mineCallBack);
				}
			} else {
				headImg.setImageResource(R.drawable.user_default);
				nameTxt.setText("用户");
				rating.setRating(0);
				scoreTxt.setText("12分");
			}
		}
	}

	private void initView() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar.findViewById(R.id.titlebar_tv);
		title.setVisibility(View.GONE);
		ImageView view = (ImageView) titlebar.findViewById(R.id.titlebar_img);
		view.setImageResource(R.drawable.work_title);
		titlebar.findViewById(R.id.titlebar_img_linear).setVisibility(
				View.VISIBLE);
		titlebar.findViewById(R.id.titlebar_back).setVisibility(View.GONE);
		headImg = (NetworkImageView) findViewById(R.id.slidingmenu_head);

		nameTxt = (TextView) findViewById(R.id.mine_name);
		rating = (RatingBar) findViewById(R.id.mine_rating);
		scoreTxt = (TextView) findViewById(R.id.mine_score);
		mineLinear = (LinearLayout) findViewById(R.id.mine_linear);
		mineLinear.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.myGridView);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Slots that already have bookings (hasNum not 0) open the order list. Unbooked
				// slots open the editor only in state 1 or 4, and taps on other states do nothing.
				last_item_date = position;
				date = cdList.get(position).getDate();
				if (cdList.get(position).getHasNum() != 0) {
					Intent intent = new Intent(WorkActivity.this,
							NewOrderListActivity.class);
					Bundle b = new Bundle();
					// The extra is the selected day's time and the slot's date joined by a comma.
					b.putSerializable("booktime", time + "," + date);
					intent.putExtras(b);
					startActivity(intent);
				} else {
					if (cdList.get(position).getState() == 1) {
						showSetting(cdList.get(position));
					}else if(cdList.get(position).getState()==4){
						showSetting(cdList.get(position));
					}
					
				}

			}
		});
		// The adapter sizes each strip cell from this width, a quarter of the screen per cell.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		dayListView = (HorizontalListView) findViewById(android.R.id.list);
		dayListView
				.setOnItemClickListener(new HorizontalAdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							HorizontalAdapterView<?> hListView, View view,
							int position, long id) {
						TextView titleTxt = (TextView) view
								.findViewById(R.id.time_item_title);
						TextView contentTxt = (TextView) view
								.findViewById(R.id.time_item_content);
						// The tapped day is coloured first, so it stays highlighted even when it
						// is the day already chosen.
						titleTxt.setTextColor(Color.parseColor("#F19228"));
						contentTxt.setTextColor(Color.parseColor("#F19228"));
						time = dataList.get(position).getTime();

						// The previous day's views go back to the plain colour only when a
						// different day is tapped.
						if (last_item != -1 && last_item != position) {
							oldViewTitle.setTextColor(Color
									.parseColor("#969696"));
							oldViewContent.setTextColor(Color
									.parseColor("#969696"));
						}

						oldViewTitle = titleTxt;
						oldViewContent = contentTxt;

						last_item = position;
						// The offset is computed left to right with integer division: a 200 px
						// cell gives 200*4=800, then 800/5=160, then 160*2=320 px from the left
						// edge.
						dayListView.setSelectionFromLeft(position,
								view.getWidth() * 4 / 5 * 2);
						// Sent without a progress dialog or network check; the reply replaces the
						// grid.
						new NetWorkUtils().getInstance().work(
								new NetInterface().getInstance()
										.getDateContent(uid,
												dataList.get(position).getTime()),
								dataNetworkCallBack);
					}
				});
	}

	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			mine = JsonUtils.parseMine(result);
			// A parsed uid of 0 is taken as a rejected account: the remembered login is cleared
			// and nothing further is loaded.
			if(mine.getUid()==0){
				toast("账号异常");
				
				SystemUtil su = new SystemUtil(WorkActivity.this);
				su.saveRemember(0);
				su.saveUid(-1);
			}else{
				// A valid profile is cached app-wide, becomes the uid for later requests and
				// starts the day-list load.
				App.put("mine", mine);
				uid = mine.getUid();
				headImg.setImageUrl(NetInterface.IMAGE + mine.getIconPath(),
						InitVolley.getInstance().getImageLoader());
				nameTxt.setText(mine.getName());
				rating.setRating((float) mine.getStar());
				scoreTxt.setText(mine.getScore() + "分");
				authority = mine.getAuthority().split(",");
				startProgressDialog();
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().getTimeTitle(uid),
						timeTitleCallBack);	
			}
			
		}

	};

	/**
	 * 时间列表返回数据
	 */
	private NetWorkCallBack<BaseResult> timeTitleCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			ArrayList<TimeTitle> list = JsonUtils.parseTimeTitleList(result);
			if (list != null && list.size() != 0) {
				// The strip's clicks read dataList, so it is replaced only with days to show.
				dataList = list;
				// The first day becomes the selected one, and its slots are requested before the
				// adapter is built.
				time = dataList.get(0).getTime();
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().getDateContent(uid,
								dataList.get(0).getTime()), dataNetworkCallBack);
				adapter = new LeagueRoundAdapter(WorkActivity.this, dataList);
				dayListView.setAdapter(adapter);
				// Makes the adapter highlight its first row on the next bind instead of relying on
				// last_item.
				isInitFlag = true;
				if ((currentPos - 2) >= 2) {
					dayListView.setSelectionFromLeft(4,
							(screenWidth / 5) * 2);
				} 
			} else if (progressDialog != null && progressDialog.isShowing()) {
				// No day follows, so no slot reply will close the loading dialog.
				progressDialog.dismiss();
			}
		}

	};
	private NetWorkCallBack<BaseResult> updateCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			int num = JsonUtils.parseMsg(result);
			// A result of 1 means the change was accepted, and the grid is reloaded for whichever
			// day is selected now.
			if (num == 1) {
				toast("设置成功");
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().getDateContent(uid,
								time),dataNetworkCallBack);
				
			} else {
				toast("修改失败");
			}
		}

	};
	/**
	 * Shared by the loading helpers and the reply callbacks; null until first shown and again
	 * after onDestroy.
	 */
	private CustomProgressDialog progressDialog = null;

	private NetWorkCallBack<BaseResult> dataNetworkCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			// The slot reply ends each loading sequence, so it closes the dialog even when the
			// list comes back empty.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			cdList = JsonUtils.parseDateTitleList(result);
			// On a null or empty list the grid is emptied, so no cell of the previous day is left
			// to tap.
			if (cdList != null && cdList.size() != 0) {
				DateGridAdapter girdViewAdapter = new DateGridAdapter(
						WorkActivity.this, cdList);
				gridView.setAdapter(girdViewAdapter);
			} else {
				gridView.setAdapter(null);
			}
		}

	};

	/**
	 * Binds the day strip. It holds the list it was given, which at construction is the same
	 * object as the activity's dataList.
	 */
	class LeagueRoundAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<TimeTitle> dataList;

		public LeagueRoundAdapter(Context context, ArrayList<TimeTitle> dataList) {
			mContext = context;
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflated with no parent, after which the inner layout's params are resized: a
				// 1080 px screen gives cells 270 px wide and 150 px high.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.time_item, null);
				holder = new ViewHolder();
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.match_league_roung_item_ll);
				RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) holder.ll
						.getLayoutParams();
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
			// Shows characters 5 to 9 of the time string, so that string must be at least ten
			// characters long.
			holder.contentTxt.setText(data.getTime().substring(5, 10));
			// During the first bind after a new list, the row at currentPos - 1 is highlighted and
			// its views are recorded for the next tap to dim; the flag clears only when that row
			// is bound.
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
				// Afterwards each bound row is coloured from last_item, so recycled cells show the
				// right colour while scrolling.
				if (last_item == position) {
					holder.titleTxt.setTextColor(Color.parseColor("#F19228"));
					holder.contentTxt.setTextColor(Color.parseColor("#F19228"));
				} else {
					holder.titleTxt.setTextColor(Color.parseColor("#969696"));
					holder.contentTxt.setTextColor(Color.parseColor("#969696"));
					convertView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			return convertView;
		}

	}

	/**
	 * Caches a cell's views on its tag so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		private LinearLayout ll;
		private TextView titleTxt;
		private TextView contentTxt;
	}

	/**
	 * Edits one unbooked slot: the radio listeners write into the shared state and subject fields,
	 * and submit sends them with the typed count.
	 */
	private void showSetting(final CoachDate coachDate) {

		final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(this,
				R.style.dialog_untran);
		View v = LayoutInflater.from(this)
				.inflate(R.layout.coach_set_date, null);
		final RadioButton openRdb = (RadioButton) v
				.findViewById(R.id.set_date_open);

		final RadioButton closeRdb = (RadioButton) v
				.findViewById(R.id.set_date_close);
		final RadioButton subject2Rdb = (RadioButton) v
				.findViewById(R.id.set_date_subject2);
		final RadioButton subject3Rdb = (RadioButton) v
				.findViewById(R.id.set_date_subject3);
		
		final EditText numEdt = (EditText) v.findViewById(R.id.set_date_price);
		numEdt.setText(coachDate.getAllNum()+"");
		// Index 3 gates the open/closed row, index 1 the count row and index 0 the subject row; a
		// null entry hides its row the same way a zero does.
		if(authority[3]==null||Integer.parseInt(authority[3])==0){
			v.findViewById(R.id.set_timeopen_linear).setVisibility(View.GONE);
		}
		if(authority[1]==null||Integer.parseInt(authority[1])==0){
			v.findViewById(R.id.set_timenum_linear).setVisibility(View.GONE);
		}
		if(authority[0]==null||Integer.parseInt(authority[0])==0){
			v.findViewById(R.id.set_timesubject_linear).setVisibility(View.GONE);
		}		
		// State 1 preselects open and state 4 preselects closed; these are the only two states the
		// grid passes to this dialog.
		if (coachDate.getState() == 1) {		
			openRdb.setChecked(true);
			state = 1;
			// Subject labels are matched exactly, so any other text leaves both subject buttons
			// unchecked.
			if("科二".equals(coachDate.getSubject())){
				subject2Rdb.setChecked(true);
				subject = 2;
			}else if("科三".equals(coachDate.getSubject())){
				subject3Rdb.setChecked(true);
				subject = 3;
			}		
		}else if(coachDate.getState() == 4){
			closeRdb.setChecked(true);
			state = 4;
			if("科二".equals(coachDate.getSubject())){
				subject2Rdb.setChecked(true);
				subject = 2;
			}else if("科三".equals(coachDate.getSubject())){
				subject3Rdb.setChecked(true);
				subject = 3;
			}
		}
		num = coachDate.getAllNum();
		openRdb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				state = 1;
			}
		});
		closeRdb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				state = 4;
			}
		});		
		subject2Rdb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				subject = 2;
			}
		});
		subject3Rdb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				subject = 3;
			}
		});
		
		
		Button cancelBtn = (Button) v.findViewById(R.id.coach_set_date_cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				dialogBuilder.dismiss();
			}
		});
		Button submitBtn = (Button) v
				.findViewById(R.id.coach_set_date_submit);
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String numStr = numEdt.getText().toString();
				// An empty count is refused and a count above 6 is refused; anything else is sent.
				// The dialog closes only after a request is sent, so typing 7 keeps it open with a
				// warning.
				if ("".equals(numStr)) {
					Toast.makeText(WorkActivity.this, "请先设置人数", Toast.LENGTH_LONG)
							.show();
				}else if(!"".equals(numStr)&&Integer.parseInt(numStr)>6){
					toast("设置人数不能大于6人");
				} else {
					new NetWorkUtils().getInstance().work(
							new NetInterface().getInstance().setDate(coachDate.getId(),
									state,subject, Integer.parseInt(numStr)),
							updateCallBack);
					dialogBuilder.dismiss();
				}

			}
		});
		// Both builder buttons only dismiss, and the inflated editor is supplied as the content
		// view.
		dialogBuilder.withTitle("提示").withTitleColor("#FFFFFF")
				.withDividerColor("#FFFFFF")
				.withMessage("确认退出90学车？").withMessageColor("#F19228")
				.withEffect(Effectstype.Fadein).withButton1Text("确认")
				.withButton2Text("再想想").setButton1Click(new OnClickListener() {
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

	/**
	 * The first call creates the dialog, from the parent activity, and shows it. A later call
	 * shows it again while it is not showing.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this.getParent());
			progressDialog.setMessage("正在加载中...");
			progressDialog.show();
		} else if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Dismisses and drops the dialog, so a later start would create a new one.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the loading dialog together with the activity.
		stopProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_linear:
			// The cache is read again at click time, so a profile loaded after onStart counts; an
			// empty name is treated as not logged in.
			mine = (Mine) App.get("mine");
			if (mine == null || "".equals(mine.getName())) {
				toast("你还没有登陆，请先登录");
			} else {
				openActivity(MineActivity.class);
			}

			break;

		default:
			break;
		}

	}

}
