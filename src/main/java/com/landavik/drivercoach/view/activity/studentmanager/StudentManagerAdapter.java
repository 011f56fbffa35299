/*
 * Binds a list of StudentManager rows to student_item views. Each row shows a name, a second line,
 * a paused marker and a dialer shortcut. The second line holds the phone number, the remark or
 * lesson progress. Rows are recycled through a ViewHolder kept in the view tag, and each bind
 * re-registers the click listeners so they use the current position. The settings icon builds a
 * popup whose buttons each post their own message code, with the row's student, to the Handler
 * passed in by the owner, and then dismiss the popup. The constructor flags zixun and subject
 * decide whether the settings icon and the popup's stop button appear.
 */
package com.landavik.drivercoach.view.activity.studentmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.StudentManager;
import com.landavik.drivercoach.util.MessageUtil;
import com.landavik.drivercoach.view.CustomNetWorkImageView;
import com.landavik.drivercoach.view.CustomPopupWindow;

import java.util.ArrayList;

public class StudentManagerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<StudentManager> studentList;
	private LayoutInflater inflater;
	/**
	 * Receives every popup action, each carrying the clicked student under the key
	 * "studentManager".
	 */
	private Handler handler;
	/**
	 * Replaced on each settings click; the button listeners dismiss this field, which at that
	 * moment holds the popup just shown.
	 */
	private CustomPopupWindow mPopupWindow;
	private int screenWidth;
	/**
	 * When false, the settings icon is hidden and the remark replaces the phone number on the
	 * second line.
	 */
	private boolean zixun;
	/**
	 * Adapter-wide subject code, separate from each row's subject string; the values 1, 4 and 5
	 * hide the popup's stop button.
	 */
	private int subject;

	public StudentManagerAdapter(Context context,
			ArrayList<StudentManager> studentList, Handler handler,int screenWidth,boolean zixun,int subject) {
		this.context = context;
		this.studentList = studentList;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = handler;
		this.screenWidth = screenWidth;
		this.zixun = zixun;
		this.subject = subject;
	}

	@Override
	public int getCount() {
		// Reads the live list size, so after changing the shared list the owner must call
		// notifyDataSetChanged for the list to match.
		return studentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the StudentManager, and getItemId likewise
		// returns the position.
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
					R.layout.student_item, null);

			holder.settingImg = (ImageView) convertView
					.findViewById(R.id.student_item_setting_img);
			holder.phoneImg = (ImageView) convertView
					.findViewById(R.id.student_item_phone);
			holder.nameTxt = (TextView) convertView
					.findViewById(R.id.student_item_name);
			holder.reasonTxt = (TextView) convertView
					.findViewById(R.id.student_item_reason);
			holder.stateTxt = (TextView) convertView
					.findViewById(R.id.student_item_state);
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		// reasonTxt starts as the phone number, and later steps may overwrite it with the remark
		// and then with progress text, so the last matching rule wins.
		holder.nameTxt.setText(studentList.get(position).getName());
		holder.reasonTxt.setText(studentList.get(position).getPhone());

		// Attached on every bind, so a recycled row dials the number of the student it now shows.
		holder.phoneImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ studentList.get(position).getPhone()));
				context.startActivity(intent);
			}
		});

		// Only hides the icon and never re-shows it; this is consistent because zixun is fixed for
		// the whole adapter.
		if (!zixun) {
			holder.settingImg.setVisibility(View.GONE);
			holder.reasonTxt.setText(studentList.get(position).getRemark());
		}
		// Stop state 1 marks a paused student; any other value clears the label so a recycled row
		// does not keep an old marker.
		if (studentList.get(position).getStopState() == 1) {
			holder.stateTxt.setText("（已暂停）");
		} else {
			holder.stateTxt.setText("");
		}
		int model = studentList.get(position).getModel();
		String subjectName = studentList.get(position).getSubject();
		StudentManager studentManager = studentList.get(position);
		// model 0 reports counts in 课时 and model 1 in 分钟, and any other model or subject keeps the
		// earlier text. Example: subject2Max 20 and subject2 12 give surplus 8, shown as
		// 已完成12课时（剩余8课时）.
		if (model == 0) {
			if ("科二".equals(subjectName)) {
				int surplus = studentManager.getSubject2Max()
						- studentManager.getSubject2();
				holder.reasonTxt.setText("已完成" + studentManager.getSubject2()
						+ "课时（剩余" + surplus + "课时）");
			} else if ("科三".equals(subjectName)) {
				int surplus = studentManager.getSubject3Max()
						- studentManager.getSubject3();
				holder.reasonTxt.setText("已完成" + studentManager.getSubject3()
						+ "课时（剩余" + surplus + "课时）");
			}
		} else if (model == 1) {
			// Minute mode uses the Min and MinMax pair instead, e.g. subject2MinMax 600 minus
			// subject2Min 450 gives a surplus of 150.
			if ("科二".equals(subjectName)) {
				int surplus = studentManager.getSubject2MinMax()
						- studentManager.getSubject2Min();
				holder.reasonTxt.setText("已完成" + studentManager.getSubject2Min()
						+ "分钟（剩余" + surplus + "分钟）");
			} else if ("科三".equals(subjectName)) {
				int surplus = studentManager.getSubject3MinMax()
						- studentManager.getSubject3Min();
				holder.reasonTxt.setText("已完成" + studentManager.getSubject3Min()
						+ "分钟（剩余" + surplus + "分钟）");
			}
		}

		holder.settingImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A fresh popup is inflated from R.layout.pop on every click, so its buttons
				// always get listeners bound to this row's position.
				mPopupWindow = new CustomPopupWindow(context, R.layout.pop);
				View popView = mPopupWindow.getView();
				Button zhidingBtn = (Button) popView
						.findViewById(R.id.btn_zhiding);
				Button subject1Btn = (Button) popView
						.findViewById(R.id.btn_subject1);
				Button subject2Btn = (Button) popView
						.findViewById(R.id.btn_subject2);
				Button subject3Btn = (Button) popView
						.findViewById(R.id.btn_subject3);
				Button subject4Btn = (Button) popView
						.findViewById(R.id.btn_subject4);
				Button biyeBtn = (Button) popView.findViewById(R.id.btn_biye);
				Button stopBtn = (Button) popView.findViewById(R.id.btn_stop);
				Button zhuanchuBtn = (Button) popView
						.findViewById(R.id.btn_zhuanchu);
				// Uses the adapter-wide subject code, not the row's subject string.
				if(subject == 1 || subject == 4 || subject == 5){
					stopBtn.setVisibility(View.GONE);
				}
				
				// Only the label follows the stop state; the button sends code 10010 in both
				// cases, leaving the Handler's owner to decide between pausing and resuming.
				if (studentList.get(position).getStopState() == 1) {
					stopBtn.setText("开启预约");
				} else {
					stopBtn.setText("暂停预约");
				}
				/**
				 * 暂停预约
				 */
				stopBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MessageUtil.sendMessage(handler, 10010,
								"studentManager", studentList.get(position));
						mPopupWindow.dismiss();
					}
				});

				/**
				 * 科目一成绩
				 */
				subject1Btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MessageUtil.sendMessage(handler, 10011,
								"studentManager", studentList.get(position));
						mPopupWindow.dismiss();
					}
				});

				/**
				 * 科目二成绩
				 */
				subject2Btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MessageUtil.sendMessage(handler, 10012,
								"studentManager", studentList.get(position));
						mPopupWindow.dismiss();
					}
				});

				/**
				 * 科目三成绩
				 */
				subject3Btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MessageUtil.sendMessage(handler, 10013,
								"studentManager", studentList.get(position));
						mPopupWindow.dismiss();
					}
				});

				/**
				 * 科目四成绩
				 */
				subject4Btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MessageUtil.sendMessage(handler, 10014,
								"studentManager", studentList.get(position));
						mPopupWindow.dismiss();
					}
				});

				/**
				 * 毕业证
				 */
				biyeBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MessageUtil.sendMessage(handler, 10015,
								"studentManager", studentList.get(position));
						mPopupWindow.dismiss();
					}
				});

				/**
				 * 置顶
				 */
				zhidingBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MessageUtil.sendMessage(handler, 10016,
								"studentManager", studentList.get(position));
						mPopupWindow.dismiss();
					}
				});

				/**
				 * 转出
				 */
				zhuanchuBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MessageUtil.sendMessage(handler, 10017,
								"studentManager", studentList.get(position));
						mPopupWindow.dismiss();
					}
				});

				// Positions the popup relative to the settings icon. Example: left 600 and width
				// 40 give x offset -600 + 240 = -360, and height 40 gives y offset -40, lifting it
				// over the icon.
				mPopupWindow.showAsDropDown(view,
						-view.getLeft() + view.getWidth() * 6,
						0 - view.getHeight());
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated, not on
	 * each recycle.
	 */
	class ViewHolder {
		public ImageView settingImg;
		public CustomNetWorkImageView headImg;
		public TextView nameTxt;
		public ImageView phoneImg;
		public TextView reasonTxt;
		public TextView stateTxt;
	}
}
