/*
 * onDraw works from one clamped progress value. The orange part grows from the left, the label
 * follows its end, and the grey part runs from after the label to the right edge. The height comes
 * from the text size.
 */
package com.landavik.drivercoach.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with its percentage written at the end of the reached (orange) part;
 * the rest of the bar is grey.
 */
public class NumberProgressBar extends View {

	private int mProgress;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDensity;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		// 14 sp via scaledDensity, so the label follows the user's font size.
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** @param progress percentage, 0..100 */
	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The requested height is 1.5 × the text size, fitted to the parent's spec by resolveSize.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mPaint.getTextSize() * 1.5f), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = mProgress + "%";
		float gap = 4 * mDensity;
		float half = 1.5f * mDensity;
		float textWidth = mPaint.measureText(text);
		// Progress shares the width left after the label and its two gaps. For example, width 400,
		// label 40 and gap 8 give (400 − 40 − 16) × 50/100 = 172 at 50%.
		float reached = (getWidth() - textWidth - 2 * gap) * mProgress / 100;
		float cy = getHeight() / 2f;
		mPaint.setColor(Color.parseColor("#F19228"));
		canvas.drawRect(0, cy - half, reached, cy + half, mPaint);
		// Halving ascent + descent (ascent is negative) centres the text on cy.
		canvas.drawText(text, reached + gap, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		mPaint.setColor(Color.parseColor("#CCCCCC"));
		canvas.drawRect(reached + textWidth + 2 * gap, cy - half, getWidth(), cy + half, mPaint);
	}
}
