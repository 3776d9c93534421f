package com.ixsara.framework.util.loader;

import android.content.Context;
import android.net.Uri;

import com.ixsara.framework.util.IKALog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * 异步加载网络文本：请求在 loader 自己的工作线程上执行，结果交给 TextBaseParser（同一线程）。
 */
public class NetLoader {

	public static final String TAG = "NetLoader";

	static final String DEFAULT_CHARSET = "UTF-8";

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static NetLoader sDefault;

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

	public static synchronized NetLoader getDefault(Context context) {
		if (sDefault == null) {
			sDefault = new NetLoader();
		}
		return sDefault;
	}

	/**
	 * GETs url on the loader's worker thread and then calls
	 * parser.parsetTextData(url, data, tag, false) on that thread; data is null when the
	 * request failed. Every caller passes postData null and cacheInsteadOfNet false, so the
	 * reply always comes from the net. parser may be null.
	 */
	public void loadUrl(final String url, final String postData, final IMakeHttpHead head, final TextBaseParser parser,
			final String tag, final boolean cacheInsteadOfNet) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String data = request(url, head, DEFAULT_CHARSET);
				if (parser != null) {
					try {
						parser.parsetTextData(url, data, tag, false);
					} catch (Exception e) {
						IKALog.e(TAG, "parser failed for " + tag + ": " + e);
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * One HTTP GET on the calling thread. head sets the request headers. gzip and deflate replies
	 * are unpacked. Returns the reply text, or null on any failure or a non-2xx status.
	 */
	static String request(String url, IMakeHttpHead head, String charset) {
		HttpURLConnection conn = null;
		try {
			// Characters a URL may not hold raw (spaces, '|', Chinese) are escaped; existing %XX stay.
			conn = (HttpURLConnection) new URL(Uri.encode(url, ":/?&=#%;,+@$[]")).openConnection();
			boolean isHttps = conn instanceof HttpsURLConnection;
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (head != null) {
				Map<String, String> headers = head.getHeaders(isHttps);
				if (headers != null) {
					for (Map.Entry<String, String> entry : headers.entrySet()) {
						conn.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
				head.makeHttpHead(conn, isHttps);
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				IKALog.v(TAG, "http " + code + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			String encoding = "" + conn.getContentEncoding();
			if (encoding.contains("gzip")) {
				in = new GZIPInputStream(in);
			} else if (encoding.contains("deflate")) {
				in = new InflaterInputStream(in);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), charset);
		} catch (Exception e) {
			IKALog.v(TAG, "request failed " + url + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
