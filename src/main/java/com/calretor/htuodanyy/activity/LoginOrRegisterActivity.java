package com.calretor.htuodanyy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calretor.htuodanyy.R;

/** The entry screen: a saved user goes straight to the main screen, anyone else can register. */
public class LoginOrRegisterActivity extends BaseActivity {

	/** Lets the last registration step close this screen. */
	public static LoginOrRegisterActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		if (mUserId > 0) {
			startActivity(new Intent(this, MainTabActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_login_or_register);
		ScreenHelper.initToolbar(this, getText(R.string.app_name));
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginOrRegisterActivity.this, RegisterActivity3.class));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
