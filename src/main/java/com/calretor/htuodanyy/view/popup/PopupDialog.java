package com.calretor.htuodanyy.view.popup;

import android.app.Dialog;
import android.content.Context;

/**
 * NewsActivity holds one but never builds it.
 */
public class PopupDialog extends Dialog {

	public PopupDialog(Context context) {
		super(context);
	}
}
