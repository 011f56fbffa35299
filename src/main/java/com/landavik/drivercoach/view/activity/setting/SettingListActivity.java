/*
 * Lets the signed-in coach change five profile settings. The photo row opens PhotoActivity.
 * Subject, car type and bookable count are picked in dialogs and sent as soon as they are
 * confirmed. The training ground row first fetches the city's grounds, then shows them as a second
 * dialog. All four change requests report through setCallBack. The profile is read into a field on
 * each tap, and the dialog listeners later use that field for the uid.
 */
package com.landavik.drivercoach.view.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.model.School;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.view.activity.home.PhotoActivity;

import java.util.ArrayList;

/**
 * 设置：头像、教学科目、车型、训练场、可约人数
 */
public class SettingListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Labels for the multi-choice dialog. The checked ones are sent in this order, joined by
	 * commas.
	 */
	private final String[] subjects = {"科一", "科二", "科三", "科四"};
	private final String[] cars = {"C1", "C2"};
	private Mine mine;
	private ArrayList<School> schoolList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_list);
		getTitleBar().setTitle("设置");
		int[] ids = {R.id.setting_photo, R.id.setting_subject, R.id.setting_car, R.id.setting_school, R.id.setting_num};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Read again on every tap, so a sign-in made after this screen opened is picked up. When
		// it is null, no dialog or request starts.
		mine = (Mine) App.get("mine");
		if (mine == null) {
			toast("你还没有登陆，请先登录");
			return;
		}
		switch (v.getId()) {
		case R.id.setting_photo:
			openActivity(PhotoActivity.class);
			break;
		case R.id.setting_subject:
			// No item starts checked and there is no per-item listener. The choice is read from
			// the dialog's list view only when the positive button is pressed.
			new AlertDialog.Builder(this).setTitle("教学科目").setMultiChoiceItems(subjects, null, null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String km = "";
							for (int i = 0; i < subjects.length; i++) {
								if (((AlertDialog) dialog).getListView().isItemChecked(i)) {
									// Adds a comma only between entries. For example, checking the
									// second and fourth items gives "科二,科四". With nothing checked,
									// an empty string is sent.
									km += (km.length() == 0 ? "" : ",") + subjects[i];
								}
							}
							new NetWorkUtils().getInstance().work(new NetInterface().getInstance().setSubject(mine.getUid(), km), setCallBack);
						}
					}).show();
			break;
		case R.id.setting_car:
			new AlertDialog.Builder(this).setTitle("车型").setItems(cars, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped row, so it indexes cars directly.
					new NetWorkUtils().getInstance().work(new NetInterface().getInstance().setCar(mine.getUid(), cars[which]), setCallBack);
				}
			}).show();
			break;
		case R.id.setting_school:
			// Asks for the coach's city's grounds with the arguments 100 and 1. The pick dialog
			// opens only once schoolCallBack receives the reply.
			new NetWorkUtils().getInstance().work(new NetInterface().getInstance().querySchool(mine.getCityid(), 100, 1), schoolCallBack);
			break;
		case R.id.setting_num:
			final EditText numEdit = new EditText(this);
			// The number input type limits typing to digits, but an empty box still reaches
			// parseInt.
			numEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			new AlertDialog.Builder(this).setTitle("可约人数").setView(numEdit)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								new NetWorkUtils().getInstance().work(new NetInterface().getInstance().setNum(mine.getUid(), Integer.parseInt(numEdit.getText().toString())), setCallBack);
							} catch (NumberFormatException e) {
								toast("请输入可约人数");
							}
						}
					}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 城市的训练场列表，选中一个即设置
	 */
	private NetWorkCallBack<BaseResult> schoolCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			// Kept in a field so the item listener can turn the tapped row back into a School id.
			// names[i] and schoolList.get(i) share the same index.
			schoolList = JsonUtils.parseSchoolList(json);
			String[] names = new String[schoolList.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = schoolList.get(i).getName();
			}
			new AlertDialog.Builder(SettingListActivity.this).setTitle("训练场").setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new NetWorkUtils().getInstance().work(new NetInterface().getInstance().setSchool(mine.getUid(), schoolList.get(which).getId()), setCallBack);
				}
			}).show();
		}
	};

	private NetWorkCallBack<BaseResult> setCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
			// Shared by the subject, car, count and ground requests. Code 1 shows success;
			// anything else shows the server's reason.
			if (JsonUtils.parseMsg(json) == 1) {
				toast("修改成功");
			} else {
				toast(JsonUtils.parseMsgReason(json));
			}
		}
	};
}
