package com.ixsara.framework.util.loader;

/**
 * 网络文本回调：由 NetLoader 在它的工作线程上调用（不是 UI 线程）
 */
public abstract class TextBaseParser {

	/**
	 * @param url       the requested url
	 * @param data      the reply text, or null when the request failed
	 * @param tag       the tag given to NetLoader.loadUrl
	 * @param fromCache true when data is a cached reply rather than a fresh one
	 */
	public abstract void parsetTextData(String url, String data, String tag, boolean fromCache);
}
