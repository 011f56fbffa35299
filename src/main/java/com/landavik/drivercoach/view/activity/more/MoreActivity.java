/*
 * Three buttons: one asks the server for the latest version, and the other two open the home-page
 * screen and the recharge screen. The version in the reply is compared with the installed
 * versionCode. Only a newer one opens a dialog with its name and notes, and the dialog's download
 * button hands the reply's url to whatever app handles ACTION_VIEW.
 */
package com.landavik.drivercoach.view.activity.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Version;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.view.activity.addprice.AddPriceActiviy;
import com.landavik.drivercoach.view.activity.home.FragmentChangeActivity;

/**
 * 检查更新, and the links to the coach's home page and to 账户充值.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		getTitleBar().setTitle("更多");
		findViewById(R.id.more_update).setOnClickListener(this);
		findViewById(R.id.more_home).setOnClickListener(this);
		findViewById(R.id.more_price).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_update:
			new NetWorkUtils().getInstance().work(new NetInterface().getInstance().version(), versionCallBack);
			break;
		case R.id.more_home:
			openActivity(FragmentChangeActivity.class);
			break;
		case R.id.more_price:
			openActivity(AddPriceActiviy.class);
			break;
		default:
			break;
		}
	}

	private NetWorkCallBack<BaseResult> versionCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			// Declared final so that the dialog's button listener can read its url.
			final Version version = JsonUtils.parseVersion(result);
			// Only a higher version code than the installed one is an update.
			if (version.getVersionCode() <= versionCode()) {
				toast("已是最新版本");
				return;
			}
			new AlertDialog.Builder(MoreActivity.this).setTitle("发现新版本 " + version.getName())
					.setMessage(version.getUpdate()).setNegativeButton("取消", null)
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The url is passed through Uri.parse as given, and the system picks
							// the app that opens it.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
						}
					}).show();
		}
	};

	private int versionCode() {
		try {
			// The flags value 0 asks for basic package info, which is enough to get versionCode.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// When this returns 0, any server version code above 0 counts as an update.
			return 0;
		}
	}
}
