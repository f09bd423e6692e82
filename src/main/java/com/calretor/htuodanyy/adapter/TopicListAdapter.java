/*
 * Fills one recycled or new row per topic from TopicListInfo. The summary passes through
 * ContentUtils.formatText so emoji tags from the server show as characters. The picture is loaded
 * with Glide or removed when the topic has none. The time and the formatted collect count are set
 * as plain text.
 */
package com.calretor.htuodanyy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.adapter.base.BaseListAdapter;
import com.calretor.htuodanyy.bean.TopicListInfo;
import com.calretor.htuodanyy.util.ContentUtils;

import java.util.List;

/**
 * Topic rows: summary, picture (when there is one), time and collect count.
 */
public class TopicListAdapter extends BaseListAdapter<TopicListInfo> {

	// showUser: every caller passes false, and the rows show no author
	public TopicListAdapter(Context context, List<TopicListInfo> list, boolean showUser) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_topic, parent, false);
		}
		TopicListInfo topic = getItem(position);
		TextView summaryText = (TextView) convertView.findViewById(R.id.tv_summary);
		summaryText.setText(ContentUtils.formatText(mContext, summaryText, topic.getSummary()));
		ImageView picImage = (ImageView) convertView.findViewById(R.id.iv_pic);
		// GONE frees the picture's space, so rows without a picture are shorter. Because rows are
		// reused, both branches set the visibility; otherwise a reused row would keep the previous
		// topic's hidden or shown state.
		if (TextUtils.isEmpty(topic.getPic())) {
			picImage.setVisibility(View.GONE);
		} else {
			picImage.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(topic.getPic()).placeholder(R.drawable.user_face).into(picImage);
		}
		((TextView) convertView.findViewById(R.id.tv_time)).setText(topic.getTime());
		((TextView) convertView.findViewById(R.id.tv_collect_count))
				.setText(mContext.getString(R.string.topic_collect_count, topic.getCollectCount()));
		return convertView;
	}
}
