package com.landavik.drivercoach.view.activity.home;

import android.os.Bundle;

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;

public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getTitleBar().setTitle("登录");
	}
}
