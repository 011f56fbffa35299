/*
 * Shows the signed-in coach's phone, name, score, service count and balance from the Mine object
 * cached in App under "mine", and offers sign-out and password change. onCreate reads the cache
 * once before binding views, so initView can fill the fields from it. When no Mine is cached, the
 * phone field shows the logged-out label, and onClick uses that label to decide whether a tap
 * opens LoginActivity. Sign-out clears the remembered-login flag, the stored uid, the cached Mine
 * and the push alias, then closes the screen.
 */
package com.landavik.drivercoach.view.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.util.SystemUtil;

import java.util.Set;

public class MineActivity extends BaseActivity implements View.OnClickListener {
	private Mine mine;
	private TextView yueTxt,nameTxt;
	private TextView phoneTxt,scoreTxt,serviceNumTxt;
	private Button outBtn,updateBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		// initData must run first because initView reads mine to decide what to display.
		initData();
		initView();
	}
	
	private void initData(){
		mine = (Mine) App.get("mine");
	}
	
	private void initView(){
		phoneTxt=(TextView)findViewById(R.id.mine_phone);
		phoneTxt.setOnClickListener(this);
		nameTxt=(TextView)findViewById(R.id.mine_name);
		outBtn =(Button) findViewById(R.id.mine_out);
		updateBtn =(Button) findViewById(R.id.mine_update);
		yueTxt=(TextView)findViewById(R.id.mine_money_all);
		scoreTxt=(TextView)findViewById(R.id.mine_score);
		serviceNumTxt=(TextView)findViewById(R.id.mine_service_num);
		if(mine!=null){
			phoneTxt.setText(mine.getTelphone());
			nameTxt.setText(mine.getName());
			scoreTxt.setText(mine.getScore()+"分");
			serviceNumTxt.setText(mine.getJiedannum()+"次");
			yueTxt.setText(mine.getPrice()+"元");
		}else{
			// This label is also the logged-out marker that onClick compares against.
			phoneTxt.setText("未登录");
		}
		outBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_phone:			
			// The displayed text is checked, not mine, so a tap opens login only while the label
			// is shown.
			if("未登录".equals(phoneTxt.getText().toString())){
				Intent intent2Login = new Intent(MineActivity.this, LoginActivity.class);
				startActivity(intent2Login);
			}
			break;
		case R.id.mine_out:
			SystemUtil su=new SystemUtil(MineActivity.this);
			// MineInfoActivity.initData reads the stored uid only when the remember flag is 1, so
			// 0 here plus uid -1 leave it with no user to restore.
			su.saveRemember(0);
			su.saveUid(-1);
			// Emptying the shared entry makes MineInfoActivity and MoreActivity show the
			// logged-out state on their next onStart.
			App.put("mine", null);
			// The empty alias replaces the telephone alias set in MineInfoActivity.initData, and
			// the callback ignores the result.
			JPushInterface.setAlias(this, "", new TagAliasCallback() {
				
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
					
				}
			});
			finish();
			break;
			
		case R.id.mine_update:
			openActivity(UpdatePasswordActivity.class);
			break;
		default:
			break;
		}
	}
	
	
}
