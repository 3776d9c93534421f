package com.ixsara.framework.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CommonDef {

	/**
	 * The app cache folder: the external one when storage is mounted, else the internal one.
	 * The folder is made when missing.
	 */
	public static String getCachePath(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}
}
