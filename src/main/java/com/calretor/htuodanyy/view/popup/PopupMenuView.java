package com.calretor.htuodanyy.view.popup;

import android.content.Context;
import android.view.View;

import com.calretor.htuodanyy.R;

/**
 * New topic: picture or video.
 */
public class PopupMenuView extends BottomPopup {

	public PopupMenuView(Context context, View.OnClickListener listener) {
		super(context, R.layout.view_popup_menu, listener, R.id.ll_dynamic_pic, R.id.ll_dynamic_video);
	}
}
