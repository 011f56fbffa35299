/*
 * Drives a paged list. onCreate shows layout(), connects the adapter to size and row, and calls
 * query, which sends request(pageCurrent) and passes the reply to listCallBack. The callback works
 * out the page count from page one, appends rows through add, refreshes the list, and keeps
 * load-more on only while pages remain. Load-more raises pageCurrent and queries again. Subclasses
 * change the list by overriding layout, request, add, size, row and forCoach, and can set
 * pageCurrent back to 1 before query to reload.
 */
package com.landavik.drivercoach.view.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Message;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.network.RestEntity;
import com.landavik.drivercoach.view.CustomListView;
import com.landavik.drivercoach.view.activity.home.LoginActivity;

import java.util.ArrayList;

/**
 * The messages for coaches (user type 1), ten a page, more on load-more; each row a title and a
 * text. The notice and feedback lists extend it with their own request, parsing and rows.
 */
public class MessageListActivity extends BaseActivity {

	/**
	 * Read once when the activity object is created, so a sign-in finished later is not seen here
	 * until the activity is created again.
	 */
	protected Mine mine = (Mine) App.get("mine");
	protected CustomListView listView;
	protected ArrayList<Message> messageList = new ArrayList<Message>();
	/**
	 * Starts at 1 and only goes up on load-more, unless a subclass sets it back.
	 */
	protected int pageCurrent = 1;
	/**
	 * Set only from a page-1 reply; later pages keep the count that page one gave.
	 */
	private int pageCount;
	/**
	 * getItem returns only the position, and getCount and getView both go through the overridable
	 * size and row, so a subclass's own list drives the rows.
	 */
	protected BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as they are; both texts are set on every call, so old
			// content never shows through.
			if (convertView == null) {
				convertView = LayoutInflater.from(MessageListActivity.this).inflate(R.layout.message_item, null);
			}
			String[] row = row(position);
			((TextView) convertView.findViewById(R.id.message_title)).setText(row[0]);
			((TextView) convertView.findViewById(R.id.message_content)).setText(row[1]);
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		getTitleBar().setTitle("消息");
		// Whatever layout() returns must contain a CustomListView with the id list.
		listView = (CustomListView) findViewById(R.id.list);
		// Pull-to-refresh is off, so the list reloads only through load-more or a subclass setting
		// pageCurrent back to 1.
		listView.setCanRefresh(false);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				pageCurrent++;
				query();
			}
		});
		// This first query runs inside super.onCreate, before any code a subclass places after its
		// own super call.
		query();
	}

	protected int layout() {
		return R.layout.activity_message_list;
	}

	protected RestEntity request(int page) {
		return new NetInterface().getInstance().queryMessage(1, 10, page);
	}

	protected void add(String result) {
		messageList.addAll(JsonUtils.parseMessageList(result));
	}

	protected int size() {
		return messageList.size();
	}

	protected String[] row(int position) {
		Message message = messageList.get(position);
		return new String[] { message.getTitle(), message.getContent() };
	}

	/**
	 * Whether the list is the signed-in coach's own; signed out, such a screen asks for a sign-in
	 * and closes.
	 */
	protected boolean forCoach() {
		return false;
	}

	protected void query() {
		if (forCoach() && mine == null) {
			toast("您还未登录，请先登陆");
			openActivity(LoginActivity.class);
			finish();
		} else {
			new NetWorkUtils().getInstance().work(request(pageCurrent), listCallBack);
		}
	}

	private NetWorkCallBack<BaseResult> listCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String result) {
			// For a count of 25, (25 + 9) / 10 = 3 pages; a count of 0 gives 0 pages, so load-more
			// stays off.
			if (pageCurrent == 1) {
				// Ten a page, rounded up.
				pageCount = (JsonUtils.parseCount(result) + 9) / 10;
			}
			add(result);
			adapter.notifyDataSetChanged();
			listView.onLoadMoreComplete();
			// On page 3 of 3, 3 < 3 is false and load-more turns off.
			listView.setCanLoadMore(pageCurrent < pageCount);
		}
	};
}
