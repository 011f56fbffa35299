/*
 * Wraps the private "drivercoach" SharedPreferences. Each save commits synchronously, so any later
 * show call reads the saved value.
 */
package com.landavik.drivercoach.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The remembered sign-in: the remember flag (1 = remembered) and the coach's uid (-1 = none).
 */
public class SystemUtil {

	private SharedPreferences sp;

	public SystemUtil(Context context) {
		sp = context.getSharedPreferences("drivercoach", Context.MODE_PRIVATE);
	}

	public int showRemember() {
		return sp.getInt("remember", 0);
	}

	public int showUid() {
		return sp.getInt("uid", -1);
	}

	public void saveRemember(int remember) {
		// commit writes the change before returning, on the calling thread.
		sp.edit().putInt("remember", remember).commit();
	}

	public void saveUid(int uid) {
		sp.edit().putInt("uid", uid).commit();
	}
}
