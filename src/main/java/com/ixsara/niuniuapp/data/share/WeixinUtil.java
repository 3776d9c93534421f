package com.ixsara.niuniuapp.data.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap to bytes for WeChat message thumbnails (thumbData), which WeChat refuses above 128 KB.
 */
public class WeixinUtil {
	public static final int THUMB_MAX_BYTES = 128 * 1024;

	/**
	 * JPEG bytes of bmp, at falling quality (and then at half size) until they fit in 128 KB.
	 * With needRecycle the bitmap is recycled afterwards.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		byte[] result = null;
		Bitmap current = bmp;
		while (true) {
			for (int quality = 90; quality >= 10; quality -= 20) {
				result = compress(current, quality);
				if (result.length <= THUMB_MAX_BYTES) {
					break;
				}
			}
			if (result.length <= THUMB_MAX_BYTES || current.getWidth() < 16 || current.getHeight() < 16) {
				break;
			}
			Bitmap smaller = Bitmap.createScaledBitmap(current, current.getWidth() / 2, current.getHeight() / 2, true);
			if (current != bmp) {
				current.recycle();
			}
			current = smaller;
		}
		if (current != bmp) {
			current.recycle();
		}
		if (needRecycle) {
			bmp.recycle();
		}
		return result;
	}

	private static byte[] compress(Bitmap bmp, int quality) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		return output.toByteArray();
	}
}
