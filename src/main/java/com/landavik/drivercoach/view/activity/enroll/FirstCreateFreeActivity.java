/*
 * Collects the coach's card details and the red packet terms from two groups of fields and sends
 * them together in one addFreeInit request, keyed on the card's phone. The card comes in as the
 * "coach_card" extra, CoachCardActivity.texts reads the fields, and CoachCardActivity.doneCallBack
 * handles the reply.
 */
package com.landavik.drivercoach.view.activity.enroll;

import android.os.Bundle;
import android.view.View;

import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.CoachCard;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkUtils;

/**
 * The first red packet of a coach whose card has no details yet: his name, school and enrolment range with the packet.
 */
public class FirstCreateFreeActivity extends BaseActivity implements View.OnClickListener {

	private CoachCard coachCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_create_free);
		getTitleBar().setTitle("发红包");
		// The extras must hold "coach_card", because onClick sends its phone.
		coachCard = (CoachCard) getIntent().getExtras().getSerializable("coach_card");
		findViewById(R.id.free_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A null from either read stops the send with a toast.
		String[] c = CoachCardActivity.texts(this, new int[] { R.id.free_coach_name, R.id.free_coach_school,
				R.id.free_coach_fanwei });
		String[] f = CoachCardActivity.texts(this, CreateFreeActivity.FREE_IDS);
		if (c == null || f == null) {
			toast("请填写完整的红包信息");
			return;
		}
		// The request reads f[0] to f[6] in order after the three card values, so the packet read
		// must yield at least seven values.
		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().addFreeInit(coachCard.getPhone(), c[0], c[1],
				c[2], f[0], f[1], f[2], f[3], f[4], f[5], f[6]), CoachCardActivity.doneCallBack(this, "发布成功"));
	}
}
