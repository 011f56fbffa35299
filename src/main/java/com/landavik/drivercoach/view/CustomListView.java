/*
 * The constructor adds the header row once, and setCanLoadMore adds or removes the footer. A load
 * starts from a footer tap, or when scrolling stops with the last row visible. mLoading then
 * blocks further loads until onLoadMoreComplete or onLoadMoreCompleteAndRemoveFooter. Refresh
 * starts only from a header tap and ends with onRefreshComplete.
 */
package com.landavik.drivercoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with one header row (tap it to refresh) and a "加载更多" footer row for paging. The
 * header is always the first row, so item-click positions are the data index + 1.
 */
public class CustomListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private TextView mHeadTxt;
	private TextView mFootTxt;
	/**
	 * Refresh starts enabled; load-more stays off until setCanLoadMore(true) or setOnLoadListener.
	 */
	private boolean mCanRefresh = true;
	private boolean mCanLoadMore;
	/**
	 * Set when a load starts and cleared only by onLoadMoreComplete, so the footer tap and the
	 * idle-scroll check cannot both start a load.
	 */
	private boolean mLoading;
	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadTxt = createRow(context, "下拉刷新");
		mHeadTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCanRefresh && mRefreshListener != null) {
					mHeadTxt.setText("正在刷新...");
					mRefreshListener.onRefresh();
				}
			}
		});
		// The text sits in a LinearLayout so that hiding it leaves a header row of no height.
		LinearLayout head = new LinearLayout(context);
		head.addView(mHeadTxt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Not selectable and carrying no data object.
		addHeaderView(head, null, false);
		mFootTxt = createRow(context, "加载更多");
		mFootTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the header and footer. With 10 items plus both, the count is
				// 12, so this fires when row 11, the footer, is visible.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private TextView createRow(Context context, String text) {
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		TextView txt = new TextView(context);
		txt.setGravity(Gravity.CENTER);
		txt.setPadding(0, pad, 0, pad);
		txt.setText(text);
		return txt;
	}

	private void loadMore() {
		if (mCanLoadMore && !mLoading && mLoadMoreListener != null) {
			mLoading = true;
			mFootTxt.setText("正在加载...");
			mLoadMoreListener.onLoadMore();
		}
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
		mHeadTxt.setVisibility(canRefresh ? View.VISIBLE : View.GONE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * Only resets the header text. Refresh keeps no in-progress flag, so each header tap calls
	 * onRefresh again.
	 */
	public void onRefreshComplete() {
		mHeadTxt.setText("下拉刷新");
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		// The footer-count check keeps a second copy of the footer from being added when load-more
		// is turned on twice.
		if (canLoadMore && getFooterViewsCount() == 0) {
			addFooterView(mFootTxt, null, false);
		} else if (!canLoadMore) {
			removeFooterView(mFootTxt);
		}
	}

	/** Registering a load-more listener turns load-more on. */
	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
		setCanLoadMore(true);
	}

	public void onLoadMoreComplete() {
		mLoading = false;
		mFootTxt.setText("加载更多");
	}

	public void onLoadMoreCompleteAndRemoveFooter() {
		onLoadMoreComplete();
		setCanLoadMore(false);
	}
}
