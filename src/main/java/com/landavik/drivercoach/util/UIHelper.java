package com.landavik.drivercoach.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where photos go and the intents that take or pick them.
 */
public class UIHelper {

	/** Camera photos when the SD card is mounted. */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
	/** Camera photos when there is no SD card: the app's own data folder. */
	public static final File PHOTO_DIR_NO_CARD = new File(Environment.getDataDirectory(), "data/com.landavik.drivercoach/photo");

	public static String getPhotoFileName() {
		return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
	}

	/**
	 * The camera, writing its photo to the given file.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * The gallery; the chosen image comes back as a content Uri in the result's data.
	 */
	public static Intent getPhotoPickIntent(File f) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}
}
