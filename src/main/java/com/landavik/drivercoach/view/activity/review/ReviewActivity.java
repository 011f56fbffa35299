/*
 * Shows a logged-in coach's reviews on four pager pages (all, good, middle, bad), one
 * ReviewListFragment per page. onStart looks up the Mine stored in App under "mine". If there is
 * none, it opens LoginActivity; otherwise findView builds the pager and the four tab labels.
 * Tapping a label moves the pager, and PageListener colours the label of the selected page. Each
 * fragment reports its category total back through the set*ReviewNum methods, which change a label
 * only once findView has created it.
 */
package com.landavik.drivercoach.view.activity.review;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.view.MyViewPager;
import com.landavik.drivercoach.view.activity.home.LoginActivity;

public class ReviewActivity extends BaseActivity implements View.OnClickListener {
	public static final String ARG = "arg";
	private ViewPager pager;
	private DisplayMetrics dm = new DisplayMetrics();
	/**
	 * A quarter of the screen width in pixels, set in findView. Because it is static, every
	 * instance shares it.
	 */
	private static int tabWidth;
	private TextView allReviewTxt;
	private TextView goodReviewTxt;
	private TextView centerReviewTxt;
	private TextView badReviewTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_detail_list);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The same "mine" entry is read again by FragmentAdapter.getItem, which relies on this
		// check having passed.
		Mine coach = (Mine)App.get("mine");
		if(coach==null){
			Toast.makeText(this, "您还未登录，请先登陆", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}else{
			// This runs on every start, not only the first, so coming back from LoginActivity
			// builds the pager then. Each run sets a fresh adapter and listener.
			findView();
		}
	}
	
	/**
	 * 控件初始化
	 */
	private void findView() {
		getTitleBar().setTitle("我的评价");
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1080-pixel-wide display gives 1080 / 4 = 270.
		tabWidth = dm.widthPixels / 4;
		// The cast is to MyViewPager, but the field keeps only the ViewPager type.
		pager = (MyViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());
		pager.setCurrentItem(0);
		// A limit of 4 covers all three pages other than the current one. All four fragments are
		// therefore created together, each starts its own request, and all four labels get their
		// totals without being visited.
		pager.setOffscreenPageLimit(4);
		allReviewTxt = (TextView) findViewById(R.id.review_all);
		allReviewTxt.setOnClickListener(this);
		// The pager is already at item 0, so setCurrentItem(0) fires no onPageSelected; the first
		// tab is highlighted here instead, and a tab chosen before a restart is reset.
		allReviewTxt.setTextColor(getResources().getColor(R.color.main_title_button));
		goodReviewTxt = (TextView) findViewById(R.id.review_good);
		goodReviewTxt.setOnClickListener(this);
		goodReviewTxt.setTextColor(getResources().getColor(R.color.black));
		centerReviewTxt = (TextView) findViewById(R.id.review_center);
		centerReviewTxt.setOnClickListener(this);
		centerReviewTxt.setTextColor(getResources().getColor(R.color.black));
		badReviewTxt = (TextView) findViewById(R.id.review_bad);
		badReviewTxt.setOnClickListener(this);
		badReviewTxt.setTextColor(getResources().getColor(R.color.black));
	}
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Called by ReviewListFragment when its first page arrives. The null check skips calls made
	 * before findView has run.
	 */
	public void setGoodReviewNum(int goodReviewNum){
		if(goodReviewTxt!=null){
			goodReviewTxt.setText("好评（"+goodReviewNum+"）");
		}
	}
	
	public void setCenterReviewNum(int centerReviewNum){
		if(centerReviewTxt!=null){
			centerReviewTxt.setText("中评（"+centerReviewNum+"）");
		}
	}
	
	public void setBadReviewNum(int badReviewNum){
		if(badReviewTxt!=null){
			badReviewTxt.setText("差评（"+badReviewNum+"）");
		}
	}
	
	public void setAllReviewNum(int allReviewNum){
		if(allReviewTxt!=null){
			allReviewTxt.setText("全部（"+allReviewNum+"）");
		}
	}
	/**
	 * 
	 * @description Fragment适配器
	 *
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Mine coach = (Mine) App.get("mine");
			// The position, 0 to 3, becomes the fragment's review category. The coach uid becomes
			// its coach id.
			return new ReviewListFragment(position,coach.getUid());
		}
		
		@Override  
        public int getCount() {  
            // Four pages, matching the four labels and the indices used in onClick and
            // onPageSelected.
            return 4;  
        } 

	}

	@Override
	public void onClick(View v) {
        // Label-to-page mapping: all 0, good 1, middle 2, bad 3. It must agree with the highlight
        // order in onPageSelected.
        switch (v.getId()) {
        case R.id.review_all:
        	pager.setCurrentItem(0);
        	break;
		case R.id.review_good:
			pager.setCurrentItem(1);
			break;
		case R.id.review_center:
			pager.setCurrentItem(2);
			break;
		case R.id.review_bad:
			pager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * 
	 * @description ViewPager监听器
	 *
	 */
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
			}
			float f2 = tabWidth * arg1;
			matrix.postTranslate(f2, 0);
		}

		@Override
		public void onPageSelected(int arg0) {
			// All four labels are reset to black first, so after the switch only the selected
			// page's label is highlighted. An index outside 0 to 3 leaves all of them black.
			allReviewTxt.setTextColor(getResources().getColor(R.color.black));
			goodReviewTxt.setTextColor(getResources().getColor(R.color.black));
			centerReviewTxt.setTextColor(getResources().getColor(R.color.black));
			badReviewTxt.setTextColor(getResources().getColor(R.color.black));
			switch (arg0) {
			case 0:
				allReviewTxt.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			case 1:
				goodReviewTxt.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			case 2:
				centerReviewTxt.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			case 3:
				badReviewTxt.setTextColor(getResources().getColor(R.color.main_title_button));
				break;
			default:
				break;
			}
		}
	}
}
