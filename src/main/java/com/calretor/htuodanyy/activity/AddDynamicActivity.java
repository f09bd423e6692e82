/*
 * Lets the user write a text, attach one media file and post both as a topic. setMedia reads a
 * picked file whole into mediaBytes. publish then either posts the text alone, or uploads the
 * bytes to Qiniu storage, asks the server for the stored file's URL and posts with that URL.
 * Subclasses change the picker's content type through getMimeType and the field that gets the URL
 * through addTopic; every failure turns the publish button back on.
 */
package com.calretor.htuodanyy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.bean.TopicListInfo;
import com.calretor.htuodanyy.bean.base.CxrRequestInfo;
import com.calretor.htuodanyy.util.DialogUtils;
import com.calretor.htuodanyy.util.QiniuUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Posts a topic: a text and, when one is picked, a picture, uploaded to cloud storage first. Returns
 * RESULT_OK once posted.
 */
public class AddDynamicActivity extends BaseActivity {

	private EditText summaryEdit;
	private ImageView mediaImage;
	private View publishButton;
	/**
	 * Whole content of the last file read; null until one is read, which makes publish post the
	 * text only.
	 */
	private byte[] mediaBytes;
	/**
	 * Extension, with its dot, appended to the upload key; empty when the content type is unknown.
	 */
	private String mediaExt = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_dynamic);
		ScreenHelper.initToolbar(this, getText(R.string.dynamic_title));
		summaryEdit = findViewById(R.id.et_summary);
		mediaImage = findViewById(R.id.iv_media);
		publishButton = findViewById(R.id.btn_publish);
		mediaImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1; the picked item comes back through onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(getMimeType()), 1);
			}
		});
		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	/** The kind of media to pick. */
	protected String getMimeType() {
		return "image/*";
	}

	/** Posts the topic with the uploaded media's URL in its field. */
	protected CxrRequestInfo<TopicListInfo> addTopic(String summary, String url) {
		// The URL goes in the third argument and the fourth stays empty; AddDynamicVideoActivity
		// swaps the two.
		return ApiClient.addTopic(mUserId, summary, url, "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a result without a URI leaves any earlier media as it was.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			setMedia(data.getData());
		}
	}

	/** Reads the media into memory and shows it (a tick for what is no picture). */
	protected void setMedia(Uri uri) {
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read reports the end of the stream with -1.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			mediaBytes = out.toByteArray();
		} catch (IOException e) {
			// mediaBytes is assigned only after a full read, so on an error any earlier file, its
			// preview and its extension stay in place.
			DialogUtils.showToast(mContext, R.string.file_unreadable);
			return;
		}
		// "image/png" gives ".png"; an unknown type no extension.
		String type = getContentResolver().getType(uri);
		// Takes everything after the slash, so "video/mp4" gives ".mp4".
		mediaExt = type == null ? "" : "." + type.substring(type.indexOf('/') + 1);
		mediaImage.setImageURI(uri);
		// No drawable means the URI could not be shown as an image, so a tick marks that a file is
		// attached.
		if (mediaImage.getDrawable() == null) {
			mediaImage.setImageResource(R.drawable.ico_checked);
		}
	}

	private void publish() {
		// Read once at the tap, so the posted text does not change while the upload is still
		// running.
		final String summary = summaryEdit.getText().toString();
		// Blocks a second tap while posting; each failure path below turns it back on, and success
		// closes the screen.
		publishButton.setEnabled(false);
		if (mediaBytes == null) {
			send(summary, "");
			return;
		}
		// The key is QiniuUtils.createKey(1) plus the extension, so a PNG gets a key ending in
		// ".png"; the trailing null passes no upload options.
		new UploadManager().put(mediaBytes, QiniuUtils.createKey(1) + mediaExt, QiniuUtils.getUploadToken(mContext),
				new UpCompletionHandler() {
					@Override
					public void complete(final String key, ResponseInfo info, JSONObject response) {
						// On a failed upload the storage service's error text is shown and nothing
						// is posted.
						if (!info.isOK()) {
							DialogUtils.showMessage(mContext, info.error);
							publishButton.setEnabled(true);
							return;
						}
						new AsyncTask<Void, Void, CxrRequestInfo<String>>() {
							@Override
							protected CxrRequestInfo<String> doInBackground(Void... params) {
								// Asks the server for the URL of the stored file, using the key
								// the upload reported.
								return ApiClient.getHeadUrl(1, key);
							}

							@Override
							protected void onPostExecute(CxrRequestInfo<String> result) {
								// Checked directly so that no toast appears before the post; on
								// failure showResult toasts the reason.
								if (result.resultCode > 0) {
									send(summary, result.getInfo());
								} else {
									ScreenHelper.showResult(mContext, result);
									publishButton.setEnabled(true);
								}
							}
						}.execute();
					}
				}, null);
	}

	private void send(final String summary, final String url) {
		new AsyncTask<Void, Void, CxrRequestInfo<TopicListInfo>>() {
			@Override
			protected CxrRequestInfo<TopicListInfo> doInBackground(Void... params) {
				return addTopic(summary, url);
			}

			@Override
			protected void onPostExecute(CxrRequestInfo<TopicListInfo> result) {
				// showResult toasts any server text and returns true when resultCode is above
				// zero; only then does the caller get RESULT_OK.
				if (ScreenHelper.showResult(mContext, result)) {
					setResult(RESULT_OK);
					finish();
				} else {
					publishButton.setEnabled(true);
				}
			}
		}.execute();
	}
}
