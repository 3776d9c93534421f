// Stand-in for the JPush client SDK's JPushInterface: keeps the alias the app sets in SharedPreferences "jpush"
// and brings up the app's push services.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import cn.jpush.android.service.JCommonService;
import cn.jpush.android.service.JPushMessageService;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	/**
	 * Keeps the alias under "alias" (and its sequence under "alias_sequence") in the preferences
	 * file "jpush". An empty alias is refused and only logged, as the push service would reject it.
	 */
	public static void setAlias(Context context, int sequence, String alias) {
		if (alias == null || alias.trim().length() == 0) {
			Log.w(TAG, "setAlias refused an empty alias, sequence=" + sequence);
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		sp.edit().putString("alias", alias).putInt("alias_sequence", sequence).apply();
		Log.i(TAG, "setAlias " + alias + ", sequence=" + sequence);
		startServices(context);
	}

	/** Starts the services of the app's manifest that extend this SDK's service bases. */
	static void startServices(Context context) {
		try {
			ServiceInfo[] services = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
			for (int i = 0; services != null && i < services.length; i++) {
				Class<?> cls = Class.forName(services[i].name);
				if (JPushMessageService.class.isAssignableFrom(cls) || JCommonService.class.isAssignableFrom(cls)) {
					context.startService(new Intent().setClassName(context, services[i].name));
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "cannot start the push services", e);
		}
	}
}
