/*
 * Builds a tab bar of six tabs, each backed by an activity, in a fixed order, and starts
 * LocationService. The student tab gets the extra "which" set to 0, and the other tabs start their
 * activity with no extras. startService on a service that is already running does not create a
 * second instance.
 */
package com.landavik.drivercoach.view.activity.home;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.landavik.drivercoach.service.LocationService;
import com.landavik.drivercoach.view.activity.census.CensusAcctivity;
import com.landavik.drivercoach.view.activity.enroll.EnrollActivity;
import com.landavik.drivercoach.view.activity.studentmanager.StudentActivity;

/**
 * Launcher: the six tab screens, and the location service started once.
 */
public class MainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTab("work", "工作", new Intent(this, WorkActivity.class));
		Intent studentIntent = new Intent(this, StudentActivity.class);
		studentIntent.putExtra("which", 0);
		addTab("student", "学员", studentIntent);
		addTab("enroll", "招生", new Intent(this, EnrollActivity.class));
		addTab("census", "工单", new Intent(this, CensusAcctivity.class));
		addTab("mine", "我的", new Intent(this, MineInfoActivity.class));
		addTab("more", "更多", new Intent(this, MoreActivity.class));
		startService(new Intent(this, LocationService.class));
	}

	private void addTab(String tag, String label, Intent intent) {
		TabHost tabHost = getTabHost();
		// The tag names the tab inside the TabHost, the label becomes a plain text indicator, and
		// the intent's activity becomes the tab's content.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(intent));
	}
}
