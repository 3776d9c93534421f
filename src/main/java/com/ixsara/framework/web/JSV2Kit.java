/*
 * A second JavaScript bridge whose main entry, sendMessage, logs the raw message string. It then
 * passes the string, the Activity and the WebView to WebConfig.sendMessageJson.
 */
package com.ixsara.framework.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixsara.framework.util.IKALog;

public class JSV2Kit {
	public static final String TAG = "JSV2Kit";
	Activity mActivity;
	WebView webview;

	public JSV2Kit(Activity context, WebView mWebview) {
		mActivity = context;
		webview = mWebview;
	}

	@JavascriptInterface
	public void sendMessage(String data) {
		IKALog.v(TAG, "sendMessage=" + data);
		WebConfig.sendMessageJson(mActivity, webview, data);
	}

	@JavascriptInterface
	public void gotopage(String info) {
		WebConfig.gotoPage(mActivity, info, false);
	}

	@JavascriptInterface
	public void sendMessageDebug(final String data) {
		IKALog
				.v(
						TAG,
						"sendMessage=" + data
								+ ",if include XXcallBack ,will return callback is WebViewJavascriptBridge.actionDidFinish('args-info','error-info','result-info');");
		// loadUrl has to run on the UI thread, and JavaScript interface methods are called on a
		// background thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// When the data mentions callBack, a fixed placeholder result is pushed back
					// through the page's actionDidFinish bridge function.
					if (data != null && data.indexOf("callBack") > 0) {
						webview
								.loadUrl("javascript:WebViewJavascriptBridge.actionDidFinish('args-info','error-info','result-info');");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
