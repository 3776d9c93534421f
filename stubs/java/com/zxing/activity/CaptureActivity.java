// Stand-in for the camera QR scanner screen: decodes a QR code from the newest picture in the camera folder.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

	private static final String TAG = "CaptureActivity";
	/** Longest side the picture is decoded at. */
	private static final int MAX_SIDE = 2048;

	/**
	 * On a worker thread, reads the newest camera picture and decodes a QR code from it. A code
	 * ends the screen with RESULT_OK and the text under "result"; otherwise RESULT_CANCELED and
	 * the toast 未识别到二维码.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("正在识别二维码…");
		tv.setGravity(Gravity.CENTER);
		setContentView(tv);
		new Thread("qr-decode") {
			@Override
			public void run() {
				String found = null;
				try {
					String picture = newestCameraPicture();
					found = picture == null ? null : decode(picture);
				} catch (RuntimeException e) {
					Log.w(TAG, "cannot read the picture", e);
				}
				final String text = found;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							Intent data = new Intent();
							data.putExtra("result", text);
							setResult(RESULT_OK, data);
						} else {
							Toast.makeText(CaptureActivity.this, "未识别到二维码", Toast.LENGTH_SHORT).show();
							setResult(RESULT_CANCELED);
						}
						finish();
					}
				});
			}
		}.start();
	}

	/** The newest picture under DCIM/Camera: from the media store, else from the folder itself. */
	private String newestCameraPicture() {
		Cursor c = null;
		try {
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, MediaStore.Images.Media.DATA + " LIKE ?",
					new String[] { "%/" + Environment.DIRECTORY_DCIM + "/Camera/%" },
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (c != null && c.moveToFirst() && c.getString(0) != null) {
				return c.getString(0);
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "cannot query the pictures", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		File[] files = dir.listFiles();
		File newest = null;
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && (newest == null || f.lastModified() > newest.lastModified())) {
					newest = f;
				}
			}
		}
		return newest == null ? null : newest.getAbsolutePath();
	}

	/** The QR code's text, or null when the picture holds none. */
	private static String decode(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int side = Math.max(bounds.outWidth, bounds.outHeight);
		if (side <= 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		while (side / opts.inSampleSize > MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
			return new MultiFormatReader().decode(binary, hints).getText();
		} catch (ReaderException e) {
			Log.i(TAG, "no QR code in " + path);
			return null;
		}
	}
}
