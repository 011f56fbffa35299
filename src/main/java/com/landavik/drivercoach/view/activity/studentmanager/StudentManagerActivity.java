/*
 * Five-page student management screen with the title "学员管理", a "全选" action in the title bar, five
 * tab labels, and an image line under the tabs that slides with paging. onCreate first reads Mine
 * from App and, when SystemUtil reports a remembered login, the stored uid. initView then attaches
 * the pager adapter at once if Mine exists, or requests coach details for the uid and attaches it
 * in the callback, or shows a toast when neither exists. The "全选" action forwards to the fragment
 * at the recorded position. Mine is saved to the instance state and put back into App on restore.
 */
package com.landavik.drivercoach.view.activity.studentmanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavik.drivercoach.ActionTitlebar;
import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.util.SystemUtil;

/**
 * 学生管理界面
 */
public class StudentManagerActivity extends BaseActivity implements View.OnClickListener {

	public static final String ARG = "arg";

	private ViewPager pager;
	/**
	 * Static, so it is shared by all instances; set in initView from the screen width and read by
	 * the page listener.
	 */
	private static int tabWidth;
	private DisplayMetrics dm = new DisplayMetrics();
	private ImageView tabLine;
	/**
	 * One slot per page; getItem returns the entry at the page index, and initData replaces it
	 * with a fresh array.
	 */
	private StudentManagerFragment[] fragmentList = new StudentManagerFragment[5];
	private Mine mine;
	private TextView bookTxt, subject1Txt, subject2Txt, subject3Txt, subject4Txt;
	/**
	 * -1 means no remembered login; initView then shows a toast instead of requesting coach
	 * details.
	 */
	int uid;
	/**
	 * Current page index, kept by clicks and the page listener, which picks the fragment for "全选".
	 */
	int position;

	TextView rightTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_manager);
		initData();
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		ActionTitlebar titlebar = this.getTitleBar();
		TextView tvTitle = (TextView) titlebar.findViewById(R.id.titlebar_tv);
		tvTitle.setText("学员管理");
		rightTxt = (TextView) titlebar.findViewById(R.id.titlebar_right_text);
		rightTxt.setText("全选");
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(this);
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 获得手机分辨率
		// For example, a 1080 px wide screen gives 1080 / 5 = 216 px per tab.
		tabWidth = dm.widthPixels / 5;// 获取下方tab单个可占用宽度
		pager = (ViewPager) findViewById(R.id.pager);
		// Mine present: attach the adapter now. Mine missing with a uid: fetch details first, then
		// attach in mineCallBack. Neither: toast only.
		if (mine != null) {
			pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
			pager.setOnPageChangeListener(new PageListener());
			pager.setOffscreenPageLimit(5);
		} else if (mine == null && uid != -1) {
			new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryCoachDetail(uid), mineCallBack);
		} else if (mine == null && uid == -1) {
			toast("您还没有登录，请先登录");
		}
		tabLine = (ImageView) findViewById(R.id.tabLine);

		// 获取图片的原始size
		Bitmap tabLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_line);
		// 按照tab的比例对应到理论的图片的size
		tabLineBitmap = Bitmap.createBitmap(tabLineBitmap, 0, 0, tabWidth, 6);
		// 使底部线条与比例一致
		tabLine.setImageBitmap(tabLineBitmap);
		bookTxt = (TextView) findViewById(R.id.student_manager_all);
		bookTxt.setOnClickListener(this);
		subject1Txt = (TextView) findViewById(R.id.student_manager_subject1);
		subject1Txt.setOnClickListener(this);
		subject2Txt = (TextView) findViewById(R.id.student_manager_subject2);
		subject2Txt.setOnClickListener(this);
		subject3Txt = (TextView) findViewById(R.id.student_manager_subject3);
		subject3Txt.setOnClickListener(this);
		subject4Txt = (TextView) findViewById(R.id.student_manager_subject4);
		subject4Txt.setOnClickListener(this);

		// Starts with tab 0 highlighted, matching the initial page.
		bookTxt.setTextColor(getResources().getColor(R.color.main_title_button));
		subject1Txt.setTextColor(getResources().getColor(R.color.black));
		subject2Txt.setTextColor(getResources().getColor(R.color.black));
		subject3Txt.setTextColor(getResources().getColor(R.color.black));
		subject4Txt.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Rebuilds the adapter and listener, then moves to currentPosition.
	 */
	public void update(int currentPosition){
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());
		pager.setOffscreenPageLimit(5);
		pager.setCurrentItem(currentPosition);
	}
	public class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns whatever fragmentList holds at that index.
			StudentManagerFragment fragment = fragmentList[position];
			if (fragment == null) {
				fragmentList[position] = fragment;
			}
			return fragment;
		}
		@Override
		public int getCount() {
			return 5;
		}
	}

	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {

		// Parses the response into Mine and stores it in App so later reads of "mine" see it, then
		// attaches the adapter the same way as the direct path.
		public void onComplete(String str) {
			mine = JsonUtils.parseMine(str);
			App.put("mine", mine);
			pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
			pager.setOnPageChangeListener(new PageListener());
			pager.setOffscreenPageLimit(5);
		};

	};

	private void initData(){
		fragmentList = new StudentManagerFragment[5];
		mine = (Mine) App.get("mine");
		SystemUtil systemUtil = new SystemUtil(this);
		// The uid is used only when showRemember returns 1; any other value leaves uid at -1.
		if (systemUtil.showRemember() == 1) {
			uid = systemUtil.showUid();
		} else
			uid = -1;

	}
	
	public class PageListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Offset = tabWidth × page index + tabWidth × scroll fraction. With tabWidth 216, page
			// 1 scrolled halfway gives 216 + 108 = 324 px.
			Matrix matrix = new Matrix();
			
			switch (arg0){ 
			
			case 0 : 
				matrix.setTranslate(0, 0);
				position = 0;
				break;
			case 1 : 
				matrix.setTranslate(tabWidth, 0);
				position = 1;
				break;
			case 2 : 
				matrix.setTranslate(tabWidth*2, 0);
				position = 2;
				break;
			case 3 : 
				matrix.setTranslate(tabWidth*3, 0);
				position = 3;
				break;
			case 4 : 
				matrix.setTranslate(tabWidth*4, 0);
				position = 4;
				break;
			}

			float tranX = tabWidth * arg1;
			matrix.postTranslate(tranX, 0);
			tabLine.setImageMatrix(matrix);
		}

		@Override
		public void onPageSelected(int arg0) {
			// Blackens all five labels, then colours only the selected one.
			bookTxt.setTextColor(getResources().getColor(R.color.black));
			subject1Txt.setTextColor(getResources().getColor(R.color.black));
			subject2Txt.setTextColor(getResources().getColor(R.color.black));
			subject3Txt.setTextColor(getResources().getColor(R.color.black));
			subject4Txt.setTextColor(getResources().getColor(R.color.black));
			switch (arg0){ 
			
			case 0 : 
				bookTxt.setTextColor(getResources().getColor(R.color.main_title_button));
				position = 0;
				break;
			case 1 : 
				subject1Txt.setTextColor(getResources().getColor(R.color.main_title_button));
				position = 1;
				break;
			case 2 : 
				subject2Txt.setTextColor(getResources().getColor(R.color.main_title_button));
				position = 2;
				break;
			case 3 : 
				subject3Txt.setTextColor(getResources().getColor(R.color.main_title_button));
				position = 3;
				break;
			case 4 : 
				subject4Txt.setTextColor(getResources().getColor(R.color.main_title_button));
				position = 4;
				break;
			}
			
		}
		
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// position is also set here, so "全选" targets the tapped page right away.
		case R.id.student_manager_all: // 点击全部
			pager.setCurrentItem(0);
			position = 0;
			break;
		case R.id.student_manager_subject1: // 点击科目一
			pager.setCurrentItem(1);
			position = 1;
			break;
		case R.id.student_manager_subject2: // 点击科目二
			pager.setCurrentItem(2);
			position = 2;
			break;
		case R.id.student_manager_subject3: // 点击科目三
			pager.setCurrentItem(3);
			position = 3;
			break;
		case R.id.student_manager_subject4: // 点击科目四
			pager.setCurrentItem(4);
			position = 4;
			break;
		case R.id.titlebar_right_text:
			// Acts only while the label reads "全选"; setTxt can change the label, and any other
			// text does nothing here.
			if(("全选").equals(rightTxt.getText())){
				fragmentList[position].updateAdapter(position, true);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Lets other code change the title bar action label, which decides whether onClick acts.
	 */
	public void setTxt(String str){
		rightTxt.setText(str);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves Mine so it survives the activity being recreated.
		outState.putSerializable("mine", mine);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Put back into App so later lookups of "mine" get the restored object.
		mine = (Mine) savedInstanceState.getSerializable("mine");
		App.put("mine", mine);
		super.onRestoreInstanceState(savedInstanceState);
	}
}
