/*
 * Applies one of two tab styles to a PagerSlidingTabStrip. Both make the tabs fill the width, use
 * a transparent divider and background, and set a 1 dp underline and a 3 dp indicator converted to
 * pixels. The main-page style uses opaque black for the indicator and all text. The other uses
 * 0xff77aeeb for the indicator and selected text and black for the rest.
 */
package com.ixsara.framework.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public class ViewsManager {
	public void initMainpagePagerSlidingTabStripTabs(Context context,
                                                     PagerSlidingTabStrip tabs) {
		tabs.setShouldExpand(true);
		tabs.setIndicatorColor(0xff000000);// indicator颜色
		tabs.setDividerColor(Color.TRANSPARENT);// divider颜色
		tabs.setBackgroundColor(Color.TRANSPARENT);//背景

		// applyDimension scales dp by screen density and the cast truncates, so at density 1.5 the
		// underline is 1 px.
		int underlineHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources()
						.getDisplayMetrics());

		tabs.setUnderlineHeight(underlineHeight);

		// Same conversion; at density 1.5, 3 dp gives 4.5, truncated to 4 px.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources()
						.getDisplayMetrics()));
		tabs.setSelectedTextColor(0xff000000);
		tabs.setTextColor(0xff000000);
	}
	public void initPagerSlidingTabStripTabs(Context context,PagerSlidingTabStrip tabs){
		tabs.setShouldExpand(true);
		tabs.setIndicatorColor(0xff77aeeb);// indicator颜色
		tabs.setDividerColor(Color.TRANSPARENT);// divider颜色
		tabs.setBackgroundColor(Color.TRANSPARENT);//背景

		int underlineHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources()
						.getDisplayMetrics());

		tabs.setUnderlineHeight(underlineHeight);

		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources()
						.getDisplayMetrics()));
		// Only the selected tab takes the accent colour; setTextColor below keeps the others
		// black.
		tabs.setSelectedTextColor(0xff77aeeb);
		tabs.setTextColor(0xff000000);
	}
}
