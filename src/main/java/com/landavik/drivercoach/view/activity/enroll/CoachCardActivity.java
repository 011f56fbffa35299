package com.landavik.drivercoach.view.activity.enroll;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.ClassStyle;
import com.landavik.drivercoach.model.CoachCard;
import com.landavik.drivercoach.model.Pic;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.InitVolley;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.view.CustomNetWorkImageView;

/**
 * 我的名片: the complete card as the students see it; 编辑 opens the edit screen with it.
 */
public class CoachCardActivity extends BaseActivity implements View.OnClickListener {

	private CoachCard coachCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_card);
		getTitleBar().setTitle("我的名片");
		TextView editTxt = (TextView) findViewById(R.id.titlebar_right_text);
		editTxt.setText("编辑");
		editTxt.setOnClickListener(this);
		coachCard = (CoachCard) getIntent().getExtras().getSerializable("coach_card");
		((TextView) findViewById(R.id.card_info)).setText("姓名：" + coachCard.getName() + "\n电话：" + coachCard.getPhone()
				+ "\n驾校：" + coachCard.getSchool() + "\n训练场地：" + coachCard.getStudentPlace() + "\n招生范围："
				+ coachCard.getFanwei() + "\n特色：" + coachCard.getSpecial() + "\n简介：" + coachCard.getInfo());
		showCard(this, coachCard, null);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("coach_card", coachCard);
		// The edit screen saves to the server; the tab reads the card again when it shows.
		openActivityAndFinish(EditCoachCardActivity.class, bundle);
	}

	/**
	 * Shows the card's head photo, class styles and photos. With a delete listener each row gets 删除, whose tag is the
	 * request that removes the row's item.
	 */
	static void showCard(Activity a, CoachCard card, View.OnClickListener delete) {
		((CustomNetWorkImageView) a.findViewById(R.id.card_head)).setImageUrl(card.getHeadPic(),
				InitVolley.getInstance().getImageLoader());
		LinearLayout styles = (LinearLayout) a.findViewById(R.id.card_styles);
		LinearLayout cars = (LinearLayout) a.findViewById(R.id.card_cars);
		LinearLayout places = (LinearLayout) a.findViewById(R.id.card_places);
		styles.removeAllViews();
		cars.removeAllViews();
		places.removeAllViews();
		NetInterface net = new NetInterface().getInstance();
		for (ClassStyle s : card.getClassStyleList()) {
			addItem(styles, s.getClassName() + "  " + s.getCarType() + "  " + s.getPrice() + "元", null, delete)
					.setTag(net.deleteClassStyle(card.getPhone(), s.getId()));
		}
		for (Pic p : card.getCarPicList()) {
			addItem(cars, "", p.getPic(), delete).setTag(net.cancleCar(p.getId(), card.getPhone()));
		}
		for (Pic p : card.getPlacePicList()) {
			addItem(places, "", p.getPic(), delete).setTag(net.canclePlace(p.getId(), card.getPhone()));
		}
	}

	/**
	 * Adds a row of text, with the image when url is given and 删除 when delete is given; returns the 删除 button.
	 */
	static View addItem(LinearLayout list, String text, String url, View.OnClickListener delete) {
		View item = LayoutInflater.from(list.getContext()).inflate(R.layout.coach_card_item, list, false);
		((TextView) item.findViewById(R.id.card_item_txt)).setText(text);
		if (url != null) {
			CustomNetWorkImageView img = (CustomNetWorkImageView) item.findViewById(R.id.card_item_img);
			img.setVisibility(View.VISIBLE);
			img.setImageUrl(url, InitVolley.getInstance().getImageLoader());
		}
		View deleteBtn = item.findViewById(R.id.card_item_delete);
		if (delete != null) {
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(delete);
		}
		list.addView(item);
		return deleteBtn;
	}

	/**
	 * The trimmed texts of the EditTexts, or null when one is empty.
	 */
	static String[] texts(Activity a, int[] ids) {
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			texts[i] = ((EditText) a.findViewById(ids[i])).getText().toString().trim();
			if ("".equals(texts[i])) {
				return null;
			}
		}
		return texts;
	}

	/**
	 * Closes the screen with the toast when the request succeeds; else shows the server's reason.
	 */
	static NetWorkCallBack<BaseResult> doneCallBack(final BaseActivity a, final String done) {
		return new NetWorkCallBack<BaseResult>() {

			@Override
			public void onComplete(String result) {
				if (JsonUtils.parseMsg(result) == 1) {
					a.toast(done);
					a.finish();
				} else {
					a.toast(JsonUtils.parseMsgReason(result));
				}
			}
		};
	}
}
