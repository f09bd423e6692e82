package com.calretor.htuodanyy.util;

import android.content.Context;
import android.util.Base64;

import com.calretor.htuodanyy.R;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keys and upload tokens for the cloud storage.
 */
public class QiniuUtils {

	// unique object key, the type first, e.g. "0_3f2a..."
	public static String createKey(int type) {
		return type + "_" + UUID.randomUUID().toString().replace("-", "");
	}

	// "accessKey:sign:policy"; policy and sign are URL-safe base64, valid for an hour
	public static String getUploadToken(Context context) {
		String policy = "{\"scope\":\"" + context.getString(R.string.qiniu_bucket) + "\",\"deadline\":"
				+ (System.currentTimeMillis() / 1000 + 3600) + "}";
		String encodedPolicy = urlSafe(policy.getBytes(StandardCharsets.UTF_8));
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(context.getString(R.string.qiniu_secret_key)
					.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String sign = urlSafe(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
			return context.getString(R.string.qiniu_access_key) + ":" + sign + ":" + encodedPolicy;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String urlSafe(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
