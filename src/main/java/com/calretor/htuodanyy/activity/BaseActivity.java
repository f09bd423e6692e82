package com.calretor.htuodanyy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Base of the app's screens: the context, the signed-in user's id (0 when nobody is signed in) and
 * the "userinfo" preferences.
 */
public class BaseActivity extends Activity {

	protected Context mContext;
	protected int mUserId;
	protected SharedPreferences mPreferences_userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mPreferences_userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		mUserId = mPreferences_userinfo.getInt("UserID", 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first key-down of BACK closes the screen; the toolbar icons send only a key-down.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
