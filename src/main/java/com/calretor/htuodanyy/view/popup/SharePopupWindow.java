package com.calretor.htuodanyy.view.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calretor.htuodanyy.R;

/**
 * One row that opens Android's share sheet with the title, description and URL. The other
 * arguments are the caller's and unused here.
 */
public class SharePopupWindow extends BottomPopup {

	public SharePopupWindow(final Context context, int userId, final String title, final String des, String pic,
			final String url, String s, int personId, int type) {
		super(context, R.layout.view_popup_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + des + "\n" + url);
				context.startActivity(Intent.createChooser(intent, title));
			}
		}, R.id.ll_share_system);
	}
}
