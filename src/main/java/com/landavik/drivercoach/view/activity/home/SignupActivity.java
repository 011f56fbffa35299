/*
 * A coach signup screen collects a name, ID number and phone, a c1/c2 choice and a sex, plus five
 * pictures: a head photo, both sides of an ID card, a driving licence and a coach licence. Each
 * picture tap stores a slot number (1 to 5) in position and opens a camera-or-gallery dialog.
 * onActivityResult then decodes the chosen image, shows it and uploads it as Base64. The upload
 * callback stores the server's picture string in picMap under that slot. Submit reads picMap, the
 * text fields and the province, city and district held in App, and sends the signup only if every
 * required value is non-empty.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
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
import com.landavik.drivercoach.view.CustomNetWorkImageView;
import com.landavik.drivercoach.view.photo.CropImageView;

import java.io.File;
import java.util.HashMap;

public class SignupActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout headFrame;
	private CropImageView headImg2;
	private ImageView cardAddPhotoImg;
	private CropImageView cardAImg;
	private CustomNetWorkImageView cardAImg2;
	private CropImageView cardBImg;
	private CustomNetWorkImageView cardBImg2;
	private ImageView jiashiAddPhotoImg;
	private CropImageView jiashiImg;
	private CustomNetWorkImageView jiashiImg2;
	private ImageView jiaolianAddPhotoImg;
	private CropImageView jiaolianImg;
	private CustomNetWorkImageView jiaolianImg2;
	/**
	 * Filled with the screen metrics in initView; only its width is used.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	/**
	 * A third of the screen width, e.g. 1080 px gives 360. It is passed as the size argument to
	 * every ImageUtil.parseBitmap call.
	 */
	private int mWidth;
	private EditText nameEdt;
	private EditText phoneEdt;
	private EditText addressEdt;
	private EditText cardEdt;
	private Button submitBtn;
	private RadioButton c1Rdb;
	private RadioButton c2Rdb;
	private RadioButton manRdb;
	private RadioButton womanRdb;
	/**
	 * 0 for the man button and 1 for the woman button; stays 0 until one of them is tapped.
	 */
	private int sex = 0;
	/**
	 * Holds "c1" or "c2", set by the rad_c1 and rad_c2 buttons, and is sent unchanged in the
	 * signup request.
	 */
	private String style = "c1";
	/**
	 * mBitmap to mBitmap5 hold the decoded pictures for slots 1 to 5. They are kept so the old
	 * bitmap can be recycled when a slot is picked again.
	 */
	private Bitmap mBitmap;
	private Bitmap mBitmap2;
	private Bitmap mBitmap3;
	private Bitmap mBitmap4;
	private Bitmap mBitmap5;
	AlertDialog.Builder builder;
	private File mCurrentPhotoFile;
	/**
	 * The slot the next returned picture belongs to. onClick sets it before showDialog, and
	 * onActivityResult reads it when the camera or gallery returns.
	 */
	private int position;
	private String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		initData();
		// initData runs first so picMap already has its five "" entries before any click can reach
		// the checks in onClick.
		initView();

	}

	private void initView() {
		getTitleBar().setTitle("成为教练");
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels / 3;
		nameEdt = (EditText) findViewById(R.id.signup_name);
		phoneEdt = (EditText) findViewById(R.id.signup_phone);
		addressEdt = (EditText) findViewById(R.id.signup_address);
		cardEdt = (EditText) findViewById(R.id.signup_card);
		submitBtn = (Button) findViewById(R.id.signup_submit);
		submitBtn.setOnClickListener(this);
		c1Rdb = (RadioButton) findViewById(R.id.rad_c1);
		c2Rdb = (RadioButton) findViewById(R.id.rad_c2);
		manRdb = (RadioButton) findViewById(R.id.rad_man);
		womanRdb = (RadioButton) findViewById(R.id.rad_woman);
		c1Rdb.setOnClickListener(this);
		c2Rdb.setOnClickListener(this);
		manRdb.setOnClickListener(this);
		womanRdb.setOnClickListener(this);
		headImg2 = (CropImageView) findViewById(R.id.edit_special_head2);
		headImg2.setOnClickListener(this);
		headFrame = (FrameLayout) findViewById(R.id.head_frame);
		headFrame.setOnClickListener(this);
		cardAddPhotoImg = (ImageView) findViewById(R.id.card_add_photo);
		cardAddPhotoImg.setOnClickListener(this);
		cardAImg = (CropImageView) findViewById(R.id.edit_card_12);
		cardBImg = (CropImageView) findViewById(R.id.edit_card_22);
		jiashiAddPhotoImg = (ImageView) findViewById(R.id.jiashi_add_photo);
		jiashiAddPhotoImg.setOnClickListener(this);
		jiashiImg = (CropImageView) findViewById(R.id.edit_jiashi);
		cardAImg2 = (CustomNetWorkImageView) findViewById(R.id.edit_card_1);
		cardBImg2 = (CustomNetWorkImageView) findViewById(R.id.edit_card_2);
		jiashiImg2 = (CustomNetWorkImageView) findViewById(R.id.edit_jiashi2);
		jiaolianAddPhotoImg = (ImageView) findViewById(R.id.jiaolian_add_photo);
		jiaolianAddPhotoImg.setOnClickListener(this);
		jiaolianImg = (CropImageView) findViewById(R.id.edit_jiaolian);
		jiaolianImg2 = (CustomNetWorkImageView) findViewById(R.id.edit_jiaolian2);

	}

	/**
	 * Maps slot 1 to 5 to the picture string returned by the upload. An empty string means that
	 * slot has no accepted upload yet.
	 */
	HashMap<Integer, String> picMap = new HashMap<Integer, String>();

	/**
	 * The empty defaults matter because submit tests each slot with "".equals(...). A missing key
	 * would give null, which is not equal to "", so that check would pass.
	 */
	private void initData() {
		picMap.put(1, "");
		picMap.put(2, "");
		picMap.put(3, "");
		picMap.put(4, "");
		picMap.put(5, "");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_frame:
			position = 1;
			showDialog();
			break;
		case R.id.rad_c1:
			style = "c1";
			break;
		case R.id.rad_c2:
			style = "c2";
			break;
		case R.id.rad_man:// 男man
			sex = 0;
			break;
		case R.id.rad_woman:// 女woman
			sex = 1;
			break;
		// One button serves both ID card sides. While slot 2 is still "", the tap targets slot 2;
		// after that it targets slot 3. Slot 2 only changes when its upload succeeds. So a second
		// tap made before that reply arrives still targets slot 2.
		case R.id.card_add_photo:
			String card_A = picMap.get(2);
			if ("".equals(card_A)) {
				position = 2;
				showDialog();
			} else {
				position = 3;
				showDialog();
			}
			break;
		case R.id.jiashi_add_photo:
			position = 4;
			showDialog();
			break;
		case R.id.jiaolian_add_photo:
			position = 5;
			showDialog();
			break;
		case R.id.signup_submit:
			// These three values are read from App's shared store and cast to String. They are
			// sent without the empty checks applied to the other fields.
			String province = (String) App.get("province");
			String city = (String) App.get("city");
			String district = (String) App.get("district");
			String head = picMap.get(1);
			String cardA = picMap.get(2);
			String cardB = picMap.get(3);
			String jiashi = picMap.get(4);
			String jiaolian = picMap.get(5);
			String name = nameEdt.getText().toString();
			String card = cardEdt.getText().toString();
			String phone = phoneEdt.getText().toString();
			// The checks run in a fixed order: head, name, ID number, phone, both card sides,
			// driving licence, coach licence. Only the first missing item is reported, and nothing
			// is sent until all pass.
			if ("".equals(head)) {
				toast("请上传头像");
				return;
			}
			// Text fields are trimmed only for the check. The untrimmed text is what gets sent.
			if ("".equals(name.trim())) {
				toast("请输入姓名");
				return;
			}
			if ("".equals(card.trim())) {
				toast("请输入身份证号");
				return;
			}
			if ("".equals(phone.trim())) {
				toast("请输入手机号");
				return;
			}
			if ("".equals(cardA) || "".equals(cardB)) {
				toast("请上传身份证正反面");
				return;
			}
			if ("".equals(jiashi)) {
				toast("请上传驾驶证");
				return;
			}
			if ("".equals(jiaolian)) {
				toast("请上传教练证");
				return;
			}
			// The request is sent asynchronously; signCallBack handles the reply and closes the
			// screen on success.
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().signup(head, name, sex, phone, card, style, province, city, district, cardA, cardB, jiashi, jiaolian), signCallBack);
			break;
		}

	}

	/**
	 * The dialog item order fixes the which values: 0 takes a photo, 1 opens the gallery, 2 just
	 * dismisses. The slot in position is left unchanged in every case.
	 */
	private void showDialog() {
		builder = new AlertDialog.Builder(this);
		builder.create();
		builder.setTitle("选择图片");
		builder.setItems(new String[] { "拍照", "图库", "取消" }, new DialogInterface.OnClickListener() {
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
				default:
					break;
				}

			}
		});
		builder.create().show();
	}

	/**
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
		try {
			if (SDCardUtil.checkSDCard()) {
				UIHelper.PHOTO_DIR.mkdirs();// 创建照片的存储目录
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR, UIHelper.getPhotoFileName());// 给新照的照片文件命名

			} else {
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();// 创建照片的存储目录
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD, UIHelper.getPhotoFileName());// 给新照的照片文件命名
			}
			cameraPath = mCurrentPhotoFile.getPath();
			// Both branches store the path under "camera". The camera result reads the path from
			// App, not from mCurrentPhotoFile.
			App.put("camera", cameraPath);

			// The intent is built from mCurrentPhotoFile, and its request code 3023 routes the
			// result to the camera branch of onActivityResult.
			final Intent intent = UIHelper.getTakePickIntent(mCurrentPhotoFile);
			// 3023: camera request code
			SignupActivity.this.startActivityForResult(intent, 3023);

		} catch (ActivityNotFoundException e) {

			Toast.makeText(SignupActivity.this, "not find photo", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从图库获取图片
	 */
	protected void doPickPhotoFromGallery() {
		// A target file is prepared here as well, but the gallery branch of onActivityResult gets
		// its path from the returned Uri instead.
		try {
			if (SDCardUtil.checkSDCard()) {
				UIHelper.PHOTO_DIR.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR, UIHelper.getPhotoFileName());
			} else {
				UIHelper.PHOTO_DIR_NO_CARD.mkdirs();
				mCurrentPhotoFile = new File(UIHelper.PHOTO_DIR_NO_CARD, UIHelper.getPhotoFileName());

			}
			final Intent intent = UIHelper.getPhotoPickIntent(mCurrentPhotoFile);
			// 3021: gallery request code
			SignupActivity.this.startActivityForResult(intent, 3021);
		} catch (ActivityNotFoundException e) {

			Toast.makeText(SignupActivity.this, "not find photo", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Any result other than RESULT_OK, such as a cancel, is ignored. Both request codes produce a
	 * file path p and then run the same steps for each slot: recycle, decode, show, upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String p = "";
		if (resultCode == RESULT_OK) {
			if (requestCode == 3021) {
				ContentResolver cr = this.getContentResolver();
				// The gallery returns a content Uri, which ImageUtils turns into a path through
				// the ContentResolver. An empty result stops here with a toast, and the slot keeps
				// its old bitmap.
				p = ImageUtils.getUriString(data.getData(), cr);
				if (StringUtils.isEmpty(p)) {
					Toast.makeText(this, "找不到此图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					switch (position) {
					case 1:

						// The previous bitmap for this slot is recycled before the new one is
						// decoded. If decoding then returns null, the field stays null, the view
						// no longer draws the recycled picture and nothing is uploaded.
						if (mBitmap != null) {
							mBitmap.recycle();
						}
						mBitmap = ImageUtil.parseBitmap(p, mWidth);
						if (mBitmap == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择", Toast.LENGTH_SHORT).show();
							headImg2.setImageBitmap(null);
							return;
						}
						headImg2.setImageBitmap(mBitmap);
						// Slot 1 uploads with a first argument of 1; slots 2 to 5 use 0.
						// tuCallBack(position) captures the slot now, so the reply is stored under
						// this slot.
						NetWorkUtils
								.getInstance()
								.work(NetInterface.getInstance().addPhoto(1,
										BitmapUtil.bitmapToBase64(mBitmap)), tuCallBack(position));
						break;
					case 2:
						if (mBitmap2 != null) {
							mBitmap2.recycle();
						}
						mBitmap2 = ImageUtil.parseBitmap(p, mWidth);
						if (mBitmap2 == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择", Toast.LENGTH_SHORT).show();
							cardAImg.setImageBitmap(null);
							return;
						}
						cardAImg.setImageBitmap(mBitmap2);
						// Once a local picture is set, this slot's CustomNetWorkImageView is
						// hidden. The same happens for slots 3 to 5, but not for the head slot.
						cardAImg2.setVisibility(View.INVISIBLE);
						NetWorkUtils
								.getInstance()
								.work(NetInterface.getInstance().addPhoto(0,
										BitmapUtil.bitmapToBase64(mBitmap2)), tuCallBack(position));
						break;
					case 3:
						if (mBitmap3 != null) {
							mBitmap3.recycle();
						}
						mBitmap3 = ImageUtil.parseBitmap(p, mWidth);
						if (mBitmap3 == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择", Toast.LENGTH_SHORT).show();
							cardBImg.setImageBitmap(null);
							return;
						}
						cardBImg.setImageBitmap(mBitmap3);
						cardBImg2.setVisibility(View.INVISIBLE);
						NetWorkUtils
								.getInstance()
								.work(NetInterface.getInstance().addPhoto(0,
										BitmapUtil.bitmapToBase64(mBitmap3)), tuCallBack(position));
						break;
					case 4:
						if (mBitmap4 != null) {
							mBitmap4.recycle();
						}
						mBitmap4 = ImageUtil.parseBitmap(p, mWidth);
						if (mBitmap4 == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择", Toast.LENGTH_SHORT).show();
							jiashiImg.setImageBitmap(null);
							return;
						}
						jiashiImg.setImageBitmap(mBitmap4);
						jiashiImg2.setVisibility(View.INVISIBLE);
						NetWorkUtils
								.getInstance()
								.work(NetInterface.getInstance().addPhoto(0,
										BitmapUtil.bitmapToBase64(mBitmap4)), tuCallBack(position));
						break;
					case 5:
						if (mBitmap5 != null) {
							mBitmap5.recycle();
						}
						mBitmap5 = ImageUtil.parseBitmap(p, mWidth);
						if (mBitmap5 == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择", Toast.LENGTH_SHORT).show();
							jiaolianImg.setImageBitmap(null);
							return;
						}
						jiaolianImg.setImageBitmap(mBitmap5);
						jiaolianImg2.setVisibility(View.INVISIBLE);
						NetWorkUtils
								.getInstance()
								.work(NetInterface.getInstance().addPhoto(0,
										BitmapUtil.bitmapToBase64(mBitmap5)), tuCallBack(position));
						break;

					default:
						break;
					}

				}
			} else if (requestCode == 3023) {
				// The camera returns no path in data. The path comes from the value doTakePhoto
				// stored in App under "camera" before launching the camera.
				p = (String) App.get("camera");
				if (StringUtils.isEmpty(p)) {
					Toast.makeText(this, "找不到此图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// This switch repeats the gallery branch step for step, so a change to one
					// slot's handling has to be made in both branches.
					switch (position) {
					case 1:
						if (mBitmap != null) {
							mBitmap.recycle();
						}
						mBitmap = ImageUtil.parseBitmap(p, mWidth);
						if (mBitmap == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择", Toast.LENGTH_SHORT).show();
							headImg2.setImageBitmap(null);
							return;
						}
						headImg2.setImageBitmap(mBitmap);
						NetWorkUtils.getInstance()
								.work(NetInterface.getInstance().addPhoto(1, BitmapUtil.bitmapToBase64(mBitmap)), tuCallBack(position));
						break;
					case 2:
						if (mBitmap2 != null) {
							mBitmap2.recycle();
						}
						mBitmap2 = ImageUtil.parseBitmap(p, mWidth);
						if (mBitmap2 == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择", Toast.LENGTH_SHORT).show();
							cardAImg.setImageBitmap(null);
							return;
						}
						cardAImg.setImageBitmap(mBitmap2);
						cardAImg2.setVisibility(View.INVISIBLE);
						NetWorkUtils.getInstance()
								.work(NetInterface.getInstance().addPhoto(0, BitmapUtil.bitmapToBase64(mBitmap2)), tuCallBack(position));
						break;
					case 3:
						if (mBitmap3 != null) {
							mBitmap3.recycle();
						}
						mBitmap3 = ImageUtil.parseBitmap(p, mWidth);
						if (mBitmap3 == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择", Toast.LENGTH_SHORT).show();
							cardBImg.setImageBitmap(null);
							return;
						}
						cardBImg.setImageBitmap(mBitmap3);
						cardBImg2.setVisibility(View.INVISIBLE);
						NetWorkUtils.getInstance()
								.work(NetInterface.getInstance().addPhoto(0, BitmapUtil.bitmapToBase64(mBitmap3)), tuCallBack(position));
						break;
					case 4:
						if (mBitmap4 != null) {
							mBitmap4.recycle();
						}
						mBitmap4 = ImageUtil.parseBitmap(p, mWidth);
						if (mBitmap4 == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择", Toast.LENGTH_SHORT).show();
							jiashiImg.setImageBitmap(null);
							return;
						}
						jiashiImg.setImageBitmap(mBitmap4);
						jiashiImg2.setVisibility(View.INVISIBLE);
						NetWorkUtils.getInstance()
								.work(NetInterface.getInstance().addPhoto(0, BitmapUtil.bitmapToBase64(mBitmap4)), tuCallBack(position));
						break;
					case 5:
						if (mBitmap5 != null) {
							mBitmap5.recycle();
						}
						mBitmap5 = ImageUtil.parseBitmap(p, mWidth);
						if (mBitmap5 == null) {
							Toast.makeText(this, "图片过大，易导致内存溢出，请慎重选择", Toast.LENGTH_SHORT).show();
							jiaolianImg.setImageBitmap(null);
							return;
						}
						jiaolianImg.setImageBitmap(mBitmap5);
						jiaolianImg2.setVisibility(View.INVISIBLE);
						NetWorkUtils.getInstance()
								.work(NetInterface.getInstance().addPhoto(0, BitmapUtil.bitmapToBase64(mBitmap5)), tuCallBack(position));
						break;

					default:
						break;
					}

				}

			}

		}
	}

	/**
	 * The reply's msg field decides the outcome. 1 shows a success toast and finishes the
	 * activity. 0 shows the server's reason text. Any other value gives the user no feedback, and
	 * the form stays open.
	 */
	private NetWorkCallBack<BaseResult> signCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			int msg = JsonUtils.parseMsg(result);
			if (msg == 1) {
				toast("提交成功，请联系驾校进行审核");
				finish();
			} else if (msg == 0) {
				String reason = JsonUtils.parseMsgReason(result);
				toast(reason);
			}
		}
	};
	/**
	 * A new callback is made for each upload so that each reply keeps the slot it was started for.
	 */
	private NetWorkCallBack<BaseResult> tuCallBack(final int slot) {
		return new NetWorkCallBack<BaseResult>() {

			@Override
			public void onComplete(String result) {
				int msg = JsonUtils.parseMsg(result);
				String pic = JsonUtils.parsePic(result);
				// Only a successful reply writes to picMap. On failure the slot keeps its previous
				// value, so if it was "" submit will still ask for that picture, even though the
				// preview shows it.
				if (msg == 1) {
					toast("提交成功");
					// slot is the position when the upload started, so the returned picture lands
					// in the slot it was picked for, whatever the user picked since.
					picMap.put(slot, pic);
				}
			}
		};
	}

}
