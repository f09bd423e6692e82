/*
 * Fetches one news item from the server in the background, using the id passed in and the
 * signed-in user's id. When the call succeeds it fills the title, picture and content views; on
 * failure showResult toasts the reason and the views stay empty.
 */
package com.calretor.htuodanyy.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.bean.NewsInfo;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;

/** One news item ("NewsId"): title, picture and content. */
public class NewsDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		ScreenHelper.initToolbar(this, getText(R.string.news_detail_title));
		// A missing extra gives 0, which is sent as it is.
		final int newsId = getIntent().getIntExtra("NewsId", 0);
		new AsyncTask<Void, Void, CxrRequestInfo<NewsInfo>>() {
			@Override
			protected CxrRequestInfo<NewsInfo> doInBackground(Void... params) {
				return ApiClient.getNewsDetail(mUserId, newsId);
			}

			@Override
			protected void onPostExecute(CxrRequestInfo<NewsInfo> result) {
				if (ScreenHelper.showResult(mContext, result)) {
					NewsInfo news = result.getInfo();
					((TextView) findViewById(R.id.tv_title)).setText(news.getTitle());
					// The user_face drawable shows until the picture has loaded.
					Glide.with(mContext).load(news.getPic()).placeholder(R.drawable.user_face).into((ImageView) findViewById(R.id.iv_picture));
					((TextView) findViewById(R.id.tv_content)).setText(news.getContent());
				}
			}
		}.execute();
	}
}
