package com.ixsara.framework.util.loader;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 设置 http 请求头，loader 对每个连接调用
 */
public abstract class IMakeHttpHead {

	/**
	 * Extra request headers, added to each connection; may be null.
	 */
	public abstract Map<String, String> getHeaders(boolean isHttps);

	/**
	 * Sets request properties on the connection before it is opened.
	 */
	public abstract void makeHttpHead(HttpURLConnection urlConnection, boolean isHttps);
}
