/*
 * Shows the administrators' screen with only the shared toolbar: a title and a back icon that
 * closes it.
 */
package com.calretor.htuodanyy.activity;

import android.os.Bundle;

import com.calretor.htuodanyy.R;

/** The administrators' tools (only the title here). */
public class AdminActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_only);
		ScreenHelper.initToolbar(this, getText(R.string.admin_title));
	}
}
