/*
 * Binds Report entries to report_item rows. Each row shows the title and amount, with the amount's
 * colour chosen by type. A new row is inflated only when the list offers no recycled view.
 * Otherwise the ViewHolder kept in the view's tag gives back the two TextViews without another
 * lookup.
 */
package com.landavik.drivercoach.view.activity.progress;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Report;

import java.util.ArrayList;

/**
 * One row per report: its title and amount, the amount orange for money in (type 0) and grey
 * for money out (type 1).
 */
public class ReportAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Report> reportList;

	public ReportAdapter(Context context, ArrayList<Report> reportList) {
		this.context = context;
		this.reportList = reportList;
	}

	@Override
	public int getCount() {
		return reportList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Report. Callers that need the entry must index
		// their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in the tag set below, so only fresh rows pay
		// for inflation and findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.report_item, null);
			holder = new ViewHolder();
			holder.titleTxt = (TextView) convertView
					.findViewById(R.id.report_item_title);
			holder.amountTxt = (TextView) convertView
					.findViewById(R.id.report_item_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Report report = reportList.get(position);
		holder.titleTxt.setText(report.getTitle());
		holder.amountTxt.setText(report.getAmount());
		// Only type 0 is orange. Every other value, not just 1, gets the grey.
		holder.amountTxt.setTextColor(Color.parseColor(report.getType() == 0 ? "#F19228" : "#969696"));
		return convertView;
	}

	class ViewHolder {
		TextView titleTxt;
		TextView amountTxt;
	}
}
