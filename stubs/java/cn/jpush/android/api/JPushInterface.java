// Stand-in for the JPush client SDK's JPushInterface: keeps the alias the app sets in SharedPreferences "jpush".
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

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
	}
}
