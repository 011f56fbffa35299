package com.landavik.drivercoach.view.activity.enroll;

import android.os.Bundle;

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;

public class EditCoachCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_coach_card);
		getTitleBar().setTitle("编辑名片");
	}
}
