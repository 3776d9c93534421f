package com.ixsara.framework.util.loader;

import android.content.Context;
import android.net.Uri;
import android.util.LruCache;

import com.ixsara.framework.util.IKALog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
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
 * 成功的 GET 回复按 url 缓存在内存里。
 */
public class NetLoader {

	public static final String TAG = "NetLoader";

	static final String DEFAULT_CHARSET = "UTF-8";

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static NetLoader sDefault;

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	final LruCache<String, String> mCache = new LruCache<String, String>(32);

	public static synchronized NetLoader getDefault(Context context) {
		if (sDefault == null) {
			sDefault = new NetLoader();
		}
		return sDefault;
	}

	/**
	 * Loads url on the loader's worker thread and then calls
	 * parser.parsetTextData(url, data, tag, fromCache) on that thread; data is null when the
	 * request failed. postData != null makes it a POST with that body. When cacheInsteadOfNet is
	 * true a cached reply is used if there is one. parser may be null.
	 */
	public void loadUrl(final String url, final String postData, final IMakeHttpHead head, final TextBaseParser parser,
			final String tag, final boolean cacheInsteadOfNet) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String cached = cacheInsteadOfNet && postData == null ? mCache.get(url) : null;
				String data = cached != null ? cached : load(url, postData, head, DEFAULT_CHARSET);
				if (parser != null) {
					try {
						parser.parsetTextData(url, data, tag, cached != null);
					} catch (Exception e) {
						IKALog.e(TAG, "parser failed for " + tag + ": " + e);
						e.printStackTrace();
					}
				}
			}
		});
	}

	/** The net reply, kept in the cache when it is a non-empty GET reply. Runs on the calling thread. */
	String load(String url, String postData, IMakeHttpHead head, String charset) {
		String data = request(url, postData, head, charset != null ? charset : DEFAULT_CHARSET);
		if (postData == null && data != null && data.length() > 0) {
			mCache.put(url, data);
		}
		return data;
	}

	/**
	 * One HTTP request: GET, or POST with postData when it is not null. head sets the request
	 * headers. gzip and deflate replies are unpacked. Returns the reply text, or null on any
	 * failure or a non-2xx status.
	 */
	static String request(String url, String postData, IMakeHttpHead head, String charset) {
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
			if (postData != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(postData.getBytes(charset));
				out.close();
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
