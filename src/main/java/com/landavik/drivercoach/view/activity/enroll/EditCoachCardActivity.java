/*
 * The six text fields are filled from the Intent's card. The full card is then fetched by phone
 * and shown with 删除 buttons that call back into this activity. Every change except 保存 goes through
 * changeCallBack: adding a style, deleting a row, or uploading a photo. On success, changeCallBack
 * fetches the card again so showCard redraws the lists. position links the photo button pressed to
 * the upload chosen in onActivityResult.
 */
package com.landavik.drivercoach.view.activity.enroll;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.CoachCard;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.network.RestEntity;
import com.landavik.drivercoach.util.BitmapUtil;
import com.landavik.drivercoach.util.ImageUtil;
import com.landavik.drivercoach.util.ImageUtils;
import com.landavik.drivercoach.util.SDCardUtil;
import com.landavik.drivercoach.util.StringUtils;
import com.landavik.drivercoach.util.UIHelper;

import java.io.File;

/**
 * 编辑名片: the texts are saved with 保存; the head photo, car and place photos and class styles are sent at once and
 * the card is read again to show them.
 */
public class EditCoachCardActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Same order as the texts array in onCreate and the arguments of updateCardInfo, so all three
	 * must change together.
	 */
	private static final int[] TEXT_IDS = { R.id.edit_card_name, R.id.edit_card_school, R.id.edit_card_place,
			R.id.edit_card_fanwei, R.id.edit_card_special, R.id.edit_card_info };
	private CoachCard coachCard;
	/**
	 * The card's phone, sent with every request here.
	 */
	private String tel;
	/** 1 head photo, 2 car photo, 3 place photo: where the picked picture goes. */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_coach_card);
		getTitleBar().setTitle("编辑名片");
		coachCard = (CoachCard) getIntent().getExtras().getSerializable("coach_card");
		tel = coachCard.getPhone();
		// Same order as TEXT_IDS: texts[i] fills the field TEXT_IDS[i].
		String[] texts = { coachCard.getName(), coachCard.getSchool(), coachCard.getStudentPlace(), coachCard.getFanwei(),
				coachCard.getSpecial(), coachCard.getInfo() };
		for (int i = 0; i < TEXT_IDS.length; i++) {
			((EditText) findViewById(TEXT_IDS[i])).setText(texts[i]);
		}
		int[] buttons = { R.id.edit_card_head_add, R.id.edit_card_style_add, R.id.edit_card_car_add,
				R.id.edit_card_place_add, R.id.edit_card_submit };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		// A card just created holds only the phone: its photos and styles come from the server.
		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().coachCard(tel), cardCallBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_card_head_add:
		case R.id.edit_card_car_add:
		case R.id.edit_card_place_add:
			// Kept while the picker runs, so onActivityResult knows which upload to send.
			position = v.getId() == R.id.edit_card_head_add ? 1 : v.getId() == R.id.edit_card_car_add ? 2 : 3;
			showDialog();
			break;
		case R.id.edit_card_style_add:
			String[] style = CoachCardActivity.texts(this, new int[] { R.id.edit_card_style_name, R.id.edit_card_style_car,
					R.id.edit_card_style_price });
			if (style == null) {
				toast("请填写班型名称、车型和价格");
				return;
			}
			new NetWorkUtils().getInstance().work(
					new NetInterface().getInstance().addStyle(tel, style[0], style[1], style[2]), changeCallBack);
			break;
		case R.id.edit_card_submit:
			String[] info = CoachCardActivity.texts(this, TEXT_IDS);
			if (info == null) {
				toast("请填写完整的名片信息");
				return;
			}
			new NetWorkUtils().getInstance().work(
					new NetInterface().getInstance().updateCardInfo(tel, info[0], info[1], info[2], info[3], info[4], info[5]), CoachCardActivity.doneCallBack(this, "保存成功"));
			break;
		// Reached by the 删除 buttons, since showCard registers this activity as their listener and
		// they carry none of the ids above.
		default:// 删除 of a style or photo row: its tag is the request
			new NetWorkUtils().getInstance().work((RestEntity) v.getTag(), changeCallBack);
			break;
		}
	}

	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("选择图片")
				.setItems(new String[] { "拍照", "图库", "取消" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 2 is 取消; nothing is created or started.
						if (which == 2) {
							return;
						}
						File dir = SDCardUtil.checkSDCard() ? UIHelper.PHOTO_DIR : UIHelper.PHOTO_DIR_NO_CARD;
						// mkdirs creates the folder if it is missing and does nothing when it
						// exists.
						dir.mkdirs();
						File file = new File(dir, UIHelper.getPhotoFileName());
						// Stored in App because the photo arrives in a later callback, where
						// request 3023 reads it back.
						App.put("camera", file.getPath());
						try {
							if (which == 0) {
								startActivityForResult(UIHelper.getTakePickIntent(file), 3023);
							} else {
								startActivityForResult(UIHelper.getPhotoPickIntent(file), 3021);
							}
						} catch (ActivityNotFoundException e) {
							// Thrown when no app handles the camera or pick intent.
							toast("not find photo");
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or pick leaves nothing to upload.
		if (resultCode != RESULT_OK) {
			return;
		}
		// 3021 gallery: the picked Uri's file; 3023 camera: the file it was asked to write.
		String p = requestCode == 3021 ? ImageUtils.getUriString(data.getData(), getContentResolver())
				: (String) App.get("camera");
		if (StringUtils.isEmpty(p)) {
			toast("找不到此图片");
			return;
		}
		// Target about a third of the screen width. A 1080 px screen gives 360, so a 4000 px-wide
		// photo asks for sample size 4000/360 = 11.
		Bitmap bitmap = ImageUtil.parseBitmap(p, getResources().getDisplayMetrics().widthPixels / 3);
		if (bitmap == null) {
			toast("图片过大，易导致内存溢出，请慎重选择");
			return;
		}
		String photo = BitmapUtil.bitmapToBase64(bitmap);
		// Only the Base64 string is sent, so the bitmap is freed at once.
		bitmap.recycle();
		NetInterface net = new NetInterface().getInstance();
		// position 1 uploads the head photo, 2 a car photo, and any other value a place photo.
		new NetWorkUtils().getInstance().work(position == 1 ? net.updatePhoto(photo, tel)
				: position == 2 ? net.updateCar(photo, tel) : net.updatePlace(photo, tel), changeCallBack);
	}

	private NetWorkCallBack<BaseResult> cardCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			// Only a successful reply replaces coachCard; on failure the shown rows stay.
			if (JsonUtils.parseMsg(result) == 1) {
				coachCard = JsonUtils.parseCoachCard(result);
				// showCard clears the three lists before refilling them, so repeated reloads don't
				// duplicate rows.
				CoachCardActivity.showCard(EditCoachCardActivity.this, coachCard, EditCoachCardActivity.this);
			}
		}
	};

	private NetWorkCallBack<BaseResult> changeCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			if (JsonUtils.parseMsg(result) == 1) {
				toast("提交成功");
				// Additions and deletions appear only through this re-read; nothing is changed
				// locally.
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().coachCard(tel), cardCallBack);
			} else {
				toast(JsonUtils.parseMsgReason(result));
			}
		}
	};
}
