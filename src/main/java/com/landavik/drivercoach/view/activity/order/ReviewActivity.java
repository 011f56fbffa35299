/*
 * Sends the coach's written review for the order passed in as the "order" extra. Submitting sends
 * the order's xid, id and subject, the signed-in uid and the trimmed text in one request. A reply
 * whose message code is 1 ends the screen with RESULT_OK. Any other reply shows the server's
 * reason and leaves the text in place so it can be sent again.
 */
package com.landavik.drivercoach.view.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.model.Order;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;

/**
 * The coach reviews the student of the "order" extra; returns RESULT_OK once it is stored.
 */
public class ReviewActivity extends BaseActivity implements View.OnClickListener {

	private EditText contentEdt;
	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_review);
		getTitleBar().setTitle("评价学员");
		// The starting intent must carry extras holding a serializable Order under "order".
		// Without extras, getExtras() returns null and this line throws.
		order = (Order) getIntent().getExtras().getSerializable("order");
		contentEdt = (EditText) findViewById(R.id.order_review_content);
		findViewById(R.id.order_review_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimming makes input of only spaces count as empty, so it is rejected before any request
		// is made.
		String content = contentEdt.getText().toString().trim();
		if (content.length() == 0) {
			toast("请填写评价内容");
			return;
		}
		// The reviewer's uid comes from the profile stored under "mine", which is read at tap
		// time. Nothing here checks it for null.
		Mine mine = (Mine) App.get("mine");
		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().writeReview(order.getXid(),
				mine.getUid(), order.getId(), content, order.getSubject()), reviewCallBack);
	}

	private NetWorkCallBack<BaseResult> reviewCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// RESULT_OK is set before finish() so that the activity that started this screen
			// receives it.
			if (JsonUtils.parseMsg(json) == 1) {
				toast("评价成功");
				setResult(RESULT_OK);
				finish();
			} else {
				toast(JsonUtils.parseMsgReason(json));
			}
		}
	};
}
