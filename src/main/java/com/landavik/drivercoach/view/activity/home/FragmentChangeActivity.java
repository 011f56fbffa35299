/*
 * Hosts one content fragment at a time next to a menu panel. onCreate adds a ShowFragment only on
 * a fresh start, because a restored activity gets its fragments back from the fragment manager.
 * Each menu click replaces the content, pushes the change onto the back stack and hides the panel.
 * showMenu and toggle are public so that other code can open or flip the panel.
 */
package com.landavik.drivercoach.view.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.view.activity.census.CensusFragment;

/**
 * 教练主页: ShowFragment in the content, and a menu panel whose 工作台 and 教练工单 put ShowFragment or
 * CensusFragment there (back returns to the one before).
 */
public class FragmentChangeActivity extends BaseActivity implements View.OnClickListener {

	private View menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_change);
		menu = findViewById(R.id.fragment_change_menu);
		findViewById(R.id.fragment_change_work).setOnClickListener(this);
		findViewById(R.id.fragment_change_census).setOnClickListener(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_change_content, new ShowFragment()).commit();
		}
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than the census item yields a new ShowFragment, so the work item
		// needs no case of its own.
		Fragment fragment = v.getId() == R.id.fragment_change_census ? CensusFragment.newInstance(0)
				: new ShowFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_change_content, fragment).addToBackStack(null).commit();
		menu.setVisibility(View.GONE);
	}

	public void showMenu() {
		menu.setVisibility(View.VISIBLE);
	}

	public void toggle() {
		// Flips the panel between VISIBLE and GONE; INVISIBLE also counts as not visible and turns
		// into VISIBLE.
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
