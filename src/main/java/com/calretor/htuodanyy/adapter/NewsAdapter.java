/*
 * Binds each news item to a row showing its title and its picture, which Glide loads; rows the
 * list hands back are reused.
 */
package com.calretor.htuodanyy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.adapter.base.BaseListAdapter;
import com.calretor.htuodanyy.bean.NewsInfo;

import java.util.List;

/**
 * News rows: picture and title.
 */
public class NewsAdapter extends BaseListAdapter<NewsInfo> {

	public NewsAdapter(Context context, List<NewsInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent but not attached to it, so the row keeps its layout
			// parameters and the list attaches it itself.
			convertView = mInflater.inflate(R.layout.item_news, parent, false);
		}
		NewsInfo news = getItem(position);
		Glide.with(mContext).load(news.getPic()).placeholder(R.drawable.user_face).into((ImageView) convertView.findViewById(R.id.iv_pic));
		((TextView) convertView.findViewById(R.id.tv_title)).setText(news.getTitle());
		return convertView;
	}
}
