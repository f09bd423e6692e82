package com.calretor.htuodanyy.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A full-width popup of rows, shown by the callers at the bottom; a row click closes it and goes
 * to the listener.
 */
class BottomPopup extends PopupWindow implements View.OnClickListener {

	private View.OnClickListener mListener;

	BottomPopup(Context context, int layoutId, View.OnClickListener listener, int... rowIds) {
		super(LayoutInflater.from(context).inflate(layoutId, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mListener = listener;
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
		for (int id : rowIds) {
			getContentView().findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
		mListener.onClick(v);
	}
}
