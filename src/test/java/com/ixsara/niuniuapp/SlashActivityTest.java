/*
 * Covers SlashActivity, the screen AppHost.launcher opens, against the server from AppHost. It
 * tests re-login of a stored member or creation of a guest, and swapping in a server-given splash
 * image with a skip button. It also tests forced and optional update dialogs, the no-network
 * notice, and the user-agreement dialog of first-login mode. Each test launches through splash()
 * and then waits on started, dialog or until with timeouts. setUp resets AppHost and keeps its
 * server in api, and tearDown calls AppHost.settle after every test.
 */
package com.ixsara.niuniuapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.ixsara.niuniuapp.data.Def;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.ApiServer;

import static com.ixsara.niuniuapp.BaseMainActivityTest.dialog;
import static com.ixsara.niuniuapp.BaseMainActivityTest.notification;
import static com.ixsara.niuniuapp.BaseMainActivityTest.prefs;
import static com.ixsara.niuniuapp.BaseMainActivityTest.started;
import static com.ixsara.niuniuapp.BaseMainActivityTest.store;
import static com.ixsara.niuniuapp.BaseMainActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SlashActivityTest {
	static final String MAIN = BaseMainActivity.class.getName();
	/**
	 * The server of the current AppHost, read again in setUp before each test.
	 */
	ApiServer api;

	@Before
	public void setUp() {
		AppHost.reset();
		api = AppHost.server();
	}

	@After
	public void tearDown() {
		AppHost.settle();
	}

	static SlashActivity splash() {
		return (SlashActivity) AppHost.launch(AppHost.launcher());
	}

	/**
	 * Runs AppHost with no delay after the press, so the button's listener has acted before the
	 * next assertion.
	 */
	static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		AppHost.run(0);
	}

	@Test
	public void storedUserLogsInAgainAndTheSplashSwapsToTheServersImageAndSkips() {
		ApiServer.Member m = api.addMember("13922220001", "阿甲");
		store(m);
		// The nick changes after store. Seeing the new nick in Def.mUserInfo and in the prefs
		// therefore shows the splash fetched the member again instead of keeping the stored copy.
		m.nick = "阿甲改";
		// The setting holds two image urls, an empty third value and a link. The splash shows one
		// of the two images, and the link is what a tap on the image opens, as the image test
		// below checks.
		m.setting("slashpage", "http://img.example/a.jpg", "http://img.example/b.jpg", "", "http://img.example/go");
		SlashActivity s = splash();
		assertTrue(until(() -> s.bufPicurl.startsWith("http"), 5000));
		assertTrue(Arrays.asList("http://img.example/a.jpg", "http://img.example/b.jpg").contains(s.bufPicurl));
		assertEquals("阿甲改", Def.mUserInfo.nick);
		assertTrue(prefs("dancool").getString("userinfo", "").contains("阿甲改"));
		View skip = s.findViewById(R.id.textView_skip);
		assertEquals(View.VISIBLE, skip.getVisibility());
		skip.performClick();
		assertNotNull(started(MAIN, 0));
		assertEquals("正在读取，请稍后...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGuestIsMadeWithoutAStoredUserAndAFailedReplyKeepsTheStoredOne() {
		// This is the id of the last member before launch. The guest must take id last + 1, and no
		// member last + 2 may exist, so exactly one guest is made.
		int last = api.addMember(null, "此前").id;
		splash();
		assertNotNull(started(MAIN, 8000));
		// A further wait of 2500 ms must find no second start of the main screen.
		assertNull(started(MAIN, 2500));
		ApiServer.Member guest = api.member(Def.mUserInfo.markid);
		assertNull(guest.phone);
		assertEquals(last + 1, guest.id);
		assertNull(api.memberById(last + 2));
		assertTrue(prefs("dancool").getString("userinfo", "").contains(guest.markid));

		AppHost.reset();
		// The stored user has a markid the server does not know. The launch still reaches the main
		// screen and keeps that markid, so the failed reply does not replace the stored member.
		prefs("dancool").edit().putString("userinfo", "{\"markid\":\"nosuchmarkid\",\"memberid\":\"1\",\"nick\":\"旧\"}").commit();
		splash();
		assertNotNull(started(MAIN, 8000));
		assertEquals("nosuchmarkid", Def.mUserInfo.markid);
	}

	@Test
	public void comingBackFromTheImagesPageGoesOnToTheMainScreen() {
		ApiServer.Member m = api.addMember("13922220004", "看图");
		m.setting("slashpage", "http://img.example/a.jpg", "http://img.example/b.jpg", "", "http://img.example/go");
		store(m);
		// A controller is used here instead of splash() so the test can pause and resume the
		// screen.
		ActivityController<SlashActivity> c = Robolectric.buildActivity(SlashActivity.class, AppHost.launcher()).setup();
		assertTrue(until(() -> c.get().bufPicurl.startsWith("http"), 5000));
		c.get().findViewById(R.id.imageView_slashimage).performClick();
		assertEquals("http://img.example/go", started(Intent.ACTION_VIEW, 0).getDataString());
		// While the screen is paused after the image opened its outside link, the main screen must
		// not start. It starts only after resume.
		c.pause();
		assertNull(started(MAIN, 2500));
		c.resume();
		assertNotNull(started(MAIN, 8000));
	}

	@Test
	public void forcedUpdateHoldsTheSplashAndNormalUpdateGoesOnWhenPutOff() {
		ApiServer.Member m = api.addMember("13922220002", "更新");
		// This is a forced-update setting with the value 291 and a download link.
		m.setting("appup_android2", "%3Cb%3E%E5%BF%85%E9%A1%BB%E6%9B%B4%E6%96%B0%3C%2Fb%3E", "291", "", "http://dl.example/must.apk");
		store(m);
		splash();
		AlertDialog must = dialog("大版本更新", 8000);
		assertEquals("必须更新", shadowOf(must).getMessage().toString());
		// The dialog cannot be cancelled. After its button opens the download link, no main screen
		// follows within 2000 ms, so the forced update holds the app on the splash.
		assertFalse(shadowOf(must).isCancelable());
		click(must, AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://dl.example/must.apk", started(Intent.ACTION_VIEW, 0).getDataString());
		assertNull(started(MAIN, 2000));

		// The forced setting is changed to 290 with no link, and a normal one with 300 is added.
		// This launch shows the normal dialog instead.
		m.setting("appup_android2", "", "290", "", "");
		m.setting("appup_android1", "%E6%96%B0%E7%89%88", "300", "", "http://dl.example/new.apk");
		splash();
		AlertDialog normal = dialog("检测到新版本", 8000);
		// A notification is also posted, and its content intent opens the same download link.
		assertEquals("http://dl.example/new.apk", shadowOf(notification(200).contentIntent).getSavedIntent().getDataString());
		assertEquals("暂不更新", normal.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		click(normal, AlertDialog.BUTTON_NEGATIVE);
		// Putting off the normal update goes on to the main screen within 500 ms.
		assertNotNull(started(MAIN, 500));
	}

	@Test
	public void equalLowerOrMissingVersionsGoStraightOn() {
		ApiServer.Member m = api.addMember("13922220003", "不更新");
		// With 289 and 290 in the two settings, the launch still reaches the main screen.
		m.setting("appup_android2", "", "289", "", "http://dl.example/must.apk");
		m.setting("appup_android1", "", "290", "", "http://dl.example/new.apk");
		store(m);
		SlashActivity s = splash();
		assertNotNull(started(MAIN, 8000));
		assertNotNull("the bundled image stays", ((ImageView) s.findViewById(R.id.imageView_slashimage)).getDrawable());
		// With every setting cleared, the second launch reaches the main screen and no dialog is
		// shown at all.
		m.setting.clear();
		AppHost.reset();
		splash();
		assertNotNull(started(MAIN, 8000));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noNetworkNoticeClosesTheApp() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the splash show its notice instead of going on.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity s = splash();
		AlertDialog notice = dialog("温馨提示", 3000);
		assertEquals("确定", notice.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		click(notice, AlertDialog.BUTTON_POSITIVE);
		assertTrue(s.isFinishing());
	}

	@Test
	public void agreeingIsStoredAndGoesOnToTheLoginScreen() {
		// Set before splash(), so this launch runs in first-login mode and shows the agreement
		// dialog.
		SlashActivity.openAllMode = SlashActivity.OPENMODE_FIRSTLOGIN;
		splash();
		AlertDialog agreement = dialog("同意", 2000);
		assertEquals("暂不使用", agreement.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		click(agreement, AlertDialog.BUTTON_POSITIVE);
		// Agreeing sets Def.isUseragreed to 1 and opens the login screen with type main.
		assertEquals(1, Def.isUseragreed);
		Intent login = started(LoginMainActivity.class.getName(), 2000);
		assertEquals("main", login.getStringExtra("type"));

		// Only the in-memory flag is cleared, not the stored agreement. The next launch shows no
		// new dialog, and the flag reads 1 again.
		Def.isUseragreed = 0;
		splash();
		AppHost.run(300);
		assertSame(agreement, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, Def.isUseragreed);
	}

	@Test
	public void notNowClosesButTheHuaweiChannelGoesOn() {
		SlashActivity.openAllMode = SlashActivity.OPENMODE_FIRSTLOGIN;
		Activity s = splash();
		click(dialog("同意", 2000), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(s.isFinishing());
		// Refusing finishes the splash and stores no agreement under useragree.
		assertEquals(0, prefs("dancool").getInt("useragree", 0));

		// The JPUSH_CHANNEL meta-data value set here changes the negative button's label, and
		// pressing it then goes on to the login screen instead of closing.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.ixsara.niuniuapp")
				.applicationInfo.metaData.putString("JPUSH_CHANNEL", "huawei");
		s = splash();
		AlertDialog agreement = dialog("同意", 2000);
		assertEquals("考虑一下", agreement.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		click(agreement, AlertDialog.BUTTON_NEGATIVE);
		assertNotNull(started(LoginMainActivity.class.getName(), 2000));
	}
}
