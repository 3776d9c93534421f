/*
 * Adds request headers to each HttpURLConnection made through the loader framework: gzip encoding,
 * identity headers when a user is signed in, and a device descriptor. getUA builds that descriptor
 * once and caches it in the static mUA, so package, screen and build details are read at most once
 * per process. Identity headers depend on Def.mUserInfo being set beforehand.
 */
package com.ixsara.niuniuapp.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixsara.framework.util.loader.IMakeHttpHead;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 返回http请求的头信息
 * */
public class MakeHttpHead extends IMakeHttpHead {

	public static final String TAG = "MakeHttpHead";

	Context mContext;

	public MakeHttpHead(Context context) {

		mContext = context;

	}

	@Override
	public Map<String, String> getHeaders(boolean isHttps) {
		// Returns no header map; headers are set directly on the connection in makeHttpHead
		// instead.
		return null;
	}

	@Override
	public void makeHttpHead(HttpURLConnection urlConnection, boolean isHttps) {
		urlConnection.addRequestProperty("Accept-Encoding", "gzip,deflate");
		try {
			if (null != Def.mUserInfo) {
				// MEMBERID carries markid, and APPUSERID repeats the same descriptor as PUA.
				urlConnection.addRequestProperty("MEMBERID", "" + Def.mUserInfo.markid);
				urlConnection.addRequestProperty("APPUSERID", "" + getUA(mContext));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// PUA and IKAAUTH are sent whether or not a user is signed in.
		urlConnection.addRequestProperty("PUA", getUA(mContext));
		urlConnection.addRequestProperty("IKAAUTH", "ANDROIDAPP");
	}

	public static String mUA = "";

	public static String getUA(Context context) {
		// The cache is rebuilt only while mUA is empty, giving e.g. "pkg/1.2/1080x2340/" followed
		// by model, build ID, release and incremental.
		if (TextUtils.isEmpty(mUA)) {
			if (null != context) {
				try {
					PackageManager packageManager = context.getPackageManager();
					PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
					String strversion = packageInfo.versionName;
					DisplayMetrics metrics = new DisplayMetrics();
					metrics = context.getApplicationContext().getResources().getDisplayMetrics();
					mUA = context.getPackageName() + "/" + strversion + "/" + metrics.widthPixels + "x" + metrics.heightPixels + "/";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// This runs even when the context is null or the package lookup failed, so mUA becomes
			// non-empty with only the build part and is never rebuilt.
			mUA += Build.MODEL + "/" + Build.ID + "/" + Build.VERSION.RELEASE + "/" + Build.VERSION.INCREMENTAL;
		}

		return mUA;

	}

}
