package com.calretor.htuodanyy.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;
import com.calretor.htuodanyy.util.DialogUtils;

/** What the later screens share: the toolbar and the outcome of server calls. */
final class ScreenHelper {

	/** Shows the title and the back icon, which closes the screen. */
	static void initToolbar(final Activity activity, CharSequence title) {
		((TextView) activity.findViewById(R.id.toolbar_title)).setText(title);
		View back = activity.findViewById(R.id.toolbar_iv_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/** Toasts the outcome (-999: the connection error, else the server's text if any); true on success. */
	static boolean showResult(Context context, CxrRequestInfo<?> result) {
		if (result.resultCode == -999) {
			DialogUtils.showToast(context, R.string.connct_error);
		} else if (!TextUtils.isEmpty(result.resultDes)) {
			DialogUtils.showToast(context, result.resultDes);
		}
		return result.resultCode > 0;
	}
}
