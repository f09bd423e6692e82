// Stands in for the Qiniu SDK's upload result (com.qiniu.android.http.ResponseInfo).
package com.qiniu.android.http;

public class ResponseInfo {
	public final int statusCode;
	// null when the upload succeeded
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}
}
