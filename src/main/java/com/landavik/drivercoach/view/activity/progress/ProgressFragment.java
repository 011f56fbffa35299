/*
 * Shows one subject's training progress for an xid: a progress bar with used and remaining counts
 * from a plan request, and below it a list of coach reviews fetched ten per page. Position 0
 * drives the first subject and position 1 the second. Each path has its own callbacks, page
 * counter, page count and list, while the list view and the adapter field serve whichever path the
 * instance runs. The first page's response builds the adapter, and later pages append to its list.
 */
package com.landavik.drivercoach.view.activity.progress;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.CoachReview;
import com.landavik.drivercoach.network.BaseResult;
import com.landavik.drivercoach.network.JsonUtils;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.network.NetWorkCallBack;
import com.landavik.drivercoach.network.NetWorkUtils;
import com.landavik.drivercoach.view.CustomListView;
import com.landavik.drivercoach.view.NumberProgressBar;

import java.util.ArrayList;

/**
 * Position and xid arrive through the constructor, which also keeps them in the arguments; an
 * instance recreated through the empty constructor reads them back in onCreate.
 */
@SuppressLint("ValidFragment")
public class ProgressFragment extends Fragment implements View.OnClickListener {
	public static final String ARG = "arg";
	public static final String XID = "xid";
	private int position;
	private NumberProgressBar subjectProgress;
	private TextView useTxt, hasTxt;
	private int xid;
	private static final int LOAD_DATA_FINISH = 101;
	private CustomListView listView;
	private ArrayList<CoachReview> coachReviewList2;
	private ArrayList<CoachReview> coachReviewList3;
	private CoachReviewAdapter coachReviewAdapter;
	/**
	 * Page counters start at 1; onLoadMore increments before requesting, and the paging methods
	 * treat 1 as the first response.
	 */
	private int pageCurrent1 = 1;
	private int pageCurrent2=1;
	private int pageCount1;
	private int pageCount2;

	public ProgressFragment() {

	}

	public ProgressFragment(int position, int xid) {
		this.position = position;
		this.xid = xid;
		Bundle args = new Bundle();
		args.putInt(ARG, position);
		args.putInt(XID, xid);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, position and xid keep their current values, which are 0 for an
		// instance from the empty constructor.
		if (getArguments() != null) {
			position = getArguments().getInt(ARG);
			xid = getArguments().getInt(XID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_progress, container,
				false);
		subjectProgress = (NumberProgressBar) view
				.findViewById(R.id.numberbar1);
		useTxt = (TextView) view.findViewById(R.id.subject_use_txt);
		hasTxt = (TextView) view.findViewById(R.id.subject_has_txt);
		listView = (CustomListView) view.findViewById(R.id.list);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView runs first so the load-more listener is set before initData sends the first
		// requests.
		initView();
		initData();
	}

	private void initData() {
		coachReviewList2 = new ArrayList<CoachReview>();
		coachReviewList3 = new ArrayList<CoachReview>();
		switch (position) {
		case 0:
			new NetWorkUtils().getInstance().work(
					new NetInterface().getInstance().getPlan(xid),
					progressCallBack2);
			new NetWorkUtils().getInstance().work(
					new NetInterface().getInstance().queryCoachReviewList(xid,
							10, pageCurrent1, "科二"), reviewListCallBack);

			break;
		case 1:
			new NetWorkUtils().getInstance().work(
					new NetInterface().getInstance().getPlan(xid),
					progressCallBack3);
			new NetWorkUtils().getInstance().work(
					new NetInterface().getInstance().queryCoachReviewList(xid,
							10, pageCurrent2, "科三"), reviewListCallBack2);

			break;

		default:
			break;
		}
	}

	private void initView() {
		listView.setCanRefresh(false);
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				switch (position) {
				case 0:
					// The pre-increment moves to the next page before the request goes out, so
					// paging sees a value above 1 and appends instead of building a new adapter.
					new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryCoachReviewList(xid, 10, ++pageCurrent1, "科二"), reviewListCallBack);
					break;
				case 1:
					new NetWorkUtils().getInstance().work(new NetInterface().getInstance().queryCoachReviewList(xid, 10, ++pageCurrent2, "科三"), reviewListCallBack2);
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

	private NetWorkCallBack<BaseResult> progressCallBack2 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			ArrayList<Integer> planList = JsonUtils.parsePlan(json);
			// Element 0 of the parsed plan is shown as used, and element 2 minus element 0 as
			// remaining; for example, 12 and 30 show 12 and 18.
			useTxt.setText(""+String.valueOf(planList.get(0)));
			hasTxt.setText(planList.get(2) - planList.get(0) + "");
			int a = planList.get(0);
			int b = planList.get(2);
			// Casting to float before dividing keeps the fraction: 12/30 gives 0.4 and a progress
			// of 40, where integer division would give 0.
			float d = (float)a/b;
			subjectProgress.setProgress((int) (d*100));
		}
	};
	private NetWorkCallBack<BaseResult> progressCallBack3 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			// Same as the first-subject callback, but on elements 1 and 3 of the plan list.
			ArrayList<Integer> planList = JsonUtils.parsePlan(json);
			useTxt.setText(""+String.valueOf(planList.get(1)));
			hasTxt.setText(planList.get(3) - planList.get(1) + "");
			int a = planList.get(1);
			int b = planList.get(3);
			float d = (float)a/b;
			subjectProgress.setProgress((int) (d*100));
		}
	};

	private NetWorkCallBack<BaseResult> reviewListCallBack = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging(json);
		}
	};
	private NetWorkCallBack<BaseResult> reviewListCallBack2 = new NetWorkCallBack<BaseResult>() {

		@Override
		public void onComplete(String json) {
			paging2(json);
		}
	};

	private void paging(String json) {
		// Only the first response sets the page count, rounding up by tens: 25 reviews give 2 full
		// pages plus 1, so 3, while 30 give exactly 3.
		if (pageCurrent1 == 1) {
			int count = JsonUtils.parseCount(json);
			if (count % 10 == 0) {
				pageCount1 = count / 10;
			} else {
				pageCount1 = count / 10 + 1;
			}
			ArrayList<CoachReview> cList = JsonUtils.parseCoachReviewList(json);
			coachReviewList2.addAll(cList);
			// Only the first page creates and attaches the adapter; later pages add to the same
			// list and notify it.
			initListView();
		} else {
			ArrayList<CoachReview> cList = JsonUtils.parseCoachReviewList(json);
			coachReviewList2.addAll(cList);
			coachReviewAdapter.notifyDataSetChanged();
			// Load-more is turned off once the page just loaded is the last; with 3 pages, that
			// happens after page 3's response.
			if(pageCurrent1 >= pageCount1){
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}

	}

	private void initListView() {
		coachReviewAdapter = new CoachReviewAdapter(getActivity(),
				coachReviewList2);

		listView.setAdapter(coachReviewAdapter);
		// With one page or none there is nothing more to load, so the footer is removed at once;
		// this also covers a count of 0.
		if (pageCount1 <= 1) {
			listView.onLoadMoreCompleteAndRemoveFooter();
		}
		
	}
	/**
	 * Mirrors paging for the second subject, using its own counter, page count and list.
	 */
	private void paging2(String json) {
		if (pageCurrent2 == 1) {
			int count = JsonUtils.parseCount(json);
			if (count % 10 == 0) {
				pageCount2 = count / 10;
			} else {
				pageCount2 = count / 10 + 1;
			}
			ArrayList<CoachReview> cList = JsonUtils.parseCoachReviewList(json);
			coachReviewList3.addAll(cList);
			initListView2();
		} else {
			ArrayList<CoachReview> cList = JsonUtils.parseCoachReviewList(json);
			coachReviewList3.addAll(cList);
			coachReviewAdapter.notifyDataSetChanged();
			if(pageCurrent2 >= pageCount2){
				listView.setCanLoadMore(false);
			}
			listView.onLoadMoreComplete();
		}

	}

	private void initListView2() {
		coachReviewAdapter = new CoachReviewAdapter(getActivity(),
				coachReviewList3);
		
		listView.setAdapter(coachReviewAdapter);
		if (pageCount2 <= 1) {
			listView.onLoadMoreCompleteAndRemoveFooter();
		}
	}
}
