/*
 * Hosts a three-page ViewPager of list fragments under three tab labels. findView wires everything
 * once from onCreate and hides the title bar's back button. Tapping a label moves the pager to
 * that label's page, and every page selection, whether by tap or swipe, recolours the labels
 * through PageListener so only the current one uses the highlight colour. tabWidth is a third of
 * the screen width and, being static, holds the last value any instance computed.
 */
package com.landavik.drivercoach.view.activity.census;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;

public class CensusAcctivity extends BaseActivity implements OnClickListener{

	public final static String ARG = "arg";
	
	private DisplayMetrics dm = new DisplayMetrics();
	/**
	 * A 1080 px wide screen gives 360; integer division drops the remainder, so 1081 px also gives
	 * 360.
	 */
	private static int tabWidth;

	private ViewPager pager;
	private TextView starCoachTxt;
	private TextView goodCoachTxt;
	private TextView recommendCoachTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_census_detail_list);
		findView();
	}

	private void findView() {
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView titleTxt = (TextView) titlebar.findViewById(R.id.titlebar_tv);
		titleTxt.setText("教练工单");
		View backBtn = titlebar.findViewById(R.id.titlebar_back);
		backBtn.setVisibility(View.GONE);
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		tabWidth = dm.widthPixels / 3;
		
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());

		starCoachTxt = (TextView) findViewById(R.id.star_coach);
		starCoachTxt.setOnClickListener(this);
		// The pager already starts on page 0, so setCurrentItem(0) below is not a page change and
		// onPageSelected does not run for it; the first label is highlighted by hand here instead.
		starCoachTxt.setTextColor(getResources().getColor(R.color.main_title_button));
		goodCoachTxt = (TextView) findViewById(R.id.good_review_coach);
		goodCoachTxt.setOnClickListener(this);
		recommendCoachTxt = (TextView) findViewById(R.id.recommend_coach);
		recommendCoachTxt.setOnClickListener(this);
		
		pager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		// Label order star, good-review, recommend maps to pages 0, 1, 2, the same order
		// onPageSelected uses; other ids are ignored.
		switch (v.getId()) {
			case R.id.star_coach:
				pager.setCurrentItem(0);
				break;	
			case R.id.good_review_coach:
				pager.setCurrentItem(1);
				break;
			case R.id.recommend_coach:
				pager.setCurrentItem(2);
				break;
		}
	}
	
	/**
	 * Fixed at three pages; FragmentPagerAdapter keeps the fragments it has created in the
	 * manager, so getItem runs only when a position has no fragment yet.
	 */
	public class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new CensusListFragment(position);
		}

		@Override
		public int getCount() {
			return 3;
		}
	}
	
	public class PageListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// The translation is position times tabWidth plus the scroll fraction of one tab; with
			// tabWidth 360, position 1 and offset 0.5 give 360 + 180 = 540.
			Matrix matrix = new Matrix();
			switch (position) {
			case 0:
				matrix.setTranslate(0,0);
				break;
			case 1:
				matrix.setTranslate(tabWidth, 0);
				break;
			case 2:
				matrix.setTranslate(tabWidth * 2, 0);
				break;
			}
			float t = tabWidth * positionOffset;
			matrix.postTranslate(t, 0);
		}

		@Override
		public void onPageSelected(int position) {
			// All three labels are reset to black first so the previous highlight is cleared;
			// positions outside 0 to 2 would leave all black, but getCount keeps them in range.
			starCoachTxt.setTextColor(getResources().getColor(R.color.black));
			goodCoachTxt.setTextColor(getResources().getColor(R.color.black));
			recommendCoachTxt.setTextColor(getResources().getColor(R.color.black));
			
			switch (position) {
				case 0:
					starCoachTxt.setTextColor(getResources().getColor(R.color.main_title_button));
					break;
				case 1:
					goodCoachTxt.setTextColor(getResources().getColor(R.color.main_title_button));
					break;
				case 2:
					recommendCoachTxt.setTextColor(getResources().getColor(R.color.main_title_button));
					break;
			}
		}

	}


}
