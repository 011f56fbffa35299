/*
 * Shows a six-page ViewPager of StudentManagerFragment pages under a row of six clickable tab
 * headers, each with a label and a count text. onStart reads the logged-in Mine from App and
 * resets the shared "order_by" entry to "asc"; without a Mine it shows a toast and builds no
 * views. Header clicks move the pager, and page selection recolours the headers and records the
 * index that the search frame passes to SearchActivity. The sort image flips "order_by" and
 * rebuilds the adapter on the same page, while setNum and update let callers fill a tab's count or
 * rebuild the pager.
 */
package com.landavik.drivercoach.view.activity.studentmanager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Mine;

public class StudentActivity extends BaseActivity implements View.OnClickListener{

	private ViewPager pager;
	/**
	 * Lazily filled cache of one fragment per page index; its six slots match getCount.
	 */
	private StudentManagerFragment[] fragmentList = new StudentManagerFragment[6];
	private Mine mine;
	private TextView zixunTxt, keyiTxt, keerTxt, kesanTxt, kesiTxt, biyeTxt;
	private TextView zixunNumTxt, keyiNumTxt, keerNumTxt, kesanNumTxt, kesiNumTxt, biyeNumTxt;
	private LinearLayout  zixunLinear, keyiLinear, keerLinear, kesanLinear, kesiLinear, biyeLinear;
	private FrameLayout searchFrame;
	/**
	 * Passed to new fragments and to setOrderby; the sort toggle in onClick changes the App entry
	 * "order_by", not this field.
	 */
	private String orderby = "asc";
	private ImageView paixuImg;
	
	/**
	 * Index of the page last reported by the pager listener, sent to SearchActivity under
	 * "position".
	 */
	int position;
	private ImageView backImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the activity becomes visible, so Mine is re-read, "order_by" is
		// reset to "asc" and the views are re-bound every time.
		initData();
		if (mine == null) {
			toast("你还没有登陆，请先登录");
			return;
		}
		initView();
	}
	private void initView() {

		// The back image is shown only when the intent extra "which" is 1; otherwise its
		// visibility stays as the layout sets it.
		if(this.getIntent().getExtras().getInt("which", 0) == 1){
			backImg = (ImageView) findViewById(R.id.student_back);
			backImg.setVisibility(View.VISIBLE);
			backImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StudentActivity.this.finish();
				}
			});
		}
		
		zixunLinear = (LinearLayout) findViewById(R.id.student_zixun_linear);
		keyiLinear = (LinearLayout) findViewById(R.id.student_keyi_linear);
		keerLinear = (LinearLayout) findViewById(R.id.student_keer_linear);
		kesanLinear = (LinearLayout) findViewById(R.id.student_kesan_linear);
		kesiLinear = (LinearLayout) findViewById(R.id.student_kesi_linear);
		biyeLinear = (LinearLayout) findViewById(R.id.student_biye_linear);
		
		zixunLinear.setOnClickListener(this);
		keyiLinear.setOnClickListener(this);
		keerLinear.setOnClickListener(this);
		kesanLinear.setOnClickListener(this);
		kesiLinear.setOnClickListener(this);
		biyeLinear.setOnClickListener(this);
		
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());
		// With six pages a limit of 5 keeps every page alive: from page 0, pages 1 through 5 are
		// all within 5 of it.
		pager.setOffscreenPageLimit(5);
		
		zixunTxt = (TextView) findViewById(R.id.student_zixun_txt);
		keyiTxt = (TextView) findViewById(R.id.student_keyi_txt);
		keerTxt = (TextView) findViewById(R.id.student_keer_txt);
		kesanTxt = (TextView) findViewById(R.id.student_kesan_txt);
		kesiTxt = (TextView) findViewById(R.id.student_kesi_txt);
		biyeTxt = (TextView) findViewById(R.id.student_biye_txt);
		
		zixunNumTxt = (TextView) findViewById(R.id.student_zixun_num);
		keyiNumTxt = (TextView) findViewById(R.id.student_keyi_num);
		keerNumTxt = (TextView) findViewById(R.id.student_keer_num);
		kesanNumTxt = (TextView) findViewById(R.id.student_kesan_num);
		kesiNumTxt = (TextView) findViewById(R.id.student_kesi_num);
		biyeNumTxt = (TextView) findViewById(R.id.student_biye_num);
		
		// Starts with page 0 marked as selected: labels dark grey (51,51,51), counts light grey
		// (151,151,151), and page 0's label and count orange (241,146,40), the same scheme
		// onPageSelected applies.
		keyiTxt.setTextColor(Color.rgb(51, 51, 51));
		keerTxt.setTextColor(Color.rgb(51, 51, 51));
		kesanTxt.setTextColor(Color.rgb(51, 51, 51));
		kesiTxt.setTextColor(Color.rgb(51, 51, 51));
		biyeTxt.setTextColor(Color.rgb(51, 51, 51));
		
		keyiNumTxt.setTextColor(Color.rgb(151, 151, 151));
		keerNumTxt.setTextColor(Color.rgb(151, 151, 151));
		kesanNumTxt.setTextColor(Color.rgb(151, 151, 151));
		kesiNumTxt.setTextColor(Color.rgb(151, 151, 151));
		biyeNumTxt.setTextColor(Color.rgb(151, 151, 151));
		
		zixunTxt.setTextColor(Color.rgb(241, 146, 40));
		zixunNumTxt.setTextColor(Color.rgb(241, 146, 40));
		
		paixuImg = (ImageView) findViewById(R.id.student_paixu);
		paixuImg.setOnClickListener(this);
		
		searchFrame = (FrameLayout )findViewById(R.id.search_fragment);
		searchFrame.setOnClickListener(this);
	}
	
	public class FragmentAdapter extends FragmentPagerAdapter{

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Creates a fragment with its index, mine and orderby only on the first request for
			// that index. setOrderby runs on every call, so a cached fragment is also given the
			// current value.
			StudentManagerFragment fragment = fragmentList[position];
			if (fragment == null) {
				fragment = new StudentManagerFragment(position, mine, orderby);
				fragmentList[position] = fragment;
			}
			fragment.setOrderby(orderby);
			return fragment;
		}
		@Override
		public int getCount() {
			return 6;
		}
	}
	
	private void initData(){
		mine = (Mine) App.get("mine");
		App.put("order_by", "asc");
	}
	
	public class PageListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// arg0 is the index of the left-most visible page while scrolling, so position follows
			// a drag before the selection settles.
			switch (arg0){
			
			case 0 : 
				position = 0;
				break;
			case 1 : 
				position = 1;
				break;
			case 2 : 
				position = 2;
				break;
			case 3 : 
				position = 3;
				break;
			case 4 : 
				position = 4;
				break;
			case 5 : 
				position = 5;
				break;
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			// Resets all six headers to grey first, so only the selected page's header stays
			// orange.
			zixunTxt.setTextColor(Color.rgb(51, 51, 51));
			keyiTxt.setTextColor(Color.rgb(51, 51, 51));
			keerTxt.setTextColor(Color.rgb(51, 51, 51));
			kesanTxt.setTextColor(Color.rgb(51, 51, 51));
			kesiTxt.setTextColor(Color.rgb(51, 51, 51));
			biyeTxt.setTextColor(Color.rgb(51, 51, 51));
			
			zixunNumTxt.setTextColor(Color.rgb(151, 151, 151));
			keyiNumTxt.setTextColor(Color.rgb(151, 151, 151));
			keerNumTxt.setTextColor(Color.rgb(151, 151, 151));
			kesanNumTxt.setTextColor(Color.rgb(151, 151, 151));
			kesiNumTxt.setTextColor(Color.rgb(151, 151, 151));
			biyeNumTxt.setTextColor(Color.rgb(151, 151, 151));
			
			switch (arg0){ 
			
			case 0 : 
				zixunTxt.setTextColor(Color.rgb(241, 146, 40));
				zixunNumTxt.setTextColor(Color.rgb(241, 146, 40));
				position = 0;
				break;
			case 1 : 
				keyiTxt.setTextColor(Color.rgb(241, 146, 40));
				keyiNumTxt.setTextColor(Color.rgb(241, 146, 40));
				position = 1;
				break;
			case 2 : 
				keerTxt.setTextColor(Color.rgb(241, 146, 40));
				keerNumTxt.setTextColor(Color.rgb(241, 146, 40));
				position = 2;
				break;
			case 3 : 
				kesanTxt.setTextColor(Color.rgb(241, 146, 40));
				kesanNumTxt.setTextColor(Color.rgb(241, 146, 40));
				position = 3;
				break;
			case 4 : 
				kesiTxt.setTextColor(Color.rgb(241, 146, 40));
				kesiNumTxt.setTextColor(Color.rgb(241, 146, 40));
				position = 4;
				break;
			case 5 : 
				biyeTxt.setTextColor(Color.rgb(241, 146, 40));
				biyeNumTxt.setTextColor(Color.rgb(241, 146, 40));
				position = 5;
				break;
			}
			
		}
		
	}
	

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.student_paixu:
			// The current page is read before the adapter is replaced, so setCurrentItem can
			// return to it afterwards.
			int current = pager.getCurrentItem();
			// Any value other than "asc", including a missing entry, becomes "asc".
			if("asc".equals(App.get("order_by"))){
				App.put("order_by", "desc");
			}
			else{
				App.put("order_by", "asc");
			}
			// A new adapter makes the pager fetch pages through getItem again, which reapplies
			// setOrderby. The listener and page limit are set again along with it.
			pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
			pager.setOnPageChangeListener(new PageListener());
			pager.setOffscreenPageLimit(5);
			pager.setCurrentItem(current);
			break;
		case R.id.student_back:
			this.finish();
			break;
		case R.id.search_fragment:
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			openActivity(SearchActivity.class, bundle);
			break;
		case R.id.student_zixun_linear:
			pager.setCurrentItem(0);
			break;
		case R.id.student_keyi_linear:
			pager.setCurrentItem(1);
			break;
		case R.id.student_keer_linear:
			pager.setCurrentItem(2);
			break;
		case R.id.student_kesan_linear:
			pager.setCurrentItem(3);
			break;
		case R.id.student_kesi_linear:
			pager.setCurrentItem(4);
			break;
		case R.id.student_biye_linear:
			pager.setCurrentItem(5);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Writes the count wrapped in full-width parentheses, e.g. 12 becomes "（12）". Indexes outside
	 * 0 to 5 are ignored.
	 */
	public void setNum(int current, int number){
		switch (current) {
		case 0:
			zixunNumTxt.setText("（" + number + "）");
			break;
		case 1:
			keyiNumTxt.setText("（" + number + "）");			break;
		case 2:
			keerNumTxt.setText("（" + number + "）");			break;
		case 3:
			kesanNumTxt.setText("（" + number + "）");			break;
		case 4:
			kesiNumTxt.setText("（" + number + "）");			break;
		case 5:
			biyeNumTxt.setText("（" + number + "）");			break;
		default:
			break;
		}
	}
	/**
	 * The same rebuild as the sort toggle, without changing "order_by", then shows
	 * currentPosition.
	 */
	public void update(int currentPosition){
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());
		pager.setOffscreenPageLimit(5);
		pager.setCurrentItem(currentPosition);
	}
}
