package com.calretor.htuodanyy.view.popup;

import android.content.Context;
import android.view.View;

import com.calretor.htuodanyy.R;

/**
 * A profile's more menu: report, share and, for a friend, remove.
 */
public class MoreMenuPopup extends BottomPopup {

	public MoreMenuPopup(Context context, boolean isFriend, View.OnClickListener listener) {
		super(context, R.layout.view_popup_more, listener, R.id.ll_report, R.id.ll_share, R.id.ll_delete_friends);
		if (!isFriend) {
			getContentView().findViewById(R.id.ll_delete_friends).setVisibility(View.GONE);
		}
	}
}
