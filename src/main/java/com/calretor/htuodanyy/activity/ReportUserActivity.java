/*
 * Sends a report about the user given in "PersonID", with the typed reason, from the signed-in
 * user's id. The request runs in the background. On success a toast confirms it and the screen
 * closes; otherwise the server's message or the connection error is toasted and the screen stays
 * open for another try.
 */
package com.calretor.htuodanyy.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;
import com.calretor.htuodanyy.util.DialogUtils;

/** Reports the user "PersonID" with a reason. */
public class ReportUserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_user);
		ScreenHelper.initToolbar(this, getText(R.string.report_title));
		final int personId = getIntent().getIntExtra("PersonID", 0);
		final EditText reasonEdit = findViewById(R.id.et_reason);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reason is trimmed and sent even when it is empty.
				final String reason = reasonEdit.getText().toString().trim();
				new AsyncTask<Void, Void, CxrRequestInfo<String>>() {
					@Override
					protected CxrRequestInfo<String> doInBackground(Void... params) {
						return ApiClient.reportUser(mUserId, personId, reason);
					}

					@Override
					protected void onPostExecute(CxrRequestInfo<String> result) {
						if (result.resultCode > 0) {
							DialogUtils.showToast(mContext, R.string.report_sent);
							finish();
						} else {
							ScreenHelper.showResult(mContext, result);
						}
					}
				}.execute();
			}
		});
	}
}
