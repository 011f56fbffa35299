/*
 * onCreate reads the signed-in Mine from App, queries this phone's packets and lists each one as a
 * read-only row when the reply arrives. Submit sends the seven FREE_IDS fields with addFree. On
 * success, CoachCardActivity.doneCallBack closes the screen.
 */
package com.landavik.drivercoach.view.activity.enroll;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Free;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;

/**
 * 发红包 when no packet is active: the new packet, and the coach's earlier packets below.
 */
public class CreateFreeActivity extends BaseActivity implements View.OnClickListener {

	/** The packet's name, amount, count, expiry, class style, car type and price. */
	static final int[] FREE_IDS = { R.id.free_name, R.id.free_money, R.id.free_num, R.id.free_end_time,
			R.id.free_class_style, R.id.free_car_type, R.id.free_price };
	/**
	 * Taken from App's "mine" entry; both the list query and addFree send its phone number.
	 */
	private Mine mine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_free);
		getTitleBar().setTitle("发红包");
		mine = (Mine) App.get("mine");
		findViewById(R.id.free_submit).setOnClickListener(this);
		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryFreeList(mine.getTelphone(), 20, 1),
				listCallBack);
	}

	@Override
	public void onClick(View v) {
		// texts returns null if any field is empty after trimming, so a request goes out only with
		// all seven filled. f keeps FREE_IDS order, which addFree receives by position.
		String[] f = CoachCardActivity.texts(this, FREE_IDS);
		if (f == null) {
			toast("请填写完整的红包信息");
			return;
		}
		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().addFree(mine.getTelphone(), f[0], f[1], f[2],
				f[3], f[4], f[5], f[6]), CoachCardActivity.doneCallBack(this, "发布成功"));
	}

	private NetWorkCallBack<BaseResult> listCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			LinearLayout list = (LinearLayout) findViewById(R.id.free_list);
			// Rows are appended to whatever the list holds. A state of 1 shows as in progress; any
			// other value shows as ended.
			for (Free f : JsonUtils.parseFreeList(result)) {
				CoachCardActivity.addItem(list, f.getName() + "  " + f.getPrice() + "元×" + f.getNum() + "  已领" + f.getYiling()
						+ "\n有效期至" + f.getEndTime() + (f.getState() == 1 ? "  进行中" : "  已结束"), null, null);
			}
		}
	};
}
