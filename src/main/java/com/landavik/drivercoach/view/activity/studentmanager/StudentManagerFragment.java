/*
 * Shows one tab of a coach's student list, picked by position (0 consultations, 1 to 4 the four
 * subjects, 5 graduates), and runs bulk or single-student actions on it. Pages of ten students are
 * requested through NetWorkUtils and NetInterface, and each tab's callback passes the JSON to its
 * own paging method, which fills that tab's list and builds or refreshes the shared adapter on the
 * CustomListView. Rows report back through mHandler, which either stores the selected students or
 * starts a single-student action. In onClick, the bottom-bar buttons check an authority flag and
 * the selection, then toggle an inline confirm panel whose submit button sends the request. The
 * ids in each action request come from delete1List through createStr, and pass and transfer also
 * take the target coach from the shared jid field, so both must be filled before a request is
 * sent; successful actions may push notices to the students and then ask the host activity to
 * reload the tab.
 */
package com.landavik.drivercoach.view.activity.studentmanager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Coach;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.model.StudentManager;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.util.DateUtil;
import com.landavik.drivercoach.view.CustomListView;
import com.landavik.drivercoach.view.CustomPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 学员管理界面的每一列
 *
 */
@SuppressLint("ValidFragment")
public class StudentManagerFragment extends Fragment implements View.OnClickListener {

    /**
     * Page counters are offset from the tabs by one: pageCurrent serves position 0, and
     * pageCurrent0 to pageCurrent4 serve positions 1 to 5. loadData increments a counter before
     * comparing it with the matching page count, and initData sets all six back to 1.
     */
    private int pageCurrent = 1;
    private int pageCurrent0 = 1;
    private int pageCurrent1 = 1;
    private int pageCurrent2 = 1;
    private int pageCurrent3 = 1;
    private int pageCurrent4 = 1;
    /**
     * Page totals are filled only when a first-page response arrives, as ceil(total / 10), and
     * loadData compares them with the counters above to decide whether another page exists.
     */
    private int pageCount;
    private int pageCount0;
    private int pageCount1;
    private int pageCount2;
    private int pageCount3;
    private int pageCount4;
    /**
     * onClick sets this just before it opens the date popup. mHandler's case 2 reads it to decide
     * which button receives the picked date and which date the pick is checked against.
     */
    private int start = 0; // 0时间段的开始，1时间段的结束
    /**
     * Sort order passed to every list query. initData overwrites it from App's "order_by" entry,
     * so the constructor or argument value is replaced before the first request goes out.
     */
    private String orderby = "asc";

    /**
     * Sleep/wake bottom button. On position 4, initView relabels it as a wake button, and
     * out_submit reads that label to choose the request code.
     */
    private LinearLayout sleepLinear;
    private LinearLayout sleepDialogLinear; // 休眠和激活的框
    private Button sleepSubmitBtn;
    private Button sleepcancelBtn;
    private ImageView sleepImg;
    private TextView sleepTxt, sleepDialogTxt;

    /**
     * Pause/open booking bottom button; it is also the anchor view for the date popup window.
     */
    private LinearLayout stopLinear;
    private LinearLayout stopDialogLinear; // 停止预约的框
    private LinearLayout openDialogLinear; // 开启预约的框
    private LinearLayout passDialogLinear; // 通过的框
    private LinearLayout changeDialogLinear; // 转出的框
    private EditText stopReasonEdt;
    private EditText changeEdt; // 转出理由
    private Button stopSubmitBtn;
    private Button stopcancelBtn;
    private Button openSubmitBtn;
    private Button openCancelBtn;
    private Button changeSubmitBtn;
    private Button changecancelBtn;
    private Button startTimeBtn;
    private Button endTimeBtn;
    /**
     * Its text is set by mHandler from the first selected student's stop state, and onClick
     * compares it to decide whether the pause panel or the open panel is toggled.
     */
    private TextView stopTxt;

    private LinearLayout changeLinear;

    private LinearLayout passLinear;
    private Button passSubmitBtn;
    private Button passcancelBtn;
    private Spinner passSpinner; // 通过学员选择的教练
    private Spinner changeSpinner; // 转出学员选择的教练
    /**
     * Prompt above the pass spinner; onClick rewrites it per tab before the coach list is
     * requested.
     */
    private TextView chooseCoachTxt;

    /**
     * Pull-to-refresh is switched off and load-more is on, so reaching the end of the list calls
     * loadData(1).
     */
    private CustomListView listView;
    /**
     * The single adapter in use at any time. Every tab build and every updateAdapter call replaces
     * it, and later pages call notifyDataSetChanged on it because it wraps the same list object
     * that the paging methods append to.
     */
    private StudentManagerAdapter studentAdapter;
    private StudentManagerBookAdapter studentBookAdapter;
    /**
     * Tab index. It picks the query and its subject code, the student list, the branches taken in
     * the callbacks, and which delete list a selection lands in.
     */
    private int position;
    /**
     * Comma-separated permission flags taken from Mine. Index 5 guards pause/open, 6 pass, 7
     * transfer and 8 sleep/wake, and an action is allowed only when its entry parses to 1. The
     * constructor or onCreate replaces the initial ten-slot array with the split result.
     */
    private String[] authority = new String[10];
    private Mine mine;
    private CustomPopupWindow mPopupWindow;
    /**
     * Selected students per subject tab. delete1List also carries the students for every action
     * request, because createStr reads only that list and onClick makes the other three names
     * refer to it.
     */
    private ArrayList<StudentManager> delete1List; // 科一要删除的学员
    private ArrayList<StudentManager> delete2List;
    private ArrayList<StudentManager> delete3List;
    private ArrayList<StudentManager> delete4List;
    /**
     * Each tab's students, grown page by page. student5List holds position 5 (graduates) and
     * studentList holds position 0 (consultations).
     */
    private ArrayList<StudentManager> student1List; // 科一学员
    private ArrayList<StudentManager> student2List;
    private ArrayList<StudentManager> student3List;
    private ArrayList<StudentManager> student4List;
    private ArrayList<StudentManager> student5List;
    private ArrayList<StudentManager> studentList; // 咨询学员
    /**
     * Coaches offered in the pass and transfer spinners. The spinner listeners map a selected
     * index back into these lists to set jid.
     */
    private ArrayList<Coach> passCoachList, changeCoachList;

    /**
     * Message codes handled by mHandler: LOAD_DATA_FINISH comes from loadData, MESSAGE_LIST
     * carries a selection list, the literal 2 carries a picked date under "date", and the literals
     * 10010 to 10017 carry one student under "studentManager" for row actions.
     */
    private static final int LOAD_DATA_FINISH = 101;
    private static final int MESSAGE_LIST = 1;

    /**
     * Keeps the values both in fields and in the arguments bundle, so that a framework re-creation
     * through the empty constructor can restore them in onCreate. Splitting the authority here
     * needs a non-null Mine whose authority string is set.
     */
    public StudentManagerFragment(int position, Mine mine, String orderby) {
        this.position = position;
        this.mine = mine;
        authority = mine.getAuthority().split(",");
        this.orderby = orderby;
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("mine", mine);
        args.putString("orderby", orderby);
        setArguments(args);
    }

    /**
     * Used when the framework recreates the fragment: onCreate reads position, mine and orderby
     * back from the arguments and splits the authority again.
     */
    public StudentManagerFragment() {

    }

    /**
     * The value holds only until the next initData, which reloads orderby from App before
     * querying.
     */
    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public String getOrderby() {
        return orderby;
    }

    /**
     * Arguments are read on every creation, including the first one after the three-argument
     * constructor, so the fields end up matching the bundle in both paths, and authority is split
     * again from the restored Mine.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            mine = (Mine) getArguments().getSerializable("mine");
            authority = mine.getAuthority().split(",");
            orderby = getArguments().getString("orderby");
        }
    }

    /**
     * Records the screen width in pixels, which every StudentManagerAdapter built here receives.
     * View lookups wait for onViewCreated because initView reads everything through getView().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_manager, container, false);
        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * initView must run before initData, because initData's responses go straight to paging
     * methods that use listView and set its adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Set in onCreateView and passed unchanged to each adapter constructor.
     */
    int screenWidth;

    /**
     * Looks up the list, the four bottom buttons and their inline confirm panels, and registers
     * this fragment as their click listener; no request is sent here.
     */
    private void initView() {
        listView = (CustomListView) getView().findViewById(R.id.list);
        listView.onRefreshComplete();
        listView.setCanRefresh(false);
        listView.setCanLoadMore(true);
        listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(1);
            }
        });
        /* 以下是底部栏的对话框 */
        sleepLinear = (LinearLayout) getView().findViewById(R.id.student_manager_out);
        sleepTxt = (TextView) getView().findViewById(R.id.student_manager_txt);
        sleepImg = (ImageView) getView().findViewById(R.id.student_manager_img);
        sleepDialogTxt = (TextView) getView().findViewById(R.id.sleep_linear_txt);
        // Position 4 turns the sleep button into a wake button, and its label text later decides
        // the code that out_submit sends.
        if (position == 4) {
            sleepTxt.setText("学员唤醒");
            sleepDialogTxt.setText("你确定这些学员唤醒吗？");
            sleepImg.setImageResource(R.drawable.wakeup);
        }
        sleepLinear.setOnClickListener(this);
        sleepDialogLinear = (LinearLayout) getView().findViewById(R.id.out_linear);
        sleepcancelBtn = (Button) getView().findViewById(R.id.out_cancel);
        sleepSubmitBtn = (Button) getView().findViewById(R.id.out_submit);
        sleepcancelBtn.setOnClickListener(this);
        sleepSubmitBtn.setOnClickListener(this);

        passLinear = (LinearLayout) getView().findViewById(R.id.student_manager_pass);
        passLinear.setOnClickListener(this);
        passDialogLinear = (LinearLayout) getView().findViewById(R.id.pass_linear);
        passcancelBtn = (Button) getView().findViewById(R.id.pass_cancel);
        passSubmitBtn = (Button) getView().findViewById(R.id.pass_submit);
        chooseCoachTxt = (TextView) getView().findViewById(R.id.choose_coach_txt);
        passSpinner = (Spinner) getView().findViewById(R.id.choose_coach_spinner);
        passcancelBtn.setOnClickListener(this);
        passSubmitBtn.setOnClickListener(this);

        stopLinear = (LinearLayout) getView().findViewById(R.id.student_manager_stop);
        stopLinear.setOnClickListener(this);
        stopTxt = (TextView) getView().findViewById(R.id.student_manager_stop_txt);
        stopDialogLinear = (LinearLayout) getView().findViewById(R.id.stop_linear);
        openDialogLinear = (LinearLayout) getView().findViewById(R.id.open_linear);
        openCancelBtn = (Button) getView().findViewById(R.id.open_cancel);
        openSubmitBtn = (Button) getView().findViewById(R.id.open_submit);
        stopReasonEdt = (EditText) getView().findViewById(R.id.stop_reason);
        stopcancelBtn = (Button) getView().findViewById(R.id.stop_cancel);
        stopSubmitBtn = (Button) getView().findViewById(R.id.stop_submit);
        startTimeBtn = (Button) getView().findViewById(R.id.stop_start_time);
        endTimeBtn = (Button) getView().findViewById(R.id.stop_end_time);
        stopcancelBtn.setOnClickListener(this);
        stopSubmitBtn.setOnClickListener(this);
        startTimeBtn.setOnClickListener(this);
        endTimeBtn.setOnClickListener(this);
        openCancelBtn.setOnClickListener(this);
        openSubmitBtn.setOnClickListener(this);

        // Both date buttons start at today's date in the same yyyy-MM-dd form that mHandler uses
        // for its comparisons. Because of this, stop() sees non-empty dates unless the button text
        // is cleared.
        Date date = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String openDate = sdf1.format(date);
        startTimeBtn.setText(openDate);
        endTimeBtn.setText(openDate);

        changeLinear = (LinearLayout) getView().findViewById(R.id.student_manager_change);
        changeLinear.setOnClickListener(this);
        changeEdt = (EditText) getView().findViewById(R.id.change_reason);
        changeDialogLinear = (LinearLayout) getView().findViewById(R.id.change_linear);
        changecancelBtn = (Button) getView().findViewById(R.id.change_cancel);
        changeSubmitBtn = (Button) getView().findViewById(R.id.change_submit);
        changecancelBtn.setOnClickListener(this);
        changeSubmitBtn.setOnClickListener(this);
        changeSpinner = (Spinner) getView().findViewById(R.id.change_coach_spinner);
    }

    /**
     * Target coach id shared by pass(), change() and the single-row pass messages. It starts as
     * the coach's own uid, and afterwards it follows whichever spinner was last filled or changed.
     */
    private int jid; // 转教类型的教练id

    /**
     * Resets the page counters, replaces every list with a new empty one (dropping earlier rows
     * and selections), resets jid and orderby, and sends the first-page request for the current
     * tab only. Each request's callback ends in that tab's paging method.
     */
    private void initData() {
        pageCurrent = 1;
        pageCurrent0 = 1;
        pageCurrent1 = 1;
        pageCurrent2 = 1;
        pageCurrent3 = 1;
        pageCurrent4 = 1;
        jid = mine.getUid();
        delete1List = new ArrayList<StudentManager>();
        delete2List = new ArrayList<StudentManager>();
        delete3List = new ArrayList<StudentManager>();
        delete4List = new ArrayList<StudentManager>();
        passCoachList = new ArrayList<Coach>();
        changeCoachList = new ArrayList<Coach>();
        studentList = new ArrayList<StudentManager>();
        student1List = new ArrayList<StudentManager>();
        student2List = new ArrayList<StudentManager>();
        student3List = new ArrayList<StudentManager>();
        student4List = new ArrayList<StudentManager>();
        student5List = new ArrayList<StudentManager>();
        orderby = (String) App.get("order_by");

        // Page size is 10 in every query here and in loadData, and the paging methods divide
        // totals by the same 10, so the two must change together. Position 5 queries subject code
        // 6 instead of 5.
        switch (position) {
            case 0:// 咨询收藏
                new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryZixunStudentList(mine.getTelphone(), 10, pageCurrent, orderby), bookStudentCallBack);
                break;
            case 1:// 科目一
                new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryStudentList(mine.getUid(), 10, pageCurrent0, 1, orderby), keyiStudentCallBack);
                break;
            case 2:// 科目二
                new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryStudentList(mine.getUid(), 10, pageCurrent1, 2, orderby), keerStudentCallBack);
                break;
            case 3:// 科目三
                new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryStudentList(mine.getUid(), 10, pageCurrent2, 3, orderby), kesanStudentCallBack);
                break;
            case 4:// 科目四
                new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryStudentList(mine.getUid(), 10, pageCurrent3, 4, orderby), kesiStudentCallBack);
                break;
            case 5:// 毕业
                new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryStudentList(mine.getUid(), 10, pageCurrent4, 6, orderby), biyeStudentCallBack);
                break;
        }
    }

    /*
     * 刷新adapter
     */
    public void updateAdapter(int position, boolean isSelect) {
        // When isSelect is true, the tab's delete list becomes the same object as its student
        // list, so every row counts as selected and rows appended later are selected too.
        // Positions 0 and 5 match no case and leave the view as it is; the other tabs rebuild the
        // adapter and remove the footer.
        switch (position) {
            case 1:
                if (isSelect) {
                    delete1List = student1List;
                }
                studentAdapter = new StudentManagerAdapter(getActivity(), student1List, mHandler, screenWidth, true, position);
                listView.setAdapter(studentAdapter);
                listView.onLoadMoreCompleteAndRemoveFooter();
                break;
            case 2:
                if (isSelect) {
                    delete2List = student2List;
                }
                studentAdapter = new StudentManagerAdapter(getActivity(), student2List, mHandler, screenWidth, true, position);
                listView.setAdapter(studentAdapter);
                listView.onLoadMoreCompleteAndRemoveFooter();
                break;
            case 3:
                if (isSelect) {
                    delete3List = student3List;
                }
                studentAdapter = new StudentManagerAdapter(getActivity(), student3List, mHandler, screenWidth, true, position);
                listView.setAdapter(studentAdapter);
                listView.onLoadMoreCompleteAndRemoveFooter();
                break;
            case 4:
                if (isSelect) {
                    delete4List = student4List;
                }
                studentAdapter = new StudentManagerAdapter(getActivity(), student4List, mHandler, screenWidth, true, position);
                listView.setAdapter(studentAdapter);
                listView.onLoadMoreCompleteAndRemoveFooter();
                break;
        }
    }

    /*
     * 学员唤醒以及休眠 0为学员唤醒，1为学员休眠
     */
    public void sleep(int sleepORwake) {
        // Sends the ids in delete1List, and the reply goes to coldCallBack, which reloads the tab
        // when the parsed msg is 1.
        new NetWorkUtils().getInstance().work(new NetInterface().getInstance().sleep(createStr(), sleepORwake), coldCallBack);
    }

    /*
     * 通过
     */
    public void pass() {
        // passSubjct is set per tab in onClick, and jid comes from the pass spinner, which
        // defaults to the coach's own uid as its first entry.
        new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pass(passSubjct, createStr(), jid), coldCallBack);
    }

    /*
     * 转出
     */
    public void change() {
        // An empty reason field falls back to this default text; any non-empty text is sent as
        // typed.
        String changeStr = "教练有事，转给其他教练";
        if (!"".equals(changeEdt.getText().toString())) {
            changeStr = changeEdt.getText().toString();
        }
        // changeCoachList stays empty until changeCoachListCallBack fills it. Submitting before
        // the coach list arrives, or when the server returns none, therefore shows a toast and
        // sends nothing.
        if (changeCoachList.size() == 0) {
            Toast.makeText(getActivity(), "没有可以转出的教练", Toast.LENGTH_LONG).show();
        } else {
            new NetWorkUtils().getInstance().work(new NetInterface().getInstance().change(changeStr, createStr(), jid), changeCallBack);
        }
    }

    /*
     * 停止预约 或者 开启预约 此函数完成停止预约的功能
     */
    public void stop() {
        // Dates come from the two button labels, which the date handler fills. The empty checks
        // below trigger only if a label was cleared, since initView seeds both with today.
        String startTime = startTimeBtn.getText().toString();
        String endTime = endTimeBtn.getText().toString();
        if ("".equals(startTime)) {
            Toast.makeText(getActivity(), "请选择开始时间", Toast.LENGTH_LONG).show();
        } else if ("".equals(endTime)) {
            Toast.makeText(getActivity(), "请选择结束时间", Toast.LENGTH_LONG).show();
        } else {
            String stopStr = "理由：集中考试，暂停预约";
            if (!"".equals(stopReasonEdt.getText().toString())) {
                stopStr = stopReasonEdt.getText().toString();
            }
            // Unlike coldCallBack, stopCallBack pushes a pause notice to each student in
            // delete1List once the request succeeds.
            new NetWorkUtils().getInstance().work(new NetInterface().getInstance().stop(createStr(), stopStr, startTime, endTime), stopCallBack);
        }
    }

    /*
     * 停止预约 或者 开启预约 此函数完成开启预约的功能
     */
    public void open() {
        // Opening reuses the stop request with an empty reason and empty dates. Its reply goes to
        // coldCallBack, so no notice is pushed.
        new NetWorkUtils().getInstance().work(new NetInterface().getInstance().stop(createStr(), "", "", ""), coldCallBack);
    }

    /**
     * Joins the ids in delete1List with commas: ids 7, 9 and 12 give "7,9,12", and a single id 7
     * gives "7". The list needs at least one student, because the last element is read at size() -
     * 1 and an empty list turns that into get(-1), which throws IndexOutOfBoundsException. Callers
     * check the size or put a student in first.
     */
    private String createStr() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < delete1List.size() - 1; i++) {
            sb.append(delete1List.get(i).getId()).append(",");
        }
        sb.append(delete1List.get(delete1List.size() - 1).getId());
        return sb.toString();
    }

    /* 回调函数 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Stores the rows currently selected, read under the key "messaegList", as this
                // tab's delete list. When the list is not empty, a first student with stop state 1
                // makes the label offer opening; any other state makes it offer pausing.
                case MESSAGE_LIST:
                    switch (position) {
                        case 1:
                            delete1List = (ArrayList<StudentManager>) msg.getData().getSerializable("messaegList");
                            if (delete1List.size() == 0) {
                                ((StudentManagerActivity) getActivity()).setTxt("全选");
                            } else {
                                ((StudentManagerActivity) getActivity()).setTxt("全选");
                                if (delete1List.get(0).getStopState() == 1) {
                                    stopTxt.setText("开启预约");
                                } else {
                                    stopTxt.setText("暂停预约");
                                }
                            }
                            break;
                        case 2:
                            delete2List = (ArrayList<StudentManager>) msg.getData().getSerializable("messaegList");
                            if (delete2List.size() == 0) {
                                ((StudentManagerActivity) getActivity()).setTxt("全选");
                            } else {
                                ((StudentManagerActivity) getActivity()).setTxt("全选");
                                if (delete2List.get(0).getStopState() == 1) {
                                    stopTxt.setText("开启预约");
                                } else {
                                    stopTxt.setText("暂停预约");
                                }
                            }
                            break;
                        case 3:
                            delete3List = (ArrayList<StudentManager>) msg.getData().getSerializable("messaegList");
                            if (delete3List.size() == 0) {
                                ((StudentManagerActivity) getActivity()).setTxt("全选");
                            } else {
                                ((StudentManagerActivity) getActivity()).setTxt("全选");
                                if (delete3List.get(0).getStopState() == 1) {
                                    stopTxt.setText("开启预约");
                                } else {
                                    stopTxt.setText("暂停预约");
                                }
                            }
                            break;
                        case 4:
                            delete4List = (ArrayList<StudentManager>) msg.getData().getSerializable("messaegList");
                            if (delete4List.size() == 0) {
                                ((StudentManagerActivity) getActivity()).setTxt("全选");
                            } else {
                                ((StudentManagerActivity) getActivity()).setTxt("全选");
                                if (delete4List.get(0).getStopState() == 1) {
                                    stopTxt.setText("开启预约");
                                } else {
                                    stopTxt.setText("暂停预约");
                                }
                            }
                            break;
                    }
                    break;
                // loadData posts this once a counter passes the last page, so the footer is
                // removed on the handler's thread rather than on the worker thread.
                case LOAD_DATA_FINISH:
                    listView.onLoadMoreCompleteAndRemoveFooter();
                    break;
                // Handles a picked date. With start at 0, a date that compares below today is
                // rejected and the start button keeps its text. With start at 1, the date is
                // compared with the current start button text instead, so an end date before the
                // start is rejected.
                case 2:
                    String date = msg.getData().getString("date");
                    Date today = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String dateTime = sdf.format(today);
                    int compareTo;
                    if (start == 0) {// 选择的是开始时间
                        compareTo = DateUtil.compareDate(date, dateTime);
                        if (compareTo < 0) {
                            Toast.makeText(getActivity(), "时间已经过去啦！请重新选择", Toast.LENGTH_LONG).show();
                        } else {
                            startTimeBtn.setText(date);
                        }
                    } else {
                        String startTime = startTimeBtn.getText().toString();
                        compareTo = DateUtil.compareDate(date, startTime);
                        if (compareTo < 0) {
                            Toast.makeText(getActivity(), "结束时间不正确！请重新选择", Toast.LENGTH_LONG).show();
                        } else {
                            endTimeBtn.setText(date);
                        }
                    }
                    break;
                // Single-row pause/open: the row's student becomes the only entry of delete1List,
                // so createStr sends just that id. When authority index 5 allows it, the row's
                // stop state picks which panel toggles, and that panel's submit runs stop() or
                // open() for this one student.
                case 10010:// 暂停或开启预约
                    StudentManager studentManager = (StudentManager) msg.getData().get("studentManager");
                    delete1List = new ArrayList<StudentManager>(); // 先清空再添加，单个的时候delete1List只有一个学员
                    delete1List.add(studentManager);
                    if (authority[5] == null || Integer.parseInt(authority[5]) != 1) {
                        Toast.makeText(getActivity(), "你无权设置此功能", Toast.LENGTH_LONG).show();
                    } else {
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
                    break;
                // Single-row pass goes straight to the request with no panel. Codes 10011 to 10014
                // each send their own fixed subject string, and jid is whatever the last spinner
                // set, or the coach's own uid if no spinner has run since initData.
                case 10011:
                    StudentManager studentManager1 = (StudentManager) msg.getData().get("studentManager");
                    delete1List = new ArrayList<StudentManager>(); // 先清空再添加，单个的时候delete1List只有一个学员
                    delete1List.add(studentManager1);
                    new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pass("科一", createStr(), jid), coldCallBack);
                    break;
                case 10012:
                    StudentManager studentManager2 = (StudentManager) msg.getData().get("studentManager");
                    delete1List = new ArrayList<StudentManager>(); // 先清空再添加，单个的时候delete1List只有一个学员
                    delete1List.add(studentManager2);
                    new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pass("科二", createStr(), jid), coldCallBack);
                    break;
                case 10013:
                    StudentManager studentManager3 = (StudentManager) msg.getData().get("studentManager");
                    delete1List = new ArrayList<StudentManager>(); // 先清空再添加，单个的时候delete1List只有一个学员
                    delete1List.add(studentManager3);
                    new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pass("科三", createStr(), jid), coldCallBack);
                    break;
                case 10014:
                    StudentManager studentManager4 = (StudentManager) msg.getData().get("studentManager");
                    delete1List = new ArrayList<StudentManager>(); // 先清空再添加，单个的时候delete1List只有一个学员
                    delete1List.add(studentManager4);
                    new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pass("科四", createStr(), jid), coldCallBack);
                    break;
                // Codes 10015 and 10016 send editStudent for the single row with flag 1 and flag 0
                // respectively; both replies go to coldCallBack.
                case 10015:
                    StudentManager studentManager5 = (StudentManager) msg.getData().get("studentManager");
                    delete1List = new ArrayList<StudentManager>(); // 先清空再添加，单个的时候delete1List只有一个学员
                    delete1List.add(studentManager5);
                    new NetWorkUtils().getInstance().work(new NetInterface().getInstance().editStudent(createStr(), 1), coldCallBack);
                    break;
                case 10016:
                    StudentManager studentManager6 = (StudentManager) msg.getData().get("studentManager");
                    delete1List = new ArrayList<StudentManager>(); // 先清空再添加，单个的时候delete1List只有一个学员
                    delete1List.add(studentManager6);
                    new NetWorkUtils().getInstance().work(new NetInterface().getInstance().editStudent(createStr(), 0), coldCallBack);
                    break;
                // Single-row transfer, guarded by authority index 7: if the panel is already
                // shown, it is only hidden. Otherwise the tab's subject is chosen, the coach list
                // is requested and the panel is shown at once, so the spinner fills later when
                // changeCoachListCallBack runs.
                case 10017:
                    StudentManager studentManager7 = (StudentManager) msg.getData().get("studentManager");
                    delete1List = new ArrayList<StudentManager>(); // 先清空再添加，单个的时候delete1List只有一个学员
                    delete1List.add(studentManager7);
                    if (authority[7] == null || Integer.parseInt(authority[7]) != 1) {
                        Toast.makeText(getActivity(), "你无权设置此功能", Toast.LENGTH_LONG).show();
                    } else {
                        if (changeDialogLinear.isShown()) {
                            changeDialogLinear.setVisibility(View.GONE);
                            // This break leaves the whole message switch, so the coach query below
                            // is skipped when the panel is being hidden.
                            break;
                        }
                        switch (position) { // 转出学员之后的教练科目选择
                            case 1:
                                changeSubjct = "科一";
                                break;
                            case 2:
                                changeSubjct = "科二";
                                break;
                            case 3:
                                changeSubjct = "科三";
                                break;
                            case 4:
                                changeSubjct = "科四";
                                break;
                        }
                        new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryCoachList(mine.getUid(), changeSubjct), changeCoachListCallBack);
                        changeDialogLinear.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

    };

    /**
     * Shared reply for sleep/wake, pass, open and editStudent. A parsed msg of 1 is the only
     * branch handled; then the host, cast to StudentActivity, reloads this position. Any other
     * value shows nothing.
     */
    private NetWorkCallBack<BaseResult> coldCallBack = new NetWorkCallBack<BaseResult>() {

        @Override
        public void onComplete(String url) {
            int parseMsg = JsonUtils.parseMsg(url);// 从json中提取出msg
            if (parseMsg == 1) {
                Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_LONG).show();
                ((StudentActivity) getActivity()).update(position); // 成功之后就重新刷新页面
            }
        }
    };

    /**
     * When the parsed msg is 1, sends one transfer notice through pushOrder to the phone of each
     * student in delete1List, then reloads. Positions 1 to 5 send the same notice and position 0
     * sends none. delete1List must still hold the submitted students when this reply arrives.
     */
    private NetWorkCallBack<BaseResult> changeCallBack = new NetWorkCallBack<BaseResult>() {

        @Override
        public void onComplete(String url) {
            int parseMsg = JsonUtils.parseMsg(url);// 从json中提取出msg
            if (parseMsg == 1) {
                Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_LONG).show();
                switch (position) {
                    case 1:
                        for (int i = 0; i < delete1List.size(); i++) {
                            new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pushOrder("转出提醒：您的教练一将您转给其他教练，如有疑问请与教练联系", "", 0, delete1List.get(i).getPhone()),
                                    pushCallBack);
                        }
                        break;
                    case 2:
                        for (int i = 0; i < delete1List.size(); i++) {
                            new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pushOrder("转出提醒：您的教练一将您转给其他教练，如有疑问请与教练联系", "", 0, delete1List.get(i).getPhone()),
                                    pushCallBack);
                        }
                        break;
                    case 3:
                        for (int i = 0; i < delete1List.size(); i++) {
                            new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pushOrder("转出提醒：您的教练一将您转给其他教练，如有疑问请与教练联系", "", 0, delete1List.get(i).getPhone()),
                                    pushCallBack);
                        }
                        break;
                    case 4:
                        for (int i = 0; i < delete1List.size(); i++) {
                            new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pushOrder("转出提醒：您的教练一将您转给其他教练，如有疑问请与教练联系", "", 0, delete1List.get(i).getPhone()),
                                    pushCallBack);
                        }
                        break;
                    case 5:
                        for (int i = 0; i < delete1List.size(); i++) {
                            new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pushOrder("转出提醒：您的教练一将您转给其他教练，如有疑问请与教练联系", "", 0, delete1List.get(i).getPhone()),
                                    pushCallBack);
                        }
                        break;
                }
                ((StudentActivity) getActivity()).update(position); // 成功之后就重新刷新页面
            }
        }
    };

    /**
     * On success, pushes a pause notice to each student in delete1List for positions 1 to 4;
     * positions 0 and 5 push nothing. The host reloads the tab in every success case.
     */
    private NetWorkCallBack<BaseResult> stopCallBack = new NetWorkCallBack<BaseResult>() {

        @Override
        public void onComplete(String url) {
            int parseMsg = JsonUtils.parseMsg(url);// 从json中提取出msg
            if (parseMsg == 1) {
                Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_LONG).show();
                switch (position) {
                    case 1:
                        for (int i = 0; i < delete1List.size(); i++) {
                            new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
                                    .pushOrder("暂停提醒：你已被教练暂停预约，如有问题请与教练联系", "", 0, delete1List.get(i).getPhone()), pushCallBack);
                        }
                        break;
                    case 2:
                        for (int i = 0; i < delete1List.size(); i++) {
                            new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
                                    .pushOrder("暂停提醒：你已被教练暂停预约，如有问题请与教练联系", "", 0, delete1List.get(i).getPhone()), pushCallBack);
                        }
                        break;
                    case 3:
                        for (int i = 0; i < delete1List.size(); i++) {
                            delete1List.get(i).getPhone();
                            new NetWorkUtils().getInstance().work(new NetInterface().getInstance().pushOrder("暂停提醒：你已被教练暂停预约，如有问题请与教练联系", "", 0, delete1List.get(i).getPhone()),
                                    pushCallBack);
                        }
                        break;
                    case 4:
                        for (int i = 0; i < delete1List.size(); i++) {
                            new NetWorkUtils().getInstance().work(new NetInterface().getInstance()
                                    .pushOrder("暂停提醒：你已被教练暂停预约，如有问题请与教练联系", "", 0, delete1List.get(i).getPhone()), pushCallBack);
                        }
                        break;
                }
                ((StudentActivity) getActivity()).update(position); // 成功之后就重新刷新页面
            }
        }
    };

    /*
     * 通过学员回调
     */
    private String passSubjct;

    /**
     * The pass list puts the current coach first, built from mine, and follows it with the
     * server's coaches, and jid resets to the coach's own uid to match that first entry. The
     * adapter is set only while attached, but the listener is set either way. The listener's
     * position parameter hides the fragment's tab position inside it.
     */
    private NetWorkCallBack<BaseResult> passCoachListCallBack = new NetWorkCallBack<BaseResult>() {

        @Override
        public void onComplete(String url) {
            ArrayList<Coach> coaches = JsonUtils.parseCoachList(url);
            Coach coach = new Coach();// 加上访问者自己
            coach.setId(mine.getUid());
            coach.setName(mine.getName());
            passCoachList.clear();
            passCoachList.add(coach);
            passCoachList.addAll(coaches);
            jid = mine.getUid();
            if (getActivity() != null) {
                CoachChooseAdapter adapter = new CoachChooseAdapter(getActivity(), passCoachList);
                passSpinner.setAdapter(adapter);
            }
            // The spinner index maps directly into passCoachList, so index 0 selects the coach's
            // own uid.
            passSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    jid = passCoachList.get(position).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    };

    /*
     * 转出学员回调
     */
    private String changeSubjct;

    /**
     * Replaces changeCoachList with the parsed list instead of clearing it, so the adapter and the
     * listener are both rebuilt against the new object here. jid moves to the first coach when
     * there is one and otherwise keeps its previous value.
     */
    private NetWorkCallBack<BaseResult> changeCoachListCallBack = new NetWorkCallBack<BaseResult>() {

        @Override
        public void onComplete(String url) {
            changeCoachList = JsonUtils.parseCoachList(url);
            CoachChooseAdapter adapter = new CoachChooseAdapter(getActivity(), changeCoachList);
            changeSpinner.setAdapter(adapter);
            if (changeCoachList.size() != 0) {
                jid = changeCoachList.get(0).getId();
            }
            changeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    jid = changeCoachList.get(position).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    };

    /**
     * Push replies are ignored; the action that triggered them has already succeeded and reloaded.
     */
    private NetWorkCallBack<BaseResult> pushCallBack = new NetWorkCallBack<BaseResult>() {

        @Override
        public void onComplete(String url) {
        }
    };

    /**
     * Stores a freshly parsed Mine in App under "mine" and runs initData again, which restarts
     * paging and empties all lists and selections. authority is not split again here.
     */
    private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {

        @Override
        public void onComplete(String url) {
            mine = JsonUtils.parseMine(url);
            App.put("mine", mine);
            initData();
        }
    };

    /**
     * Each list callback only forwards to its tab's paging method. The tab's page counter then
     * tells that method whether this response is the first page or a later one.
     */
    private NetWorkCallBack<BaseResult> bookStudentCallBack = new NetWorkCallBack<BaseResult>() { // 咨询

        @Override
        public void onComplete(String json) {
            paging(json);
        }
    };

    private NetWorkCallBack<BaseResult> keyiStudentCallBack = new NetWorkCallBack<BaseResult>() { // 科一

        @Override
        public void onComplete(String json) {
            paging0(json);
        }
    };

    private NetWorkCallBack<BaseResult> keerStudentCallBack = new NetWorkCallBack<BaseResult>() { // 科二

        @Override
        public void onComplete(String json) {
            paging1(json);
        }
    };

    private NetWorkCallBack<BaseResult> kesanStudentCallBack = new NetWorkCallBack<BaseResult>() { // 科三

        @Override
        public void onComplete(String json) {
            paging2(json);
        }
    };

    private NetWorkCallBack<BaseResult> kesiStudentCallBack = new NetWorkCallBack<BaseResult>() { // 科四

        @Override
        public void onComplete(String json) {
            paging3(json);
        }
    };

    /**
     * Graduates use position 5, pageCurrent4 and student5List.
     */
    private NetWorkCallBack<BaseResult> biyeStudentCallBack = new NetWorkCallBack<BaseResult>() { // 毕业

        @Override
        public void onComplete(String json) {
            paging4(json);
        }
    };

    /**
     * For consultations the total is read from the first row's getTotal rather than from
     * parseCount, so an empty first page yields a total of 0. setNum receives tab index 0 so the
     * host can show the count.
     */
    private void paging(String json) { // 咨询
        if (pageCurrent == 1) { // 是第一页
            ArrayList<StudentManager> list = JsonUtils.parseStudentManagerBookList(json);
            int total = 0;
            if (list != null && list.size() > 0) {
                total = list.get(0).getTotal();
            }
            if (getActivity() != null) {
                ((StudentActivity) getActivity()).setNum(0, total);
            }
            // Page count is the total divided by 10, rounded up: 25 gives 2 + 1 = 3, 20 gives
            // exactly 2, and 0 gives 0, in which case the footer is removed on first build.
            if (total % 10 == 0) {
                pageCount = total / 10;
            } else {
                pageCount = total / 10 + 1;
            }
            // Rows are appended, not assigned, so a reload must start from the new empty list that
            // initData creates.
            studentList.addAll(list);
            initListView5();
        } else { // 不是第一页
            ArrayList<StudentManager> list = JsonUtils.parseStudentManagerBookList(json);
            studentList.addAll(list);
            studentAdapter.notifyDataSetChanged();
            // Once the counter reaches the page count, load-more is switched off, so onLoadMore
            // stops firing for this tab.
            if (pageCurrent >= pageCount) {
                listView.setCanLoadMore(false);
            }
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Subject one follows the same flow, with the total from JsonUtils.parseCount and tab index 1
     * passed to setNum; paging1 to paging4 pass indexes 2 to 5 in turn.
     */
    private void paging0(String json) { // 科一
        if (pageCurrent0 == 1) { // 是第一页
            int total = JsonUtils.parseCount(json);
            if (getActivity() != null) {
                ((StudentActivity) getActivity()).setNum(1, total);
            }
            if (total % 10 == 0) {
                pageCount0 = total / 10;
            } else {
                pageCount0 = total / 10 + 1;
            }
            // The rows are parsed from the same JSON string the count came from.
            ArrayList<StudentManager> list = JsonUtils.parseStudentManagerList(json);
            student1List.addAll(list);
            initListView();
        } else { // 不是第一页
            ArrayList<StudentManager> list = JsonUtils.parseStudentManagerList(json);
            student1List.addAll(list);
            // Later pages notify the existing adapter, which works because initListView built it
            // over student1List itself.
            studentAdapter.notifyDataSetChanged();
            if (pageCurrent0 >= pageCount0) {
                listView.setCanLoadMore(false);
            }
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Subject two uses pageCurrent1, pageCount1 and student2List, and builds through
     * initListView1.
     */
    private void paging1(String json) { // 科二
        if (pageCurrent1 == 1) { // 是第一页
            int total = JsonUtils.parseCount(json);
            if (getActivity() != null) {
                ((StudentActivity) getActivity()).setNum(2, total);
            }
            if (total % 10 == 0) {
                pageCount1 = total / 10;
            } else {
                pageCount1 = total / 10 + 1;
            }
            ArrayList<StudentManager> list = JsonUtils.parseStudentManagerList(json);
            student2List.addAll(list);
            initListView1();
        } else { // 不是第一页
            ArrayList<StudentManager> list = JsonUtils.parseStudentManagerList(json);
            student2List.addAll(list);
            studentAdapter.notifyDataSetChanged();
            if (pageCurrent1 >= pageCount1) {
                listView.setCanLoadMore(false);
            }
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Subject three uses pageCurrent2, pageCount2 and student3List, and builds through
     * initListView2.
     */
    private void paging2(String json) { // 科三
        if (pageCurrent2 == 1) { // 是第一页
            int total = JsonUtils.parseCount(json);
            if (getActivity() != null) {
                ((StudentActivity) getActivity()).setNum(3, total);
            }
            if (total % 10 == 0) {
                pageCount2 = total / 10;
            } else {
                pageCount2 = total / 10 + 1;
            }
            ArrayList<StudentManager> list = JsonUtils.parseStudentManagerList(json);
            student3List.addAll(list);
            initListView2();
        } else { // 不是第一页
            ArrayList<StudentManager> list = JsonUtils.parseStudentManagerList(json);
            student3List.addAll(list);
            studentAdapter.notifyDataSetChanged();
            if (pageCurrent2 >= pageCount2) {
                listView.setCanLoadMore(false);
            }
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Subject four uses pageCurrent3, pageCount3 and student4List, and builds through
     * initListView3.
     */
    private void paging3(String json) { // 科四
        if (pageCurrent3 == 1) { // 是第一页
            int total = JsonUtils.parseCount(json);
            if (getActivity() != null) {
                ((StudentActivity) getActivity()).setNum(4, total);
            }
            if (total % 10 == 0) {
                pageCount3 = total / 10;
            } else {
                pageCount3 = total / 10 + 1;
            }
            ArrayList<StudentManager> list = JsonUtils.parseStudentManagerList(json);
            student4List.addAll(list);
            initListView3();
        } else { // 不是第一页
            ArrayList<StudentManager> list = JsonUtils.parseStudentManagerList(json);
            student4List.addAll(list);
            studentAdapter.notifyDataSetChanged();
            if (pageCurrent3 >= pageCount3) {
                listView.setCanLoadMore(false);
            }
            listView.onLoadMoreComplete();
        }
    }

    /**
     * Graduates use pageCurrent4, pageCount4 and student5List, and build through initListView4.
     */
    private void paging4(String json) { // 毕业
        if (pageCurrent4 == 1) { // 是第一页
            int total = JsonUtils.parseCount(json);
            if (getActivity() != null) {
                ((StudentActivity) getActivity()).setNum(5, total);
            }
            if (total % 10 == 0) {
                pageCount4 = total / 10;
            } else {
                pageCount4 = total / 10 + 1;
            }
            ArrayList<StudentManager> list = JsonUtils.parseStudentManagerList(json);
            student5List.addAll(list);
            initListView4();
        } else { // 不是第一页
            ArrayList<StudentManager> list = JsonUtils.parseStudentManagerList(json);
            student5List.addAll(list);
            studentAdapter.notifyDataSetChanged();
            if (pageCurrent4 >= pageCount4) {
                listView.setCanLoadMore(false);
            }
            listView.onLoadMoreComplete();
        }
    }

    /**
     * The consultation tab builds its adapter with false and tab 0, unlike the subject tabs. The
     * footer is removed only when there is at most one page; otherwise load-more stays active.
     * When detached, nothing is built and the old adapter stays.
     */
    private void initListView5() {
        if (getActivity() != null) {
            studentAdapter = new StudentManagerAdapter(getActivity(), studentList, mHandler, screenWidth, false, 0);
            listView.setAdapter(studentAdapter);
            if (pageCount <= 1) {
                listView.onLoadMoreCompleteAndRemoveFooter();
            }
        }
    }

    /**
     * Builds the subject-one adapter with true and tab 1 over student1List. The rows were already
     * appended by paging0, so the adapter starts with the full first page.
     */
    private void initListView() {
        if (getActivity() != null) {
            studentAdapter = new StudentManagerAdapter(getActivity(), student1List, mHandler, screenWidth, true, 1);
            listView.setAdapter(studentAdapter);
            if (pageCount0 <= 1) {
                listView.onLoadMoreCompleteAndRemoveFooter();
            }
        }
    }

    private void initListView1() {
        if (getActivity() != null) {
            studentAdapter = new StudentManagerAdapter(getActivity(), student2List, mHandler, screenWidth, true, 2);
            listView.setAdapter(studentAdapter);
            if (pageCount1 <= 1) {
                listView.onLoadMoreCompleteAndRemoveFooter();
            }
        }
    }

    private void initListView2() {
        if (getActivity() != null) {
            studentAdapter = new StudentManagerAdapter(getActivity(), student3List, mHandler, screenWidth, true, 3);
            listView.setAdapter(studentAdapter);
            if (pageCount2 <= 1) {
                listView.onLoadMoreCompleteAndRemoveFooter();
            }
        }
    }

    private void initListView3() {
        if (getActivity() != null) {
            studentAdapter = new StudentManagerAdapter(getActivity(), student4List, mHandler, screenWidth, true, 4);
            listView.setAdapter(studentAdapter);
            if (pageCount3 <= 1) {
                listView.onLoadMoreCompleteAndRemoveFooter();
            }
        }
    }

    private void initListView4() {
        if (getActivity() != null) {
            studentAdapter = new StudentManagerAdapter(getActivity(), student5List, mHandler, screenWidth, true, 5);
            listView.setAdapter(studentAdapter);
            if (pageCount4 <= 1) {
                listView.onLoadMoreCompleteAndRemoveFooter();
            }
        }
    }

    /*
     * 加载更多数据，type=0为下拉刷新，type=1为上拉加载
     */
    public void loadData(final int type) {
        // Each call starts a new thread. For type 1 the tab's counter is incremented first and
        // then checked against its page count: with pageCount0 at 3, the first two calls fetch
        // pages 2 and 3, and the next call raises the counter to 4 and only posts
        // LOAD_DATA_FINISH.
        new Thread() {
            @Override
            public void run() {
                switch (type) {
                    // Type 0 sets pageCurrent3 to 1 and calls initData, which sets every counter
                    // to 1 in any case and refetches the first page of the current tab.
                    case 0:
                        pageCurrent3 = 1;
                        initData();
                        break;
                    case 1:
                        switch (position) {
                            case 0:
                                pageCurrent++;
                                if (pageCurrent <= pageCount) { // 判断是否是最后一页
                                    new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryZixunStudentList(mine.getTelphone(), 10, pageCurrent, orderby),
                                            bookStudentCallBack);
                                } else {
                                    // The footer change goes through mHandler because this code
                                    // runs on the worker thread.
                                    Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
                                    mHandler.sendMessage(msg);
                                }
                                break;
                            case 1:
                                pageCurrent0++;
                                if (pageCurrent0 <= pageCount0) { // 判断是否是最后一页
                                    new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryStudentList(mine.getUid(), 10, pageCurrent0, 1, orderby), keyiStudentCallBack);
                                } else {
                                    Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
                                    mHandler.sendMessage(msg);
                                }
                                break;
                            case 2:
                                pageCurrent1++;
                                if (pageCurrent1 <= pageCount1) { // 判断是否是最后一页
                                    new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryStudentList(mine.getUid(), 10, pageCurrent1, 2, orderby), keerStudentCallBack);
                                } else {
                                    Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
                                    mHandler.sendMessage(msg);
                                }
                                break;
                            case 3:
                                pageCurrent2++;
                                if (pageCurrent2 <= pageCount2) { // 判断是否是最后一页
                                    new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryStudentList(mine.getUid(), 10, pageCurrent2, 3, orderby), kesanStudentCallBack);
                                } else {
                                    Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
                                    mHandler.sendMessage(msg);
                                }
                                break;
                            case 4:
                                pageCurrent3++;
                                if (pageCurrent3 <= pageCount3) { // 判断是否是最后一页
                                    new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryStudentList(mine.getUid(), 10, pageCurrent3, 4, orderby), kesiStudentCallBack);
                                } else {
                                    Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
                                    mHandler.sendMessage(msg);
                                }
                                break;
                            case 5:
                                pageCurrent4++;
                                if (pageCurrent4 <= pageCount4) { // 判断是否是最后一页
                                    new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryStudentList(mine.getUid(), 10, pageCurrent4, 6, orderby), biyeStudentCallBack);
                                } else {
                                    Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
                                    mHandler.sendMessage(msg);
                                }
                                break;
                        }
                        break;
                }
            }
        }.start();
    }

    /**
     * The four bottom toggles follow one pattern: check their authority index, refuse position 0,
     * require a non-empty selection, then show or hide their panel. Submit buttons send the
     * request and hide the panel whatever the outcome.
     */
    @Override
    public void onClick(View view) {
        delete2List = delete3List = delete4List = delete1List; // 底部栏也查delete1List：单个学员的操作和createStr都用它
        switch (view.getId()) {
            // start tells the date handler which button the picked date fills; the popup is
            // anchored on the pause button.
            case R.id.stop_start_time:
                start = 0;
                DatePopMenu popmenu = new DatePopMenu(getActivity(), mHandler);
                popmenu.show(stopLinear); // 显示选择日期的窗口
                break;
            // An end date can be picked only when the start button has text, because the handler
            // compares the end date against it.
            case R.id.stop_end_time:
                start = 1;
                String startTime = startTimeBtn.getText().toString();
                if ("".equals(startTime)) {
                    Toast.makeText(getActivity(), "请先选择开始时间", Toast.LENGTH_LONG).show();
                } else {
                    DatePopMenu popmenu2 = new DatePopMenu(getActivity(), mHandler);
                    popmenu2.show(stopLinear); // 显示选择日期的窗口
                }
                break;
            case R.id.stop_cancel:
                stopDialogLinear.setVisibility(View.GONE);
                break;
            // stop() may only show a toast when a date is empty, but the panel is hidden in every
            // case.
            case R.id.stop_submit:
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
            // Which panel toggles depends on stopTxt's current text, as set by the last
            // MESSAGE_LIST. Text matching neither label opens no panel.
            case R.id.student_manager_stop:
                if (authority[5] == null || Integer.parseInt(authority[5]) != 1) {
                    Toast.makeText(getActivity(), "你无权设置此功能", Toast.LENGTH_LONG).show();
                } else {
                    switch (position) {
                        case 0:
                            Toast.makeText(getActivity(), "您不能操作此列", Toast.LENGTH_LONG).show();
                            return;
                        case 1:
                            if (delete1List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                        case 2:
                            if (delete2List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                        case 3:
                            if (delete3List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                        case 4:
                        case 5:
                            if (delete4List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                    }
                    if ("暂停预约".equals(stopTxt.getText().toString())) {
                        if (stopDialogLinear.isShown()) {
                            stopDialogLinear.setVisibility(View.GONE);
                        } else {
                            stopDialogLinear.setVisibility(View.VISIBLE);
                        }
                    } else if ("开启预约".equals(stopTxt.getText().toString())) {
                        if (openDialogLinear.isShown()) {
                            openDialogLinear.setVisibility(View.GONE);
                        } else {
                            openDialogLinear.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            // Pass is guarded by authority index 6. Tab 1 moves students on to the subject-two
            // string, tab 2 to subject three and tab 3 to subject four, and the prompt text
            // changes to match.
            case R.id.student_manager_pass:
                if (authority[6] == null || Integer.parseInt(authority[6]) != 1) {
                    Toast.makeText(getActivity(), "你无权设置此功能", Toast.LENGTH_LONG).show();
                } else {
                    switch (position) {
                        case 0:
                            Toast.makeText(getActivity(), "您不能操作此列", Toast.LENGTH_LONG).show();
                            return;
                        case 1:
                            if (delete1List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                        case 2:
                            if (delete2List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                        case 3:
                            if (delete3List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                        case 4:
                        case 5:
                            if (delete4List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                    }
                    if (passDialogLinear.isShown()) {
                        passDialogLinear.setVisibility(View.GONE);
                    } else {
                        switch (position) {
                            case 0:
                                Toast.makeText(getActivity(), "您不能操作此列", Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                chooseCoachTxt.setText("请选择科目二教练");
                                passSubjct = "科二";
                                if (delete1List.size() == 0) {
                                    Toast.makeText(getActivity(), "请先选择需要操作的学员", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                break;
                            case 2:
                                chooseCoachTxt.setText("请选择科目三教练");
                                passSubjct = "科三";
                                if (delete2List.size() == 0) {
                                    Toast.makeText(getActivity(), "请先选择需要操作的学员", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                break;
                            case 3:
                                chooseCoachTxt.setText("请直接通过即可");
                                passSubjct = "科四";
                                if (delete3List.size() == 0) {
                                    Toast.makeText(getActivity(), "请先选择需要操作的学员", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                break;
                        }
                        // Position 4 only shows a toast and opens no panel. The other tabs request
                        // coaches for passSubjct and show the panel before the list arrives, so
                        // the spinner fills in afterwards.
                        if (position == 4) {
                            Toast.makeText(getActivity(), "该学员休眠，无法通过考试", Toast.LENGTH_LONG).show();
                        } else {
                            new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryCoachList(mine.getUid(), passSubjct), passCoachListCallBack);
                            passDialogLinear.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            // Transfer is guarded by authority index 7. changeSubjct is the tab's own subject,
            // position 4 uses its own label, and changeCoachListCallBack fills the spinner and
            // sets jid.
            case R.id.student_manager_change:
                if (authority[7] == null || Integer.parseInt(authority[7]) != 1) {
                    Toast.makeText(getActivity(), "你无权设置此功能", Toast.LENGTH_LONG).show();
                } else {
                    switch (position) {
                        case 0:
                            Toast.makeText(getActivity(), "您不能操作此列", Toast.LENGTH_LONG).show();
                            return;
                        case 1:
                            if (delete1List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                        case 2:
                            if (delete2List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                        case 3:
                            if (delete3List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                        case 4:
                        case 5:
                            if (delete4List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                    }
                    if (changeDialogLinear.isShown()) {
                        changeDialogLinear.setVisibility(View.GONE);
                    } else {
                        switch (position) { // 转出学员之后的教练科目选择
                            case 1:
                                changeSubjct = "科一";
                                if (delete1List.size() == 0) {
                                    Toast.makeText(getActivity(), "请先选择需要操作的学员", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                break;
                            case 2:
                                changeSubjct = "科二";
                                if (delete2List.size() == 0) {
                                    Toast.makeText(getActivity(), "请先选择需要操作的学员", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                break;
                            case 3:
                                changeSubjct = "科三";
                                if (delete3List.size() == 0) {
                                    Toast.makeText(getActivity(), "请先选择需要操作的学员", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                break;
                            case 4:
                                changeSubjct = "休眠";
                                if (delete4List.size() == 0) {
                                    Toast.makeText(getActivity(), "请先选择需要操作的学员", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                break;
                        }
                        new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryCoachList(mine.getUid(), changeSubjct), changeCoachListCallBack);
                        changeDialogLinear.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Sleep/wake is guarded by authority index 8. Here the button only toggles the confirm
            // panel; out_submit sends the request.
            case R.id.student_manager_out:
                if (authority[8] == null || Integer.parseInt(authority[8]) != 1) {
                    Toast.makeText(getActivity(), "你无权设置此功能", Toast.LENGTH_LONG).show();
                } else {
                    switch (position) {
                        case 0:
                            Toast.makeText(getActivity(), "您不能操作此列", Toast.LENGTH_LONG).show();
                            return;
                        case 1:
                            if (delete1List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                        case 2:
                            if (delete2List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                        case 3:
                            if (delete3List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                        case 4:
                        case 5:
                            if (delete4List.size() == 0) {
                                Toast.makeText(getActivity(), "您还没有选择需要操作的学员", Toast.LENGTH_LONG).show();
                                return;
                            }
                            break;
                    }
                    if (sleepDialogLinear.isShown()) {
                        sleepDialogLinear.setVisibility(View.GONE);
                    } else {
                        sleepDialogLinear.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.out_cancel:
                sleepDialogLinear.setVisibility(View.GONE);
                break;
            // Reads the bottom label, so position 4, relabelled in initView, sends code 0 and
            // every other tab sends code 1.
            case R.id.out_submit:
                if ("学员唤醒".equals(sleepTxt.getText().toString())) {
                    sleep(0);
                } else {
                    sleep(1);
                }
                sleepDialogLinear.setVisibility(View.GONE);
                break;
            case R.id.pass_cancel:
                passDialogLinear.setVisibility(View.GONE);
                break;
            // pass() uses the jid chosen in the spinner, or the coach's own uid when nothing was
            // changed.
            case R.id.pass_submit:
                pass();
                passDialogLinear.setVisibility(View.GONE);
                break;
            case R.id.change_cancel:
                changeDialogLinear.setVisibility(View.GONE);
                break;
            // change() may only show a toast when no coaches have arrived, but the panel is hidden
            // in every case.
            case R.id.change_submit:
                change();
                changeDialogLinear.setVisibility(View.GONE);
                break;
        }
    }

}
