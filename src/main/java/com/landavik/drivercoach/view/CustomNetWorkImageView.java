/*
 * A Volley NetworkImageView that shows the coach icon drawable while a URL loads and when loading
 * fails, unless a caller swaps it through setDefaultImage.
 */
package com.landavik.drivercoach.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.landavik.drivercoach.R;

public class CustomNetWorkImageView extends NetworkImageView {

	/**
	 * Both constructors end with the same placeholder setup, so views inflated from XML and views
	 * built in code start alike.
	 */
	public CustomNetWorkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaultImage();
	}
	
	public CustomNetWorkImageView(Context context) {
		super(context);
		initDefaultImage();
	}
	
	/**
	 * 初始化默认图片
	 */
	private void initDefaultImage() {
		//初始时候显示的图片.
		setDefaultImageResId(R.drawable.coach_icon_default);  
		//加载失败显示的图片.
		setErrorImageResId(R.drawable.coach_icon_default);
	}
	
	public void initAvatarDefaultImage() {
		
	}
	
	public void setSmallImage() {
		
	}

	/**
	 * 设置默认图片和加载失败时显示的图片
	 */
	public void setDefaultImage(int drawableId){
		setDefaultImageResId(drawableId);
		setErrorImageResId(drawableId);
	}
	public void setColorDefault(){
		
	}
}
