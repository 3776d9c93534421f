// Stand-in for the Alipay SDK's AuthTask (licence): it never authorises, every request answers not authorised.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

	public AuthTask(Activity activity) {
		if (activity == null) {
			throw new IllegalArgumentException("activity is null");
		}
	}

	/**
	 * Answers resultStatus "6001" (未授权) for any request, or "4001" (参数错误) for an empty one;
	 * result is empty either way.
	 */
	public Map<String, String> authV2(String authInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		boolean empty = authInfo == null || authInfo.trim().length() == 0;
		result.put("resultStatus", empty ? "4001" : "6001");
		result.put("memo", empty ? "参数错误" : "未授权");
		result.put("result", "");
		return result;
	}
}
