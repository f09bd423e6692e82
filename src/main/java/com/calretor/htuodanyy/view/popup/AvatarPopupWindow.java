package com.calretor.htuodanyy.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.calretor.htuodanyy.R;

/**
 * Avatar source: camera or album. It holds its PopupWindow rather than being one: PopupWindow's
 * second showAtLocation(IBinder, ...) would make the caller's showAtLocation(findViewById(..), ...)
 * ambiguous.
 */
public class AvatarPopupWindow {

	private PopupWindow mPopup;

	public AvatarPopupWindow(Context context, View.OnClickListener listener) {
		mPopup = new BottomPopup(context, R.layout.view_popup_avatar, listener, R.id.ll_camera, R.id.ll_photo);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopup.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		mPopup.dismiss();
	}
}
