package com.ixsara.framework.util.loader;

import android.content.Context;
import android.net.Uri;
import android.util.LruCache;

import com.ixsara.framework.util.CommonDef;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.coder.MD5Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * 异步加载网络文本：请求在 loader 自己的工作线程上执行，结果交给 TextBaseParser（同一线程）。
 * 成功的 GET 回复按 url 缓存（内存 + 应用缓存目录下的文件）。
 */
public class NetLoader {

	public static final String TAG = "NetLoader";

	static final String DEFAULT_CHARSET = "UTF-8";

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final int WORKER_COUNT = 3;
	/** entries kept in memory */
	private static final int MEMORY_CACHE_SIZE = 32;
	/** files kept in the cache folder; the oldest go first */
	private static final int FILE_CACHE_SIZE = 64;
	private static final String CACHE_FOLDER = "netcache";

	private static NetLoader sDefault;

	private volatile Context mContext;
	private final ExecutorService mExecutor;
	private final LruCache<String, String> mMemoryCache = new LruCache<String, String>(MEMORY_CACHE_SIZE);

	/** What load() got: the text (null on failure) and whether it came from the cache. */
	static class Reply {
		final String data;
		final boolean fromCache;

		Reply(String data, boolean fromCache) {
			this.data = data;
			this.fromCache = fromCache;
		}
	}

	private NetLoader() {
		mExecutor = Executors.newFixedThreadPool(WORKER_COUNT, new ThreadFactory() {
			private final AtomicInteger mCount = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, TAG + "-" + mCount.getAndIncrement());
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static synchronized NetLoader getDefault(Context context) {
		if (sDefault == null) {
			sDefault = new NetLoader();
		}
		Context app = context.getApplicationContext();
		sDefault.mContext = app != null ? app : context;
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
				Reply reply = load(url, postData, head, DEFAULT_CHARSET, cacheInsteadOfNet);
				if (parser != null) {
					try {
						parser.parsetTextData(url, reply.data, tag, reply.fromCache);
					} catch (Exception e) {
						IKALog.e(TAG, "parser failed for " + tag + ": " + e);
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * The cached reply when asked for and present, else the net reply (cached when it is a
	 * non-empty GET reply). Runs on the calling thread.
	 */
	Reply load(String url, String postData, IMakeHttpHead head, String charset, boolean cacheInsteadOfNet) {
		if (cacheInsteadOfNet && postData == null) {
			String cached = readCache(url);
			if (cached != null) {
				return new Reply(cached, true);
			}
		}
		String data = request(url, postData, head, charset);
		if (postData == null && data != null && data.length() > 0) {
			writeCache(url, data);
		}
		return new Reply(data, false);
	}

	/**
	 * One HTTP request: GET, or POST with postData when it is not null. head sets the request
	 * headers. gzip and deflate replies are unpacked. Returns the reply text in charset (UTF-8
	 * when null), or null on any failure or a non-2xx status.
	 */
	static String request(String url, String postData, IMakeHttpHead head, String charset) {
		String cs = charset != null ? charset : DEFAULT_CHARSET;
		HttpURLConnection conn = null;
		try {
			// Characters a URL may not hold raw (spaces, '|', Chinese) are escaped; existing %XX stay.
			conn = (HttpURLConnection) new URL(Uri.encode(url, ":/?&=#%;,+@$[]")).openConnection();
			boolean isHttps = conn instanceof HttpsURLConnection;
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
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
				byte[] body = postData.getBytes(cs);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				if (conn.getRequestProperty("Content-Type") == null) {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + cs);
				}
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				IKALog.v(TAG, "http " + code + " " + url);
				return null;
			}
			InputStream in = unpack(conn.getInputStream(), conn.getContentEncoding());
			return readText(in, cs);
		} catch (Exception e) {
			IKALog.v(TAG, "request failed " + url + " : " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Unpacks a gzip or deflate reply body as Content-Encoding says. */
	private static InputStream unpack(InputStream in, String encoding) throws IOException {
		if (encoding == null) {
			return in;
		}
		String enc = encoding.toLowerCase();
		if (enc.contains("gzip")) {
			return new GZIPInputStream(in);
		}
		if (enc.contains("deflate")) {
			// "deflate" should be zlib-wrapped, but some servers send raw deflate data; a zlib
			// stream starts with a header whose two bytes form a multiple of 31.
			BufferedInputStream bin = new BufferedInputStream(in);
			bin.mark(2);
			int b0 = bin.read();
			int b1 = bin.read();
			bin.reset();
			boolean zlib = b0 >= 0 && b1 >= 0 && (b0 & 0x0F) == 8 && ((b0 << 8) | b1) % 31 == 0;
			return zlib ? new InflaterInputStream(bin) : new InflaterInputStream(bin, new Inflater(true));
		}
		return in;
	}

	private static String readText(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

	/** The cached reply for url from memory or from its file, or null. */
	String readCache(String url) {
		String data = mMemoryCache.get(url);
		if (data != null) {
			return data;
		}
		synchronized (this) {
			File file = cacheFile(url);
			if (!file.isFile()) {
				return null;
			}
			try {
				data = readText(new FileInputStream(file), DEFAULT_CHARSET);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		mMemoryCache.put(url, data);
		return data;
	}

	private void writeCache(String url, String data) {
		mMemoryCache.put(url, data);
		synchronized (this) {
			File file = cacheFile(url);
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				out.write(data.getBytes(DEFAULT_CHARSET));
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
			trimCacheFolder(file.getParentFile());
		}
	}

	private File cacheFile(String url) {
		File dir = new File(CommonDef.getCachePath(mContext), CACHE_FOLDER);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, MD5Util.MD5(url));
	}

	/** Deletes the oldest files beyond FILE_CACHE_SIZE. */
	private static void trimCacheFolder(File dir) {
		File[] files = dir.listFiles();
		if (files == null || files.length <= FILE_CACHE_SIZE) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				long x = a.lastModified();
				long y = b.lastModified();
				return x < y ? -1 : (x == y ? 0 : 1);
			}
		});
		for (int i = 0; i < files.length - FILE_CACHE_SIZE; i++) {
			files[i].delete();
		}
	}
}
