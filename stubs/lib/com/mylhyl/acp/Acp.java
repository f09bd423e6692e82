// Stands in for the Acp permission library (com.mylhyl.acp.Acp): checks the permissions already
// granted and reports to the listener; it asks the user for nothing.
package com.mylhyl.acp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Acp {
	private final Context context;

	private Acp(Context context) {
		this.context = context;
	}

	public static Acp getInstance(Context context) {
		return new Acp(context);
	}

	public void request(AcpOptions options, AcpListener listener) {
		List<String> denied = new ArrayList<>();
		for (String permission : options.permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			listener.onGranted();
		} else {
			if (!TextUtils.isEmpty(options.deniedMessage)) {
				Toast.makeText(context, options.deniedMessage, Toast.LENGTH_SHORT).show();
			}
			listener.onDenied(denied);
		}
	}
}
