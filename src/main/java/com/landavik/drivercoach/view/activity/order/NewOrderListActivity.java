/*
 * Lists the signed-in coach's orders for the slot named by "booktime", ten per page, through an
 * OrderAdapter over orderList, which grows as load-more asks for the next page. Each reply sets
 * the page count, appends its orders, and either keeps or removes the load-more footer. A tap
 * opens NewOrderActivity with the tapped order's id under "orderid".
 */
package com.landavik.drivercoach.view.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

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
import com.landavik.drivercoach.view.CustomListView;
import com.landavik.drivercoach.view.activity.census.OrderAdapter;

import java.util.ArrayList;

/**
 * The orders of one slot; "booktime" is "day,slot" as the work screens put it.
 */
public class NewOrderListActivity extends BaseActivity {

	private CustomListView listView;
	private ArrayList<Order> orderList = new ArrayList<Order>();
	private OrderAdapter orderAdapter;
	private String[] booktime;
	private Mine mine;
	private int pageCurrent = 1, pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_order_list);
		getTitleBar().setTitle("订单列表");
		// The extra is split on commas and only parts 0 and 1 are sent, so it needs at least one
		// comma; "a,b" gives {"a", "b"}.
		booktime = ((String) getIntent().getExtras().getSerializable("booktime")).split(",");
		// "mine" must be set, because load reads its uid for every page.
		mine = (Mine) App.get("mine");
		orderAdapter = new OrderAdapter(this, orderList);
		listView = (CustomListView) findViewById(R.id.list);
		listView.setCanRefresh(false);
		listView.setAdapter(orderAdapter);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				pageCurrent++;
				load();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle b = new Bundle();
				// position - 1 skips the header row that the CustomListView counts.
				b.putInt("orderid", orderList.get(position - 1).getId());
				openActivity(NewOrderActivity.class, b);
			}
		});
		load();
	}

	private void load() {
		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryOrderList(
				booktime[0], booktime[1], mine.getUid(), 10, pageCurrent), orderListCallBack);
	}

	private NetWorkCallBack<BaseResult> orderListCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// Unlike MessageListActivity, the count is read again from every page's reply; 23
			// orders gives (23 + 9) / 10 = 3 pages.
			int count = JsonUtils.parseCount(json);
			pageCount = (count + 9) / 10;
			orderList.addAll(JsonUtils.parseOrderHistory(json));
			orderAdapter.notifyDataSetChanged();
			// On page 3 of 3 the footer is removed; a count of 0 gives 0 pages, so 1 >= 0 removes
			// the footer at once.
			if (pageCurrent >= pageCount) {
				listView.onLoadMoreCompleteAndRemoveFooter();
			} else {
				listView.onLoadMoreComplete();
			}
		}
	};
}
