package com.ixsara.framework.web;

import android.app.Activity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixsara.framework.util.IKALog;

/**
 * The WebViewClient that WebConfig.setIKAWebSetting puts on every app WebView. App links
 * (dancool://, mailto:, geo:, tel:) go to WebConfig.gotoPage instead of the WebView; a finished
 * page lets the network images load that setIKAWebSetting blocks at first; a page that fails to
 * load is replaced by the local error page, which BaseMainActivity recognises.
 */
public class IKAWebViewClient extends WebViewClient {
	public static final String TAG = "IKAWebViewClient";
	public static final String ERROR_PAGE = "file:///android_asset/page/error.html";

	Activity mActivity;
	/**
	 * Passed through by setIKAWebSetting (every caller gives true; WebShowActivity names it
	 * usecache). Nothing in the client depends on it.
	 */
	boolean closethis;

	public IKAWebViewClient(Activity activity, boolean closethis) {
		this.mActivity = activity;
		this.closethis = closethis;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return gotoAppPage(url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return gotoAppPage(request.getUrl() == null ? null : request.getUrl().toString());
	}

	/** True (handled, kept off the WebView) for the app's own link schemes. */
	private boolean gotoAppPage(String url) {
		IKALog.v(TAG, "shouldOverrideUrlLoading=" + url);
		if (url != null && (url.startsWith("dancool://")
				|| url.startsWith("mailto:")
				|| url.startsWith("geo:")
				|| url.startsWith("tel:"))) {
			WebConfig.gotoPage(mActivity, url, false);
			return true;
		}
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.getSettings().setBlockNetworkImage(false);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		IKALog.v(TAG, "onReceivedError(" + errorCode + ")" + description + ",url=" + failingUrl);
		showErrorPage(view, failingUrl);
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		if (request != null && request.isForMainFrame()) {
			String failingUrl = request.getUrl() == null ? null : request.getUrl().toString();
			IKALog.v(TAG, "onReceivedError(" + (error == null ? "" : error.getErrorCode() + ")" + error.getDescription()) + ",url=" + failingUrl);
			showErrorPage(view, failingUrl);
		}
	}

	/**
	 * Loads the error page; the main screen's reload goes back to the URL WebFragment keeps in the tag.
	 */
	private void showErrorPage(WebView view, String failingUrl) {
		if (failingUrl != null && failingUrl.startsWith(ERROR_PAGE)) {
			return;
		}
		view.loadUrl(ERROR_PAGE);
	}
}
