package com.calretor.htuodanyy.adapter;

import android.content.Context;

import com.calretor.htuodanyy.bean.UserInfo;

import java.util.List;

/**
 * The online users' rows, the same as the visitors'.
 */
public class NearbyAdapter extends UserListAdapter {

	public NearbyAdapter(Context context, List<UserInfo> list) {
		super(context, list);
	}
}
