package com.calretor.htuodanyy.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.util.DialogUtils;

/** Reports the user "PersonID" with a reason. */
public class ReportUserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_user);
		ScreenHelper.initToolbar(this, getText(R.string.report_title));
		int personId = getIntent().getIntExtra("PersonID", 0);
		EditText reasonEdit = findViewById(R.id.et_reason);
		findViewById(R.id.btn_send).setOnClickListener(v -> {
			String reason = reasonEdit.getText().toString().trim();
			ScreenHelper.call(() -> ApiClient.reportUser(mUserId, personId, reason), result -> {
				if (result.resultCode > 0) {
					DialogUtils.showToast(mContext, R.string.report_sent);
					finish();
				} else {
					ScreenHelper.showResult(mContext, result);
				}
			});
		});
	}
}
