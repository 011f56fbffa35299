/*
 * Binds a list of coach reviews to list rows, showing each review's date, coach name and remark,
 * and loading the coach picture over the network through the shared Volley image loader. The
 * adapter keeps the caller's list reference rather than a copy, so reviews the caller appends show
 * up after notifyDataSetChanged.
 */
package com.landavik.drivercoach.view.activity.progress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.landavik.drivercoach.R;
import com.landavik.drivercoach.model.CoachReview;
import com.landavik.drivercoach.network.InitVolley;
import com.landavik.drivercoach.network.NetInterface;
import com.landavik.drivercoach.view.CustomNetWorkImageView;

import java.util.ArrayList;

public class CoachReviewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CoachReview> reviewList;

	public CoachReviewAdapter(Context context, ArrayList<CoachReview> reviewList) {
		this.context = context;
		this.reviewList = reviewList;
	}

	@Override
	public int getCount() {
		return reviewList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the review, so callers that need the review must index
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call but kept only when a new row is inflated; for a
		// recycled row it is replaced by the one stored in the row's tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.coachreview_item, null);
			holder.timeTxt = (TextView) convertView
					.findViewById(R.id.review_item_time);
			holder.contentTxt = (TextView) convertView
					.findViewById(R.id.review_item_content);
			holder.coachNameTxt = (TextView) convertView
					.findViewById(R.id.review_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CoachReview coachReview = reviewList.get(position);
		holder.timeTxt.setText(coachReview.getDate());
		holder.coachNameTxt.setText(coachReview.getCoachName());
		holder.contentTxt.setText(coachReview.getRemark());
		// The picture view is looked up on every bind instead of being kept in the holder. The
		// same default drawable shows while loading and on error. The URL is the network layer's
		// image base plus the review's picture path.
		CustomNetWorkImageView img = (CustomNetWorkImageView) convertView.findViewById(R.id.review_item_coach_img);
		img.setDefaultImageResId(R.drawable.coach_icon_default);
		img.setErrorImageResId(R.drawable.coach_icon_default);
		img.setImageUrl(NetInterface.IMAGE+coachReview.getPic(), InitVolley.getInstance().getImageLoader());
		
		return convertView;
	}

	class ViewHolder {
		TextView timeTxt;
		TextView contentTxt;
		NetworkImageView coachImg;
		TextView coachNameTxt;
	}
}
