package com.calretor.htuodanyy.activity;

import android.net.Uri;
import android.os.Bundle;

import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.bean.TopicListInfo;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;

/** Posts a topic with a video, picked here or handed over in "Video_Uri". */
public class AddDynamicVideoActivity extends AddDynamicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getParcelableExtra("Video_Uri");
		if (uri != null) {
			setMedia(uri);
		}
	}

	@Override
	protected String getMimeType() {
		return "video/*";
	}

	@Override
	protected CxrRequestInfo<TopicListInfo> addTopic(String summary, String url) {
		return ApiClient.addTopic(mUserId, summary, "", url);
	}
}
