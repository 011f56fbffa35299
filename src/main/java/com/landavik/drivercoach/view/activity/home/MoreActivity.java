/*
 * Builds the "更多" tab, a list of entries for personal content, settings, messages, feedback, a
 * customer-service call and a further "more" page, under a phone header. onStart reads the cached
 * Mine from App before binding views, so the header reflects any login or sign-out each time the
 * tab returns. The header shows the phone number or the logged-out label "未登录". onClick uses that
 * label to choose between LoginActivity and MineActivity when the header is tapped.
 */
package com.landavik.drivercoach.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.view.activity.feedback.FeedBackListActivity;
import com.landavik.drivercoach.view.activity.message.MessageListActivity;
import com.landavik.drivercoach.view.activity.setting.SettingListActivity;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private Mine mine;
	private LinearLayout settingLinear,kefuLinear,moreLinear,mineLinear;
	private LinearLayout messageLinear,feedbackLinear;
	private TextView phoneTxt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_minemore);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// initData must come first because initView reads mine to set the header text.
		initData();
		initView();
	}
	
	private void initView(){
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		TextView title = (TextView) titlebar
				.findViewById(R.id.titlebar_tv);
		title.setText("更多");
		titlebar.findViewById(R.id.titlebar_back).setVisibility(View.GONE);
		phoneTxt=(TextView)findViewById(R.id.mine_phone);
		phoneTxt.setOnClickListener(this);
		settingLinear = (LinearLayout) findViewById(R.id.mine_content_setting);
		settingLinear.setOnClickListener(this);
		kefuLinear = (LinearLayout) findViewById(R.id.mine_content_kefu);
		kefuLinear.setOnClickListener(this);
		moreLinear = (LinearLayout) findViewById(R.id.mine_content_more);
		moreLinear.setOnClickListener(this);
		messageLinear = (LinearLayout) findViewById(R.id.mine_content_message);
		messageLinear.setOnClickListener(this);
		feedbackLinear=(LinearLayout)findViewById(R.id.mine_content_feedback);
		feedbackLinear.setOnClickListener(this);
		mineLinear=(LinearLayout)findViewById(R.id.mine_content_mine);
		mineLinear.setOnClickListener(this);
		if (mine != null) {
			phoneTxt.setText(mine.getTelphone());
		} else {			
			// The label doubles as the marker that onClick compares against.
			phoneTxt.setText("未登录");
		}
	}
	
	private void initData(){
		mine = (Mine) App.get("mine");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//我的所有内容
		case R.id.mine_phone:			
			// The decision rests on the header text, so it follows whatever initView last
			// displayed.
			if("未登录".equals(phoneTxt.getText().toString())){
				Intent intent2Login = new Intent(MoreActivity.this, LoginActivity.class);
				startActivity(intent2Login);
			}else{
				openActivity(MineActivity.class);
			}
			break;
		case R.id.mine_content_mine:
			openActivity(MoreMineActivity.class);
			break;
		case R.id.mine_content_setting:
			openActivity(SettingListActivity.class);
			break;
		case R.id.mine_content_message:
			openActivity(MessageListActivity.class);
			break;
		case R.id.mine_content_feedback:
			openActivity(FeedBackListActivity.class);
			break;
		case R.id.mine_content_kefu:
			// A fixed number is handed to the inherited call method.
			call("4000000000");
			break;
		case R.id.mine_content_more:
			// The fully qualified name is needed because the simple name MoreActivity would refer
			// to this class itself.
			openActivity(com.landavik.drivercoach.view.activity.more.MoreActivity.class);
			break;
		default:
			break;
		}
	}
}
