/*
 * Shows four selectable amount rows and a submit button. initView looks up every view and
 * registers the activity as the one click listener for the four option texts and the button, so
 * onClick branches on the view id. Tapping an option text paints its matching row orange and the
 * other three white, so after any option tap exactly one row stands out. The choice lives only in
 * those row colours, and submit just shows a notice toast.
 */
package com.landavik.drivercoach.view.activity.addprice;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;

@SuppressLint("ResourceAsColor") 
public class AddPriceActiviy extends BaseActivity implements OnClickListener{

	private TextView addPriceTxt1;
	private TextView addPriceTxt2;
	private TextView addPriceTxt3;
	private TextView addPriceTxt4;
	private Button submitBtn;
	private LinearLayout addPriceLinear1;
	private LinearLayout addPriceLinear2;
	private LinearLayout addPriceLinear3;
	private LinearLayout addPriceLinear4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById searches only the content
		// view set here.
		setContentView(R.layout.activity_add_price);
		initData();
		initView();
	}

	private void initData() {
		
	}
	
	/**
	 * The four LinearLayouts get no listener; they are only recoloured, and taps on the TextViews
	 * drive the highlight.
	 */
	private void initView(){
		getTitleBar().setTitle("账户充值");
		addPriceTxt1 = (TextView) findViewById(R.id.add_price_1);
		addPriceTxt2 = (TextView) findViewById(R.id.add_price_2);
		addPriceTxt3 = (TextView) findViewById(R.id.add_price_3);
		addPriceTxt4 = (TextView) findViewById(R.id.add_price_4);
		addPriceLinear1 = (LinearLayout) findViewById(R.id.add_price_linear_1);
		addPriceLinear2 = (LinearLayout) findViewById(R.id.add_price_linear_2);
		addPriceLinear3 = (LinearLayout) findViewById(R.id.add_price_linear_3);
		addPriceLinear4 = (LinearLayout) findViewById(R.id.add_price_linear_4);
		submitBtn = (Button) findViewById(R.id.add_price_submit);
		addPriceTxt1.setOnClickListener(this);
		addPriceTxt2.setOnClickListener(this);
		addPriceTxt3.setOnClickListener(this);
		addPriceTxt4.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor") 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_price_1: 
			addPriceLinear1.setBackgroundColor(getResources().getColor(R.color.orange));
			addPriceLinear2.setBackgroundColor(Color.WHITE);
			addPriceLinear3.setBackgroundColor(Color.WHITE);
			addPriceLinear4.setBackgroundColor(Color.WHITE);
			break;
		case R.id.add_price_2:
			addPriceLinear1.setBackgroundColor(Color.WHITE);
			addPriceLinear2.setBackgroundColor(getResources().getColor(R.color.orange));
			addPriceLinear3.setBackgroundColor(Color.WHITE);
			addPriceLinear4.setBackgroundColor(Color.WHITE);
			break;
		case R.id.add_price_3:
			addPriceLinear1.setBackgroundColor(Color.WHITE);
			addPriceLinear2.setBackgroundColor(Color.WHITE);
			addPriceLinear3.setBackgroundColor(getResources().getColor(R.color.orange));
			addPriceLinear4.setBackgroundColor(Color.WHITE);
			break;
		case R.id.add_price_4:
			addPriceLinear1.setBackgroundColor(Color.WHITE);
			addPriceLinear2.setBackgroundColor(Color.WHITE);
			addPriceLinear3.setBackgroundColor(Color.WHITE);
			addPriceLinear4.setBackgroundColor(getResources().getColor(R.color.orange));
			break;
		case R.id.add_price_submit:
			// Submit does not read which row is highlighted.
			toast("充值功能即将开放，敬请期待");
			break;
		}
	}

}
