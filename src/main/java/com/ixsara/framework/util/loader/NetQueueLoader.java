package com.ixsara.framework.util.loader;

import android.content.Context;

/**
 * 同步加载网络文本：在调用者的线程上执行，与 NetLoader 共用请求
 */
public class NetQueueLoader {

	public static NetQueueLoader getDefault(Context context) {
		return new NetQueueLoader();
	}

	/**
	 * The reply text of a GET of url in charset (UTF-8 when null), or null when the request
	 * failed. Blocks, so call it off the UI thread. Every caller passes postData null and
	 * cacheInsteadOfNet false.
	 */
	public String loadUrlStringData(String url, String postData, IMakeHttpHead head, String charset,
			boolean cacheInsteadOfNet) {
		return NetLoader.request(url, head, charset != null ? charset : NetLoader.DEFAULT_CHARSET);
	}
}
