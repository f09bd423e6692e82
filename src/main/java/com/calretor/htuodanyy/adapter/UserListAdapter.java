/*
 * Fills one row per UserInfo. The face is loaded with Glide, the nickname goes through
 * ContentUtils.formatText so emoji tags show as characters, and the age and distance are set as
 * text on a recycled or newly inflated row.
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
import com.calretor.htuodanyy.bean.UserInfo;
import com.calretor.htuodanyy.util.ContentUtils;

import java.util.List;

/**
 * User rows: face, nickname, age and distance.
 */
public class UserListAdapter extends BaseListAdapter<UserInfo> {

	public UserListAdapter(Context context, List<UserInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_user, parent, false);
		}
		UserInfo user = getItem(position);
		// Glide shows the placeholder until this user's face loads, so a reused row does not go on
		// showing the previous user's face.
		Glide.with(mContext).load(user.getFace()).placeholder(R.drawable.user_face).into((ImageView) convertView.findViewById(R.id.iv_face));
		TextView nickText = (TextView) convertView.findViewById(R.id.tv_nick);
		nickText.setText(ContentUtils.formatText(mContext, nickText, user.getNick()));
		((TextView) convertView.findViewById(R.id.tv_age)).setText(user.getAge() + "");
		((TextView) convertView.findViewById(R.id.tv_distance)).setText(user.getDistance());
		return convertView;
	}
}
