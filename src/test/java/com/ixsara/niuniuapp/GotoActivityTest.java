package com.ixsara.niuniuapp;

import android.content.Intent;

import com.ixsara.niuniuapp.activitys.WebShowActivity;
import com.ixsara.niuniuapp.data.Def;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GotoActivityTest {

	@Before
	public void setUp() {
		AppHost.reset();
	}

	@Test
	public void opensTheNamedPageAndClosesOrStaysWithoutOne() {
		ApiServer.Member m = AppHost.server().addMember("13933330009", "跳转");
		Def.mUserInfo = BaseMainActivityTest.user(m);
		Intent noInfo = new Intent(RuntimeEnvironment.getApplication(), GotoActivity.class);
		ActivityController<GotoActivity> c = Robolectric.buildActivity(GotoActivity.class, noInfo).setup();
		// With no extra, the toast text ends in the word null, and the exact expected message pins
		// that down.
		assertEquals("没有找到地址：null", ShadowToast.getTextOfLatestToast());
		assertFalse(c.get().isFinishing());

		// newIntent hands the extra to the activity that is already running, so no second activity
		// is built. The link's value 9 comes back as xiandanid=9 in the url.
		c.newIntent(new Intent(noInfo).putExtra("info", "dancool://xiandan=9"));
		Intent page = BaseMainActivityTest.started(WebShowActivity.class.getName(), 0);
		assertEquals("https://api.appservice.example/niu/html5/webapp_detail_xiandan.php?xiandanid=9&markid=" + m.markid, page.getStringExtra("url"));
		assertTrue(c.get().isFinishing());
	}
}
