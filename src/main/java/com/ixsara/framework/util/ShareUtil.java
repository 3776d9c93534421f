package com.ixsara.framework.util;

import android.content.Context;
import android.content.Intent;

public class ShareUtil {

	/**
	 * Opens the system share chooser for a plain text; the context need not be an Activity.
	 */
	public static void shareTextMessage(Context context, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
