/*
 * Drives GuideActivity's five-picture ViewPager and its back key, with and without the "close"
 * extra. Without the extra, back is ignored, and tapping the last picture starts BaseMainActivity
 * as a new, cleared task and finishes. With "close" set, both the tap and back only finish the
 * guide. guide builds each launch, and tapLast and back are the steps the tests share.
 */
package com.ixsara.niuniuapp;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	static Activity guide(String close) {
		return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("close", close));
	}

	/** Pages to the last picture and taps it. */
	static void tapLast(Activity g) {
		ViewPager pager = (ViewPager) g.findViewById(R.id.guideswitchlayout);
		assertEquals(5, pager.getAdapter().getCount());
		// Index 4 is the fifth and last page, reached without animation. AppHost.run(0) comes
		// before the lookup by tag 4, which expects each page view to be tagged with its position.
		pager.setCurrentItem(4, false);
		AppHost.run(0);
		ImageView last = (ImageView) pager.findViewWithTag(4);
		assertEquals(R.drawable.guide5, shadowOf(last.getDrawable()).getCreatedFromResId());
		last.performClick();
	}

	static void back(Activity g) {
		// Both down and up are sent, as a real key press does. The tests then read isFinishing to
		// see whether back was acted on.
		g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		g.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theLastPictureGoesToTheMainScreenAndBackIsBlocked() {
		Activity g = guide(null);
		back(g);
		assertFalse(g.isFinishing());
		tapLast(g);
		Intent main = BaseMainActivityTest.started(BaseMainActivity.class.getName(), 0);
		// The flags must equal exactly NEW_TASK | CLEAR_TASK, so any extra flag on the intent
		// fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
		assertTrue(g.isFinishing());
	}

	@Test
	public void inCloseModeTheLastPictureAndBackJustClose() {
		Activity g = guide("close");
		tapLast(g);
		assertTrue(g.isFinishing());
		// In close mode, no main-screen start may be found; the tap only finishes the guide.
		assertNull(BaseMainActivityTest.started(BaseMainActivity.class.getName(), 0));
		g = guide("close");
		back(g);
		assertTrue(g.isFinishing());
	}
}
