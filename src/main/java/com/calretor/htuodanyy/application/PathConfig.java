package com.calretor.htuodanyy.application;

import android.os.Environment;

import java.io.File;

public class PathConfig {

	/**
	 * The app's picture folder on external storage; it ends in a separator so file names can be
	 * appended to it.
	 */
	public static final String IMAGE_DIR = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "htuodanyy" + File.separator + "image" + File.separator;
}
