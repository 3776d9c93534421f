/*
 * Holds process-wide static state and login helpers shared across the app. initAllData restores
 * the signed-in user from shared preferences into the static mUserInfo. isLogined, isPhoneLogined
 * and MakeHttpHead then read that field, so they see no user until it has run or a login sets it.
 * Both gotoLogin variants open the login screen with request code 303, and the caller gets the
 * result in its onActivityResult.
 */
package com.ixsara.niuniuapp.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.niuniuapp.LoginMainActivity;
import com.ixsara.niuniuapp.model.NUserInfo;
import com.ixsara.niuniuapp.utils.IKAClicker;

public class Def {

	public static final int mainRedColor = 0xffffd300;
	public static final String[] statename = new String[] {"错误订单","准备发货","已发货","订单完成","问题订单"};

	public static int wxpaycode = -1;
	/**
	 * Computed once, when the class is first loaded.
	 */
	public static final String DOWNLOAD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + "/danjiang";
	public static NUserInfo mUserInfo;
	public static boolean TAG_WEBVEIW_BACKREFLASH = false;
	public static String OUTER_URL = null;
	public static int MAINPAGE_SELECTINDEX = -1;
	public static int MAINTAB_SELECTINDEX = -1;
	public static int statusBarHeight = 50;
	public static int isUseragreed = 0;

	public static int isHuaweiType = 0;

	public static void initAllData(Context context) {
		try {
			// The JSON stored under "userinfo" in the "dancool" store defaults to null, and Gson
			// returns null for null input, so a fresh install leaves mUserInfo unset.
			String usrstr = SharedPreferencesManager.getInstance(context.getApplicationContext()).readData("dancool", "userinfo", null);
			NUserInfo nuser = new Gson().fromJson(usrstr, NUserInfo.class);
			// A restored user is kept only if markid, memberid and nick are all non-empty;
			// otherwise mUserInfo keeps whatever value it already had.
			if (null != nuser && !TextUtils.isEmpty(nuser.markid) && !TextUtils.isEmpty(nuser.memberid) && !TextUtils.isEmpty(nuser.nick)) {
				Def.mUserInfo = nuser;
			}
		} catch (Exception e) {
			// Malformed stored JSON makes Gson throw, which ends up here and leaves mUserInfo
			// unchanged.
			e.printStackTrace();
		}
	}

	public static boolean isLogined(Context context) {
		// Unlike initAllData, only a non-null markid is required here; on failure a toast is
		// shown, so call this with a context that can display one.
		if (null != mUserInfo && null != mUserInfo.markid) {
			return true;
		} else {
			Toast.makeText(context, "尚未登陆，请退出重新进入客户端", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	public static boolean isPhoneLogined(Context context) {
		// The phone must be longer than ten characters, e.g. an 11-digit number passes but
		// "1234567890" fails; no toast is shown.
		if (null != mUserInfo && null != mUserInfo.markid && null != mUserInfo.phone && mUserInfo.phone.length() > 10) {
			return true;
		} else {
			return false;
		}
	}

	public static String getApplicationTaginfo(Activity activity, String keyname) {
		try {
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// If the manifest has no meta-data, metaData is null and the resulting exception
			// returns ""; a missing key instead returns null from getString.
			return appInfo.metaData.getString(keyname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 统一处理跳出登录页面的所有情况
	 * */
	public static void gotoLogin(Activity act) {
		IKAClicker.onEvent(act, "PAGE_LOGIN");
		Intent intent = new Intent();
		intent.setClass(act, LoginMainActivity.class);
		act.startActivityForResult(intent, 303);
	}

	/**
	 * 统一处理跳出登录页面的所有情况
	 * */
	public static void gotoLoginbackmain(Activity act) {
		IKAClicker.onEvent(act, "PAGE_LOGIN");
		Intent intent = new Intent();
		intent.setClass(act, LoginMainActivity.class);
		// The "main" extra is the only difference from gotoLogin, letting the login screen tell
		// the two entry points apart.
		intent.putExtra("type", "main");
		act.startActivityForResult(intent, 303);
	}
}
