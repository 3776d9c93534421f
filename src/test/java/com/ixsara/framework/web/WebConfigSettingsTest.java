/*
 * Checks the settings links a settings web page sends to WebConfig.gotoPage: each test logs a
 * phone in through the login screen and opens that page. It then feeds each link and inspects the
 * intent, toast or dialog that results. For a logout, it also confirms the logout at the API
 * server, in Def and in the stored preferences. assertLoggedOut is public and static, so other
 * tests can make the same logout check.
 */
package com.ixsara.framework.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.LoginMainActivity;
import com.ixsara.niuniuapp.LoginMainActivityTest;
import com.ixsara.niuniuapp.activitys.WebFullShowActivity;
import com.ixsara.niuniuapp.data.Def;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebConfigSettingsTest {

	@Before
	public void setUp() {
		// Each test starts from a fresh process's static state, so a login left by an earlier test
		// cannot leak into this one.
		AppHost.reset();
	}

	/** The settings page the me page opens, for the phone logged in through the login screen. */
	static Activity settingsPage(String phone) {
		// After this call Def.mUserInfo holds the logged-in member, and the page URL below takes
		// its markid from there.
		LoginMainActivityTest.login(phone, null);
		return AppHost.launch(new Intent().setClassName("com.ixsara.niuniuapp", WebFullShowActivity.class.getName())
				.putExtra("title", "设置").putExtra("url", "https://api.app.example/appPage/my.html#/setting?type=0&markid=" + Def.mUserInfo.markid));
	}

	/** The page sends the link; returns what the app started from it. */
	static Intent send(Activity page, String link) {
		// Passing false makes an unknown app link show a toast and still return true, so this
		// helper ignores the return value.
		WebConfig.gotoPage(page, link, false);
		AppHost.run(100);
		// This pops the intent from the page's queue and gives null when the link started nothing,
		// as the checkversion and logoutdialog cases expect.
		return shadowOf(page).getNextStartedActivity();
	}

	/** Waits for the logout request, then checks the member is logged out here and at the server. */
	public static void assertLoggedOut(Activity page, ApiServer.Member m) {
		// The logout request runs off the main thread, so this polls for up to 5 s until the
		// server clears m.loggedIn.
		for (long end = System.currentTimeMillis() + 5000; m.loggedIn && System.currentTimeMillis() < end;) {
			AppHost.run(50);
		}
		assertFalse(m.loggedIn);
		assertNull(Def.mUserInfo);
		// The stored userinfo must be cleared to an empty string, so the next start does not
		// restore the member.
		assertEquals("", SharedPreferencesManager.getInstance(page).readData("dancool", "userinfo", ""));
		// niupage7 is set to true in the test before logout, so a false value here proves that
		// logout reset it.
		assertFalse(SharedPreferencesManager.getInstance(page).readData("dancoolapp", "niupage7", false));
		assertTrue(page.isFinishing());
	}

	@Test
	public void settingsLinksFromThePage() {
		Activity page = settingsPage("13944440001");
		ApiServer.Member m = AppHost.server().memberByPhone("13944440001");
		// This stores a flag that logout is expected to clear, which assertLoggedOut checks.
		SharedPreferencesManager.getInstance(page).saveData("dancoolapp", "niupage7", true);

		Intent next = send(page, "dancool://activity=clearmemory");
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
		assertEquals("package:com.ixsara.niuniuapp", next.getDataString());
		// The support link opens a web screen whose url extra points at the session list for a
		// fixed userid.
		assertTrue(send(page, "dancool://activity=gotokefu").getStringExtra("url").contains("/weixinapp/view/messagesV2/sessionList.html?userid=87"));

		// With no update setting on the member, checkversion starts nothing and only shows a
		// toast.
		assertNull(send(page, "dancool://activity=checkversion"));
		assertEquals("暂无检测到新版本信息", ShadowToast.getTextOfLatestToast());
		m.setting("appup_android1", "%3Cp%3E%E6%96%B0%E7%89%88%3C%2Fp%3E", "291", "", "https://dl.example/app.apk");
		// This logs in again so the app picks up the new update setting from a fresh login reply.
		LoginMainActivityTest.login("13944440001", null);
		send(page, "dancool://activity=checkversion");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版", shadowOf(dialog).getMessage().toString().trim());
		// The dialog's positive button opens the setting's download URL as the data of the started
		// intent.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(100);
		assertEquals("https://dl.example/app.apk", shadowOf(page).getNextStartedActivity().getDataString());

		// logoutdialog only shows a confirmation, and the logout happens when its positive button
		// is pressed.
		assertNull(send(page, "dancool://activity=logoutdialog"));
		assertEquals("确认登出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(100);
		next = shadowOf(page).getNextStartedActivity();
		assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("main", next.getStringExtra("type"));
		assertLoggedOut(page, m);

		// a second phone, logged out straight away
		page = settingsPage("13944440002");
		// The plain logout link skips the dialog and goes straight to the login screen with type
		// "main".
		next = send(page, "dancool://activity=logout");
		assertEquals("main", next.getStringExtra("type"));
		assertLoggedOut(page, AppHost.server().memberByPhone("13944440002"));
	}
}
