package com.ixsara.niuniuapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.coder.MD5Util;
import com.ixsara.niuniuapp.module.SinglePicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Screen size, full picture URLs, and downloading net pictures into a local folder.
 */
public class ScreenUtils {
	public static final String TAG = "ScreenUtils";

	/** Width (x) and height (y) of the screen in pixels. */
	public static Point getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * An http(s) URL is kept as it is, anything else is taken as a path on host; then suffix (a
	 * picture style such as "-centercrop") is appended. Null or empty in gives "".
	 */
	public static String getFullUrl(String pathOrUrl, String host, String suffix) {
		if (pathOrUrl == null || pathOrUrl.length() == 0) {
			return "";
		}
		String url = pathOrUrl;
		if (!pathOrUrl.startsWith("http://") && !pathOrUrl.startsWith("https://")) {
			String h = host == null ? "" : host;
			if (h.endsWith("/") && pathOrUrl.startsWith("/")) {
				url = h + pathOrUrl.substring(1);
			} else if (h.length() > 0 && !h.endsWith("/") && !pathOrUrl.startsWith("/")) {
				url = h + "/" + pathOrUrl;
			} else {
				url = h + pathOrUrl;
			}
		}
		return suffix == null ? url : url + suffix;
	}

	/**
	 * Downloads url into dir (created when missing), blocking; call it on a worker thread. The
	 * file is named by the MD5 of the URL plus the URL's picture extension. With checkSameFile a
	 * file already downloaded from the same URL is reused. Returns the local path, or null.
	 */
	public String loadNetImage(Activity activity, String url, String dir, boolean checkSameFile) {
		if (url == null || url.length() == 0 || dir == null) {
			return null;
		}
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			IKALog.v(TAG, "loadNetImage cannot create " + dir);
			return null;
		}
		File file = new File(folder, getFileName(url));
		if (checkSameFile && file.exists() && file.length() > 0) {
			return file.getPath();
		}
		URLConnection conn = null;
		try {
			conn = new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK) {
				IKALog.v(TAG, "loadNetImage http " + ((HttpURLConnection) conn).getResponseCode() + " url=" + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return null;
		}
	}

	/**
	 * Downloads url into saveDir on its own thread, then shows it in the picture screen; a failed
	 * download is told by toast.
	 */
	public void openNetImageOnThread(final Activity activity, final String url, final String saveDir, final boolean checkSameFile) {
		new Thread() {
			@Override
			public void run() {
				final String path = loadNetImage(activity, url, saveDir, checkSameFile);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (path == null) {
							Toast.makeText(activity, "图片下载失败", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(activity, SinglePicActivity.class);
						intent.putExtra("url", "file://" + path);
						activity.startActivity(intent);
					}
				});
			}
		}.start();
	}

	/** The MD5 of the URL, with the URL's picture extension (.jpg when it has none). */
	private static String getFileName(String url) {
		String path = url.split("[?#]")[0];
		String ext = path.substring(path.lastIndexOf('/') + 1).replaceAll("^[^.]*", "").toLowerCase();
		return MD5Util.MD5(url).toLowerCase() + (ext.matches("\\.(jpe?g|png|gif|webp|bmp)") ? ext : ".jpg");
	}
}
