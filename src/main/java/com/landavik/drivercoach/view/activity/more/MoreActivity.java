package com.landavik.drivercoach.view.activity.more;

import android.os.Bundle;

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;

public class MoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		getTitleBar().setTitle("更多");
	}
}
