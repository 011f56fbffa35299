/*
 * Gives the same three-tab pager as the activity version, but as a fragment that can sit inside
 * another screen. The layout is inflated in onCreateView and wired in onViewCreated, once
 * getView() returns it. Pages are held by the child fragment manager, so they belong to this
 * fragment rather than to the host activity. Label taps move the pager and PageListener recolours
 * the labels on each selection. tabWidth is static and shared by every instance of this class,
 * separately from the activity's field of the same name.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavik.drivercoach.R;

public class CensusFragment extends Fragment implements OnClickListener{

	public final static String ARG = "arg";
	
	private DisplayMetrics dm = new DisplayMetrics();
	private static int tabWidth;

	private ViewPager pager;
	private TextView starCoachTxt;
	private TextView goodCoachTxt;
	private TextView recommendCoachTxt;
	
	/**
	 * Puts the position into the arguments Bundle, which the framework keeps when it re-creates
	 * the fragment.
	 */
	public static CensusFragment newInstance(int position) {
		CensusFragment pageFragment = new CensusFragment();
		Bundle b = new Bundle();
		b.putInt(ARG, position);
		pageFragment.setArguments(b);
		return pageFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout's own layout_ attributes are not resolved against
		// container; the framework adds the returned view to container itself.
		return inflater.inflate(R.layout.activity_census_detail_list, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// findView relies on getView(), which is only non-null after onCreateView has returned its
		// view, so it cannot move earlier in the lifecycle.
		findView();
	}

	private void findView() {
		RelativeLayout titlebar = (RelativeLayout) getView().findViewById(R.id.titlebar);
		TextView titleTxt = (TextView) titlebar.findViewById(R.id.titlebar_tv);
		titleTxt.setText("教练工单");
		View backBtn = titlebar.findViewById(R.id.titlebar_back);
		backBtn.setVisibility(View.GONE);
		
		// Screen metrics come from the host activity's window, which exists while the fragment's
		// view does.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		tabWidth = dm.widthPixels / 3;
		
		pager = (ViewPager) getView().findViewById(R.id.pager);
		// The child fragment manager nests the page fragments in this fragment, so they are
		// removed along with it.
		pager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
		pager.setOnPageChangeListener(new PageListener());

		starCoachTxt = (TextView) getView().findViewById(R.id.star_coach);
		starCoachTxt.setOnClickListener(this);
		// Set by hand because setCurrentItem(0) on a pager already at page 0 does not call
		// onPageSelected.
		starCoachTxt.setTextColor(getResources().getColor(R.color.main_title_button));
		goodCoachTxt = (TextView) getView().findViewById(R.id.good_review_coach);
		goodCoachTxt.setOnClickListener(this);
		recommendCoachTxt = (TextView) getView().findViewById(R.id.recommend_coach);
		recommendCoachTxt.setOnClickListener(this);
		
		pager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		// Labels map to pages 0, 1 and 2 in the order onPageSelected highlights them.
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
	
	public class FragmentAdapter extends FragmentPagerAdapter {
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Called only for a position that has no stored fragment yet; the count of three
			// bounds the positions the pager asks for.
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
			// Offset is position times tabWidth plus the scroll fraction; with tabWidth 360,
			// position 2 and offset 0.25 give 720 + 90 = 810.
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
			// Resources come from the fragment, so this needs it to be attached; all labels go
			// black before the selected one is highlighted.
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
