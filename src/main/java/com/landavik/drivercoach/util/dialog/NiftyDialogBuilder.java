/*
 * The constructor builds the whole view tree in code and keeps its title, divider, message and
 * buttons as fields. Each with* or setButton*Click call then changes one of these and returns the
 * dialog, so callers can chain the setup and finish with show. The colour setters take strings
 * that Color.parseColor accepts, such as "#RRGGBB".
 */
package com.landavik.drivercoach.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavik.drivercoach.R;

/**
 * A dialog with a title, a divider, a message and two buttons, set up by chained calls.
 * Dialog.setContentView(View) replaces all of it with the given view.
 */
public class NiftyDialogBuilder extends Dialog {

	private TextView title;
	private View divider;
	private TextView message;
	private Button button1;
	private Button button2;

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		// 16 dp in pixels. At density 2.0, pad is 32, so the title gets 32 px on each side and 16
		// px above and below.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		title = new TextView(context);
		title.setBackgroundColor(context.getResources().getColor(R.color.main_title_button));
		title.setPadding(pad, pad / 2, pad, pad / 2);
		root.addView(title);
		divider = new View(context);
		// A 1 px full-width strip that shows nothing until withDividerColor gives it a background.
		root.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		message = new TextView(context);
		message.setPadding(pad, pad, pad, pad);
		root.addView(message);
		LinearLayout buttons = new LinearLayout(context);
		button1 = new Button(context);
		// Both buttons have width 0 and weight 1, so the row splits evenly whatever their text.
		buttons.addView(button1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		button2 = new Button(context);
		buttons.addView(button2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	public NiftyDialogBuilder withTitle(CharSequence text) {
		title.setText(text);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
		// colour fails at this call.
		title.setTextColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String color) {
		divider.setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence text) {
		message.setText(text);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String color) {
		message.setTextColor(Color.parseColor(color));
		return this;
	}

	/**
	 * Fadein, the only effect, fades the window in and out.
	 */
	public NiftyDialogBuilder withEffect(Effectstype type) {
		// Every Effectstype value leads to this same toast-style window animation.
		getWindow().setWindowAnimations(android.R.style.Animation_Toast);
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		button1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		button2.setText(text);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
		button1.setOnClickListener(listener);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
		button2.setOnClickListener(listener);
		return this;
	}
}
