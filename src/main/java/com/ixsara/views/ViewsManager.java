/*
 * Applies one of two fixed styles to PagerSlidingTabStrip tab bars. Both stretch the tabs to fill
 * the width, remove the divider and background, and convert a 1 dp underline and a 3 dp indicator
 * to pixels for the screen density.
 */
package com.ixsara.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.ixsara.framework.views.PagerSlidingTabStrip;

public class ViewsManager {
	/**
	 * Main page style: a black indicator and black text for both selected and unselected tabs.
	 */
	public void initMainpagePagerSlidingTabStripTabs(Context context,PagerSlidingTabStrip tabviews)
	{
		tabviews.setShouldExpand(true);
		
		tabviews.setIndicatorColor(Color.BLACK);
		tabviews.setDividerColor(Color.TRANSPARENT);
		tabviews.setBackgroundColor(Color.TRANSPARENT);
		// applyDimension turns dp into pixels: at density 2.0 the underline is 2 px and the
		// indicator 6 px. The int cast drops any fraction.
		int underline = 1;
		tabviews.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, underline, context
						.getResources().getDisplayMetrics()));
		int indicator = 3;
		tabviews.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, indicator, context
						.getResources().getDisplayMetrics()));
		tabviews.setSelectedTextColor(Color.BLACK);
		tabviews.setTextColor(Color.BLACK);
	}
	
	public void initPagerSlidingTabStripTabs(Context context,PagerSlidingTabStrip _tabs)
	{
		_tabs.setShouldExpand(true);
		// An opaque ARGB blue used for both the indicator and the selected tab text, so the active
		// tab matches its underline.
		int indicator_color=0xFF77AEEB;
		_tabs.setIndicatorColor(indicator_color);
		_tabs.setDividerColor(Color.TRANSPARENT);
		_tabs.setBackgroundColor(Color.TRANSPARENT);
		int underline = 1;
		_tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, underline, context
						.getResources().getDisplayMetrics()));
		int indicator = 3;
		_tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, indicator, context
						.getResources().getDisplayMetrics()));
		_tabs.setSelectedTextColor(indicator_color);
		_tabs.setTextColor(Color.BLACK);
	}
}
