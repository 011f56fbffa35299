/*
 * Reuses MessageListActivity's paging and row drawing, but swaps in the feedback layout, a request
 * by the coach's uid, and its own list of feedback items. forCoach returns true, which makes the
 * base query send signed-out users to sign-in. After a feedback is sent, pageCurrent goes back to
 * 1 and query runs again. add then clears the list, and the fresh first page replaces the old
 * rows.
 */
package com.landavik.drivercoach.view.activity.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.FeedBack;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.network.RestEntity;
import com.landavik.drivercoach.view.activity.message.MessageListActivity;

import java.util.ArrayList;

/**
 * The signed-in coach's feedback with the replies, and a box to send a new one, which then heads
 * the list.
 */
public class FeedBackListActivity extends MessageListActivity implements View.OnClickListener {

	/**
	 * Used instead of the base messageList; size and row read only this list.
	 */
	private ArrayList<FeedBack> feedbackList = new ArrayList<FeedBack>();
	private EditText contentEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar().setTitle("意见反馈");
		contentEdt = (EditText) findViewById(R.id.feedback_edit);
		findViewById(R.id.feedback_submit).setOnClickListener(this);
	}

	@Override
	protected int layout() {
		return R.layout.activity_feedback_list;
	}

	@Override
	protected boolean forCoach() {
		return true;
	}

	@Override
	protected RestEntity request(int page) {
		// The base query only reaches this call when mine is non-null, because forCoach is true.
		return new NetInterface().getInstance().queryFeedback(mine.getUid(), 10, page);
	}

	@Override
	protected void add(String result) {
		// Page 1 again after a sending: the list starts over.
		if (pageCurrent == 1) {
			feedbackList.clear();
		}
		feedbackList.addAll(JsonUtils.parseFeedbackList(result));
	}

	@Override
	protected int size() {
		return feedbackList.size();
	}

	@Override
	protected String[] row(int position) {
		FeedBack feedBack = feedbackList.get(position);
		// An empty reply content shows the no-reply text; any other content is shown after the
		// reply prefix.
		return new String[] { feedBack.getTitle(),
				"".equals(feedBack.getContent()) ? "暂无回复" : "回复：" + feedBack.getContent() };
	}

	@Override
	public void onClick(View v) {
		// Text that is blank, or only whitespace, is refused before any request is made.
		String content = contentEdt.getText().toString().trim();
		if ("".equals(content)) {
			toast("请输入反馈内容");
			return;
		}
		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().writeFeedBack(mine.getUid(), content), writeCallBack);
	}

	private NetWorkCallBack<BaseResult> writeCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			if (JsonUtils.parseMsg(result) == 1) {
				toast("提交成功");
				contentEdt.setText("");
				// Going back to page 1 makes add clear the old rows and makes the base callback
				// count the pages again.
				pageCurrent = 1;
				query();
			} else {
				toast(JsonUtils.parseMsgReason(result));
			}
		}
	};
}
