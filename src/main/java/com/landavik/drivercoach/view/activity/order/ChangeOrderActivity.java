/*
 * Loads up to 100 coaches of the school given by the "jxid" extra into a plain list of names. On a
 * tap, it sends changeOrder for the "order" extra and the tapped coach. The names are added in
 * coachList's order, so a list position maps straight onto coachList. The screen closes on success
 * and shows the server's reason otherwise.
 */
package com.landavik.drivercoach.view.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.BaseActivity;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Coach;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.model.Order;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;

import java.util.ArrayList;

/**
 * Hands the "order" extra over to another coach of the school "jxid".
 */
public class ChangeOrderActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Null until the coach list arrives; the list has no rows to tap until the adapter is set from
	 * it, so the click handler can index it.
	 */
	private ArrayList<Coach> coachList;
	private Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_order);
		getTitleBar().setTitle("转单");
		order = (Order) getIntent().getExtras().getSerializable("order");
		listView = (ListView) findViewById(R.id.change_order_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Read from App "mine" on each tap; the request takes its uid first, then the
				// tapped coach's id, then the order's id.
				Mine mine = (Mine) App.get("mine");
				new NetWorkUtils().getInstance().work(new NetInterface().getInstance().changeOrder(
						mine.getUid(), coachList.get(position).getId(), order.getId()), changeCallBack);
			}
		});
		// Only a single page of 100 is requested, so coaches beyond that are not listed.
		new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryCoachList(
				getIntent().getExtras().getInt("jxid"), 100, 1), coachListCallBack);
	}

	private NetWorkCallBack<BaseResult> coachListCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			coachList = JsonUtils.parseCoachList(json);
			ArrayList<String> names = new ArrayList<String>();
			for (Coach c : coachList) {
				names.add(c.getName());
			}
			// Each coach takes one line, and a position here equals its index in coachList because
			// this plain ListView has no header row.
			listView.setAdapter(new ArrayAdapter<String>(ChangeOrderActivity.this,
					android.R.layout.simple_list_item_1, names));
		}
	};

	private NetWorkCallBack<BaseResult> changeCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			if (JsonUtils.parseMsg(json) == 1) {
				toast("转单成功");
				finish();
			} else {
				toast(JsonUtils.parseMsgReason(json));
			}
		}
	};
}
