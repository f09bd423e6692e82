/*
 * Collects the phone number, password and verification code for the first registration step and
 * passes all three to RegisterActivity4 as extras. It does not go on while the phone or password
 * is empty. A phone number handed in by the caller is filled in beforehand.
 */
package com.calretor.htuodanyy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.util.DialogUtils;

/** First registration step: phone number, password and code, handed on to RegisterActivity4. */
public class RegisterActivity3 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3);
		ScreenHelper.initToolbar(this, getText(R.string.register_title));
		final EditText phoneEdit = findViewById(R.id.et_phone);
		final EditText pwdEdit = findViewById(R.id.et_password);
		final EditText codeEdit = findViewById(R.id.et_code);
		phoneEdit.setText(getIntent().getStringExtra("PhoneNum"));
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone number is trimmed but the password is not, so spaces in the password
				// are kept.
				String phone = phoneEdit.getText().toString().trim();
				String pwd = pwdEdit.getText().toString();
				if (phone.isEmpty() || pwd.isEmpty()) {
					DialogUtils.showToast(mContext, R.string.register_empty);
					return;
				}
				Intent intent = new Intent(mContext, RegisterActivity4.class);
				intent.putExtra("PhoneNum", phone);
				intent.putExtra("UserPwd", pwd);
				// The code may be empty; only the phone number and password are checked here.
				intent.putExtra("Code", codeEdit.getText().toString().trim());
				startActivity(intent);
				// RegisterActivity4 opens a new one when it is left.
				finish();
			}
		});
	}
}
