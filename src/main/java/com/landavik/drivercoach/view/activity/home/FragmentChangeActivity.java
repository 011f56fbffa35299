package com.landavik.drivercoach.view.activity.home;

import android.os.Bundle;

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;

public class FragmentChangeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_change);
		getTitleBar().setTitle("教练主页");
	}

	public void showMenu() {
	}

	public void toggle() {
	}
}
