// Stand-in for the Alipay SDK's PayTask (billing): it never pays, every order answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	public PayTask(Activity activity) {
		if (activity == null) {
			throw new IllegalArgumentException("activity is null");
		}
	}

	/**
	 * Answers resultStatus "6001" (未支付) for any order, or "4001" (参数错误) for an empty one;
	 * result is empty either way.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		boolean empty = orderInfo == null || orderInfo.trim().length() == 0;
		result.put("resultStatus", empty ? "4001" : "6001");
		result.put("memo", empty ? "参数错误" : "未支付");
		result.put("result", "");
		return result;
	}
}
