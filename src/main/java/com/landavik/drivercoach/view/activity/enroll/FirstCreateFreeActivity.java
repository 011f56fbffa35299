package com.landavik.drivercoach.view.activity.enroll;

import android.os.Bundle;

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;

public class FirstCreateFreeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_create_free);
		getTitleBar().setTitle("发红包");
	}
}
