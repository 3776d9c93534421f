package com.ixsara.framework.util;

import java.util.Random;

public class StringUtil {

	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	private static final Random sRandom = new Random();

	/**
	 * The number in the text, e.g. " 12" gives 12 and "-3" gives -3; null, empty or non-numeric
	 * text gives 0.
	 */
	public static int getStringToInt(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * len random letters and digits.
	 */
	public static String getRandomString(int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(RANDOM_CHARS.charAt(sRandom.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}
}
