/*
 * Tests AppSettingActivity after a real phone login through LoginMainActivityTest.login. click
 * resets the dialog shadow, taps a row and returns the dialog it raised. opens taps a row and
 * returns the url extra of the WebShowActivity it started. The tests cover the version row before
 * and after the server offers an update, the device-info and logout dialogs, and the markid that
 * each web page carries.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.ixsara.framework.web.WebConfigSettingsTest;
import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.LoginMainActivity;
import com.ixsara.niuniuapp.LoginMainActivityTest;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

	/**
	 * The screen that open launches; every click and opens call reads from it.
	 */
	Activity settings;

	@Before
	public void setUp() {
		AppHost.reset();
	}

	void open(String phone) {
		LoginMainActivityTest.login(phone, null);
		settings = AppHost.launch(new Intent().setClassName("com.ixsara.niuniuapp", AppSettingActivity.class.getName()));
	}

	/** Clicks the row and returns the dialog it showed, else null. */
	AlertDialog click(int id) {
		// The reset comes first, so a null result means this row raised no dialog.
		ShadowAlertDialog.reset();
		settings.findViewById(id).performClick();
		AppHost.run(100);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	String opens(int id) {
		click(id);
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(WebShowActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("url");
	}

	@Test
	public void versionCheckPhoneInfoAndLogout() {
		open("13955550001");
		assertTrue(AppHost.texts(settings).contains("当前版本：5.6.0"));
		ShadowToast.reset();
		click(R.id.llbutton_checknew);
		assertEquals("暂无检测到新版本信息", ShadowToast.getTextOfLatestToast());
		// The member gets an update setting, and the same phone logs in again before the next
		// check, which then shows the update dialog.
		AppHost.server().memberByPhone("13955550001").setting("appup_android1", "%3Cb%3E5.7.0%3C%2Fb%3E", "291", "", "https://dl.example/app.apk");
		LoginMainActivityTest.login("13955550001", null);
		AlertDialog dialog = click(R.id.llbutton_checknew);
		assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());
		// The message is compared after trim, so whitespace around the version text does not
		// matter.
		assertEquals("5.7.0", shadowOf(dialog).getMessage().toString().trim());

		assertTrue(shadowOf(click(R.id.llbutton_hardware)).getMessage().toString().contains("VERSION_SDK"));

		assertEquals("确认登出", shadowOf(click(R.id.llbutton_callback)).getTitle().toString());
		// The latest dialog here is the logout confirmation from the click just before.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(100);
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("main", next.getStringExtra("type"));
		// After logout, the shared check from WebConfigSettingsTest is applied to this member.
		WebConfigSettingsTest.assertLoggedOut(settings, AppHost.server().memberByPhone("13955550001"));
	}

	@Test
	public void pagesOpenWithTheMembersMarkid() {
		open("13955550002");
		String markid = Def.mUserInfo.markid;
		assertEquals("https://api.settings-host.example/niu/html5/info_help.php?markid=" + markid, opens(R.id.llbutton_qa));
		// The adset url is checked only at both ends, across two separate clicks; the fromtg value
		// between them is not fixed here.
		assertTrue(opens(R.id.llbutton_adset).startsWith("https://api.settings-host.example/niu/html5/webapp_adset.php?fromtg="));
		assertTrue(opens(R.id.llbutton_adset).endsWith("&markid=" + markid));
		assertEquals("https://api.settings-host.example/appPage/systemInfo.html#/aboutUs?type=0&appver=5.6.0&markid=" + markid, opens(R.id.llbutton_syssetting));
		// Unlike the other pages, this url also carries the member's id as userid.
		assertEquals("https://api.settings-host.example/niu/html5/info_killme.php?markid=" + markid + "&userid=" + Def.mUserInfo.id, opens(R.id.llbutton_killme));
	}
}
