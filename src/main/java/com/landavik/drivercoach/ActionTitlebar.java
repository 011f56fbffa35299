package com.landavik.drivercoach;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of layout/titlebar.xml: a back button that closes the screen and a title.
 */
public class ActionTitlebar extends RelativeLayout {

	public ActionTitlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.titlebar_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.titlebar_tv)).setText(title);
	}
}
