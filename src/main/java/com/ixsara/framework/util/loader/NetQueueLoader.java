package com.ixsara.framework.util.loader;

import android.content.Context;

/**
 * 同步加载网络文本：在调用者的线程上执行，与 NetLoader 共用请求与缓存
 */
public class NetQueueLoader {

	private final NetLoader mLoader;

	private NetQueueLoader(NetLoader loader) {
		mLoader = loader;
	}

	public static NetQueueLoader getDefault(Context context) {
		return new NetQueueLoader(NetLoader.getDefault(context));
	}

	/**
	 * The reply text of url in charset (UTF-8 when null), or null when the request failed. Blocks,
	 * so call it off the UI thread. postData != null makes it a POST; cacheInsteadOfNet uses a
	 * cached reply when there is one.
	 */
	public String loadUrlStringData(String url, String postData, IMakeHttpHead head, String charset,
			boolean cacheInsteadOfNet) {
		String cached = cacheInsteadOfNet && postData == null ? mLoader.mCache.get(url) : null;
		return cached != null ? cached : mLoader.load(url, postData, head, charset);
	}
}
