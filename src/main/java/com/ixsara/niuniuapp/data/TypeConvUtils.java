package com.ixsara.niuniuapp.data;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixsara.framework.util.SystemUtil;

public class TypeConvUtils {

	/**
	 * versionName of this app, or "" when it cannot be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name != null ? name : "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * versionCode of this app, or 0 when it cannot be read.
	 */
	public static int getAppVersionCode(Context context) {
		return SystemUtil.getAppVersionCode(context);
	}
}
