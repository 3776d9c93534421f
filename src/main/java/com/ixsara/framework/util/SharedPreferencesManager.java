/*
 * Reads and writes settings kept in private SharedPreferences files, the file named on each call.
 * Every write is applied asynchronously, so it returns before the data reaches disk.
 */
package com.ixsara.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写本地配置，file 为 SharedPreferences 文件名
 */
public class SharedPreferencesManager {

	private final Context mContext;

	private SharedPreferencesManager(Context context) {
		// Holding the application context, when there is one, keeps the manager from pinning an
		// Activity.
		Context app = context.getApplicationContext();
		mContext = app != null ? app : context;
	}

	/**
	 * The object holds no state besides the context, so a fresh one per call is cheap and never
	 * keeps a stale context.
	 */
	public static SharedPreferencesManager getInstance(Context context) {
		return new SharedPreferencesManager(context);
	}

	private SharedPreferences getPrefs(String file) {
		return mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * Each read returns def when the key is absent from the file.
	 */
	public String readData(String file, String key, String def) {
		return getPrefs(file).getString(key, def);
	}

	public int readData(String file, String key, int def) {
		return getPrefs(file).getInt(key, def);
	}

	public boolean readData(String file, String key, boolean def) {
		return getPrefs(file).getBoolean(key, def);
	}

	public void saveData(String file, String key, String value) {
		getPrefs(file).edit().putString(key, value).apply();
	}

	public void saveData(String file, String key, int value) {
		getPrefs(file).edit().putInt(key, value).apply();
	}

	public void saveData(String file, String key, boolean value) {
		getPrefs(file).edit().putBoolean(key, value).apply();
	}

	public void removeItem(String file, String[] keys) {
		// All removals share one editor and are applied together in a single edit.
		SharedPreferences.Editor editor = getPrefs(file).edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.apply();
	}

	/**
	 * Drops every key in the file at once.
	 */
	public void clearData(String file) {
		getPrefs(file).edit().clear().apply();
	}
}
