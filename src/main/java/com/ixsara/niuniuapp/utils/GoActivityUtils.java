/*
 * Static navigation helpers that record an event through IKAClicker and then start a screen:
 * full-screen web pages, item detail, the user's pool page, the system browser, and a restart
 * through the splash screen. Each catches its own exceptions, so a failed start is printed, and
 * some also show a toast.
 */
package com.ixsara.niuniuapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixsara.framework.util.StringUtil;
import com.ixsara.niuniuapp.SlashActivity;
import com.ixsara.niuniuapp.activitys.NiupoolItemWebActivity;
import com.ixsara.niuniuapp.activitys.WebFullShowActivity;
import com.ixsara.niuniuapp.activitys.WebShowUserkuActivity;
import com.ixsara.niuniuapp.data.Def;

public class GoActivityUtils {

	/**
	 * Cuts the first protocol.length() characters off the string without checking that it starts
	 * with protocol; for example, ("tel:", "tel:123") gives "123". A string shorter than the
	 * prefix, or a null argument, makes the call throw, and then null is returned.
	 */
	public static String clipProtocol(String protocol, String string) {
		String result = null;
		try {
			result = string.substring(protocol.length());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static void gotoWebPageFull(Context context, String url, String id) {
		try {
			IKAClicker.onEvent(context, id);

			Intent i = new Intent();
			i.setClass(context, WebFullShowActivity.class);
			i.putExtra("url", url);
			context.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "read data error=" + url,
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void gotoDanji(Context context, String id, int type, String detail) {
		try {
			IKAClicker.onEvent(context, detail);

			Intent i = new Intent();
			i.setClass(context, NiupoolItemWebActivity.class);
			// The string id is converted by StringUtil.getStringToInt before it is passed as the
			// "id" extra.
			i.putExtra("id", StringUtil.getStringToInt(id));
			i.putExtra("type", type);
			context.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "read data error=" + id, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 转到用户库
	public static void gotoUserku(final Context context, final String name,
			String detail) {
		try {
			IKAClicker.onEvent(context, detail);

			// Builds the page URL from the current user's markid and id, then adds the first-visit
			// parameter, which appears only the first time the "userku" label is used.
			String url = "https://api.appserver.example/weixinapp/view/my/myEggPool.html?mainstate=1&type=0&markid="
					+ Def.mUserInfo.markid
					+ "&userid="
					+ Def.mUserInfo.id
					+ DialogUtils.getFirstLoad(context, "userku");
			Intent i = new Intent();
			i.setClass(context, WebShowUserkuActivity.class);
			i.putExtra("showreflash", false);
			i.putExtra("title", "我的蛋池");
			i.putExtra("url", url);
			((Activity) context).startActivityForResult(i, 501);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void gotoSysWeb(final Context context, String url,
			final String detail) {
		try {
			IKAClicker.onEvent(context, "PAGE_SYSWEB");
			Intent in = new Intent();
			in.setAction(Intent.ACTION_VIEW);
			// Prefixing "" turns a null url into the text "null" instead of throwing; ACTION_VIEW
			// lets the system choose the app that opens the link.
			in.setData(Uri.parse("" + url));
			context.startActivity(in);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts SlashActivity and then finishes the calling screen; the cast fails for a non-Activity
	 * context, and this is only printed after the start has already happened.
	 */
	public static void restartApp(Context context) {
		try {

			Intent i = new Intent();
			i.setClass(context, SlashActivity.class);
			context.startActivity(i);

			((Activity) context).finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
