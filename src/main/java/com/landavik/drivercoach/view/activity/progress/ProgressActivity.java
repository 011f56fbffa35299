/*
 * Hosts a two-page ViewPager of progress pages, one per subject, built with the xid from the
 * launching intent. Two text tabs and the pager stay in step: tapping a tab switches the page, and
 * the page-change listener recolours the tabs so only the selected one carries the highlight
 * colour. onCreate reads xid before building the pager, whose adapter passes it to each page.
 */
package com.landavik.drivercoach.view.activity.progress;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;

public class ProgressActivity extends BaseActivity implements View.OnClickListener {

	private TextView subject2Txt, subject3Txt;
	private ViewPager pager;

	private int xid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progress);
		getTitleBar().setTitle("学时管理");
		initData();
		initView();
	}

	private void initData() {
		// Expects the intent to carry extras with an int under "xid"; if that key is absent,
		// getInt yields 0.
		xid = getIntent().getExtras().getInt("xid");
	}

	private void initView() {

		subject2Txt = (TextView) findViewById(R.id.progress_subject_2);
		subject3Txt = (TextView) findViewById(R.id.progress_subject_3);

		subject2Txt.setOnClickListener(this);
		subject3Txt.setOnClickListener(this);

		// The pager opens on page 0, so the first tab starts highlighted; onPageSelected handles
		// every change after that.
		subject2Txt.setTextColor(getResources().getColor(
				R.color.main_title_button));

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());
		// A limit of 2 with only two pages keeps both pages alive, so switching tabs does not
		// rebuild a page's view and repeat its network requests.
		pager.setOffscreenPageLimit(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.progress_subject_2:
			pager.setCurrentItem(0);

			break;
		case R.id.progress_subject_3:
			pager.setCurrentItem(1);

			break;

		default:
			break;
		}
	}

	public class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it holds no fragment for the position; 0
			// or 1 chooses which subject the page loads.
			return new ProgressFragment(position, xid);
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {
			// Both tabs are reset to black first, then the tab for the new page gets the highlight
			// colour; an unknown position leaves both black.
			subject2Txt.setTextColor(getResources().getColor(R.color.black));
			subject3Txt.setTextColor(getResources().getColor(R.color.black));
			switch (position) {
			case 0:
				subject2Txt.setTextColor(getResources().getColor(
						R.color.main_title_button));
				break;
			case 1:
				subject3Txt.setTextColor(getResources().getColor(
						R.color.main_title_button));
				break;

			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

	}
}
