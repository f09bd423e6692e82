package com.calretor.htuodanyy.util;

import android.Manifest;

public class PermissionConstants {

	// the camera writes its picture to external storage
	public static final String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public static final String[] STORAGE_PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
}
