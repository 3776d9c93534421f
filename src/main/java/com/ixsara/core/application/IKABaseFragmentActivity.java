package com.ixsara.core.application;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 使用 Fragment 的 Activity 的基类
 */
public class IKABaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isUseFullScreenMode()) {
			IKABaseActivity.useTranslucentStatusBar(this);
		}
	}

	/**
	 * Return true to let the page draw under a transparent status bar.
	 */
	protected boolean isUseFullScreenMode() {
		return false;
	}
}
