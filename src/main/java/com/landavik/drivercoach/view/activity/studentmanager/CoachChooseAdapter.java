/*
 * Gives a Spinner coach names from the list it was built with. The closed spinner and its
 * drop-down use the platform's two spinner layouts. Both are filled by one helper that sets the
 * root TextView to the coach's name.
 */
package com.landavik.drivercoach.view.activity.studentmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.drivercoach.model.Coach;

import java.util.ArrayList;

/**
 * Spinner rows of coach names; the caller maps the selected position to its own list.
 */
public class CoachChooseAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Coach> coachList;

	public CoachChooseAdapter(Context context, ArrayList<Coach> coachList) {
		this.context = context;
		this.coachList = coachList;
	}

	@Override
	public int getCount() {
		return coachList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Coach, so the selection must be looked up in the caller's
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return nameView(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return nameView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View nameView(int position, View convertView, ViewGroup parent, int layout) {
		if (convertView == null) {
			// Inflating with the parent and attachToRoot false keeps the parent's layout params
			// without adding the view. The root of each platform layout is a TextView, which the
			// cast below needs.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView).setText(coachList.get(position).getName());
		return convertView;
	}
}
