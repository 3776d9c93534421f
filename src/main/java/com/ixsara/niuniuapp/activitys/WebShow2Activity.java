/*
 * Shows a wallet header and a web page, and lets that page start a paid order through Alipay or
 * WeChat Pay. onCreate loads the URL from the intent, fills the balance views from Def.mUserInfo,
 * and builds both payment managers. buyItem stores the order data and opens a chooser; the chosen
 * manager starts payment with the user's markid. Completion arrives either as message 1 on
 * mHandlerCallback or, for WeChat, as Def.wxpaycode == 0 seen in onResume; both paths load the
 * pay-over page.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsara.framework.paysdk.alipay.AlipayV4Mananger;
import com.ixsara.framework.paysdk.wxmmpay.MMpayManager;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.utils.IKAClicker;
import com.ixsara.framework.util.IKALog;

public class WebShow2Activity extends Activity {
	private static final String TAG = "WebShow2Activity";

	String mUrl = null;
	String title = null;
	boolean showbutton = false;
	ImageView imageView_titleicon = null;
	WebView webView1 = null;
	AlertDialog mPaytypeListDialog = null;
	/**
	 * The dialog's "which" index follows this order: 0 is Alipay and 1 is WeChat Pay.
	 */
	String[] paytypeItems = { "支付宝", "微信支付" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webshow2);
		initPageData();
		initViews();
		initPageDataOver();
		// initPayData must finish before a payment is chosen; if either manager is null, its click
		// throws, the exception is caught, and an error toast is shown.
		initPayData();
	}

	public void initPageDataOver() {
	}

	public void initPageData() {
		mUrl = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		showbutton = getIntent().getBooleanExtra("showreflash", false);
	}

	private void initViews() {
		try {
			TextView textView_yin = (TextView) findViewById(R.id.textView_yin);
			TextView textView_jin = (TextView) findViewById(R.id.textView_jin);
			TextView textView_point = (TextView) findViewById(R.id.textView_point);
			TextView textView_hongbao = (TextView) findViewById(R.id.textView_hongbao);
			// The four balance fields come from money1 to money4; they are set only when a user is
			// loaded.
			if (textView_yin != null && textView_jin != null
					&& Def.mUserInfo != null) {
				textView_jin.setText("" + Def.mUserInfo.money2);
				textView_yin.setText("" + Def.mUserInfo.money1);
				textView_point.setText("" + Def.mUserInfo.money3);
				textView_hongbao.setText("" + Def.mUserInfo.money4);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			imageView_titleicon = (ImageView) findViewById(R.id.imageView_titleicon);
			// The title icon works as a back button and closes the activity.
			imageView_titleicon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		webView1 = (WebView) findViewById(R.id.webView1);
		WebConfig.setIKAWebSetting(this, webView1, true);
		webView1.loadUrl("" + mUrl);

	}

	String payiddata = null;

	public void buyItem(String datas) {
		// Only data longer than 3 characters is accepted; null or shorter data shows the toast and
		// no chooser.
		if (datas != null && datas.length() > 3) {
			payiddata = datas;
			showPaytypeListDialog();
		} else {
			Toast.makeText(this, "无法获取用户的支付信息，请稍候再试(" + datas + ")",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void showPaytypeListDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(paytypeItems, ptypeocl);
			builder.setCancelable(true);
			mPaytypeListDialog = builder.create();
			mPaytypeListDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	DialogInterface.OnClickListener ptypeocl = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:// 支付宝
				try {
					mAlipayManager.payV2_preorderYunfei(
							Def.mUserInfo.markid, payiddata);
				} catch (Exception e) {
					Toast.makeText(
							WebShow2Activity.this,
							"支付宝支付异常,请确认是否安装支付宝钱包或者支付宝快捷支付客户端",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

				break;

			case 1:// 微信支付
				try {
					mMMpayManager.getPayPageYunfei(
							Def.mUserInfo.markid, payiddata);
				} catch (Exception e) {
					Toast.makeText(WebShow2Activity.this, "微信支付异常",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

				break;
			}
		}
	};

	AlipayV4Mananger mAlipayManager = null;
	MMpayManager mMMpayManager = null;

	public void initPayData() {
		try {
			mAlipayManager = new AlipayV4Mananger(this);

			// mHandlerCallback is handed to the WeChat manager, which reports the end of payment
			// through it.
			mMMpayManager = new MMpayManager(this, mHandlerCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}// 微信支付成功回调
	Handler mHandlerCallback = new Handler() {
		public void handleMessage(Message msg) {
			IKALog.v(TAG, "mHandlerCallback=" + msg.what);
			switch (msg.what) {
			// Message 1 reloads the page with the order-finished view for the user's markid.
			case 1:// 支付结束

				loadpayoverpage();
				break;
			}
			super.handleMessage(msg);
		}

	};

	public void loadpayoverpage() {
		String durl = "https://api.service.example/niu/html5/app_addfahuoover.php?markid="
				+ Def.mUserInfo.markid;
		loadpage(durl);
	}

	public void loadpage(String url) {
		if (webView1 != null) {
			// The timestamp suffix gives each reload a distinct URL; the '&' relies on the base
			// URL already holding a query string.
			webView1.loadUrl(url + "&reflash=" + System.currentTimeMillis());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 这里是微信支付回调后处理.
		if (Def.wxpaycode == 0) {// 支付成功
			// The code is reset to -1 before the page reloads, so a single WeChat success loads
			// the pay-over page only once across later resumes.
			Def.wxpaycode = -1;
			loadpayoverpage();
		}
		
		IKAClicker.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		IKAClicker.onPause(this);
	}


}
