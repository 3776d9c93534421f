package com.ixsara.niuniuapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixsara.framework.paysdk.wxmmpay.MMpayManager;
import com.ixsara.framework.util.IKALog;
import com.ixsara.niuniuapp.activitys.UserPaymoneyActivity;
import com.ixsara.niuniuapp.data.Def;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen WeChat opens with the result of a payment that MMpayManager started. It has no view:
 * it stores the result in Def.wxpaycode (0 = paid), which the web screens read on resume, marks a
 * paid wallet to close (UserPaymoneyActivity.ispaysuccess), and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	public static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, MMpayManager.appid);
		handleWXIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleWXIntent(intent);
	}

	private void handleWXIntent(Intent intent) {
		boolean handled = false;
		try {
			handled = api.handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!handled) {
			finish();
		}
	}

	/** Requests from WeChat are not for this screen. */
	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		IKALog.v(TAG, "onResp type=" + resp.getType() + ",errCode=" + resp.errCode + ",errStr=" + resp.errStr);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Def.wxpaycode = resp.errCode;
			if (resp.errCode == 0) {
				UserPaymoneyActivity.ispaysuccess = true;
			}
		}
		finish();
	}
}
