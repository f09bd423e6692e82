// Stands in for the Qiniu SDK's uploader (com.qiniu.android.storage.UploadManager), which only
// reaches Qiniu's hosts: posts the bytes to the stand-in server's upload address instead.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * options is ignored here, whereas the Qiniu SDK reads it for extra parameters, the MIME type
	 * and progress and cancel callbacks.
	 */
	public void put(final byte[] data, final String key, final String token, final UpCompletionHandler handler,
			UploadOptions options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = -1;
				String error = null;
				JSONObject json = null;
				try {
					String address = System.getProperty("qiniu.upload.url", "http://127.0.0.1:18080/api/upload");
					URL url = new URL(address + "?key=" + URLEncoder.encode(key, "UTF-8") + "&token="
							+ URLEncoder.encode(token, "UTF-8"));
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/octet-stream");
					OutputStream out = connection.getOutputStream();
					out.write(data);
					out.close();
					status = connection.getResponseCode();
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; in != null && (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
					connection.disconnect();
					String text = body.toString("UTF-8").trim();
					json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
					if (json.optString("error").length() > 0) {
						error = json.optString("error");
					} else if (status != 200) {
						error = "HTTP " + status;
					}
				} catch (Exception e) {
					error = e.getMessage() != null ? e.getMessage() : e.toString();
				}
				final ResponseInfo info = new ResponseInfo(status, error);
				final JSONObject response = json;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.complete(key, info, response);
					}
				});
			}
		}).start();
	}
}
