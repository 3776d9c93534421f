/*
 * Tests the "me" tab of BaseMainActivity. The screen is reached by a phone login, or for a guest
 * from the launcher, and then the fifth bottom tab is opened. openMePage builds the main screen
 * from the intent the previous screen started, so controller can pause, resume and destroy it.
 * opens and press then read the pages it starts and the dialogs it shows. The tests cover the
 * member's fields and their refresh on resume, a login reply after destroy, each row's url, a
 * guest's address row, and the scan flow with consent and camera permission.
 */
package com.ixsara.niuniuapp.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsara.framework.web.Web;
import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.BaseMainActivity;
import com.ixsara.niuniuapp.LoginMainActivityTest;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeMainFragmentTest {

	/**
	 * Kept so that tests can drive the main screen's lifecycle.
	 */
	ActivityController<BaseMainActivity> controller;
	Activity main;

	@Before
	public void setUp() {
		AppHost.reset();
	}

	@After
	public void tearDown() {
		AppHost.settle();
	}

	/** The main screen a phone login opens (a guest's from the launcher when phone is null), on its fifth tab. */
	void openMePage(String phone) {
		Activity from = phone == null ? AppHost.launch(AppHost.launcher()) : LoginMainActivityTest.login(phone, "main");
		// The main screen is built from the intent the login or splash started, with up to 8000 ms
		// allowed for that start.
		controller = Robolectric.buildActivity(BaseMainActivity.class, AppHost.nextStarted(from, 8000)).setup();
		main = controller.get();
		main.findViewById(R.id.bottomlayout5).performClick();
		AppHost.run(500);
		// Each getNextStartedActivity call removes one started intent. The empty loop drains
		// whatever started while the tab opened, so later checks see only the page their own click
		// opened.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// drops what the main screen started on its own
		}
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Presses the button of the dialog shown last and lets its listener run. */
	static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		AppHost.run(100);
	}

	/** Clicks the view and returns the page it opened: class name, then the url extra. */
	String opens(int id) {
		main.findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// getShortClassName is relative to the package, hence the leading dot in the expected
		// strings. A page with no url extra yields the text null.
		return next.getComponent().getShortClassName() + " " + next.getStringExtra("url");
	}

	@Test
	public void showsTheMemberAndRefreshesItOnResume() {
		openMePage("13933330001");
		ApiServer.Member m = AppHost.server().memberByPhone("13933330001");
		assertEquals(m.nick, text(R.id.textView_nick));
		assertEquals("我的ID：" + m.invate, text(R.id.textView_invitecode));
		// A new member's money2 shows as 0.
		assertEquals("0", text(R.id.textView_me_money2));

		m.nick = "蛋友";
		m.sex = 1;
		m.vip = "1";
		m.chenghao = "Lv.7";
		m.money2 = 12.5f;
		m.money3 = 3;
		m.money4 = 40;
		m.daojucount = 2;
		// The refresh comes from the resume, and AppHost.run(1000) gives it time before the fields
		// are read.
		controller.pause().resume();
		AppHost.run(1000);
		assertEquals("蛋友", text(R.id.textView_nick));
		// 12.5 keeps its decimal, while the whole numbers show without one.
		assertEquals("12.5 3 40 2", text(R.id.textView_me_money2) + " " + text(R.id.textView_me_money3) + " "
				+ text(R.id.textView_me_money4) + " " + text(R.id.textView_me_daojucount));
		// vip "1" tags the vips image as isvip, chenghao Lv.7 picks the level-7 tag image, and sex
		// 1 picks the v2_sex_nv drawable.
		assertEquals("isvip", main.findViewById(R.id.imageView_vips).getTag());
		assertEquals(R.mipmap.v5_taglevel7, shadowOf(((ImageView) main.findViewById(R.id.imageView_level)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.v2_sex_nv, shadowOf(((ImageView) main.findViewById(R.id.imageView_sex)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aLoginReplyAfterTheMainScreenIsGoneIsStillStored() {
		openMePage("13933330004");
		AppHost.server().memberByPhone("13933330004").nick = "走后";
		synchronized (AppHost.server()) {
			// the stand-in answers once the screen is destroyed
			controller.pause().resume().pause().stop().destroy();
		}
		// The new nick must still reach the dancool prefs after the screen is destroyed, checked
		// with Web.until for up to 5000 ms.
		assertTrue(Web.until(() -> RuntimeEnvironment.getApplication().getSharedPreferences("dancool", 0)
				.getString("userinfo", "").contains("走后"), 5000));
	}

	@Test
	public void eachRowOpensItsPage() {
		openMePage("13933330002");
		String markid = Def.mUserInfo.markid;
		int id = Def.mUserInfo.id;
		// This url is checked only by its prefix, since what follows channel= is not fixed here;
		// the same holds after mainstate=1 further down.
		assertTrue(opens(R.id.imageView_setting).startsWith(".activitys.WebFullShowActivity https://api.app.example/appPage/my.html#/setting?type=0&channel="));
		assertEquals(".activitys.WebFullShowActivity https://api.app.example/appPage/my.html#/userCenter?userid=" + id + "&markid=" + markid, opens(R.id.my_image_view));
		assertEquals(".activitys.WebShowActivity https://api.app.example/appPage/achievement.html#/reward?type=0&markid=" + markid, opens(R.id.imageView_touxian));
		assertEquals(".activitys.WebShowActivity https://api.app.example/weixinapp/view/signIn/signIn.html?type=0&markid=" + markid, opens(R.id.imageView_vips));
		assertEquals(".activitys.UserPaymoneyActivity null", opens(R.id.llbutton_mymoneypack));
		assertEquals(".activitys.WebFullShowActivity https://api.app.example/appPage/activity.html#/?type=0&markid=" + markid, opens(R.id.ll_me_money3));
		assertTrue(opens(R.id.llbutton_wodedanji).startsWith(".activitys.WebFullShowActivity https://api.app.example/appPage/my.html#/myEggPool?mainstate=1"));
		assertEquals(".activitys.WebShowActivity https://api.app.example/appPage/my.html#/myOrder?tabActive=1&type=0&markid=" + markid, opens(R.id.llbutton_daifahuo));
		assertEquals(".activitys.WebShowActivity https://api.app.example/appPage/my.html#/myInvition?userid=" + id + "&markid=" + markid, opens(R.id.llbutton_wodetiezi));
		assertEquals(".activitys.WebShowActivity https://api.app.example/appPage/my.html#/complaints?type=0&markid=" + markid, opens(R.id.llbutton_tousujianyi));
		assertEquals(".activitys.WebShowActivity https://api.app.example/weixinapp/view/addressAdmin/addressAdmin.html?markid=" + markid + "&userid=" + id, opens(R.id.llbutton_dizhiguanli));
		assertEquals(".activitys.WebShowActivity https://api.app.example/niu/html5/webapp_detail_invitev2.php?markid=" + markid + "&userid=" + id, opens(R.id.llbutton_yaoqingfanyong));
		// This row uses the settings host and the fixed userid 87 instead of the member's id.
		assertEquals(".activitys.WebFullShowActivity https://api.settings-host.example/weixinapp/view/messagesV2/sessionList.html?userid=87&markid=" + markid, opens(R.id.llbutton_kefubangzhu));
	}

	@Test
	public void aGuestsAddressRowAsksToSetThePhone() {
		openMePage(null);
		main.findViewById(R.id.llbutton_dizhiguanli).performClick();
		// A guest gets no page at first. The dialog's positive button opens the user-info page to
		// set a phone instead.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("去设置", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").contains("/weixinapp/view/userInfo/userInfo.html?type=0"));
	}

	@Test
	public void scanAfterConsentAndCameraGrantHandsTheResultToGotoPage() {
		openMePage("13933330003");
		main.findViewById(R.id.imageView_scan).performClick();
		// Refusing the consent dialog must lead to no permission request.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(main).getLastRequestedPermission());

		main.findViewById(R.id.imageView_scan).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
		// The grant is recorded before onRequestPermissionsResult is called directly, because
		// Robolectric does not answer the request on its own.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		AppHost.run(100);

		Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
		shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", "dancool://fullweb=https%3A%2F%2Fshop.example%2Fp.html%3Fid%3D5"));
		AppHost.run(100);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebFullShowActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith("https://shop.example/p.html?id=5"));
	}
}
