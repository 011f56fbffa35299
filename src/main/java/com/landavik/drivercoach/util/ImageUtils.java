package com.landavik.drivercoach.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtils {

	/**
	 * The file path of a picked image: a file:// Uri gives its path, a content Uri the media
	 * store's DATA column; null when neither is known.
	 */
	public static String getUriString(Uri uri, ContentResolver cr) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = null;
		if (cursor.moveToFirst()) {
			path = cursor.getString(0);
		}
		cursor.close();
		return path;
	}
}
