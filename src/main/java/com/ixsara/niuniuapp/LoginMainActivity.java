/*
 * Lets a user sign in by phone: one click listener serves both the get-code and login buttons and
 * sends each request through NetdataManager with jbparser as the reply callback. jbparser parses
 * the reply into NUserInfo and posts it to mhandler, so the toast, the screen change and finish
 * happen on the thread that created the activity rather than on the one that called the parser. A
 * successful login is stored in Def.mUserInfo and in shared preferences before the screen closes.
 */
package com.ixsara.niuniuapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixsara.core.application.IKABaseActivity;
import com.ixsara.framework.util.IKALog;
import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.data.NetdataManager;
import com.ixsara.niuniuapp.data.TitlebarManagerV2;
import com.ixsara.niuniuapp.model.NUserInfo;

/**
 * 手机号登录：获取验证码，再以验证码登录。extra type=main 时登录后进入主页，否则返回 RESULT_OK 给调用者。
 */
public class LoginMainActivity extends IKABaseActivity {
	public static final String TAG = "LoginMainActivity";

	Activity mContext = null;
	EditText editText_phone = null;
	EditText editText_code = null;
	/**
	 * The type extra: "main" goes on to the main screen after login; anything else, null included,
	 * returns RESULT_OK to the caller.
	 */
	String mType = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mType = getIntent().getStringExtra("type");

		TitlebarManagerV2.initTitlebar(this, "登录", false);
		TitlebarManagerV2.initTitlebarBgColor(this, Def.mainRedColor);

		editText_phone = (EditText) findViewById(R.id.editText_phone);
		editText_code = (EditText) findViewById(R.id.editText_code);
		findViewById(R.id.button_getcode).setOnClickListener(ocl);
		findViewById(R.id.button_login).setOnClickListener(ocl);
	}

	View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String phone = editText_phone.getText().toString().trim();
			String code = editText_code.getText().toString().trim();
			if (v.getId() == R.id.button_getcode) {
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				NetdataManager.getDefault(mContext).getloginsms(phone, jbparser, false);
			} else if (v.getId() == R.id.button_login) {
				if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
					Toast.makeText(mContext, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				NetdataManager.getDefault(mContext).getloginphone(phone, code, "", jbparser, false);
			}
		}
	};

	TextBaseParser jbparser = new TextBaseParser() {
		@Override
		public void parsetTextData(String url, String data, String tag, boolean fromCache) {
			IKALog.v(TAG, tag + ",data=" + data);
			NUserInfo userinfo = null;
			try {
				// Gson returns null for null data, which is what a failed request delivers, and a
				// parse failure leaves userinfo null; both end in the network-failure toast.
				userinfo = new Gson().fromJson(data, NUserInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.obj = userinfo;
			// Only a login reply counts as success, and only with markid, memberid and nick all
			// present; the code-request reply or an incomplete one leaves what at 0 and ends in a
			// toast.
			if ("getloginphone".equals(tag) && userinfo != null && !TextUtils.isEmpty(userinfo.markid)
					&& !TextUtils.isEmpty(userinfo.memberid) && !TextUtils.isEmpty(userinfo.nick)) {
				Def.mUserInfo = userinfo;
				// The raw reply JSON is saved, not a re-serialised copy.
				SharedPreferencesManager.getInstance(getApplicationContext()).saveData("dancool", "userinfo", data);
				msg.what = 1;
			}
			mhandler.sendMessage(msg);
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there,
	 * where toasts and finish belong.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if ("main".equals(mType)) {
					Intent intent = new Intent(mContext, BaseMainActivity.class);
					startActivity(intent);
				} else {
					setResult(RESULT_OK);
				}
				finish();
				return;
			}
			NUserInfo userinfo = (NUserInfo) msg.obj;
			// The server's msg is shown when present, so a failed code request or rejected login
			// reports the server's reason; otherwise a generic network error.
			String text = (userinfo != null && !TextUtils.isEmpty(userinfo.msg)) ? userinfo.msg : "网络连接失败，请稍后重试";
			Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
		}
	};
}
