/*
 * Shows a fixed list of six Report entries, built in memory, in a CustomListView. Nothing is
 * fetched: the refresh listener only shows a toast, and the list is filled once when the activity
 * is created.
 */
package com.landavik.drivercoach.view.activity.report;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Report;
import com.landavik.drivercoach.view.CustomListView;
import com.landavik.drivercoach.view.activity.progress.ReportAdapter;

import java.util.ArrayList;

public class ReportActivity extends BaseActivity {

	private CustomListView listView;
	private ReportAdapter reportAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initView();
	}
	private void initView() {
		listView = (CustomListView) findViewById(R.id.list);
		// The list is put into its refresh-complete state before a listener or adapter is
		// attached.
		listView.onRefreshComplete();
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Only a toast is shown here, so a pull leaves the list content unchanged.
				Toast.makeText(ReportActivity.this, "下拉刷新", Toast.LENGTH_LONG).show();
			}
		});
		// Display order is the insertion order below. Each entry's fields are set by the Report
		// constructor, whose meaning lives in Report.
		ArrayList<Report> reportList = new ArrayList<Report>();
		
		Report report1 = new Report(1, "快速接单", "5e币", 0);
		Report report2 = new Report(2, "课时费", "100元", 0);
		Report report3 = new Report(3, "信息费", "20元", 1);
		Report report4 = new Report(4, "保险费", "2元", 1);
		Report report5 = new Report(5, "完成上课", "5e币", 0);
		Report report6 = new Report(6, "学员好评", "10e币", 0);
		
		reportList.add(report1);
		reportList.add(report2);
		reportList.add(report3);
        reportList.add(report4);
        reportList.add(report5);
        reportList.add(report6);
		
		// The adapter is created after the list is filled, with this activity as context.
		reportAdapter = new ReportAdapter(this,reportList);
		listView.setAdapter(reportAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
		});
	}
	
}
