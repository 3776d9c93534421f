package com.ixsara.niuniuapp.data;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixsara.framework.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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

	/**
	 * Re-formats a date text, e.g. "20240105103000" with "yyyyMMddHHmmss" to "yyyy-MM-dd" gives
	 * "2024-01-05". The input comes back unchanged when it does not parse.
	 */
	public static String getFormatStringDate(String date, String inFormat, String outFormat) {
		try {
			Date d = new SimpleDateFormat(inFormat, Locale.CHINA).parse(date);
			return new SimpleDateFormat(outFormat, Locale.CHINA).format(d);
		} catch (Exception e) {
			return date;
		}
	}
}
