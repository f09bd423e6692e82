package com.calretor.htuodanyy.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calretor.htuodanyy.R;

/** Shows the page at "Url". */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		ScreenHelper.initToolbar(this, getText(R.string.app_name));
		WebView webView = findViewById(R.id.wv_page);
		// Links open here rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("Url"));
	}
}
