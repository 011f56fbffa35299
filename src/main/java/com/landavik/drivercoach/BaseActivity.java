package com.landavik.drivercoach;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of the screens: title bar, toasts, starting other screens and dialling.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Request code of openActivityForResult; its callers pass none.
	 */
	private static final int REQUEST_CODE = 1;

	public ActionTitlebar getTitleBar() {
		return (ActionTitlebar) findViewById(R.id.titlebar);
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		startActivity(intent(cls, bundle));
	}

	public void openActivityAndFinish(Class<?> cls, Bundle bundle) {
		openActivity(cls, bundle);
		finish();
	}

	public void openActivityForResult(Class<?> cls, Bundle bundle) {
		startActivityForResult(intent(cls, bundle), REQUEST_CODE);
	}

	/**
	 * Opens the dialler with the number filled in.
	 */
	public void call(String phone) {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	private Intent intent(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}
}
