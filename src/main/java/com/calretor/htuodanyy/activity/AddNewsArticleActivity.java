package com.calretor.htuodanyy.activity;

import android.os.Bundle;

import com.calretor.htuodanyy.R;

/** Writing a news article (only the title here). */
public class AddNewsArticleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_only);
		ScreenHelper.initToolbar(this, getText(R.string.news_article_title));
	}
}
