package com.ixsara.framework.util;

import android.util.Log;

/**
 * 日志输出
 */
public class IKALog {

	/** logcat cuts a single line at about 4000 characters, so long texts go out in pieces of this size */
	private static final int LONG_LOG_PART = 3000;

	public static void v(String tag, String msg) {
		Log.v(tag, "" + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	/**
	 * Logs a long text in numbered pieces, so nothing is cut off.
	 */
	public static void vLongLog(String tag, String msg) {
		String text = "" + msg;
		if (text.length() <= LONG_LOG_PART) {
			Log.v(tag, text);
			return;
		}
		int part = 1;
		for (int start = 0; start < text.length(); start += LONG_LOG_PART) {
			int end = Math.min(start + LONG_LOG_PART, text.length());
			Log.v(tag, "[" + part + "]" + text.substring(start, end));
			part++;
		}
	}
}
