/*
 * Lays out the topics' pictures as rows of three cells. The row count rounds the topic count up to
 * whole rows. Each row fills the cells for topics position*3 to position*3+2 and hides the cells
 * past the end of the list.
 */
package com.calretor.htuodanyy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.adapter.base.BaseListAdapter;
import com.calretor.htuodanyy.bean.TopicListInfo;

import java.util.List;

/**
 * Topic pictures, three to a row.
 */
public class TopicGridAdapter extends BaseListAdapter<TopicListInfo> {

	private static final int[] PIC_IDS = { R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3 };

	// type: the callers pass 0, the only grid there is
	public TopicGridAdapter(Context context, List<TopicListInfo> list, int type) {
		super(context, list);
	}

	@Override
	public int getCount() {
		// Rounds up: 7 topics give (7+2)/3 = 3 rows, whose last row shows topic 6 and hides two
		// cells; 0 topics give 0 rows.
		return (mList.size() + 2) / 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_topic_grid, parent, false);
		}
		for (int k = 0; k < 3; k++) {
			ImageView picImage = (ImageView) convertView.findViewById(PIC_IDS[k]);
			int index = position * 3 + k;
			if (index < mList.size()) {
				picImage.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(mList.get(index).getPic()).placeholder(R.drawable.user_face).into(picImage);
			} else {
				// INVISIBLE, unlike GONE, keeps the empty cell's space in the row layout.
				picImage.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
}
