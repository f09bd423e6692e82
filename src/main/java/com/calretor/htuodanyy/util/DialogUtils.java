package com.calretor.htuodanyy.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.bean.UserInfo;

/**
 * Toasts, dialogs and a few small helpers shared by the screens.
 */
public class DialogUtils {

	// used when a server colour is empty or bad (the toolbar colour)
	private static final int DEFAULT_COLOR = 0xffff6f61;

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, int resId) {
		showMessage(context, context.getString(resId));
	}

	// a dialog with the message and an OK button
	public static void showMessage(Context context, String msg) {
		createDialogBuilder(context).setMessage(msg).setPositiveButton(R.string.confirm, null).show();
	}

	// a spinner dialog, made but not shown
	public static Dialog createLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.dialog_translucent);
		dialog.setContentView(new ProgressBar(context));
		return dialog;
	}

	public static Dialog showLoadingDialog(Context context) {
		Dialog dialog = createLoadingDialog(context);
		dialog.show();
		return dialog;
	}

	public static ProgressDialog showProgressDialog(Context context, String msg, boolean cancelable) {
		return ProgressDialog.show(context, null, msg, true, cancelable);
	}

	// dismisses only a showing dialog of a living activity
	public static void dismissDialog(Dialog dialog, Activity activity) {
		if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
			dialog.dismiss();
		}
	}

	public static AlertDialog.Builder createDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// a server colour such as "#ff8800"
	public static int parseColor(String color) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return DEFAULT_COLOR;
		}
	}

	// focuses the field and opens the soft keyboard once it is on screen
	public static void setupEditText(final EditText editText) {
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 200);
	}

	// JPEG quality: the server's "PicSize" when 1..100, else 80
	public static int getImageQuality(Context context) {
		int quality = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getInt("PicSize", 0);
		return quality >= 1 && quality <= 100 ? quality : 80;
	}

	public static void saveUserInfo(Context context, UserInfo user, boolean chatLoggedIn) {
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putInt("UserID", user.getUserID())
				.putString("UserSecret", user.getUserSecret())
				.putString("Nick", user.getNick())
				.putString("Face", user.getFace())
				.putBoolean("ChatLoggedIn", chatLoggedIn)
				.commit();
	}
}
