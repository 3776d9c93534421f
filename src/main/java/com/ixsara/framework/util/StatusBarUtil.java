package com.ixsara.framework.util;

import android.app.Activity;

public class StatusBarUtil {

	/**
	 * Status bar height in px from the system dimen status_bar_height; 0 when the system has none.
	 */
	public static int getStatusBarHeight(Activity activity) {
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return activity.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}
}
