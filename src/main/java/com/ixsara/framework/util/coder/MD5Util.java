package com.ixsara.framework.util.coder;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * MD5 of the UTF-8 bytes of the text as 32 upper-case hex digits; null counts as "".
	 */
	public static String MD5(String str) {
		String text = str == null ? "" : str;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes(Charset.forName("UTF-8")));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
				out[i * 2 + 1] = HEX[digest[i] & 0x0F];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// every Java platform must provide MD5
			throw new IllegalStateException(e);
		}
	}
}
