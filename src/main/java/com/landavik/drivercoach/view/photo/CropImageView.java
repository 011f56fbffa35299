package com.landavik.drivercoach.view.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.landavik.drivercoach.util.photo.EditImage;

import java.util.ArrayList;

/**
 * ImageView that draws crop frames over its bitmap. A frame is kept in bitmap coordinates and
 * mapped through the image matrix; dragging inside it moves it, dragging near its bottom-right
 * corner resizes it. Without a frame the view behaves as a plain ImageView.
 */
public class CropImageView extends ImageView {

	/** Crop frames in bitmap coordinates; EditImage adds one. */
	public ArrayList<RectF> mHighlightViews = new ArrayList<RectF>();
	private EditImage mEditImage;
	/** 0 is the crop state, the only one in which a frame follows the finger. */
	private int mState;
	/** 1 moves the frame, 2 resizes it, 0 ignores the gesture. */
	private int mMode;
	private float mLastX, mLastY;
	private Paint mPaint = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		mPaint.setColor(Color.parseColor("#F19228"));
	}

	public void setEditImage(EditImage editImage) {
		mEditImage = editImage;
	}

	public void hideHighlightView() {
		mHighlightViews.clear();
		invalidate();
	}

	public void setState(int state) {
		mState = state;
	}

	private boolean showFrame() {
		return !mHighlightViews.isEmpty() && (mEditImage == null || !mEditImage.mSaving)
				&& getDrawable() instanceof BitmapDrawable;
	}

	/** Bitmap coordinates to view coordinates. */
	private Matrix frameMatrix() {
		Drawable d = getDrawable();
		Bitmap bm = ((BitmapDrawable) d).getBitmap();
		Matrix m = new Matrix();
		m.setScale((float) d.getBounds().width() / bm.getWidth(), (float) d.getBounds().height() / bm.getHeight());
		m.postConcat(getImageMatrix());
		m.postTranslate(getPaddingLeft(), getPaddingTop());
		return m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showFrame()) {
			Matrix m = frameMatrix();
			RectF r = new RectF();
			for (RectF frame : mHighlightViews) {
				m.mapRect(r, frame);
				canvas.drawRect(r, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState != 0 || !showFrame()) {
			return super.onTouchEvent(event);
		}
		RectF frame = mHighlightViews.get(0);
		Matrix m = frameMatrix();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			RectF r = new RectF();
			m.mapRect(r, frame);
			float slop = 24 * getResources().getDisplayMetrics().density;
			if (Math.abs(event.getX() - r.right) < slop && Math.abs(event.getY() - r.bottom) < slop) {
				mMode = 2;
			} else {
				mMode = r.contains(event.getX(), event.getY()) ? 1 : 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Matrix inverse = new Matrix();
			m.invert(inverse);
			float[] d = { event.getX() - mLastX, event.getY() - mLastY };
			inverse.mapVectors(d);
			Bitmap bm = ((BitmapDrawable) getDrawable()).getBitmap();
			if (mMode == 1) {
				frame.offset(clamp(d[0], -frame.left, bm.getWidth() - frame.right),
						clamp(d[1], -frame.top, bm.getHeight() - frame.bottom));
			} else if (mMode == 2) {
				frame.right = clamp(frame.right + d[0], frame.left + 20, bm.getWidth());
				frame.bottom = clamp(frame.bottom + d[1], frame.top + 20, bm.getHeight());
			}
			invalidate();
			break;
		}
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}

	private static float clamp(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}
}
