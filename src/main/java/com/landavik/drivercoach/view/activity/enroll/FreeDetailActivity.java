/*
 * Shows one red packet from the "free" extra beside the share text and picture of the "coach_card"
 * extra, then asks for its claims and adds each claimant as a row. The title bar's right text is
 * turned into a cancel button. Its click cancels by the card's phone and reports through
 * CoachCardActivity.doneCallBack. Both extras must be present when onCreate reads them.
 */
package com.landavik.drivercoach.view.activity.enroll;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.CoachCard;
import com.landavik.drivercoach.model.Free;
import com.landavik.drivercoach.model.Lingqu;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.InitVolley;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.view.CustomNetWorkImageView;

/**
 * The active red packet: its terms, the share text and picture, who claimed it; 取消 ends it.
 */
public class FreeDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept as a field because onClick still needs the card's phone after onCreate ends.
	 */
	private CoachCard coachCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_detail);
		getTitleBar().setTitle("红包详情");
		TextView cancelTxt = (TextView) findViewById(R.id.titlebar_right_text);
		cancelTxt.setText("取消");
		cancelTxt.setOnClickListener(this);
		Free free = (Free) getIntent().getExtras().getSerializable("free");
		coachCard = (CoachCard) getIntent().getExtras().getSerializable("coach_card");
		((TextView) findViewById(R.id.free_detail_info)).setText(free.getName() + "\n金额：" + free.getPrice() + "元  数量："
				+ free.getNum() + "个\n有效期至：" + free.getEndTime() + "\n班型：" + free.getClassStyle() + "  车型："
				+ free.getCarStyle() + "  价格：" + free.getBookPrice() + "元");
		((TextView) findViewById(R.id.free_detail_share)).setText(coachCard.getContent());
		((CustomNetWorkImageView) findViewById(R.id.free_detail_pic)).setImageUrl(coachCard.getFreePic(),
				InitVolley.getInstance().getImageLoader());
		// Only the first page of at most 20 claims is asked for, and no further page is requested
		// on this screen.
		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryLingquList(free.getId(), 20, 1),
				lingquCallBack);
	}

	@Override
	public void onClick(View v) {
		// The cancel is keyed on the card's phone, not on the packet's id.
		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().cancelFree(coachCard.getPhone()),
				CoachCardActivity.doneCallBack(this, "红包已取消"));
	}

	private NetWorkCallBack<BaseResult> lingquCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			LinearLayout list = (LinearLayout) findViewById(R.id.free_list);
			// Each claim becomes one row, with name, phone and amount on the first line and the
			// date on the second; the last two addItem arguments are passed as null.
			for (Lingqu l : JsonUtils.parseLingquList(result)) {
				CoachCardActivity.addItem(list, l.getName() + "  " + l.getPhone() + "  " + l.getPrice() + "元\n" + l.getDate(),
						null, null);
			}
		}
	};
}
