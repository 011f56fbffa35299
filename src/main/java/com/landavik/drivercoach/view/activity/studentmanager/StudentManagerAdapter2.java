/*
 * Binds students to student_item2 rows for a multi-select list. Each row shows the name, progress
 * split across two text views, a selection image and a dialer shortcut. Selection is kept in two
 * adapter-level structures: chooseMap, keyed by list position, and deleteList, which holds the
 * chosen StudentManager objects. Every row click that changes the selection updates both and posts
 * deleteList to the Handler with what 1. A click only adds a student when deleteList is empty or
 * the student's stop state equals that of its first entry. The delete flag instead preselects each
 * row the first time it is bound, without that check.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.StudentManager;
import com.landavik.drivercoach.util.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class StudentManagerAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<StudentManager> studentList;
	private LayoutInflater inflater;
	// 为true时默认选中全部学员
	private boolean delete;
	private Handler handler;
	// 保存选中的标记项位置的集合,true标记选中,false标记没选中,默认全部没选中
	private HashMap<Integer, Boolean> chooseMap = new HashMap<Integer, Boolean>();
	// 保存全部需要删除的item
	private ArrayList<StudentManager> deleteList = new ArrayList<StudentManager>();

	public StudentManagerAdapter2(Context context,
			ArrayList<StudentManager> studentList, boolean delete,
			Handler handler) {
		this.context = context;
		this.studentList = studentList;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.delete = delete;
		this.handler = handler;
	}

	@Override
	public int getCount() {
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
					R.layout.student_item2, null);

			holder.chooseImg = (ImageView) convertView
					.findViewById(R.id.student_item_choose);
			holder.nameTxt = (TextView) convertView
					.findViewById(R.id.student_item_name);
			holder.phoneImg = (ImageView) convertView
					.findViewById(R.id.student_item_phone);
			holder.hasTxt = (TextView) convertView
					.findViewById(R.id.student_item_has);
			holder.surplusTxt = (TextView) convertView
					.findViewById(R.id.student_item_surplus);
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		// Captured at bind time so the click listener updates the image of the view it was bound
		// with.
		final ImageView img = holder.chooseImg;
		// With delete set, the first bind of a row marks it selected and appends its student to
		// deleteList. The click listener below can still deselect it, and later binds keep that.
		if (delete == true && !chooseMap.containsKey(position)) {
			StudentManager studentManager = studentList.get(position);
			chooseMap.put(position, true);
			deleteList.add(studentManager);
			holder.chooseImg.setImageResource(R.drawable.delete_press);
		} else {
			// A stored true shows the pressed image. A stored false or a missing key shows
			// delete_default for stop state 0 and delete_stop for stop state 1.
			if (chooseMap.containsKey(position)) {
				if (chooseMap.containsKey(position)) {
					if (!chooseMap.get(position)) {
						if (studentList.get(position).getStopState() == 0) {
							holder.chooseImg
									.setImageResource(R.drawable.delete_default);
						} else if (studentList.get(position).getStopState() == 1) {
							holder.chooseImg
									.setImageResource(R.drawable.delete_stop);
						}
					} else {
						holder.chooseImg
								.setImageResource(R.drawable.delete_press);
					}
				}
			} else {
				if (studentList.get(position).getStopState() == 0) {
					holder.chooseImg
							.setImageResource(R.drawable.delete_default);
				} else if (studentList.get(position).getStopState() == 1) {
					holder.chooseImg
							.setImageResource(R.drawable.delete_stop);
				}
			}
		}

		// A selected row is deselected; an unselected or never-touched row goes through the same
		// stop-state check before it is selected.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (chooseMap.containsKey(position)) {
					// Since the key is known to be present here, this reduces to the stored value
					// being true.
					if (!chooseMap.containsKey(position) || chooseMap.get(position)) {
						if (studentList.get(position).getStopState() == 0) {
							img.setImageResource(R.drawable.delete_default);
						} else if (studentList.get(position)
								.getStopState() == 1) {
							img.setImageResource(R.drawable.delete_stop);
						}
						chooseMap.put(position, false);
						// Removes the first element of deleteList that equals this student.
						deleteList.remove(studentList.get(position));
						// Sends deleteList under the key "messaegList" with what 1, the same for
						// removals and additions.
						MessageUtil.sendMessage(handler, 1, "messaegList",
								deleteList);
					} else {
						StudentManager studentManager = studentList
								.get(position);
						// Example: if the first chosen student has stop state 1, clicking a stop
						// state 0 student only shows the toast, leaving chooseMap, deleteList and
						// the image unchanged and sending no message.
						if(deleteList.size() != 0){
							if(deleteList.get(0).getStopState() != studentManager.getStopState()){
								Toast.makeText(context, "您所选学员和之前选中学员的状态不符", Toast.LENGTH_LONG).show();
							}else{
								img.setImageResource(R.drawable.delete_press);
								chooseMap.put(position, true);
								deleteList.add(studentManager);
								MessageUtil.sendMessage(handler, 1,
										"messaegList", deleteList);
							}
						}else{
							img.setImageResource(R.drawable.delete_press);
							chooseMap.put(position, true);
							deleteList.add(studentManager);
							MessageUtil.sendMessage(handler, 1,
									"messaegList", deleteList);
						}
					}
				} else {
					// Reached when the row was never clicked and never preselected; the selection
					// rules match the branch above.
					StudentManager studentManager = studentList.get(position);
					if(deleteList.size() != 0){
						if(deleteList.get(0).getStopState() != studentManager.getStopState()){
							Toast.makeText(context, "您所选学员和之前选中学员的状态不符", Toast.LENGTH_LONG).show();
						}else{
							img.setImageResource(R.drawable.delete_press);
							chooseMap.put(position, true);
							deleteList.add(studentManager);
							MessageUtil.sendMessage(handler, 1,
									"messaegList", deleteList);
						}
					}else{
						img.setImageResource(R.drawable.delete_press);
						chooseMap.put(position, true);
						deleteList.add(studentManager);
						MessageUtil.sendMessage(handler, 1,
								"messaegList", deleteList);
					}
				}
			}
		});

		holder.nameTxt.setText(studentList.get(position).getName());
		holder.phoneImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ studentList.get(position).getPhone()));
				context.startActivity(intent);
			}
		});
		int model = studentList.get(position).getModel();
		String subject = studentList.get(position).getSubject();
		StudentManager studentManager = studentList.get(position);
		// Cleared first so a recycled row whose model or subject matches none of the cases below
		// shows empty text, not the previous row's progress.
		holder.hasTxt.setText("");
		holder.surplusTxt.setText("");
		// Example: model 0, 科三, subject3Max 30 and subject3 18 give 已完成18课时 and （剩余12课时）.
		if (model == 0) {
			if ("科二".equals(subject)) {
				holder.hasTxt.setText("已完成" + studentManager.getSubject2()
						+ "课时");
				int surplus = studentManager.getSubject2Max()
						- studentManager.getSubject2();
				holder.surplusTxt.setText("（剩余" + surplus + "课时）");
			} else if ("科三".equals(subject)) {
				holder.hasTxt.setText("已完成" + studentManager.getSubject3()
						+ "课时");
				int surplus = studentManager.getSubject3Max()
						- studentManager.getSubject3();
				holder.surplusTxt.setText("（剩余" + surplus + "课时）");
			}
		} else if (model == 1) {
			if ("科二".equals(subject)) {
				holder.hasTxt.setText("已完成" + studentManager.getSubject2Min()
						+ "分钟");
				int surplus = studentManager.getSubject2MinMax()
						- studentManager.getSubject2Min();
				holder.surplusTxt.setText("（剩余" + surplus + "分钟）");
			} else if ("科三".equals(subject)) {
				holder.hasTxt.setText("已完成" + studentManager.getSubject3Min()
						+ "分钟");
				int surplus = studentManager.getSubject3MinMax()
						- studentManager.getSubject3Min();
				holder.surplusTxt.setText("（剩余" + surplus + "分钟）");
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so lookups happen only when a row is first inflated.
	 */
	class ViewHolder {
		public ImageView chooseImg;
		public TextView nameTxt;
		public ImageView phoneImg;
		public TextView surplusTxt;
		public TextView hasTxt;
	}
}
