package com.ixsara.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片读取、缩放、旋转与保存
 */
public class BitmapUtils {

	public static final String TAG = "BitmapUtils";

	private static final int JPEG_QUALITY = 90;

	/**
	 * The rotation the EXIF orientation of the picture asks for: 0, 90, 180 or 270.
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The app cache folder, made when missing; callers add "/" + a file name.
	 */
	public static String getDiskCacheDir(Context context) {
		return CommonDef.getCachePath(context);
	}

	/**
	 * Writes srcPath to dstPath as a JPEG whose longest side is at most maxSide (no limit when
	 * maxSide is 0 or less), turned by degree. True when the file was written; false when the
	 * source cannot be decoded or the write fails.
	 */
	public static boolean decodeOptionsBitmapFile(String srcPath, int maxSide, String dstPath, int degree) {
		if (srcPath == null || !new File(srcPath).isFile()) {
			return false;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return false;
			}
			// Decode at the smallest power-of-two reduction that still keeps the longest side at
			// least maxSide; the matrix below brings it down to exactly maxSide.
			int longest = Math.max(options.outWidth, options.outHeight);
			int sample = 1;
			if (maxSide > 0) {
				while (longest / (sample * 2) >= maxSide) {
					sample *= 2;
				}
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
			if (bitmap == null) {
				return false;
			}

			Matrix matrix = new Matrix();
			int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (maxSide > 0 && side > maxSide) {
				float scale = maxSide / (float) side;
				matrix.postScale(scale, scale);
			}
			if (degree % 360 != 0) {
				matrix.postRotate(degree);
			}
			Bitmap result = bitmap;
			if (!matrix.isIdentity()) {
				result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				if (result != bitmap) {
					bitmap.recycle();
				}
			}
			boolean saved = saveBitmapFileType(result, dstPath, true);
			result.recycle();
			return saved;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decodeOptionsBitmapFile out of memory: " + srcPath);
		}
		return false;
	}

	/**
	 * Saves the bitmap to path, as JPEG when isJpeg is true, else as PNG. The parent folder is
	 * made when missing. True when written.
	 */
	public static boolean saveBitmapFileType(Bitmap bitmap, String path, boolean isJpeg) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (isJpeg) {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			}
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
