/*
 * Builds, in code, a centred row of an indeterminate ProgressBar and a TextView, themed with
 * dialog_untran. Callers get it from createDialog, set the text with setMessage and then show it.
 */
package com.landavik.drivercoach.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landavik.drivercoach.R;

/**
 * Loading dialog: a spinning ProgressBar with a message beside it.
 */
public class CustomProgressDialog extends Dialog {

	private TextView mMessageTxt;

	/**
	 * Private, so createDialog is the only way to make one from outside.
	 */
	private CustomProgressDialog(Context context) {
		super(context, R.style.dialog_untran);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		mMessageTxt = new TextView(context);
		// Left padding only, to keep the text away from the spinner.
		mMessageTxt.setPadding(pad, 0, 0, 0);
		layout.addView(mMessageTxt);
		setContentView(layout);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		mMessageTxt.setText(message);
	}
}
