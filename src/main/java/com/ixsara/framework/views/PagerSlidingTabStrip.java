/*
 * Builds one TextView per adapter page inside a horizontal LinearLayout and keeps it in step with
 * the ViewPager through PageListener. setViewPager registers the listener and rebuilds the tabs.
 * Page scrolls update currentPosition and currentPositionOffset, which onDraw reads to slide the
 * indicator and scrollToChild uses to keep the current tab in view. Page selections update
 * selectedPosition, which updateTabStyles reads for the text colour. Every page event is then
 * handed on to the listener given to setOnPageChangeListener, and the pager must already hold its
 * adapter when setViewPager is called.
 */
package com.ixsara.framework.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of text tabs for a ViewPager, one per page, titled by the adapter's getPageTitle. The
 * current page's tab is marked by an indicator bar along the bottom and by the selected text
 * colour; a thin underline runs under the whole row. Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final PageListener pageListener = new PageListener();
	private ViewPager.OnPageChangeListener delegatePageListener;
	private ViewPager pager;

	private int tabCount = 0;
	/**
	 * currentPosition is the left page of the pair the pager shows while dragging, and
	 * currentPositionOffset (0 up to below 1) is how far it has moved toward the next page;
	 * selectedPosition changes only in onPageSelected and on a rebuild, and it drives the text
	 * colour.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int selectedPosition = 0;

	private final Paint rectPaint = new Paint();
	private final Paint dividerPaint = new Paint();

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int tabTextColor = 0xFF666666;
	/**
	 * Same default as tabTextColor, so until setSelectedTextColor is called the current tab is
	 * marked only by the indicator.
	 */
	private int selectedTabTextColor = 0xFF666666;
	private boolean shouldExpand = false;

	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int scrollOffset;
	private final int tabTextSizeSp = 14;
	/**
	 * Last x passed to scrollTo; scrollToChild skips the call when the target has not changed.
	 */
	private int lastScrollX = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Filling the viewport makes the container at least as wide as the strip, which
		// setShouldExpand needs to spread the tabs over the width; setWillNotDraw(false) is needed
		// because a ViewGroup otherwise skips onDraw, and the indicator would never be painted.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		tabPadding = dp(24);
		scrollOffset = dp(52);

		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dp(1));
	}

	private int dp(int value) {
		// Converts dp to pixels and truncates, e.g. 3 dp at density 2.0 gives 6 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** Binds the strip to the pager; the pager must already have its adapter. */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Removing first keeps a repeated call from registering the listener twice, which would
		// deliver each page event twice.
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the adapter's titles. */
	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		currentPositionOffset = 0f;
		updateTabStyles();
		// Tab positions are known only after layout, so the scroll to the current tab is posted;
		// done now, getLeft would still be 0.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		// position is captured per tab, so a tap always shows the page that tab was built for.
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pager != null) {
					pager.setCurrentItem(position);
				}
			}
		});
		tabsContainer.addView(tab);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			if (shouldExpand) {
				// Zero width with weight 1 shares the row equally among the tabs, and the side
				// padding is dropped so the text gets the whole share.
				tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
				tab.setPadding(0, 0, 0, 0);
			} else {
				tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				tab.setPadding(tabPadding, 0, tabPadding, 0);
			}
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSizeSp);
			tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Except for the first tab at rest, the target moves left by scrollOffset so part of the
		// previous tab stays visible: a tab at left 400 px with scrollOffset 104 px (52 dp at
		// density 2) scrolls to 296.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		final int height = getHeight();

		// underline along the whole row
		rectPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// indicator under the current tab, sliding toward the next one while the pager scrolls
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend toward the next tab: with offset 0.25, current tab spanning 0–200 and
			// next tab 200–360, the indicator spans 50 to 240.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// dividers between the tabs
		dividerPaint.setColor(dividerColor);
		// tabCount - 1 dividers, one at the right edge of each tab but the last, inset by
		// dividerPadding from top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position < tabsContainer.getChildCount()) {
				// The pixel offset is that fraction of the current tab's width, so the strip
				// scrolls in step with the drag.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			// Redraw so onDraw picks up the new position and offset.
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only the text colour changes here; the indicator follows onPageScrolled.
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
				// When the pager settles, snap to the exact start of the current tab, clearing any
				// offset left by the last drag.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}

	/** The listener gets every page change the strip sees from the pager. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
		requestLayout();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.tabTextColor = textColor;
		updateTabStyles();
	}

	public int getTextColor() {
		return tabTextColor;
	}

	/** Text colour of the current page's tab. */
	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTabTextColor = selectedTextColor;
		updateTabStyles();
	}
}
