/*
 * Stand-in for the third-party com.liu.hz.view.HorizontalListView, which cannot be had here.
 * A plain local replacement, written from the app's callers: all of the adapter's views laid out
 * left to right, scrolled by dragging; a tap on an item reports an item click.
 */
package com.liu.hz.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

public class HorizontalListView extends HorizontalAdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Items are (re)bound on the next measure, as a list binds its rows at layout time. */
	private boolean mDataChanged;
	private int mMaxScroll;
	private int mSelPosition = -1, mSelLeft;
	private float mDownX;
	private int mDownScroll;
	private boolean mDragging;
	private int mTouchSlop;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
	}

	/** (Re)binds every item, handing each position its previous view to reuse. */
	private void fillViews() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
	}

	/** Scrolls so that the item at position starts x px from the left edge. */
	public void setSelectionFromLeft(int position, int x) {
		mSelPosition = position;
		mSelLeft = x;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			mDataChanged = false;
			fillViews();
		}
		int height = 0;
		int padding = getPaddingTop() + getPaddingBottom();
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(unspecified, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, padding, lp.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + padding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		mMaxScroll = Math.max(0, left + getPaddingRight() - (r - l));
		if (mSelPosition >= 0 && mSelPosition < getChildCount()) {
			scrollClamped(getChildAt(mSelPosition).getLeft() - mSelLeft);
		} else {
			scrollClamped(getScrollX());
		}
		mSelPosition = -1;
	}

	private void scrollClamped(int x) {
		scrollTo(Math.max(0, Math.min(x, mMaxScroll)), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownScroll = getScrollX();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownScroll = getScrollX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				scrollClamped(mDownScroll + (int) (mDownX - ev.getX()));
			}
			break;
		case MotionEvent.ACTION_UP:
			int x = (int) ev.getX() + getScrollX();
			for (int i = 0; !mDragging && i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight()) {
					performItemClick(child, i, mAdapter.getItemId(i));
					break;
				}
			}
			break;
		}
		return true;
	}
}
