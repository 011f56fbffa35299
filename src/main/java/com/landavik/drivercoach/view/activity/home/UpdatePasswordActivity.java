/*
 * Checks the two new-password fields on the device, then sends the signed-in coach's uid from App
 * "mine", the old password and the new one to updatePassword. The screen closes only when the
 * server answers with success. Otherwise the server's reason is shown and the fields stay filled
 * for another try.
 */
package com.landavik.drivercoach.view.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;

/**
 * Changes the signed-in coach's password: the old one, the new one and the new one again.
 */
public class UpdatePasswordActivity extends BaseActivity implements OnClickListener {
	private EditText oldEdt, newEdt, againEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		getTitleBar().setTitle("修改密码");
		oldEdt = (EditText) findViewById(R.id.update_password_old);
		newEdt = (EditText) findViewById(R.id.update_password_new);
		againEdt = (EditText) findViewById(R.id.update_password_again);
		findViewById(R.id.update_password_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Neither field is trimmed, so spaces count and must match in both entries.
		String newStr = newEdt.getText().toString();
		if ("".equals(newStr)) {
			toast("请输入新密码");
		} else if (!newStr.equals(againEdt.getText().toString())) {
			toast("两次输入的新密码不一致");
		} else {
			// The uid is read from App "mine", so a coach must be signed in before this screen is
			// used.
			new NetWorkUtils().getInstance().work(
					new NetInterface().getInstance().updatePassword(((Mine) App.get("mine")).getUid(),
							oldEdt.getText().toString(), newStr), updateCallBack);
		}
	}

	private NetWorkCallBack<BaseResult> updateCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			if (JsonUtils.parseMsg(result) == 1) {
				toast("修改成功");
				finish();
			} else {
				toast(JsonUtils.parseMsgReason(result));
			}
		}

	};
}
