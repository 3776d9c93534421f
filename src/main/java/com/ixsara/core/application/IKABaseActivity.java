package com.ixsara.core.application;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 应用内 Activity 的基类
 */
public class IKABaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isUseFullScreenMode()) {
			useTranslucentStatusBar(this);
		}
	}

	/**
	 * Return true to let the page draw under a transparent status bar.
	 */
	protected boolean isUseFullScreenMode() {
		return false;
	}

	/**
	 * Lets the window content reach under the status bar, which becomes transparent.
	 */
	static void useTranslucentStatusBar(Activity activity) {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.setStatusBarColor(Color.TRANSPARENT);
	}
}
