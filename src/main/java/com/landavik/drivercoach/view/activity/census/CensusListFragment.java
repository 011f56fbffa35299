/*
 * Shows one driver's orders and income totals for one of three tabs, chosen by position: today,
 * this week, or all. After the activity is created, initView wires the list and text views, then
 * initData reads the logged-in Mine and sends two requests: a 10-row order page and an income
 * summary. The order callbacks pass the JSON to paging1/2/3, which work out the page count on page
 * 1 and build an adapter, then append later pages to the same list. Load-more runs loadData(1) on
 * a new thread, which advances that tab's page counter and either requests the next page or asks
 * mHandler to drop the footer.
 */
package com.landavik.drivercoach.view.activity.census;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.landavik.drivercoach.App;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Income;
import com.landavik.drivercoach.model.Mine;
import com.landavik.drivercoach.model.Order;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.view.CustomListView;
import com.landavik.drivercoach.view.activity.home.LoginActivity;
import com.landavik.drivercoach.view.activity.order.NewOrderActivity;

import java.util.ArrayList;

/**
 * 传入的枚举位 0:今日统计 1：本周统计 2：全部统计
 * 
 * 收入显示
 */
@SuppressLint("ValidFragment")
public class CensusListFragment extends Fragment {
	/**
	 * Bundle key holding the tab index, read back in onCreate.
	 */
	public static final String ARG = "arg";
	private CustomListView listView;
	private TextView serviceTxt, getTxt, giveTxt;
	/**
	 * Index 1/2/3 belongs to tab 0/1/2. pageCurrentN is the last page requested. pageCountN is the
	 * total number of pages, derived from the server's count when page 1 arrives.
	 */
	private int pageCurrent1 = 1, pageCurrent2 = 1, pageCurrent3 = 1,
			pageCount1, pageCount2, pageCount3;
	/**
	 * Message code that makes mHandler remove the list's load-more footer.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	/**
	 * Logged-in user read from App; null means nobody is logged in and no request is sent.
	 */
	private Mine mine;
	/**
	 * The adapter holds these very list objects, so addAll followed by notifyDataSetChanged shows
	 * newly arrived rows.
	 */
	private ArrayList<Order> orderallList;
	private ArrayList<Order> ordertodayList;
	private ArrayList<Order> orderweekList;
	/**
	 * Adapter over the current tab's list; replaced each time page 1 is handled.
	 */
	private OrderAdapter orderAdapter;

	private int position;

	/**
	 * position picks the tab: 0 today, 1 this week, 2 all. It is kept in the arguments, so an
	 * instance that the framework recreates with the no-arg constructor loads the same list.
	 */
	public CensusListFragment(int position) {
		this.position = position;
		Bundle args = new Bundle();
		args.putInt(ARG, position);
		setArguments(args);
	}

	/**
	 * Used when the framework recreates the fragment; onCreate then restores position from the
	 * saved arguments.
	 */
	public CensusListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments position stays 0, so the today tab is shown.
		if (getArguments() != null) {
			position = getArguments().getInt(ARG);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_census, container, false);
		listView = (CustomListView) view.findViewById(R.id.list);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first: it looks up the text views that the income callback writes to,
		// and those only exist once onCreateView has returned.
		initView();
		initData();
	}

	/*
	 * data initiation
	 */
	private void initData() {
		mine = (Mine) App.get("mine");
		// Not logged in: show a toast and open LoginActivity; the lists stay unset and nothing is
		// loaded.
		if (mine == null) {
			Toast.makeText(getActivity(), "您还未登录，请先登陆", Toast.LENGTH_LONG)
					.show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
		} else {
			// Fresh lists and counters mean a reload drops old rows, and the next response is
			// handled as page 1.
			orderallList = new ArrayList<Order>();
			ordertodayList = new ArrayList<Order>();
			orderweekList = new ArrayList<Order>();
			pageCurrent1 = pageCurrent2 = pageCurrent3 = 1;
			// Each tab asks for 10 orders per page, plus an income summary whose second argument
			// (1, 2 or 3) follows the tab.
			switch (position) {
			case 0:
				/*
				 * 今日统计
				 */
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().queryTodayOrder(
								mine.getUid(), 10, pageCurrent1),
						todayOrderCallBack);
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().queryShouru(mine.getUid(), 1),
						shouruCallBack);
				break;
			case 1:
				/*
				 * 本周统计
				 */

				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().queryMonthOrder(
								mine.getUid(), 10, pageCurrent2),
						weekOrderCallBack);
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().queryShouru(mine.getUid(), 2),
						shouruCallBack);
				break;
			case 2:
				/*
				 * 全部统计
				 */
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().queryAllOrder(
								mine.getUid(), mine.getSchoolId(), 10,
								pageCurrent3), allOrderCallBack);
				new NetWorkUtils().getInstance().work(
						new NetInterface().getInstance().queryShouru(mine.getUid(), 3),
						shouruCallBack);
				break;

			default:
				break;
			}
		}

	}

	private void initView() {
		serviceTxt = (TextView) getView()
				.findViewById(R.id.census_service_num);
		getTxt = (TextView) getView().findViewById(R.id.census_get_money);
		giveTxt = (TextView) getView().findViewById(R.id.census_give_money);

		listView.onRefreshComplete();
		// Reaching the list's end asks loadData for the next page.
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				loadData(1);
			}
		});
		// Pull-to-refresh is off, so the list never triggers loadData(0).
		listView.setCanRefresh(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle b = new Bundle();
				// Reads the fragment's tab index; the click's own position parameter hides that
				// field inside this method.
				switch (CensusListFragment.this.position) {
				case 0:
					// The clicked position is reduced by one before indexing the list, so row 1
					// opens element 0.
					b.putInt("orderid", ordertodayList.get(position - 1)
							.getId());
					break;
				case 1:
					b.putInt("orderid", orderweekList.get(position - 1).getId());
					break;
				case 2:
					b.putInt("orderid", orderallList.get(position - 1).getId());
					break;

				default:
					break;
				}
				Intent intent = new Intent(getActivity(), NewOrderActivity.class);
				intent.putExtras(b);
				getActivity().startActivity(intent);

			}
		});
	}

	/*
	 * load more
	 */
	public void loadData(final int type) {
		// type 0 reloads from page 1; type 1 fetches the next page of the current tab.
		new Thread() {
			@Override
			public void run() {
				switch (type) {
				case 0:

					// initData starts every page counter from 1 again.
					pageCurrent3 = 1;
					initData();

					break;
				case 1:
					System.out.println(">>>>++++++" + position);
					switch (position) {
					case 0:
						// The counter is raised before the check. With pageCount1 = 3, load-more
						// requests pages 2 and 3, and the third load-more only posts
						// LOAD_DATA_FINISH.
						pageCurrent1++;
						if (pageCurrent1 <= pageCount1) {
							new NetWorkUtils().getInstance().work(new NetInterface()
											.getInstance()
											.queryTodayOrder(mine.getUid(),10,pageCurrent1),
											todayOrderCallBack);
						} else {
							// Goes through mHandler, which runs on the looper of the thread that
							// created the fragment, instead of touching the list from this worker
							// thread.
							Message msg = mHandler
									.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg);
						}
						break;
					case 1:
						pageCurrent2++;
						if (pageCurrent2 <= pageCount2) {
							new NetWorkUtils().getInstance()
									.work(new NetInterface().getInstance().queryMonthOrder(
											mine.getUid(), 10,
											pageCurrent2), weekOrderCallBack);
						} else {
							Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg);
						}
						break;
					case 2:
						pageCurrent3++;
						if (pageCurrent3 <= pageCount3) {
							new NetWorkUtils().getInstance().work(
									new NetInterface().getInstance().queryAllOrder(
											mine.getUid(), mine.getSchoolId(),
											10, pageCurrent3), allOrderCallBack);
						} else {
							Message msg = mHandler
									.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(msg);
						}

						break;

					default:
						break;
					}
					break;
				}
			}
		}.start();

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				listView.onLoadMoreCompleteAndRemoveFooter();
				break;

			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private NetWorkCallBack<BaseResult> todayOrderCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String resultJson) {
			paging1(resultJson);
		}
	};

	/**
	 * The + "" turns the numbers into text; an int passed to setText would be taken as a resource
	 * id.
	 */
	private NetWorkCallBack<BaseResult> shouruCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String resultJson) {
			Income income = JsonUtils.parseIncome(resultJson);
			serviceTxt.setText(income.getServiceNum() + "");
			getTxt.setText(income.getShouru() + "");
			giveTxt.setText(income.getZhichu() + "");
		}
	};

	private NetWorkCallBack<BaseResult> weekOrderCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String resultJson) {
			paging2(resultJson);
		}

	};

	private NetWorkCallBack<BaseResult> allOrderCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String resultJson) {
			paging3(resultJson);
		};
	};

	/*
	 * 从json中解析出订单并分页（今日订单）
	 */
	private void paging1(String resultJson) {
		// Page 1 sets the page count by rounding count/10 up: 25 gives 3, 20 gives 2, 0 gives 0.
		// It then builds the adapter; later pages append to the list.
		if (pageCurrent1 == 1) {
			int count = JsonUtils.parseCount(resultJson);
			if (count % 10 == 0) {
				pageCount1 = count / 10;
			} else {
				pageCount1 = count / 10 + 1;
			}
			ArrayList<Order> tempList = JsonUtils.parseOrderHistory(resultJson);
			ordertodayList.addAll(tempList);
			initListView1();
		} else {
			ArrayList<Order> tempList = JsonUtils.parseOrderHistory(resultJson);
			ordertodayList.addAll(tempList);
			orderAdapter.notifyDataSetChanged();

			// Once the last page has arrived, further load-more is turned off.
			if (pageCurrent1 >= pageCount1) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}

	}

	/*
	 * 从json中解析出订单并分页（本周订单）
	 */
	private void paging2(String resultJson) {
		// Same flow as paging1, for the week list and its counters.
		if (pageCurrent2 == 1) {
			int count = JsonUtils.parseCount(resultJson);
			if (count % 10 == 0) {
				pageCount2 = count / 10;
			} else {
				pageCount2 = count / 10 + 1;
			}
			ArrayList<Order> tempList = JsonUtils.parseOrderHistory(resultJson);

			orderweekList.addAll(tempList);

			initListView2();

		} else {
			ArrayList<Order> tempList = JsonUtils.parseOrderHistory(resultJson);
			orderweekList.addAll(tempList);
			orderAdapter.notifyDataSetChanged();

			if (pageCurrent2 >= pageCount2) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}

	}

	/*
	 * 从json中解析出订单并分页（全部订单）
	 */
	private void paging3(String resultJson) {
		// Same flow as paging1, for the all-orders list and its counters.
		if (pageCurrent3 == 1) {
			int count = JsonUtils.parseCount(resultJson);
			if (count % 10 == 0) {
				pageCount3 = count / 10;
			} else {
				pageCount3 = count / 10 + 1;
			}
			ArrayList<Order> tempList = JsonUtils.parseOrderHistory(resultJson);
			orderallList.addAll(tempList);
			initListView3();

		} else {
			ArrayList<Order> tempList = JsonUtils.parseOrderHistory(resultJson);
			orderallList.addAll(tempList);
			orderAdapter.notifyDataSetChanged();

			if (pageCurrent3 >= pageCount3) {
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}

	}

	private void initListView1() {
		// When the fragment is detached no adapter is built, and the list is left without one.
		if (getActivity() != null) {
			orderAdapter = new OrderAdapter(getActivity(), ordertodayList);
			listView.setAdapter(orderAdapter);
			// A count of 0 or 1 pages means everything is already shown, so the footer goes at
			// once.
			if (pageCount1 <= 1) {
				listView.onLoadMoreCompleteAndRemoveFooter();
			}
		}
	}

	private void initListView2() {
		if (getActivity() != null) {
			orderAdapter = new OrderAdapter(getActivity(), orderweekList);
			listView.setAdapter(orderAdapter);
			if (pageCount2 <= 1) {
				listView.onLoadMoreCompleteAndRemoveFooter();
			}
		}
	}

	private void initListView3() {
		if (getActivity() != null) {
			orderAdapter = new OrderAdapter(getActivity(), orderallList);
			listView.setAdapter(orderAdapter);
			if (pageCount3 <= 1) {
				listView.onLoadMoreCompleteAndRemoveFooter();
			}
		}
	}

}
