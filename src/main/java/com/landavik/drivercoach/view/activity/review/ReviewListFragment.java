/*
 * One page of the review pager: it lists one coach's reviews for one category (position 0 to 3),
 * ten per request. It then appends the next page whenever the list's load-more footer fires. Each
 * category has its own list, current page, page total and callback, though one instance uses only
 * the set for its position. The first response reports the category total to ReviewActivity,
 * derives the page total and attaches the adapter. Later responses append and notify the adapter.
 * Load-more runs on a new thread, which either requests the next page or posts LOAD_DATA_FINISH to
 * a handler that removes the footer.
 */
package com.landavik.drivercoach.view.activity.review;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Review;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.view.CustomListView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ReviewListFragment extends Fragment {
	public static final String ARG = "arg";
	private int position;
	private CustomListView listView;
	private ReviewAdapter reviewAdapter;
	private ArrayList<Review> reviewList;
	private ArrayList<Review> goodreviewList;
	private ArrayList<Review> centerreviewList;
	private ArrayList<Review> badreviewList;
	private int coachid;
	/**
	 * Page totals, derived from the count in each category's first response.
	 */
	private int pageCount1;
	private int pageCount2;
	private int pageCount3;
	private int pageCount4;
	/**
	 * Last page requested per category. It starts at 1, so the first response is taken as the
	 * initial load.
	 */
	private int pageCurrent1 = 1;
	private int pageCurrent2 = 1;
	private int pageCurrent3 = 1;
	private int pageCurrent4 = 1;
	/**
	 * Needed when the framework recreates the fragment; such an instance reads position and
	 * coachid back from the arguments in onCreate.
	 */
	public ReviewListFragment(){
		
	}
	/**
	 * position and coachid are also saved in the arguments so that onCreate can restore them when
	 * the framework rebuilds the fragment.
	 */
	public ReviewListFragment(int position,int coachid) {
		this.position = position;
		this.coachid = coachid;
		Bundle args = new Bundle();
		args.putInt(ARG, position);
		args.putInt("coachid", coachid);
		setArguments(args);
	}
	
	@SuppressLint("ValidFragment")
	private void initData() {
		// All four lists are recreated on each call, which drops anything loaded before.
		reviewList = new ArrayList<Review>();
		goodreviewList = new ArrayList<Review>();
		centerreviewList = new ArrayList<Review>();
		badreviewList = new ArrayList<Review>();
		switch (position) {
		case 0:
			// Request arguments: coach id, page size 10, page number, category. The category
			// equals position.
			new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryReviewList(coachid, 10, pageCurrent1, 0), reviewListCallBack);
			break;
		case 1:
		    new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryReviewList(coachid, 10, pageCurrent2, 1), reviewListCallBack2);
			break;
		case 2:
			new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryReviewList(coachid, 10, pageCurrent3, 2), reviewListCallBack3);
			break;
		case 3:
	        new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryReviewList(coachid, 10, pageCurrent4, 3), reviewListCallBack4);
			break;
		default:
			break;
		}
	}
	/**
	 * Created without a Looper, so it binds to the thread that constructs the fragment. That lets
	 * the loader thread hand the footer removal back to that thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case LOAD_DATA_FINISH:
				listView.onLoadMoreCompleteAndRemoveFooter();
				break;
			}
		}
	};
	
	/**
	 * Each callback routes its response to the paging method of one category.
	 */
	private NetWorkCallBack<BaseResult> reviewListCallBack = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String result) {
			paging(result);
		}
	};
	private NetWorkCallBack<BaseResult> reviewListCallBack2 = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String result) {
			paging2(result);
		}
	};
	private NetWorkCallBack<BaseResult> reviewListCallBack3 = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String result) {
			paging3(result);
		}
	};
	private NetWorkCallBack<BaseResult> reviewListCallBack4 = new NetWorkCallBack<BaseResult>() {
		@Override
		public void onComplete(String result) {
			paging4(result);
		}
	};
	
	/**
	 * 分页
	 * @param result
	 */
	private void paging(String result){
		// Page 1 means the initial load: take the total, size the paging, and attach the adapter.
		if(pageCurrent1 ==1){
			int count = JsonUtils.parseCount(result);
			// If the fragment is no longer attached, the total is not shown. The cast assumes the
			// host is ReviewActivity.
			if(this.getActivity()!=null){
				((ReviewActivity)this.getActivity()).setAllReviewNum(count);
			}
			// Example: a count of 25 gives 25 % 10 = 5, so 2 + 1 = 3 pages. A count of 30 gives 3
			// pages, and 0 gives 0 pages.
			if(count%10==0){               //根据总数计算页数
				pageCount1 = count/10;
			}else{
				pageCount1 = (count/10)+1;
			}
			ArrayList<Review> arrayList = JsonUtils.parseReviewList(result);
			reviewList.addAll(arrayList);
			// The adapter wraps reviewList itself, so later addAll calls show up after
			// notifyDataSetChanged without a new adapter.
			initListView();
		}else{
			ArrayList<Review> arrayList = JsonUtils.parseReviewList(result);
			reviewList.addAll(arrayList);
			reviewAdapter.notifyDataSetChanged();
			// Once the page just received reaches the total, more loading is switched off.
			// Example: page 3 of 3.
			if(pageCurrent1>=pageCount1){
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}
	
	private void initListView(){
		if(this.getActivity()!=null){
			reviewAdapter = new ReviewAdapter(this.getActivity(), reviewList);
			listView.setAdapter(reviewAdapter);
			// With 0 or 1 page there is nothing more to load, so the footer is removed at once.
			if(pageCount1<=1){
				listView.onLoadMoreCompleteAndRemoveFooter();
			}
		}
	}
	
	/**
	 * Same steps as paging, for category 1, updating the good-review label.
	 */
	private void paging2(String result){
		if(pageCurrent2 ==1){
			int count = JsonUtils.parseCount(result);
			if(this.getActivity()!=null){
				((ReviewActivity)this.getActivity()).setGoodReviewNum(count);
			}
			if(count%10==0){               //根据总数计算页数
				pageCount2 = count/10;
			}else{
				pageCount2 = (count/10)+1;
			}
			ArrayList<Review> arrayList = JsonUtils.parseReviewList(result);
			goodreviewList.addAll(arrayList);
			initListView2();
		}else{
			ArrayList<Review> arrayList = JsonUtils.parseReviewList(result);
			goodreviewList.addAll(arrayList);
			reviewAdapter.notifyDataSetChanged();
			if(pageCurrent2>=pageCount2){
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}
	private void initListView2(){
		if(this.getActivity()!=null){
			reviewAdapter = new ReviewAdapter(this.getActivity(), goodreviewList);
			listView.setAdapter(reviewAdapter);
			if(pageCount2<=1){
				listView.onLoadMoreCompleteAndRemoveFooter();
			}
			
		}
	}
	
	/**
	 * Same steps as paging, for category 2, updating the middle-review label.
	 */
	private void paging3(String result){
		if(pageCurrent3 ==1){
			int count = JsonUtils.parseCount(result);
			if(this.getActivity()!=null){
				((ReviewActivity)this.getActivity()).setCenterReviewNum(count);
			}
			if(count%10==0){               //根据总数计算页数
				pageCount3 = count/10;
			}else{
				pageCount3 = (count/10)+1;
			}
			ArrayList<Review> arrayList = JsonUtils.parseReviewList(result);
			centerreviewList.addAll(arrayList);
			initListView3();
		}else{
			ArrayList<Review> arrayList = JsonUtils.parseReviewList(result);
			centerreviewList.addAll(arrayList);
			reviewAdapter.notifyDataSetChanged();
			if(pageCurrent3>=pageCount3){
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}
	private void initListView3(){
		if(this.getActivity()!=null){
			reviewAdapter = new ReviewAdapter(this.getActivity(), centerreviewList);
			listView.setAdapter(reviewAdapter);
			if(pageCount3<=1){
				listView.onLoadMoreCompleteAndRemoveFooter();
			}
		}
	}
	
	/**
	 * Same steps as paging, for category 3, updating the bad-review label.
	 */
	private void paging4(String result){
		if(pageCurrent4 ==1){
			int count = JsonUtils.parseCount(result);
			if(this.getActivity()!=null){
				((ReviewActivity)this.getActivity()).setBadReviewNum(count);
			}
			if(count%10==0){               //根据总数计算页数
				pageCount4 = count/10;
			}else{
				pageCount4 = (count/10)+1;
			}
			ArrayList<Review> arrayList = JsonUtils.parseReviewList(result);
			badreviewList.addAll(arrayList);
			initListView4();
		}else{
			ArrayList<Review> arrayList = JsonUtils.parseReviewList(result);
			badreviewList.addAll(arrayList);
			reviewAdapter.notifyDataSetChanged();
			if(pageCurrent4>=pageCount4){
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}
	}
	private void initListView4(){
		if(this.getActivity()!=null){
			reviewAdapter = new ReviewAdapter(this.getActivity(), badreviewList);
			listView.setAdapter(reviewAdapter);
			if(pageCount4<=1){
				listView.onLoadMoreCompleteAndRemoveFooter();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// An instance made by the no-argument constructor without arguments keeps position and
			// coachid at 0.
			position = getArguments().getInt(ARG);
			coachid = getArguments().getInt("coachid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_review, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first because the response handlers use listView.
		initView();
		initData();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initView() {
		listView = (CustomListView) getView().findViewById(R.id.list);
		listView.onRefreshComplete();
		// Pull-to-refresh is turned off, so only the load-more footer triggers requests.
		listView.setCanRefresh(false);
		listView.setOnItemClickListener(onItemClick);
		// Every load-more gesture goes through loadData(1).
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});
	}
	
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
	};
	
	/**
	 * 请求数据
	 * 
	 * @param id
	 *            0：为第一次加载，1：为加载更多
	 */
	public void loadData(final int id) {

		new Thread() {
			public void run() {

				// With id 0, only pageCurrent1 is reset before initData runs again for the current
				// position. With id 1, the current position's page counter is advanced.
				switch (id) {
				case 0:
					pageCurrent1 = 1;
					initData();
					break;
				case 1:
					switch (position) {
					case 0:
						// The counter is raised before the check and stays raised. Example: with
						// pageCount1 = 3 and page 3 loaded, it becomes 4, which is past the total,
						// so the finish message is posted instead of a request.
						pageCurrent1 = pageCurrent1 + 1;
						if (pageCurrent1 <= pageCount1) {
							new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryReviewList(coachid, 10, pageCurrent1, 0), reviewListCallBack);
						} else {
							// The footer is removed through mHandler rather than directly, because
							// this code runs on the loader thread.
							Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(_Msg);
						}
						break;
					case 1:
						pageCurrent2 = pageCurrent2 + 1;
						if (pageCurrent2 <= pageCount2) {
							new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryReviewList(coachid, 10, pageCurrent2, 1), reviewListCallBack2);
						} else {
							Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(_Msg);
						}
						break;
					case 2:
						pageCurrent3 = pageCurrent3 + 1;
						if (pageCurrent3 <= pageCount3) {
							new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryReviewList(coachid, 10, pageCurrent3, 2), reviewListCallBack3);
						} else {
							Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(_Msg);
						  }
						break;
					case 3:
						pageCurrent4 = pageCurrent4 + 1;
						if (pageCurrent4 <= pageCount4) {
							new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryReviewList(coachid, 10, pageCurrent4, 3), reviewListCallBack4);
						} else {
							Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH);
							mHandler.sendMessage(_Msg);
						}
						break;
					default:
						break;
					}
					break;
				}
			};
		}.start();
	};
	
	/**
	 * Its only role is to match the case in mHandler.
	 */
	private static final int LOAD_DATA_FINISH = 101;
}
