package com.landavik.drivercoach.util;

import android.os.Environment;

public class SDCardUtil {

	/**
	 * Whether the SD card is mounted and writable.
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
