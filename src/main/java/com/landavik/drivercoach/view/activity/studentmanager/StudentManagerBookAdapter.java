/*
 * Binds students to student_book_item rows for display only, with no selection state and no
 * Handler. Each row shows the name, phone, style, booking date and a paid or unpaid marker, plus a
 * dialer shortcut on the phone icon. Every bind sets each text and image in the row, so recycled
 * rows carry nothing over from earlier students.
 */
package com.landavik.drivercoach.view.activity.studentmanager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.StudentManager;

import java.util.ArrayList;

public class StudentManagerBookAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<StudentManager> studentList;
	private LayoutInflater inflater;

	public StudentManagerBookAdapter(Context context,
			ArrayList<StudentManager> studentList) {
		this.context = context;
		this.studentList = studentList;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reads the live list size, so changes to the shared list show only after
		// notifyDataSetChanged.
		return studentList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			holder = new ViewHolder();
			// 根据自定义的Item布局加载布局
			convertView = LayoutInflater.from(context).inflate(
					R.layout.student_book_item, null);

			holder.chooseImg = (ImageView) convertView
					.findViewById(R.id.student_item_state_img);
			holder.nameTxt = (TextView) convertView
					.findViewById(R.id.student_item_name);
			holder.phoneTxt = (TextView) convertView
					.findViewById(R.id.student_item_phonetxt);
			holder.styleTxt = (TextView) convertView
					.findViewById(R.id.student_item_style);
			holder.timeTxt = (TextView) convertView
					.findViewById(R.id.student_item_booktime);
			holder.phoneImg = (ImageView) convertView
					.findViewById(R.id.student_item_phone);
			holder.stateTxt = (TextView) convertView
					.findViewById(R.id.student_item_state_txt);
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		holder.nameTxt.setText(studentList.get(position).getName());
		// Reattached on every bind so a recycled row dials the student it now shows.
		holder.phoneImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ studentList.get(position).getPhone()));
				context.startActivity(intent);
			}
		});

		

		// Only a value of exactly 0 counts as unpaid, with the no_price icon and a light grey
		// label; any other value, including a negative one, shows has_price and an orange label.
		int book = studentList.get(position).getBook2Price();
		if (book == 0) {
			holder.chooseImg.setImageResource(R.drawable.no_price);
			holder.stateTxt.setText("未交费");
			holder.stateTxt.setTextColor(Color.rgb(204	, 204, 204));
		} else {
			holder.chooseImg.setImageResource(R.drawable.has_price);
			holder.stateTxt.setText("已交费");
			holder.stateTxt.setTextColor(Color.rgb(241, 146, 40));
		}

		holder.phoneTxt.setText(studentList.get(position).getPhone());
		holder.styleTxt.setText(studentList.get(position).getStyle());
		// Keeps the first ten characters of the booking time inside full-width parentheses; a
		// string shorter than ten characters throws StringIndexOutOfBoundsException, and a null
		// one throws NullPointerException.
		holder.timeTxt.setText("（"+studentList.get(position).getBookTime().substring(0, 10)+"）");
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		public ImageView chooseImg;
		public TextView nameTxt;
		public ImageView phoneImg;
		public TextView phoneTxt;
		public TextView styleTxt;
		public TextView timeTxt;
		public TextView stateTxt;
		
	}
}
