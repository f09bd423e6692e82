// Stands in for the Getui push SDK's PushManager (com.igexin.sdk.PushManager): one client id per
// install, kept in the app's preferences.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public synchronized String getClientid(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("push", Context.MODE_PRIVATE);
		String clientId = preferences.getString("clientid", "");
		if (clientId.isEmpty()) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("clientid", clientId).commit();
		}
		return clientId;
	}
}
