package com.calretor.htuodanyy.activity;

import android.os.Bundle;

import com.calretor.htuodanyy.R;

/** The chat with "userId", titled with "NickName"; the conversation itself is the chat service's. */
public class ChatActivity extends BaseActivity {

	public static ChatActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_title_only);
		ScreenHelper.initToolbar(this, getIntent().getStringExtra("NickName"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
