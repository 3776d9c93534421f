/*
 * Checks UserXianzhiActivity, a screen with a title, two tabs and one web list per tab, both for a
 * signed-in member and for a guest. The intent helper passes an empty url, showreflash false and
 * the title 二手管理, and the screen shows that title as its first text.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserXianzhiActivityTest {

	@Before
	public void setUp() {
		AppHost.reset();
	}

	static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), UserXianzhiActivity.class)
				.putExtra("showreflash", false).putExtra("title", "二手管理").putExtra("url", "");
	}

	@Test
	public void showsTheMembersPostsAndFavouritesInTwoTabs() {
		ApiServer.Member member = UserPaymoneyActivityTest.newMember("0");
		ActivityController<UserXianzhiActivity> c = Robolectric.buildActivity(UserXianzhiActivity.class, intent()).setup();
		Activity screen = c.get();
		AppHost.run(100);
		assertEquals(Arrays.asList("二手管理", "发布", "收藏"), AppHost.texts(screen));
		List<String> urls = AppHost.webUrls(screen);
		assertEquals(2, urls.size());
		// The member's markid is appended to both list URLs. The second URL keeps its ?& form.
		assertTrue(urls.get(0).endsWith("/niu/html5/webapp_list_myershou.php?markid=" + member.markid));
		assertTrue(urls.get(1).endsWith("/niu/html5/webapp_list_myershou_fav.php?&markid=" + member.markid));

		// The first child of the tabs view holds the tab views, so child 1 is the second tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.tabs)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());

		// An item opened from the list ends with reflashfin: the list reloads its page and stays open.
		c.pause();
		// A WebShowActivity opened on the first list's URL plays the item page opened from the
		// list.
		Activity item = Robolectric.buildActivity(WebShowActivity.class, new Intent().putExtra("url", urls.get(0))).setup().get();
		WebConfig.gotoPage(item, "dancool://activity=reflashfin", false);
		assertTrue(item.isFinishing());
		c.resume();
		assertFalse(screen.isFinishing());
		// After resume, the first list reloads with a reflash parameter, and the screen itself
		// stays open.
		assertTrue(AppHost.webUrls(screen).toString(), AppHost.webUrls(screen).get(0).contains("&reflash="));
	}

	@Test
	public void aGuestGetsOnePlaceholderCardForEachTab() {
		Activity screen = AppHost.launch(intent());
		AppHost.run(100);
		// Without a member, each tab shows one placeholder card instead of a web list.
		assertEquals(Arrays.asList("二手管理", "发布", "收藏", "CARD 1", "CARD 2"), AppHost.texts(screen));
	}
}
