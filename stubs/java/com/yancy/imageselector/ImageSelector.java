// Stand-in for the yancy ImageSelector library's ImageSelector: opens the picker screen for request 1002.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {

	public static final int IMAGE_REQUEST_CODE = 1002;

	public static void open(Activity activity, ImageConfig config) {
		ImageSelectorActivity.config = config;
		activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), IMAGE_REQUEST_CODE);
	}
}
