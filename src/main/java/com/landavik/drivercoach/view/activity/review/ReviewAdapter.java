/*
 * Fills a list with reviews, one review_item row each, showing the star rating, the time and the
 * text. Rows are recycled through a ViewHolder stored in the view's tag. Because the list is held
 * by reference, its size and contents are read afresh on every getCount and getView.
 */
package com.landavik.drivercoach.view.activity.review;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.Review;

import java.util.ArrayList;

/**
 * Holds the fragment's list by reference, so rows appended to it show after
 * notifyDataSetChanged.
 */
public class ReviewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Review> reviewList;

	public ReviewAdapter(Context context, ArrayList<Review> reviewList) {
		this.context = context;
		this.reviewList = reviewList;
	}

	@Override
	public int getCount() {
		return reviewList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the Review. Callers index the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and looked up. A recycled row brings its holder back
		// through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.review_item, null);
			holder = new ViewHolder();
			holder.starBar = (RatingBar) convertView
					.findViewById(R.id.review_star);
			holder.timeTxt = (TextView) convertView
					.findViewById(R.id.review_time);
			holder.contentTxt = (TextView) convertView
					.findViewById(R.id.review_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Review review = reviewList.get(position);
		// All three fields are set on every call. A recycled row would otherwise keep the previous
		// review's rating, time or text.
		holder.starBar.setRating(review.getStar());
		holder.timeTxt.setText(review.getTime());
		holder.contentTxt.setText(review.getContent());
		return convertView;
	}

	class ViewHolder {
		RatingBar starBar;
		TextView timeTxt;
		TextView contentTxt;
	}
}
