/*
 * Screen with a ViewPager and two tab labels above a thin indicator line one third of the screen
 * wide. onCreate runs initData and then initView, which crops the indicator bitmap and highlights
 * the first label. The inner adapter serves pages from a three-slot fragment array. The page
 * listener slides the indicator and recolors the labels as pages change.
 */
package com.landavik.drivercoach.view.activity.act;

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

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.view.activity.studentmanager.StudentManagerFragment;

public class ActActivity extends BaseActivity implements View.OnClickListener {
	public static final String ARG = "arg";
	private DisplayMetrics dm = new DisplayMetrics();
	private ViewPager pager;
	private ImageView tabLine;
	private TextView actTxt, mallTxt;
	/**
	 * Static, so every instance and the listener share one value, set in initView from the current
	 * display width.
	 */
	private static int tabWidth;

	private StudentManagerFragment fragmentList[] = new StudentManagerFragment[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act);
		initData();
		initView();
	}

	private void initView() {
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A 1080 px wide display gives 360 px per tab.
		tabWidth = dm.widthPixels / 3;
		
		pager = (ViewPager) findViewById(R.id.pager);
		tabLine = (ImageView) findViewById(R.id.tabLine);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_line);

		// Crops the top-left tabWidth × 6 px of the drawable, so the drawable must be at least
		// that wide and 6 px tall or createBitmap throws IllegalArgumentException.
		Bitmap tabBitmap = Bitmap.createBitmap(bitmap, 0, 0, tabWidth, 6); // 剪切一部分bitmap
		tabLine.setImageBitmap(tabBitmap);

		actTxt = (TextView) findViewById(R.id.student_manager_subject2);
		actTxt.setOnClickListener(this);
		mallTxt = (TextView) findViewById(R.id.student_manager_subject3);
		mallTxt.setOnClickListener(this);

		actTxt.setTextColor(getResources().getColor(R.color.main_title_button));
		mallTxt.setTextColor(getResources().getColor(R.color.black));
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {

	}

	public class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Looks the position up in fragmentList; positions stay within 0 to 2 because getCount
			// returns 3.
			StudentManagerFragment fragment = fragmentList[position];
			if (fragment == null) {
				fragmentList[position] = fragment;
				return fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}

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
			// Adds the scrolled fraction of one tab. At position 1 with offset 0.5 and tabWidth
			// 360, the line sits at 360 + 180 = 540 px.
			float offSet = tabWidth * arg1;
			matrix.postTranslate(offSet, 0);
			tabLine.setImageMatrix(matrix);
		}

		@Override
		public void onPageSelected(int arg0) {
			// Both labels are reset to black first, and then only the selected one is highlighted;
			// position 2 matches no case and leaves both black.
			actTxt.setTextColor(getResources().getColor(R.color.black));
			mallTxt.setTextColor(getResources().getColor(R.color.black));
			switch (arg0) {
			case 0:
				actTxt.setTextColor(getResources().getColor(
						R.color.main_title_button));
				break;
			case 1:
				mallTxt.setTextColor(getResources().getColor(
						R.color.main_title_button));
				break;
			}
		}

	}
}
