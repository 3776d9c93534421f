/*
 * Writes verbose and error log lines; a null message prints as "null".
 */
package com.ixsara.framework.util;

import android.util.Log;

/**
 * 日志输出
 */
public class IKALog {

	public static void v(String tag, String msg) {
		Log.v(tag, "" + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}
}
