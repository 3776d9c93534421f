package com.ixsara.framework.util;

import android.content.Context;

public class UIUtil {

	/**
	 * Pixels to dip, rounded, e.g. 72 px at density 3.0 gives 24.
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
