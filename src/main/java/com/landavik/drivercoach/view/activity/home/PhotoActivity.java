/*
 * Lets the user load a picture from the camera or gallery, rotate or crop it, and upload it as the
 * coach's profile photo. Two bitmaps carry the state: mBitmap holds the last saved picture, and
 * mTmpBmp holds the working one that CropImageView shows while an edit is open. rotate and crop go
 * through prepare, which first reverts to mBitmap, and they swap the button rows so save and
 * cancel appear. Save writes the EditImage result into mBitmap, and cancel puts mBitmap back.
 * Upload sends mBitmap base64-encoded with the cached uid.
 */
package com.landavik.drivercoach.view.activity.home;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.util.BitmapUtil;
import com.landavik.drivercoach.util.ImageUtil;
import com.landavik.drivercoach.util.ImageUtils;
import com.landavik.drivercoach.util.SDCardUtil;
import com.landavik.drivercoach.util.StringUtils;
import com.landavik.drivercoach.util.UIHelper;
import com.landavik.drivercoach.util.photo.EditImage;
import com.landavik.drivercoach.view.photo.CropImageView;

import java.io.File;

public class PhotoActivity extends BaseActivity implements View.OnClickListener {
	private CropImageView photoImg;
	private Button  chooseBtn,updateBtn, rotateBtn,cutBtn,saveBtn,cancelBtn;
	private LinearLayout savePhotoLinear,changePhotoLinear;
	/**
	 * Saved picture: decoded from the chosen file, replaced on save, recycled before a new file is
	 * decoded, and the one uploaded.
	 */
	private Bitmap mBitmap;
	/**
	 * Working picture: a mutable copy after loading, mBitmap itself after resetToOriginal, and the
	 * output of each rotate or crop.
	 */
	private Bitmap mTmpBmp;
	/**
	 * Screen width in pixels, passed as the target width when decoding pictures.
	 */
	private int mWidth;
	private DisplayMetrics dm = new DisplayMetrics();
	private File mCurrentPhotoFile;
	private String cameraPath;
	private EditImage mEditImage;
	/**
	 * mState holds STATE_CROP or STATE_NONE and is set by prepare; cancel checks it to undo an
	 * open crop.
	 */
	private final int STATE_CROP = 1;
	private int mState;
	private final int STATE_NONE = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		// initData fills mWidth from the display metrics; every later decode uses it.
		initData();
		initView();
	}
	private void initView() {
		photoImg = (CropImageView) findViewById(R.id.photo);
		chooseBtn = (Button) findViewById(R.id.photo_choose);
		updateBtn = (Button) findViewById(R.id.photo_update);
		rotateBtn = (Button) findViewById(R.id.photo_rotate);
		cutBtn = (Button) findViewById(R.id.photo_cut);
		savePhotoLinear = (LinearLayout) findViewById(R.id.photo_submit_linear);
		changePhotoLinear = (LinearLayout) findViewById(R.id.photo_change_linear);
		saveBtn = (Button) findViewById(R.id.photo_submit);
		cancelBtn = (Button) findViewById(R.id.photo_cancel);
		chooseBtn.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
		rotateBtn.setOnClickListener(this);
		cutBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
	}
	
	private void initData() {
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;

	}

	/**
	 * Rebuilt on each tap of the choose button.
	 */
	AlertDialog.Builder  builder;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_choose:
			builder = new AlertDialog.Builder( this );
			builder.create();
			builder.setTitle("选择图片");
			// Item position decides the action: 0 takes a photo, 1 opens the gallery, 2 dismisses.
			builder.setItems(new String[] {"拍照","图库","取消"}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						doTakePhoto();
						break;

					case 1:
						doPickPhotoFromGallery();
						break;
					case 2:
						dialog.dismiss();
						break;
					}
				}
			});
			builder.create().show();
			break;
		case R.id.photo_update:
			Mine mine = (Mine) App.get("mine");
			// Nothing is sent unless a profile with a non-zero uid is cached and a picture is
			// loaded. The upload uses mBitmap, the last saved edit, not the unsaved one.
			if (mine != null &&mine.getUid()!=0 && mBitmap != null) {
				NetWorkUtils.getInstance().work(NetInterface.getInstance().setPhoto(BitmapUtil.bitmapToBase64(mBitmap),mine.getUid()), updateCallBack);
			}
			break;
		case R.id.photo_cut://裁剪
			// Crop and rotate need a picture, and mEditImage exists only once one is loaded.
			if (mEditImage != null) {
				crop();
			}
			break;
		case R.id.photo_rotate://旋转
			if (mEditImage != null) {
				rotate(90);
			}
			break;
		case R.id.photo_submit://保存
			if (mState==STATE_CROP) {
				// cropAndSave's result becomes both the working and the saved bitmap, so a later
				// upload or edit starts from it.
				mTmpBmp = mEditImage.cropAndSave(mTmpBmp);
			} else {
				mTmpBmp = mEditImage.cropAndSave(mTmpBmp);
			}
			mBitmap=mTmpBmp;
			reset();
			mEditImage.mSaving = true;
			// Hides save and cancel and shows the change row again, reversing what crop and rotate
			// showed.
			savePhotoLinear.setVisibility(View.GONE);
			changePhotoLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.photo_cancel://取消
			if (mState==STATE_CROP) {
				mEditImage.cropCancel();
			}
			// Drops the unsaved result: mTmpBmp points back at mBitmap, and the highlights are
			// cleared.
			resetToOriginal();
			savePhotoLinear.setVisibility(View.GONE);
			changePhotoLinear.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			// Without an SD card the file goes to the fallback directory; mkdirs ensures the
			// directory exists before the camera writes there.
			if (SDCardUtil.checkSDCard()) {
				UIHelper.PHOTO_DIR.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR, UIHelper.getPhotoFileName());
			} else {
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD, UIHelper.getPhotoFileName());
			}
			// Both branches record the path under "camera", which the 3023 result handler reads.
			cameraPath = mCurrentPhotoFile.getPath();
			App.put("camera", cameraPath);
			Intent intent = UIHelper.getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, 3023);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从相册中选取图片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			if (SDCardUtil.checkSDCard()) {
				UIHelper.PHOTO_DIR.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR, UIHelper.getPhotoFileName());
			} else {
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD, UIHelper.getPhotoFileName());
			}
			// mCurrentPhotoFile is passed to the pick intent, but the 3021 handler takes the path
			// from the returned URI, not from this file.
			Intent intent = UIHelper.getPhotoPickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the current picture and editor stay as they
		// were.
		if (resultCode == RESULT_OK) {
			if (requestCode == 3021) {
				ContentResolver cr = this.getContentResolver();
				// Resolves the returned URI to a file path; an empty path shows a not-found toast
				// and leaves the picture untouched.
				String p = ImageUtils.getUriString(data.getData(), cr);
				if (StringUtils.isEmpty(p)) {
					Toast.makeText(this, "找不到此图片", Toast.LENGTH_SHORT).show();
				} else {
					// The old bitmap is recycled before decoding, so it must not be used
					// afterwards, even when the decode fails.
					if (mBitmap != null)
						mBitmap.recycle();
					mBitmap = ImageUtil.parseBitmap(p, mWidth);
					if (mBitmap == null) {
						Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择", Toast.LENGTH_SHORT).show();
						// The recycled picture must no longer be drawn or edited.
						photoImg.setImageBitmap(null);
						mEditImage = null;
					} else {
						// The working copy is a mutable ARGB_8888 copy, so edits don't alter
						// mBitmap; the EditImage and the view are then rebound to the new picture.
						mTmpBmp = mBitmap.copy(Bitmap.Config.ARGB_8888, true);// 改为允许编辑
						photoImg.setImageBitmap(mBitmap);
						mEditImage = new EditImage(PhotoActivity.this, photoImg, mBitmap);
						photoImg.setEditImage(mEditImage);
					}
				}
			} else if (requestCode == 3023) {
				// The camera branch never reads data; the path comes only from the App cache.
				if (StringUtils.isEmpty((String)App.get("camera"))) {
					Toast.makeText(this, "找不到此图片", Toast.LENGTH_SHORT).show();
				} else {
					if (mBitmap != null)
						mBitmap.recycle();
					mBitmap = ImageUtil.parseBitmap((String)App.get("camera"), mWidth);
					if (mBitmap == null) {
						Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择", Toast.LENGTH_SHORT).show();
						// The recycled picture must no longer be drawn or edited.
						photoImg.setImageBitmap(null);
						mEditImage = null;
					} else {
						mTmpBmp = mBitmap.copy(Bitmap.Config.ARGB_8888, true);// 改为允许编辑
						photoImg.setImageBitmap(mBitmap);
						mEditImage = new EditImage(PhotoActivity.this, photoImg, mBitmap);
						photoImg.setEditImage(mEditImage);
					}
				}
			}
		}
	}
	private NetWorkCallBack<BaseResult> updateCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			// The success toast appears only when the parsed status is 1; any other reply is
			// silent.
			if (JsonUtils.parseMsg(result)==1) {
				toast("修改成功");
			}
		}
	};
	/**
	 * 裁剪
	 */
	private void crop(){
		savePhotoLinear.setVisibility(View.VISIBLE);
		changePhotoLinear.setVisibility(View.GONE);
		// The crop starts from the saved picture with view state 0 and the highlight kept; reset
		// then shows mTmpBmp.
		prepare(STATE_CROP, 0, false);
		mEditImage.crop(mTmpBmp);
		reset();
	}
	
	private void reset() {
		photoImg.setImageBitmap(mTmpBmp);
		photoImg.invalidate();
	}
	
	/**
	 * Common start of every edit. It discards any unsaved edit through resetToOriginal, clears
	 * mSaving (which resetToOriginal had just set), optionally hides the highlight, records the
	 * state, and sets the view's state before redrawing.
	 */
	private void prepare(int state, int imageViewState, boolean hideHighlight) {
		resetToOriginal();
		mEditImage.mSaving = false;
		if (hideHighlight) photoImg.hideHighlightView();
		this.mState = state;
		photoImg.setState(imageViewState);
		photoImg.invalidate();
	}
	
	private void resetToOriginal() {
		// Assigns the reference, not a copy, so mTmpBmp and mBitmap are the same object until an
		// edit returns a new bitmap.
		mTmpBmp = mBitmap;
		photoImg.setImageBitmap(mBitmap);
		mEditImage.mSaving = true;
		photoImg.mHighlightViews.clear();
	}
	
	private void rotate(float degree) {
		savePhotoLinear.setVisibility(View.VISIBLE);
		changePhotoLinear.setVisibility(View.GONE);
		// Because prepare resets mTmpBmp to mBitmap, each tap rotates the saved picture: two taps
		// without saving give 90°, not 180°.
		prepare(STATE_NONE,2,true);
		mTmpBmp = mEditImage.rotate(mTmpBmp, degree);
		reset();
	}
	

}
