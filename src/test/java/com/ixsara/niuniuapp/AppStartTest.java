/*
 * Launches the app as the launcher does, checks that the splash shows its version, and checks that
 * it logs a guest in at the API server, a member with no phone. The splash then opens
 * BaseMainActivity with its five tabs and the first page's URL carrying that guest's markid.
 */
package com.ixsara.niuniuapp;

import android.app.Activity;
import android.content.Intent;

import com.ixsara.niuniuapp.data.Def;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() {
		AppHost.reset();
	}

	@After
	public void tearDown() {
		// This waits out the splash's login threads so their late message cannot reach the next
		// test in the same sandbox.
		AppHost.settle();
	}

	@Test
	public void launcherLogsInAGuestAndOpensTheMainScreen() {
		Activity splash = AppHost.launch(AppHost.launcher());
		assertTrue(AppHost.texts(splash).contains("Ver 5.6.0"));

		Intent next = AppHost.nextStarted(splash, 8000);
		assertNotNull(next);
		assertEquals(BaseMainActivity.class.getName(), next.getComponent().getClassName());

		// The markid the app stored must belong to a member the server created.
		ApiServer.Member guest = AppHost.server().member(Def.mUserInfo.markid);
		assertNotNull(guest);
		assertTrue(guest.phone == null || guest.phone.isEmpty());

		Activity main = AppHost.launch(next);
		AppHost.run(300);
		assertTrue(AppHost.texts(main).containsAll(java.util.Arrays.asList("咸蛋", "消息", "扭蛋", "扯蛋", "我的")));
		// The first visible WebView is checked only up to the statusbarheight parameter, since its
		// value depends on the screen.
		assertTrue(AppHost.webUrls(main).get(0).startsWith("https://api.odancool.com/appPage/index.html#/indexV2?type=0&page=0&markid="
				+ guest.markid + "&statusbarheight="));
	}
}
