// Stands in for the Easemob chat SDK's manager (com.easemob.chat.EMChatManager): only the sign-in
// state; the chat itself is the chat service's, outside this app.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private volatile boolean connected;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String user, String password, EMCallBack callback) {
		if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
			connected = false;
			callback.onError(-1, "empty user or password");
			return;
		}
		connected = true;
		callback.onSuccess();
	}

	public boolean isConnected() {
		return connected;
	}

	// The nickname is the chat service's to keep.
	public void updateCurrentUserNick(String nick) {
	}
}
