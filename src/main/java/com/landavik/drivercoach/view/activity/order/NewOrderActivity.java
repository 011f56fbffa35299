/*
 * Shows one order, fetched by the int "orderid" from the launching intent, and keeps its screen in
 * step with the server. initData requests the order detail using the school id of the "mine"
 * object held by App. When a non-null order arrives, the detail callback fills the text views,
 * applies the order's state and starts a one-second poll; each poll's reply goes through setState,
 * which maps a numeric state code to button visibility and progress-line images. Clicks send
 * receive, cancel and miss requests, or open other screens, using the shared fields order, orderid
 * and mine. A successful cancel or miss also sends a push message to the order's phone and closes
 * the screen.
 */
package com.landavik.drivercoach.view.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.landavik.drivercoach.util.dialog.Effectstype;
import com.landavik.drivercoach.util.dialog.NiftyDialogBuilder;
import com.landavik.drivercoach.view.activity.progress.ProgressActivity;

/**
 * One onClick, switched on the clicked view's id, serves every listener set in initView.
 */
public class NewOrderActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout phoneLinear;
	private LinearLayout progressLinear;
	private Button clearBtn;
	private Button reviewBtn;
	private Button payBtn;
	private Button shuangyueBtn;

	private Button receiveBtn;
	private Button changeBtn;
	private Button cancelBtn;
	private TextView booktimeTxt;
	private TextView orderIdTxt;
	private TextView nameTxt;
	private TextView phoneTxt;
	private TextView subjectTxt;
	private TextView dateTxt;
	private TextView typeTxt;
	private TextView timeTxt;
	private Mine mine;
	private Order order;
	private String orderStr;
	private ImageView receiveImg;
	private ImageView serviceingImg;
	private ImageView serviceImg;

	private ImageView line1Img;
	private ImageView line2Img;
	private ImageView line3Img;
	/**
	 * Stays -1 when the extras lack "orderid"; update and initData then send no request.
	 */
	private int orderid;

	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it.
	 */
	NiftyDialogBuilder dialogBuilder;

	/**
	 * Created while the activity is being constructed, so the posted runnable runs on the main
	 * thread and can touch views directly.
	 */
	private Handler handler = new Handler();
	// Polls the order state once per second
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			update();
			// Reposting itself keeps the loop alive until onDestroy removes it. A new request goes
			// out each second, whether or not the previous reply has arrived.
			handler.postDelayed(this, 1000);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, the loop would keep polling and updating the views of a closed screen.
		handler.removeCallbacks(runnable);
	}

	private NetWorkCallBack<BaseResult> orderStateCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			int state = JsonUtils.parseState(json);
			// Codes with no branch in setState, such as 4, leave the screen as it is.
			setState(state);
		}

	};

	/**
	 * Only sends the request; the result is handled later in orderStateCallBack.
	 */
	private void update() {
		if (orderid != -1) {
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().queryOrderState(
							orderid + ""), orderStateCallBack);
		}
	}

	private NetWorkCallBack<BaseResult> orderDetailCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			order = JsonUtils.parseOrderDetail(json);
			if (order == null) {
				toast("抱歉，没能加载到订单数据");
			} else {
				// Polling starts only after a non-null order is parsed, so setState, which reads
				// order in states 5 to 8, never runs before order is set. The first poll fires one
				// second later, unless the screen was closed before the reply came.
				if (!isFinishing()) {
					handler.postDelayed(runnable, 1000);
				}
				setState(order.getState());
				try {
					// For a value shaped like yyyy-MM-dd HH:mm:ss, characters 5 to 15 give MM-dd
					// HH:mm. A shorter string throws, and the catch below then skips all remaining
					// fields.
					booktimeTxt.setText(order.getBookingTime().substring(5, 16));
					orderIdTxt.setText(order.getOrderId());
					subjectTxt.setText(order.getSubject());
					nameTxt.setText(order.getStudentName());
					typeTxt.setText(order.getType());
					dateTxt.setText(order.getDate());
					// Shows only the first ten characters of the time value.
					timeTxt.setText(order.getTime().substring(0, 10));
					phoneTxt.setText(order.getPhone());
				} catch (Exception e) {
					// setState has already run, so buttons can be correct while some text fields
					// stay empty.
					toast("数据异常");
				}
			}
		}

	};

	private NetWorkCallBack<BaseResult> receiverOrderCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// Any value other than 1 changes nothing. On success, the screen shows the same first
			// progress step that state 3 shows.
			if (JsonUtils.parseMsg(json) == 1) {// 抢单成功
				receiveBtn.setVisibility(View.GONE);
				changeBtn.setVisibility(View.GONE);
				cancelBtn.setVisibility(View.GONE);
				line1Img.setImageResource(R.drawable.order_line_press);
				receiveImg.setImageResource(R.drawable.receive_ok_press);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_order);
		initView();
		initData();
	}

	private void initData() {
		orderid = getIntent().getExtras().getInt("orderid", -1);
		// Provides the school id, uid and name used in requests and push messages.
		mine = (Mine) App.get("mine");
		if (orderid != -1) {
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().queryOrderDetail(orderid + "",mine.getSchoolId()),
					orderDetailCallBack);
		}
	}

	/**
	 * Only changes the views each branch names and never resets the others, so the result depends
	 * on earlier calls and on the layout's starting visibility. The poll calls this again every
	 * second. Branches 5 to 8 read order, which is set before polling starts.
	 */
	private void setState(int state) {
		if (state == 1) {
			receiveBtn.setVisibility(View.VISIBLE);
		} else if (state == 2) {
			receiveBtn.setVisibility(View.GONE);
			changeBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
		} else if (state == 3) {
			cancelBtn.setVisibility(View.GONE);
			line1Img.setImageResource(R.drawable.order_line_press);
			receiveImg.setImageResource(R.drawable.receive_ok_press);
			clearBtn.setVisibility(View.VISIBLE);
		}  else if (state == 5) {
			line1Img.setImageResource(R.drawable.order_line_press);
			receiveImg.setImageResource(R.drawable.receive_ok_press);
			line2Img.setImageResource(R.drawable.order_line_press);
			serviceingImg.setImageResource(R.drawable.serviceing_press);
			changeBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
			// After onActivityResult sets isJiaoReview to 1, later polls no longer bring the
			// review button back.
			if(order.getIsJiaoReview() == 0){
				reviewBtn.setVisibility(View.VISIBLE);
			}
			// A mokuai value other than 0 or 1 leaves the button as it was.
			if(order.getMokuai() == 0){
				shuangyueBtn.setVisibility(View.GONE);
			}else if(order.getMokuai() == 1){
				shuangyueBtn.setVisibility(View.VISIBLE);
			}
		} else if (state == 6) {
			line1Img.setImageResource(R.drawable.order_line_press);
			receiveImg.setImageResource(R.drawable.receive_ok_press);
			line2Img.setImageResource(R.drawable.order_line_press);
			serviceingImg.setImageResource(R.drawable.serviceing_press);
			receiveBtn.setVisibility(View.GONE);
			changeBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
			clearBtn.setVisibility(View.GONE);
			if(order.getIsJiaoReview() == 0){
				reviewBtn.setVisibility(View.VISIBLE);
			}
			if(order.getMokuai() == 0){
				shuangyueBtn.setVisibility(View.GONE);
			}else if(order.getMokuai() == 1){
				shuangyueBtn.setVisibility(View.VISIBLE);
			}
		} else if (state == 7 || state == 8) {
			line1Img.setImageResource(R.drawable.order_line_press);
			receiveImg.setImageResource(R.drawable.receive_ok_press);
			line2Img.setImageResource(R.drawable.order_line_press);
			serviceingImg.setImageResource(R.drawable.serviceing_press);
			line3Img.setImageResource(R.drawable.order_line_press);
			serviceImg.setImageResource(R.drawable.sevice_ok_press);
			receiveBtn.setVisibility(View.GONE);
			changeBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
			clearBtn.setVisibility(View.GONE);
			if(order.getMokuai() == 0){
				shuangyueBtn.setVisibility(View.GONE);
			}else if(order.getMokuai() == 1){
				shuangyueBtn.setVisibility(View.VISIBLE);
			}
		} else if (state == 9) {
			cancelBtn.setVisibility(View.VISIBLE);
			clearBtn.setVisibility(View.GONE);
		}
	}

	private void initView() {
		// getTitleBar comes from BaseActivity.
		getTitleBar().setTitle("订单");

		receiveImg = (ImageView) findViewById(R.id.current_order_receive);
		serviceingImg = (ImageView) findViewById(R.id.current_order_serviceing);
		serviceImg = (ImageView) findViewById(R.id.current_order_service);
		line1Img = (ImageView) findViewById(R.id.current_order_line_1);
		line2Img = (ImageView) findViewById(R.id.current_order_line_2);
		line3Img = (ImageView) findViewById(R.id.current_order_line_3);

		// Field names differ from the layout ids: cancelBtn is new_order_refuse, and clearBtn is
		// new_order_clear.
		receiveBtn = (Button) findViewById(R.id.new_order_receive);
		reviewBtn = (Button) findViewById(R.id.new_order_review);
		reviewBtn.setOnClickListener(this);
		receiveBtn.setOnClickListener(this);
		progressLinear = (LinearLayout) findViewById(R.id.new_order_progress);
		progressLinear.setOnClickListener(this);
		changeBtn = (Button) findViewById(R.id.new_order_change);
		changeBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.new_order_refuse);
		cancelBtn.setOnClickListener(this);
		orderIdTxt = (TextView) findViewById(R.id.new_order_id);
		booktimeTxt = (TextView) findViewById(R.id.new_order_booktime);
		nameTxt = (TextView) findViewById(R.id.new_order_name);
		phoneTxt = (TextView) findViewById(R.id.new_order_phone);
		subjectTxt = (TextView) findViewById(R.id.new_order_subject);
		dateTxt = (TextView) findViewById(R.id.new_order_date);
		typeTxt = (TextView) findViewById(R.id.new_order_type);
		timeTxt = (TextView) findViewById(R.id.new_order_time);
		phoneTxt = (TextView) findViewById(R.id.new_order_phone);
		payBtn = (Button) findViewById(R.id.new_order_pay);
		phoneLinear = (LinearLayout) findViewById(R.id.new_order_phone_linear);
		phoneLinear.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		clearBtn = (Button) findViewById(R.id.new_order_clear);
		clearBtn.setOnClickListener(this);
		shuangyueBtn = (Button) findViewById(R.id.new_order_shuangyue);
		shuangyueBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Bundle b;
		Bundle pBundle;
		Bundle btoProgress;
		NetWorkUtils instance;
		// The progress, pay and change cases do nothing until order has loaded.
		switch (v.getId()) {
		case R.id.new_order_phone_linear:
			call(phoneTxt.getText().toString());
			break;
		case R.id.new_order_progress:
			if (order == null) {
				break;
			}
			b = new Bundle();
			b.putInt("xid", order.getXid());
			openActivity(ProgressActivity.class, b);
			break;
		case R.id.new_order_pay:
			if (order == null) {
				break;
			}
			btoProgress = new Bundle();
			btoProgress.putSerializable("order", order);
			// Passes the whole order and closes this screen.
			openActivityAndFinish(PayActivity.class, btoProgress);
			break;
		case R.id.new_order_receive:
			// The id is sent with a trailing comma; for orderid 42 the argument is "42,".
			NetWorkUtils.getInstance().work(
					NetInterface.getInstance().receiverOrder(mine.getUid(),
							orderid + "" + ","), receiverOrderCallBack);
			break;
		case R.id.new_order_review:
			pBundle = new Bundle();
			pBundle.putSerializable("order", order);
			// When it returns, the result is handled in onActivityResult.
			openActivityForResult(ReviewActivity.class, pBundle);
			break;
		case R.id.new_order_change:
			if (order == null) {
				break;
			}
			b = new Bundle();
			b.putInt("jxid", mine.getSchoolId());
			b.putSerializable("order", order);
			openActivity(ChangeOrderActivity.class, b);
			break;
		// Sends no request. The dialog only offers to dial the phone number currently shown.
		case R.id.new_order_clear:
			dialogBuilder = new NiftyDialogBuilder(NewOrderActivity.this,
					R.style.dialog_untran);
			dialogBuilder.withTitle("提示")
					.withTitleColor("#FFFFFF")
					.withDividerColor("#11000000")
					.withMessage("您没有权限进行拒单，请联系学员取消订单")
					.withMessageColor("#000000")
					.withEffect(Effectstype.Fadein)
					.withButton1Text("联系学员")
					.withButton2Text("取消")
					.setButton1Click(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
							call(phoneTxt.getText().toString());
						}
					}).setButton2Click(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
						}
					}).show();
			break;
		case R.id.new_order_refuse:
			instance = NetWorkUtils.getInstance();
			// Sends orderid as an int, not as a string like the receive request.
			instance.work(
					NetInterface.getInstance().agreeCancelOrder(mine.getUid(),
							orderid), cancelOrderCallBack);
			break;
		case R.id.new_order_shuangyue:
			instance = NetWorkUtils.getInstance();
			instance.work(
					NetInterface.getInstance().missOrder(order.getXid(),mine.getUid(),orderid,order.getJiaxiaoBianhao(),order.getTime(),order.getDate(),order.getSubject()), missOrderCallBack);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ReviewActivity returns RESULT_OK once the review is stored.
		if (resultCode == RESULT_OK) {
			// This also stops setState from showing the review button again at the next poll.
			order.setIsJiaoReview(1);
			reviewBtn.setVisibility(View.GONE);
		}
	}

	private NetWorkCallBack<BaseResult> missOrderCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			NetWorkUtils instance;
			// A msg of 1 means success and 0 carries a reason to show; any other value is ignored.
			int msg = JsonUtils.parseMsg(json);
			if (msg == 1) {
				toast("操作成功");
				instance = NetWorkUtils.getInstance();
				// The push is sent and finish() runs without waiting; pushCallBack ignores the
				// reply.
				instance.work(NetInterface
								.getInstance()
								.pushOrder(
										"爽约提醒：您没有在规定时间内到达指定地点练车，已被教练举报",
										"", 0, order.getPhone()),
								pushCallBack);
				finish();
			}else if(msg == 0){
				String reason = JsonUtils.parseMsgReason(json);
				toast(reason);
			}

		}
	};

	private NetWorkCallBack<BaseResult> cancelOrderCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			NetWorkUtils instance;
			// The cancel message is built from the order's id and the user's own name.
			if (JsonUtils.parseMsg(json) == 1) {
				toast("销单成功");
				instance = NetWorkUtils.getInstance();
				instance.work(
						NetInterface.getInstance().pushOrder(
								"您的订单" + order.getOrderId() + "被教练"
										+ mine.getName() + "取消了", "", 0,
								order.getPhone()), pushCallBack);
				finish();
			}
		}
	};

	private NetWorkCallBack<BaseResult> classOrderCallBack = new NetWorkCallBack<BaseResult>() {
		// 上课

		@Override
		public void onComplete(String json) {
			if (JsonUtils.parseMsg(json) == 1) {
				toast("已上课");
			}
		}
	};
	/**
	 * Does nothing with the reply, so the outcome of a push is never shown.
	 */
	private NetWorkCallBack<BaseResult> pushCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String json) {
		}
	};

}
