package com.landavik.drivercoach.util.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.landavik.drivercoach.view.photo.CropImageView;

/**
 * Crop and rotate edits for the bitmap shown in a CropImageView.
 */
public class EditImage {

	/** While true the view hides its crop frame and ignores touches on it. */
	public boolean mSaving;
	private CropImageView mImageView;

	public EditImage(Context context, CropImageView imageView, Bitmap bm) {
		mImageView = imageView;
	}

	/** Puts a centred square frame, half the shorter side, over the bitmap. */
	public void crop(Bitmap bm) {
		float w = bm.getWidth(), h = bm.getHeight(), s = Math.min(w, h) / 2;
		mImageView.mHighlightViews.clear();
		mImageView.mHighlightViews.add(new RectF((w - s) / 2, (h - s) / 2, (w + s) / 2, (h + s) / 2));
		mImageView.invalidate();
	}

	/** @return the part of bm inside the frame, or bm itself when there is no frame */
	public Bitmap cropAndSave(Bitmap bm) {
		if (mImageView.mHighlightViews.isEmpty()) {
			return bm;
		}
		Rect r = new Rect();
		mImageView.mHighlightViews.get(0).round(r);
		if (!r.intersect(0, 0, bm.getWidth(), bm.getHeight())) {
			return bm;
		}
		return Bitmap.createBitmap(bm, r.left, r.top, r.width(), r.height());
	}

	public void cropCancel() {
		mImageView.hideHighlightView();
	}

	public Bitmap rotate(Bitmap bm, float degree) {
		Matrix m = new Matrix();
		m.setRotate(degree);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
	}
}
