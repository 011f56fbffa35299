/*
 * Pops up a centred, focusable window with two radio buttons and sends the chosen value to the
 * server for the signed-in coach. The constructor fixes the context and the current value. show
 * builds the window and checks the button that matches that value, and a click on either button
 * calls setting with 1 or 2. setting sends the request, lets settingCallBack toast the result, and
 * closes the window. show must run before any click can reach setting, since setting dismisses the
 * window that show created.
 */
package com.landavik.drivercoach.view.activity.enroll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;

/**
 * Chooses what 发布 publishes: 名片 (1) or 红包 (2). The current choice is checked; picking one
 * sends it for the signed-in coach's phone.
 */
public class SettingPopMenu {
	private Context context;
	/**
	 * The current choice: 1 checks the card button, 2 checks the packet button, and any other
	 * value leaves both unchecked.
	 */
	private int data;
	private PopupWindow popupWindow;

	public SettingPopMenu(Context context, int data) {
		this.context = context;
		this.data = data;
	}

	public void show(View parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.setting_pop_menu, null);
		RadioButton cardRdb = (RadioButton) v.findViewById(R.id.setting_pop_card);
		RadioButton freeRdb = (RadioButton) v.findViewById(R.id.setting_pop_free);
		cardRdb.setChecked(data == 1);
		freeRdb.setChecked(data == 2);
		cardRdb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				setting(1);
			}
		});
		freeRdb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				setting(2);
			}
		});
		// The true makes the window focusable; together with the background and outside touches, a
		// tap outside closes it.
		popupWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	private void setting(int shezhi) {
		// When signed out, only a toast is shown and nothing is sent.
		Mine mine = (Mine) App.get("mine");
		if (mine == null) {
			Toast.makeText(context, "您还没有登录，请先登录", Toast.LENGTH_LONG).show();
		} else {
			new NetWorkUtils().getInstance().work(
					new NetInterface().getInstance().settingCardOrFree(
							mine.getTelphone(), shezhi), settingCallBack);
		}
		// The window closes in both branches, so the result arrives later as a toast on the
		// context, not in the window.
		popupWindow.dismiss();
	}

	private NetWorkCallBack<BaseResult> settingCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			// A parseMsg result of 1 is the only success; any other code shows the failure toast.
			if (JsonUtils.parseMsg(result) == 1) {
				Toast.makeText(context, "设置成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(context, "设置失败", Toast.LENGTH_LONG).show();
			}
		}
	};
}
