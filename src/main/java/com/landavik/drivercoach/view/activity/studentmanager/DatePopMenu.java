/*
 * Shows a full-width date picker popup at the bottom of the parent's window. The submit button
 * formats the picked date, hands it to the handler and closes the popup. The cancel button only
 * closes it. Each call to show builds a new popup with its own picker.
 */
package com.landavik.drivercoach.view.activity.studentmanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.landavik.drivercoach.R;
import com.landavik.drivercoach.util.MessageUtil;

/**
 * A date picker at the bottom of the screen. 确定 sends what 2 with "date" = yyyy-MM-dd to the
 * handler.
 */
public class DatePopMenu {
	private Context context;
	private Handler handler;

	public DatePopMenu(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void show(View parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.date_pop_menu, null);
		final DatePicker datePicker = (DatePicker) v.findViewById(R.id.date_pop_picker);
		// The last argument makes the popup focusable, so it takes touches and keys from the
		// screen below while it is shown.
		final PopupWindow popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside the popup, enabled on the next
		// line, dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		v.findViewById(R.id.date_pop_submit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// getMonth is zero-based, hence the +1. For example, year Y, month index 0 and day
				// 5 give "Y-01-05", with month and day padded to two digits.
				String date = String.format("%d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth());
				// Receivers tell this result apart by what 2 and read the text under the key
				// "date".
				MessageUtil.sendMessage(handler, 2, "date", date);
				popupWindow.dismiss();
			}
		});
		v.findViewById(R.id.date_pop_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
