/*
 * Shows the saved nickname and lets the user change it, a job and a tag, each on its own screen
 * started for a result, then saves all three on the server. The fields nick, job and tag hold the
 * pending values: onActivityResult fills them by request code and the save button reads them. Only
 * the nickname is written back to the saved preferences, and only after the server accepts the
 * save.
 */
package com.calretor.htuodanyy.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.bean.UserInfo;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;
import com.calretor.htuodanyy.util.ContentUtils;

/** Edits the user's nickname, job and tag, each picked on its own screen, and saves them. */
public class EditMyInfoActivity extends BaseActivity {

	private TextView nickText, jobText, tagText;
	/**
	 * job and tag start empty, so saving before picking them sends empty strings.
	 */
	private String nick, job = "", tag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_my_info);
		ScreenHelper.initToolbar(this, getText(R.string.user_info));
		nickText = findViewById(R.id.tv_nickname);
		jobText = findViewById(R.id.tv_job);
		tagText = findViewById(R.id.tv_tag);
		// The saved nickname carries emoji as [e]hex[/e]; it is shown and edited as emoji.
		nick = ContentUtils.formatText(mContext, nickText, mPreferences_userinfo.getString("Nick", "")).toString();
		nickText.setText(nick);
		nickText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 means the nickname, 2 the job and 3 the tag; onActivityResult
				// relies on these numbers.
				startActivityForResult(new Intent(mContext, UpdateNickNameActivity.class).putExtra("NickName", nick), 1);
			}
		});
		jobText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, SelectJobActivity.class), 2);
			}
		});
		tagText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, SelectTagActivity.class), 3);
			}
		});
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turns the emoji back into the saved form before sending; the same encoded text
				// is what gets stored locally.
				final String newNick = ContentUtils.encode(mContext, nick);
				new AsyncTask<Void, Void, CxrRequestInfo<UserInfo>>() {
					@Override
					protected CxrRequestInfo<UserInfo> doInBackground(Void... params) {
						return ApiClient.updateUserInfo(mUserId, newNick, job, tag);
					}

					@Override
					protected void onPostExecute(CxrRequestInfo<UserInfo> result) {
						if (ScreenHelper.showResult(mContext, result)) {
							// The local copy changes only after the server accepts, so a failed
							// save keeps the old nickname.
							mPreferences_userinfo.edit().putString("Nick", newNick).apply();
						}
					}
				}.execute();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen or a result without data leaves all values unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 1) {
			nickText.setText(nick = data.getStringExtra("NickName"));
		} else if (requestCode == 2) {
			jobText.setText(job = data.getStringExtra("Job"));
		} else if (requestCode == 3) {
			tagText.setText(tag = data.getStringExtra("Tag"));
		}
	}
}
