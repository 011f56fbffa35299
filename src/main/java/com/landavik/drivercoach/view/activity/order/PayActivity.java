/*
 * Shows the order from the "order" extra. On submit, it sends payOrder with the order's two ids,
 * the typed amount, the order price, and the coach's uid and commission, plus the label of the
 * checked payment option. The screen closes on success and shows the server's reason otherwise.
 */
package com.landavik.drivercoach.view.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
 * Settles the "order" extra: the coach enters what he received and how.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	private Order order;
	private EditText moneyEdt;
	private RadioGroup fangshiGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		getTitleBar().setTitle("结算");
		order = (Order) getIntent().getExtras().getSerializable("order");
		((TextView) findViewById(R.id.pay_orderid)).setText(order.getOrderId());
		((TextView) findViewById(R.id.pay_name)).setText(order.getStudentName() + "  " + order.getSubject());
		((TextView) findViewById(R.id.pay_price)).setText(order.getPrice() + "元");
		moneyEdt = (EditText) findViewById(R.id.pay_money);
		fangshiGroup = (RadioGroup) findViewById(R.id.pay_fangshi);
		findViewById(R.id.pay_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The amount goes to the server as trimmed text; only emptiness is checked here, not the
		// format.
		String money = moneyEdt.getText().toString().trim();
		if (money.length() == 0) {
			toast("请输入收款金额");
			return;
		}
		Mine mine = (Mine) App.get("mine");
		// The payment way is sent as the checked button's visible text. getCheckedRadioButtonId
		// returns -1 when nothing is checked, so the group needs a button checked by default.
		String fangshi = ((RadioButton) findViewById(fangshiGroup.getCheckedRadioButtonId())).getText().toString();
		// The commission is sent as whole hundredths: a getTicheng of 0.125 gives Math.round(12.5)
		// = 13. The price is sent as a string.
		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().payOrder(order.getXid(), order.getId(),
				money, order.getPrice() + "", mine.getUid(), (int) Math.round(mine.getTicheng() * 100), fangshi),
				payCallBack);
	}

	private NetWorkCallBack<BaseResult> payCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			if (JsonUtils.parseMsg(json) == 1) {
				toast("结算成功");
				finish();
			} else {
				toast(JsonUtils.parseMsgReason(json));
			}
		}
	};
}
