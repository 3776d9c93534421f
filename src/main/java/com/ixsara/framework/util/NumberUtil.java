package com.ixsara.framework.util;

public class NumberUtil {

	/**
	 * The number in the text, or def when the text is null or not a number.
	 */
	public static int getInt(String str, int def) {
		if (str == null) {
			return def;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
