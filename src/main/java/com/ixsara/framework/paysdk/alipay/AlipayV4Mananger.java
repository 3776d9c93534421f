package com.ixsara.framework.paysdk.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.niuniuapp.data.NetdataManager;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Starts Alipay app payments and the Alipay authorisation used before a withdrawal. Each call
 * asks the server for a signed order (or auth) string on a worker thread, hands it to Alipay's
 * PayTask (AuthTask) and tells the user the answer by toast.
 */
public class AlipayV4Mananger {
	public static final String TAG = "AlipayV4Mananger";
	/** Alipay's resultStatus for a finished payment or authorisation */
	public static final String RESULT_OK = "9000";

	private static final String URL_PREPAY = NetdataManager.URL_BASEURL + "alipay/alipayprepay.php";
	private static final String URL_PREPAY_YUN = NetdataManager.URL_BASEURL + "alipay/alipayprepay_yun.php";
	private static final String URL_PREPAY_FREE = NetdataManager.URL_BASEURL + "alipay/alipayprepayfree.php";
	private static final String URL_PRELOGIN = NetdataManager.URL_BASEURL + "alipay/alipayprelogin.php";

	Activity mActivity;

	public AlipayV4Mananger(Activity activity) {
		mActivity = activity;
	}

	/** Pays item paytype of the recharge list. */
	public void payV2_preorder(String markid, int paytype) {
		requestAlipay(URL_PREPAY + "?markid=" + encode(markid) + "&paytype=" + paytype, false);
	}

	/** Pays the freight of the orders in yfdata. */
	public void payV2_preorderYunfei(String markid, String yfdata) {
		requestAlipay(URL_PREPAY_YUN + "?markid=" + encode(markid) + "&yfdata=" + encode(yfdata), false);
	}

	/** Pays a fee of moneycount. */
	public void payV2_preorderfree(String markid, int moneycount) {
		requestAlipay(URL_PREPAY_FREE + "?markid=" + encode(markid) + "&moneycount=" + moneycount, false);
	}

	/** Authorises the member's Alipay account (before a withdrawal). */
	public void payV2_prelogin(String markid) {
		requestAlipay(URL_PRELOGIN + "?markid=" + encode(markid), true);
	}

	/**
	 * Asks url for a PrealipayV2Info; on resultcode "1" its data goes to PayTask.payV2 (or, for
	 * auth, AuthTask.authV2) on the loader's thread, and the answer is toasted.
	 */
	private void requestAlipay(final String url, final boolean auth) {
		new Thread() {
			public void run() {
				try {
					TextBaseParser tbp = new TextBaseParser() {
						@Override
						public void parsetTextData(String url, String data, String tag, boolean fromCache) {
							if (!"getprepay".equals(tag)) {
								return;
							}
							IKALog.v(TAG, "url=" + url + ",data=" + data);
							PrealipayV2Info info = null;
							try {
								info = new Gson().fromJson(data, PrealipayV2Info.class);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							if (info == null || !"1".equals(info.resultcode) || TextUtils.isEmpty(info.data)) {
								showToast(info != null && !TextUtils.isEmpty(info.msg) ? info.msg : "支付宝下单失败");
								return;
							}
							try {
								Map<String, String> result = auth
										? new AuthTask(mActivity).authV2(info.data, true)
										: new PayTask(mActivity).payV2(info.data, true);
								IKALog.v(TAG, "alipay result=" + result);
								String status = result == null ? null : result.get("resultStatus");
								String memo = result == null ? null : result.get("memo");
								if (RESULT_OK.equals(status)) {
									showToast(auth ? "授权成功" : "支付成功");
								} else {
									showToast((auth ? "授权未完成" : "支付未完成") + (TextUtils.isEmpty(memo) ? "" : "：" + memo));
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								showToast(auth ? "授权未完成" : "支付未完成");
							}
						}
					};
					NetdataManager.getDefault(mActivity).getprepay(url, tbp, false);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("支付宝下单失败");
				}
			}
		}.start();
	}

	private void showToast(final String text) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
