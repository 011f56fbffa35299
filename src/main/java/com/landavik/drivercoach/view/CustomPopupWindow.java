/*
 * Builds a popup from a layout resource, sized to the content's natural height and two fifths of
 * the screen width. The constructor inflates the layout and measures it unconstrained before
 * reading the measured height, so measuring must come first. getView hands callers the inflated
 * root to find child views.
 */
package com.landavik.drivercoach.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 封装的PopupWindow
 *
 */
public class CustomPopupWindow extends PopupWindow {
	
	private View mView;
		
	public CustomPopupWindow(Context mContext, int layoutId) {
		mView  = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
		
		// 设置由内容来决定尺寸
		caculateView(mView);
		// 设置内容View
		setContentView(mView);
		
		// 获取屏幕宽度
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		float scrrenWidth = dm.widthPixels;	
		int height = mView.getMeasuredHeight();

		// A 1080 px wide screen gives (2 × 1080) / 5 = 432 px; the content's measured width is not
		// used.
		setWidth((int)((2.f * scrrenWidth)/5.f));
		setHeight(height);

		// 设置点击外部可关闭并可以获得焦点
		setOutsideTouchable(true);
		setFocusable(true);

		// 设置透明的弹窗背景
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * 获得View
	 */
	public View getView() {
		return  mView;
	}
	
	/** 
	  * 按内容测量View的尺寸
	  */  
	 private void caculateView(View view) {  
	         
	   // UNSPECIFIED with size 0 lets the view take whatever size its content asks for, which
	   // getMeasuredHeight then reports.
	   int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
	   int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
	   view.measure(width, height);  
	 }  

}
