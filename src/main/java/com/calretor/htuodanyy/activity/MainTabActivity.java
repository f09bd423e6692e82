/*
 * Sets up the main screen's buttons, each opening one screen, and logs the saved user into the
 * Easemob chat at start. reconnect reads the id and secret straight from the "userinfo"
 * preferences of the context it is given. Other screens can therefore call it through getInstance
 * with their own context, and set showTip to get a toast.
 */
package com.calretor.htuodanyy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.util.DialogUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/** The main screen: entries to the app's parts (buttons, in place of the tabs). */
public class MainTabActivity extends BaseActivity {

	// Kept after the screen closes, so other screens can still reconnect the chat.
	private static MainTabActivity instance;

	public static MainTabActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main_tab);
		ScreenHelper.initToolbar(this, getText(R.string.app_name));
		open(R.id.btn_nearby, new Intent(this, NearbyActivity.class));
		open(R.id.btn_news, new Intent(this, NewsActivity.class));
		open(R.id.btn_seen_my, new Intent(this, SeenMyActivity.class));
		// The dynamic list opens with the signed-in user's own id as PersonID.
		open(R.id.btn_dynamic, new Intent(this, UserDynamicActivity.class).putExtra("PersonID", mUserId));
		open(R.id.btn_edit_info, new Intent(this, EditMyInfoActivity.class));
		// A quiet login at start: no toast whether it works or not.
		reconnect(false, this);
	}

	/**
	 * The intent is built once and reused for every tap on that button.
	 */
	private void open(int buttonId, final Intent intent) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent);
			}
		});
	}

	/** Logs into the chat again with the saved user; with showTip, toasts how it went. */
	public void reconnect(final boolean showTip, final Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// The numeric id is sent as text, so 42 becomes "42", and a missing id gives "0".
		EMChatManager.getInstance().login(prefs.getInt("UserID", 0) + "", prefs.getString("UserSecret", ""),
				new EMCallBack() {
					@Override
					public void onSuccess() {
						tip(R.string.main_chat_connected);
					}

					@Override
					public void onError(int code, String message) {
						tip(R.string.main_chat_failed);
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					private void tip(final int text) {
						if (showTip) {
							// The toast is posted to this activity's UI thread, whatever thread
							// the callback arrives on.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtils.showToast(ctx, text);
								}
							});
						}
					}
				});
	}
}
