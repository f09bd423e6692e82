package com.calretor.htuodanyy.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.calretor.htuodanyy.R;

/** The VIP offer. Paying is outside this code, so this never returns RESULT_OK. */
public class VIPTypeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_only);
		ScreenHelper.initToolbar(this, getText(R.string.vip_title));
		((TextView) findViewById(R.id.tv_content)).setText(R.string.vip_unavailable);
	}
}
