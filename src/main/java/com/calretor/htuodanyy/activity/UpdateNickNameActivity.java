/*
 * Lets the user edit a nickname passed in through the "NickName" extra and returns the trimmed
 * value to the caller. onCreate reads the extra before initViews fills the field and puts the
 * cursor at its end. The submit button either rejects blank input with a dialog, or sets RESULT_OK
 * with the new name and finishes. The toolbar back icon goes through onKeyDown, so it behaves like
 * the hardware back key.
 */
package com.calretor.htuodanyy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.util.DialogUtils;

public class UpdateNickNameActivity extends BaseActivity {

	private Context context;
	private TextView titleView;
	private EditText nickEdit;
	private ImageView backButton;
	private Button submitButton;
	private String nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_update_nickname);
		nickName = this.getIntent().getStringExtra("NickName");
		initViews();
	}
	
	void initViews(){
		nickEdit = (EditText) findViewById(R.id.er_nickname);
		titleView = (TextView) findViewById(R.id.toolbar_title);
		backButton = (ImageView) findViewById(R.id.toolbar_iv_left);
		backButton.setVisibility(View.VISIBLE);
		titleView.setText(R.string.nickname);
		submitButton = (Button) findViewById(R.id.btn_submit);
		
		nickEdit.setText(nickName);
		nickEdit.setSelection(nickName.length());
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means input of only spaces, such as "   ", becomes empty and is
				// rejected instead of returned.
				nickName = nickEdit.getText().toString().trim();
				if(TextUtils.isEmpty(nickName)){
					DialogUtils.showMessage(context, getResources().getString(R.string.nickname_not_null));
					// Clears the field so the whitespace that was rejected does not stay behind.
					nickEdit.setText("");
				}else{
					Intent data = new Intent();
					data.putExtra("NickName", nickName);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a back key-down event so the icon and the hardware key share one exit
				// path.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, event);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back event finishes, without setting a result, so the caller gets
		// RESULT_CANCELED; repeats from a held key and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
				finish();
				flag = true;
		} else
			flag = super.onKeyDown(keyCode, event);

		return flag;
	}
}
