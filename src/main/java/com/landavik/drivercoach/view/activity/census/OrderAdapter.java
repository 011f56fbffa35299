/*
 * Turns a list of orders into rows of seven text views, keeping each row's views in a ViewHolder
 * stored as the row's tag so a recycled row skips findViewById. The row count follows the list
 * size, and items are referred to only by position.
 */
package com.landavik.drivercoach.view.activity.census;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Order;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Order> orderList;

	/**
	 * Keeps the caller's list rather than a copy, so rows the caller appends show up after
	 * notifyDataSetChanged.
	 */
	public OrderAdapter(Context context, ArrayList<Order> orderList) {
		this.context = context;
		this.orderList = orderList;
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return orderList.size();
	}

	/**
	 * Returns the position itself, not the Order; callers look orders up in their own list by
	 * index.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// Inflated with no parent, so the row does not take layout parameters from the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.history_order_item, null);
			holder.orderidTxt = (TextView) convertView
					.findViewById(R.id.history_order_orderid);
			holder.timeTxt = (TextView) convertView
					.findViewById(R.id.history_order_time);
			holder.subjectTxt = (TextView) convertView
					.findViewById(R.id.history_order_subject);
			holder.dateTxt = (TextView) convertView
					.findViewById(R.id.history_order_date);
			holder.priceTxt = (TextView) convertView
					.findViewById(R.id.history_order_price);
			holder.nameTxt = (TextView) convertView
					.findViewById(R.id.history_order_coachname);
			holder.stateTxt = (TextView) convertView
					.findViewById(R.id.history_order_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Order order = orderList.get(position);
		holder.orderidTxt.setText(order.getOrderId());
		// Shows the characters at indexes 5 to 15; a shorter time string throws
		// StringIndexOutOfBoundsException.
		holder.timeTxt.setText(order.getTime().subSequence(5, 16));
		holder.subjectTxt.setText(order.getSubject());
		// Takes the characters at indexes 5 to 9 of the booking time, then two spaces and the
		// date.
		holder.dateTxt.setText(order.getBookingTime().substring(5, 10) + "  "
				+ order.getDate());
		holder.priceTxt.setText(order.getPrice() + "元");
		holder.nameTxt.setText(order.getCoachName());
		// States 2 and 4 get the same label. Any state outside 0 to 9 leaves whatever text a
		// recycled row already had.
		switch (order.getState()) {
		case 0:
			holder.stateTxt.setText("待抢单");
			break;
		case 1:
			holder.stateTxt.setText("未接单");
			break;
		case 2:
			holder.stateTxt.setText("已销单");
			break;
		case 3:
			holder.stateTxt.setText("已接单");
			break;
		case 4:
			holder.stateTxt.setText("已销单");
			break;
		case 5:
			holder.stateTxt.setText("已上课");
			break;
		case 6:
			holder.stateTxt.setText("已下课");
			break;
		case 7:
			holder.stateTxt.setText("未评价");
			break;
		case 8:
			holder.stateTxt.setText("已评价");
			break;
		case 9:
			holder.stateTxt.setText("申请销单");
			break;
		}
		return convertView;
	}

	// 存放控件
	class ViewHolder {
		/**
		 * Set once when the row is inflated and reused while the row lives.
		 */
		public TextView orderidTxt;
		public TextView timeTxt;
		public TextView subjectTxt;
		public TextView dateTxt;
		public TextView priceTxt;
		public TextView nameTxt;
		public TextView stateTxt;
	}
}
