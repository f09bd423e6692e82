package com.calretor.htuodanyy.activity;

import android.os.Bundle;

import com.calretor.htuodanyy.R;

/** Posting a news video (only the title here). */
public class AddNewsVideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_only);
		ScreenHelper.initToolbar(this, getText(R.string.news_video_title));
	}
}
