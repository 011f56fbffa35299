/*
 * Signs a coach in through two chained requests. The first is loginCheck with phone, password and
 * device id; on success, the second is queryCoachDetail with the uid that came back. loginCallBack
 * saves the remember flag and the uid through SystemUtil before sending the second request.
 * mineCallBack then puts the parsed coach into App under "mine", the key other screens read, and
 * closes the screen.
 */
package com.landavik.drivercoach.view.activity.home;

import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.LoginBean;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.util.SystemUtil;

/**
 * Sign-in with phone and password. A good sign-in is remembered, the coach is loaded into App
 * "mine" and the screen closes; a refused one shows the server's reason.
 */
public class LoginActivity extends BaseActivity implements OnClickListener {
	private EditText phoneEdt, passwordEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getTitleBar().setTitle("登录");
		phoneEdt = (EditText) findViewById(R.id.login_phone);
		passwordEdt = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_submit).setOnClickListener(this);
		findViewById(R.id.login_signup).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			// The phone is trimmed, but the password is sent exactly as typed, spaces included.
			String phone = phoneEdt.getText().toString().trim();
			String password = passwordEdt.getText().toString();
			if ("".equals(phone) || "".equals(password)) {
				toast("请输入手机号和密码");
				break;
			}
			// getDeviceId may return null, and a null is sent as an empty string.
			String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			new NetWorkUtils().getInstance().work(
					new NetInterface().getInstance().loginCheck(
							new LoginBean(phone, password, imei == null ? "" : imei)), loginCallBack);
			break;
		case R.id.login_signup:
			openActivity(SignupActivity.class);
			break;
		default:
			break;
		}
	}

	private NetWorkCallBack<BaseResult> loginCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			if (JsonUtils.parseMsg(result) == 1) {
				// parseMsgLogin reads the uid from the same reply that parseMsg has just checked.
				int uid = JsonUtils.parseMsgLogin(result);
				SystemUtil su = new SystemUtil(LoginActivity.this);
				// The remember flag and uid are stored before the detail request is sent.
				su.saveRemember(1);
				su.saveUid(uid);
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().queryCoachDetail(uid), mineCallBack);
			} else {
				// A refused sign-in keeps the screen open with the fields as typed.
				toast(JsonUtils.parseMsgReason(result));
			}
		}

	};

	private NetWorkCallBack<BaseResult> mineCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			// The screen closes only once the coach's details arrive, so the screen underneath
			// finds "mine" set when it resumes.
			App.put("mine", JsonUtils.parseMine(result));
			finish();
		}

	};
}
