package com.landavik.drivercoach.view.activity.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.CoachDate;

import java.util.ArrayList;

/**
 * One grid cell per time slot of the chosen day: time, booked/max count, state and subject.
 * State 1 is open and 4 is closed (the two the setting dialog switches between); 2 and 3 are
 * slots the coach cannot change, full and past.
 */
public class DateGridAdapter extends BaseAdapter {
	private static final String[] STATE_TEXT = { "", "可预约", "已约满", "已过期", "已关闭" };
	private static final String[] STATE_COLOR = { "#FFFFFF", "#DFF2DF", "#FCE3C6", "#EEEEEE", "#C8C8C8" };
	private Context context;
	private ArrayList<CoachDate> dateList;

	public DateGridAdapter(Context context, ArrayList<CoachDate> dateList) {
		this.context = context;
		this.dateList = dateList;
	}

	@Override
	public int getCount() {
		return dateList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.date_grid_item, null);
			holder = new ViewHolder();
			holder.timeTxt = (TextView) convertView
					.findViewById(R.id.date_grid_time);
			holder.numTxt = (TextView) convertView
					.findViewById(R.id.date_grid_num);
			holder.stateTxt = (TextView) convertView
					.findViewById(R.id.date_grid_state);
			holder.subjectTxt = (TextView) convertView
					.findViewById(R.id.date_grid_subject);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CoachDate coachDate = dateList.get(position);
		int state = coachDate.getState() >= 1 && coachDate.getState() <= 4 ? coachDate.getState() : 0;
		holder.timeTxt.setText(coachDate.getDate());
		holder.numTxt.setText("已约" + coachDate.getHasNum() + "/" + coachDate.getAllNum());
		// A slot with bookings opens its order list, so its count is shown in orange.
		holder.numTxt.setTextColor(Color.parseColor(coachDate.getHasNum() != 0 ? "#F19228" : "#333333"));
		holder.stateTxt.setText(STATE_TEXT[state]);
		holder.subjectTxt.setText(coachDate.getSubject());
		convertView.setBackgroundColor(Color.parseColor(STATE_COLOR[state]));
		return convertView;
	}

	class ViewHolder {
		TextView timeTxt;
		TextView numTxt;
		TextView stateTxt;
		TextView subjectTxt;
	}
}
