/*
 * Uses MessageListActivity's paging with the notice request for the signed-in coach's uid, and
 * keeps the base messageList and rows. A long press sends deleteNotice for that row's message id.
 * On a success code, the row is removed locally and the list is refreshed without reloading the
 * page.
 */
package com.landavik.drivercoach.view.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.landavik.drivercoach.model.Message;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.network.RestEntity;

/**
 * The signed-in coach's notices; a long press deletes one.
 */
public class NoticeListActivity extends MessageListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar().setTitle("通知");
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions count the list's header row.
				final Message message = messageList.get(position - 1);
				// The id is sent as a string, made by joining it with "".
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().deleteNotice(message.getId() + ""),
						new NetWorkCallBack<BaseResult>() {

							@Override
							public void onComplete(String result) {
								// A failure code leaves the row in place and shows nothing.
								if (JsonUtils.parseMsg(result) == 1) {
									// Only the local row goes; pageCount and pageCurrent stay as
									// they were.
									messageList.remove(message);
									adapter.notifyDataSetChanged();
									toast("删除成功");
								}
							}
						});
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	@Override
	protected boolean forCoach() {
		return true;
	}

	@Override
	protected RestEntity request(int page) {
		return new NetInterface().getInstance().queryNotice(mine.getUid(), 10, page);
	}
}
