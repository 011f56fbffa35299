/*
 * Searches the logged-in coach's students by keyword and lets the coach pause or resume booking,
 * mark a subject passed, or change the state of one student picked from the results. onCreate
 * loads the cached Mine account and the "position" extra, then binds the views. The search text
 * sends a request, and its JSON callback rebuilds the list adapter. The adapter posts messages
 * carrying a StudentManager to mHandler, which puts that single student into delete1List.
 * createStr turns that list into the id string sent by the pause, resume, pass and edit requests,
 * and date picks also return through mHandler.
 */
package com.landavik.drivercoach.view.activity.studentmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.model.StudentManager;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SearchActivity extends BaseActivity implements
		View.OnClickListener {
	private Button startTimeBtn,endTimeBtn;
	private LinearLayout stopDialogLinear,openDialogLinear;
	private Button openCancelBtn,openSubmitBtn;
	private EditText stopReasonEdt;
	private Button stopcancelBtn,stopSubmitBtn;
	private Mine mine;
	/**
	 * jid holds the coach uid and is sent as the operator in pass requests; position is the tab
	 * index from the launching intent and decides which search endpoint is used and whether a
	 * pause sends push notices.
	 */
	private int jid,position;
	/**
	 * The students targeted by the next pause, resume, pass or edit request. Every handler path
	 * replaces it with a fresh one-element list before createStr reads it.
	 */
	private ArrayList<StudentManager> delete1List;
	private ListView listView;
	private ArrayList<StudentManager> studentList;
	private EditText editText;
	private TextView searchTxt,cancelTxt;
	/**
	 * Replaced in initData by the comma-split authority string; index 5 is read as the
	 * pause/resume permission flag.
	 */
	private String[] authority=new String[10];
	private StudentManagerAdapter studentAdapter;
	/**
	 * Passed to every StudentManagerAdapter built after a search.
	 */
	int screenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there resolves
		// against it.
		setContentView(R.layout.activity_search);
		initData();
		initView();
	}
	
	private void initView() {
		getTitleBar().setTitle("查询");
		screenWidth = getResources().getDisplayMetrics().widthPixels; 
		listView=(ListView) findViewById(R.id.list);
		editText=(EditText) findViewById(R.id.search_edit);
		searchTxt=(TextView) findViewById(R.id.search_search_txt);
		cancelTxt=(TextView) findViewById(R.id.search_cancel_txt);
		searchTxt.setOnClickListener(this);
		cancelTxt.setOnClickListener(this);
		stopDialogLinear=(LinearLayout) findViewById(R.id.stop_linear);
		openDialogLinear=(LinearLayout) findViewById(R.id.open_linear);
		openCancelBtn=(Button) findViewById(R.id.open_cancel);
		openSubmitBtn=(Button) findViewById(R.id.open_submit);
		stopReasonEdt=(EditText) findViewById(R.id.stop_reason);
		stopcancelBtn=(Button) findViewById(R.id.stop_cancel);
		stopSubmitBtn=(Button) findViewById(R.id.stop_submit);
		startTimeBtn=(Button) findViewById(R.id.stop_start_time);
		endTimeBtn=(Button) findViewById(R.id.stop_end_time);
		stopcancelBtn.setOnClickListener(this);
		stopSubmitBtn.setOnClickListener(this);
		startTimeBtn.setOnClickListener(this);
		endTimeBtn.setOnClickListener(this);
		openCancelBtn.setOnClickListener(this);
		openSubmitBtn.setOnClickListener(this);
	}

	private void initData() {
		mine = (Mine) App.get("mine");
		authority=mine.getAuthority().split(",");
		jid = mine.getUid();
		delete1List = new ArrayList<StudentManager>();
		studentList=new ArrayList<StudentManager>();
		// Expects the launching intent to carry extras with an int "position"; without extras
		// getExtras() returns null and this line throws.
		position=getIntent().getExtras().getInt("position");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_search_txt:
			String search=editText.getText().toString();
			// Position 0 searches the consultation list by the coach's phone and goes to
			// bookStudentCallBack. Positions 1 to 4 pass their own number as the list type, and
			// position 5 sends type 6; all five use keyiStudentCallBack. Any other position sends
			// nothing.
			switch (position) {
			case 0:
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().searchZixunStudentList(mine.getTelphone(),search),bookStudentCallBack);
				break;
			case 1:
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().searchStudentList(mine.getUid(),1,search),
						keyiStudentCallBack);
				break;
			case 2:
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().searchStudentList(mine.getUid(),2,search),
						keyiStudentCallBack);
				break;
			case 3:
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().searchStudentList(mine.getUid(),3,search),
						keyiStudentCallBack);
				break;
			case 4:
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().searchStudentList(mine.getUid(),4,search),
						keyiStudentCallBack);
				break;
			case 5:
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().searchStudentList(mine.getUid(),6,search),
						keyiStudentCallBack);
				break;
			}
			break;
		case R.id.search_cancel_txt:
			finish();
			break;
		case R.id.stop_start_time:
			// Sets start so that the date returned to mHandler (case 2) fills the start button and
			// is checked against today.
			start = 0;
			DatePopMenu popmenu0 = new DatePopMenu(this, mHandler);
			popmenu0.show(stopSubmitBtn);
			break;
		case R.id.stop_end_time:
			start = 1;
			String startStr0 = startTimeBtn.getText().toString();
			// An end date needs a start date first, because the handler compares the picked end
			// date with the start button's text.
			if ("".equals(startStr0)) {
				toast("请先选择开始时间");
			} else {
				DatePopMenu popmenu = new DatePopMenu(this, mHandler);
				popmenu.show(stopSubmitBtn);
			}
			break;
		case R.id.stop_cancel:
			stopDialogLinear.setVisibility(View.GONE);
			break;
		case R.id.stop_submit:
			// The panel is hidden even when stop() only showed a validation toast and sent
			// nothing.
			stop();
			stopDialogLinear.setVisibility(View.GONE);
			break;
		case R.id.open_cancel:
			openDialogLinear.setVisibility(View.GONE);
			break;
		case R.id.open_submit:
			open();
			openDialogLinear.setVisibility(View.GONE);
			break;
		case R.id.student_manager_stop:
			if (authority[5] != null) {
				if (Integer.parseInt(authority[5]) == 1) {
					if (delete1List.size() == 0) {
						Toast.makeText(this, "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
					} else {
						// A stop state of 1 shows the resume panel and any other value shows the
						// pause panel; a second tap on the same panel hides it.
						if (delete1List.get(0).getStopState() == 1) {
							if (openDialogLinear.isShown()) {
								openDialogLinear.setVisibility(View.GONE);
							} else {
								openDialogLinear.setVisibility(View.VISIBLE);
							}
						} else {
							if (stopDialogLinear.isShown()) {
								stopDialogLinear.setVisibility(View.GONE);
							} else {
								stopDialogLinear.setVisibility(View.VISIBLE);
							}
						}
					}

				} else {
					toast("你无权设置此功能");
				}
			} else {
				toast("你无权设置此功能");
			}
			break;
		}
	}
	
	
	/**
	 * Receives messages from the adapter and from DatePopMenu. Each student action first resets
	 * delete1List to the one student in the message bundle, so createStr sends exactly that id.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(
				android.os.Message msg) {
			Bundle b;
			StudentManager studentManager;
			String date;
			Date d;
			SimpleDateFormat sdf;
			String currentDate,startStr;
			int comp;
			switch (msg.what) {
			/*
			 * 暂停或恢复预约弹框,list集合中只有一位学员
			 */
			case 10010:
				b = msg.getData();
				studentManager = (StudentManager) b
						.get("studentManager");
				delete1List = new ArrayList<StudentManager>();
				delete1List
						.add(studentManager);
				
				// Only an authority flag that parses to 1 opens a panel; any other number gets the
				// no-permission toast, and a non-numeric flag makes parseInt throw.
				if (authority[5] != null) {
					if (Integer.parseInt(authority[5]) == 1) {
						if (delete1List.get(0).getStopState() == 1) {
							if (openDialogLinear.isShown()) {
								openDialogLinear.setVisibility(View.GONE);
							} else {
								openDialogLinear.setVisibility(View.VISIBLE);
							}
						} else {
							if (stopDialogLinear.isShown()) {
								stopDialogLinear.setVisibility(View.GONE);
							} else {
								stopDialogLinear.setVisibility(View.VISIBLE);
							}
						}

					} else {
						toast("你无权设置此功能");
					}
				} else {
					toast("你无权设置此功能");
				}
				
				break;
			/*
			 * 日期选择结果
			 */
			case 2:
				b = msg.getData();
				date = b.getString("date");
				d = new Date();
				sdf = new SimpleDateFormat("yyyy-MM-dd");
				currentDate = sdf.format(d);
				// compareDate's sign decides the case: a negative result means the picked date
				// lies before the reference. Picking yesterday as a start date therefore toasts
				// and leaves the button unchanged, while today is accepted.
				if (start == 0) {
					comp = DateUtil.compareDate(date, currentDate);
					if (comp < 0) {
						toast("时间已经过去啦！请重新选择");
					} else {
						startTimeBtn.setText(date);
					}
				} else {
					// An end date is checked against the chosen start date rather than today, so
					// an end equal to the start is accepted.
					startStr = startTimeBtn.getText().toString();
					comp = DateUtil.compareDate(date, startStr);
					if (comp < 0) {
						toast("结束时间不正确！请重新选择");
					} else {
						endTimeBtn.setText(date);
					}

				}
				break;
			/*
			 * 设置学员科目通过
			 */
			case 10011:
				b = msg.getData();
				studentManager = (StudentManager) b
						.get("studentManager");
				delete1List = new ArrayList<StudentManager>();
				delete1List
						.add(studentManager);
				// Cases 10011 to 10014 differ only in the subject label sent with the student id
				// and coach uid; the result is only toasted, and the list is not reloaded.
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pass("科一",createStr(),jid),coldCallBack);
				break;
			case 10012:
				b = msg.getData();
				studentManager = (StudentManager) b
						.get("studentManager");
				delete1List = new ArrayList<StudentManager>();
				delete1List
						.add(studentManager);
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pass("科二",createStr(),jid),coldCallBack);
				break;
			case 10013:
				b = msg.getData();
				studentManager = (StudentManager) b
						.get("studentManager");
				delete1List = new ArrayList<StudentManager>();
				delete1List
						.add(studentManager);
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pass("科三",createStr(),jid),coldCallBack);
				break;
			case 10014:
				b = msg.getData();
				studentManager = (StudentManager) b
						.get("studentManager");
				delete1List = new ArrayList<StudentManager>();
				delete1List
						.add(studentManager);
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pass("科四",createStr(),jid),coldCallBack);
				break;
			/*
			 * 修改学员状态
			 */
			case 10015:
				b = msg.getData();
				studentManager = (StudentManager) b
						.get("studentManager");
				delete1List = new ArrayList<StudentManager>();
				delete1List
						.add(studentManager);
				// Cases 10015 and 10016 send the same edit request with state 1 and 0
				// respectively.
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().editStudent(createStr(), 1),
						coldCallBack);
				break;
			case 10016:
				b = msg.getData();
				studentManager = (StudentManager) b
						.get("studentManager");
				delete1List = new ArrayList<StudentManager>();
				delete1List
						.add(studentManager);
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().editStudent(createStr(), 0),
						coldCallBack);
				break;
			
			}
		};
	};
	
	private int start=0;
	/**
	 * Consultation results from position 0 are parsed with the booking-list parser and shown
	 * through initListView5.
	 */
	private NetWorkCallBack<BaseResult> bookStudentCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging(json);
		}
	};
	private NetWorkCallBack<BaseResult> coldCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// Only a parsed msg of 1 produces feedback; any other result is silent, and the list
			// is not refreshed either way.
			int msg = JsonUtils.parseMsg(json);
			if (msg == 1) {
				toast("操作成功");
			}

		}
	};
	private NetWorkCallBack<BaseResult> keyiStudentCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging0(json);
		}
	};
	private void paging(String json) {
		studentList = JsonUtils.parseStudentManagerBookList2(json);
		initListView5();
	}
	/**
	 * Joins the ids of delete1List with commas; ids 7 and 9 give "7,9", and a single id 7 gives
	 * "7". Needs a non-empty list: with none, get(-1) throws.
	 */
	private String createStr() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < delete1List.size() - 1; i++) {
			sb.append(delete1List.get(i).getId()).append(",");
		}
		sb.append(delete1List.get(delete1List.size() - 1).getId());
		return sb.toString();
	}
	private void initListView5() {
		// Differs from initListView only in the boolean passed to the adapter: false here for
		// consultation results, true for the other positions.
		studentAdapter = new StudentManagerAdapter(this,
				studentList, mHandler,screenWidth,
				false,0);
		
		listView.setAdapter(studentAdapter);
	}
	
	private void paging0(String json) {
		studentList = JsonUtils.parseStudentManagerList(json);
		initListView();
	}	
	private void initListView() {
		studentAdapter = new StudentManagerAdapter(this,
				studentList, mHandler, screenWidth, true,0);
		listView.setAdapter(studentAdapter);
	}
	public void open() {
		// Resumes booking by sending the stop request with an empty reason and empty dates. It
		// reports through coldCallBack, so a resume only toasts and sends no push notice.
		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().stop(createStr(), "", "", ""), coldCallBack);
	}
	private NetWorkCallBack<BaseResult> stopCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// On success, each target student's phone gets a pause notice for positions 1 to 4;
			// positions 0 and 5 only toast.
			int msg = JsonUtils.parseMsg(json);
			if (msg == 1) {
				toast("操作成功");

				switch (position) {
				case 1:
					for (int i = 0; i < delete1List.size(); i++) {
						new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pushOrder(
								"暂停提醒：你已被教练暂停预约，如有问题请与教练联系", "", 0,
								delete1List.get(i).getPhone()), pushCallBack);
					}
					break;
				case 2:
					for (int i = 0; i < delete1List.size(); i++) {
						new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pushOrder(
								"暂停提醒：你已被教练暂停预约，如有问题请与教练联系", "", 0,
								delete1List.get(i).getPhone()), pushCallBack);
					}
					break;
				case 3:
					for (int i = 0; i < delete1List.size(); i++) {
						new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pushOrder(
								"暂停提醒：你已被教练暂停预约，如有问题请与教练联系", "", 0,
								delete1List.get(i).getPhone()), pushCallBack);
					}
					break;
				case 4:
					for (int i = 0; i < delete1List.size(); i++) {
						new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pushOrder(
								"暂停提醒：你已被教练暂停预约，如有问题请与教练联系", "", 0,
								delete1List.get(i).getPhone()), pushCallBack);
					}
					break;
				}
			}

		}
	};
	private NetWorkCallBack<BaseResult> pushCallBack = new NetWorkCallBack<BaseResult>() {

		// Push results are ignored, so a failed notice goes unreported.
		@Override
		public void onComplete(String json) {
		}
	};

	/**
	 * Checks the start date before the end date, so only the first missing field is toasted. The
	 * request then carries the selected student id, the reason and both dates, and reports through
	 * stopCallBack.
	 */
	public void stop() {
		String startStr = startTimeBtn.getText().toString();
		String endStr = endTimeBtn.getText().toString();
		if ("".equals(startStr)) {
			toast("请选择开始时间");
		} else if ("".equals(endStr)) {
			toast("请选择结束时间");
		} else {
			// Used as the default reason when the reason field is empty; any text the coach typed
			// replaces it unchanged.
			String reason = "理由：集中考试，暂停预约";
			if (!"".equals(stopReasonEdt.getText().toString())) {
				reason = stopReasonEdt.getText().toString();
			}
			new NetWorkUtils().getInstance().work(new NetInterface().getInstance().stop(createStr(), reason,
					startStr, endStr), stopCallBack);
		}
	}
}
