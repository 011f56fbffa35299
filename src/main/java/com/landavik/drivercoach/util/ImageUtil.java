package com.landavik.drivercoach.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {

	/**
	 * Decodes the image file scaled down to about the given width; null when it cannot be
	 * decoded or does not fit in memory.
	 */
	public static Bitmap parseBitmap(String path, int width) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0) {
			return null;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = Math.max(1, opts.outWidth / width);
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
