/*
 * Tests BaseMainActivity, the tabbed main screen, against members added to the API server. It
 * covers a deep link handed on from the splash, the tab frames and their WebView URLs, the
 * title-bar icons, the unread dot, the ads dialog and notification, the push alias and the camera
 * permission. The static helpers at the top poll the main looper for a condition, a started intent
 * or a dialog, because replies arrive on other threads. Every screen built by main() is recorded
 * so tearDown can pause it, which stops its periodic work from running into the next test.
 */
package com.ixsara.niuniuapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixsara.niuniuapp.activitys.MeMainFragment;
import com.ixsara.niuniuapp.activitys.WebFullShowActivity;
import com.ixsara.niuniuapp.activitys.WebShowActivity;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.model.NUserInfo;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseMainActivityTest {
	/**
	 * This is the host that the main tabs' page URLs and the mail and search links are expected to
	 * start with.
	 */
	static final String HOST = "https://api.odancool.com/";
	ApiServer api;
	final List<ActivityController<BaseMainActivity>> screens = new ArrayList<>();

	@Before
	public void setUp() {
		AppHost.reset();
		api = AppHost.server();
	}

	@After
	public void tearDown() {
		AppHost.settle();
		// Pausing each screen after settle stops its work while resumed, such as the notice
		// polling seen in the unread-dot test.
		for (ActivityController<BaseMainActivity> c : screens) {
			c.pause();
		}
	}

	// ---- helpers shared by this package's tests ----

	static SharedPreferences prefs(String file) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** The member as the app keeps it after a login reply. */
	static NUserInfo user(ApiServer.Member m) {
		// This round-trips the member through Gson, so it takes the shape NUserInfo would get from
		// a login reply.
		return new Gson().fromJson(new Gson().toJson(m), NUserInfo.class);
	}

	/** Stores the member as a previous login left it in dancool/userinfo. */
	static void store(ApiServer.Member m) {
		prefs("dancool").edit().putString("userinfo", new Gson().toJson(m)).commit();
	}

	/**
	 * This returns the condition's final value, so a caller can assert that something did or did
	 * not happen within ms.
	 */
	static boolean until(BooleanSupplier done, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			AppHost.run(50);
		}
		return done.getAsBoolean();
	}

	/** The next started intent whose class (or action) is what, skipping others; null if none in ms. */
	static Intent started(String what, long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			// run(0) still idles the main looper once, because AppHost.run loops at least once.
			AppHost.run(0);
			Intent i;
			// This reads the application's started queue, not one activity's queue, and discards
			// any intent that does not match.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
					return i;
				}
			}
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** The latest alert dialog once it has the given title or positive button text. */
	static AlertDialog dialog(String text, long ms) {
		until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Prefixing with "" turns a null title or button text into the string "null" instead
			// of throwing.
			return d != null && (text.equals("" + shadowOf(d).getTitle()) || text.equals("" + d.getButton(AlertDialog.BUTTON_POSITIVE).getText()));
		}, ms);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	BaseMainActivity main() {
		ActivityController<BaseMainActivity> c = Robolectric.buildActivity(BaseMainActivity.class).setup();
		screens.add(c);
		AppHost.run(100);
		return c.get();
	}

	static WebView web(Activity a, int frame) {
		// Every tab frame holds its own webView1, so the lookup is limited to one frame.
		return (WebView) a.findViewById(frame).findViewById(R.id.webView1);
	}

	static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	// ---- jobs ----

	@Test
	public void deepLinkOpensItsPageOnTheMainScreenOnceAfterItStarts() throws Exception {
		ApiServer.Member m = api.addMember("13911110005", "深链");
		store(m);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dancool://open?url=" + URLEncoder.encode("dancool://xiandan=12", "UTF-8")))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		ActivityInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
		assertEquals(SlashActivity.class.getName(), to.name);
		AppHost.launch(link.setClassName(to.packageName, to.name));
		// The splash keeps the inner link in Def.OUTER_URL for the main screen to open later.
		assertEquals("dancool://xiandan=12", Def.OUTER_URL);
		Intent next = started(BaseMainActivity.class.getName(), 8000);
		assertNotNull(next);

		long start = System.currentTimeMillis();
		main();
		Intent page = started(WebShowActivity.class.getName(), 5000);
		// The main screen opens the kept link only after a delay of at least about 1.4 s.
		assertTrue(System.currentTimeMillis() - start >= 1400);
		assertTrue(page.getStringExtra("url").contains("webapp_detail_xiandan.php?xiandanid=12&markid=" + m.markid));
		// The link is cleared once used, so the second main screen below opens nothing.
		assertTrue(until(() -> Def.OUTER_URL == null, 1000));
		main();
		assertNull(started(WebShowActivity.class.getName(), 2500));
	}

	@Test
	public void tabsSwitchFramesMakeEachPageOnceAndRetapReloads() {
		ApiServer.Member m = api.addMember("13911110006", "标签");
		Def.mUserInfo = user(m);
		BaseMainActivity a = main();
		String tail = "markid=" + m.markid + "&statusbarheight=" + Def.statusBarHeight;
		WebView niudan = web(a, R.id.frame3);
		// The niudan tab's first load adds isfirst=1&appfirstload=1, and tapping its tab again
		// reloads it without both.
		assertEquals(HOST + "appPage/index.html#/indexV2?type=0&page=0&" + tail + "&isfirst=1&appfirstload=1", niudan.getUrl());
		a.findViewById(R.id.bottomlayout3).performClick();
		assertEquals(HOST + "appPage/index.html#/indexV2?type=0&page=0&" + tail, niudan.getUrl());

		a.findViewById(R.id.bottomlayout1).performClick();
		AppHost.run(100);
		assertEquals(View.VISIBLE, a.findViewById(R.id.frame1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.frame3).getVisibility());
		// The selected tab's text turns red (0xfff05f5f) and the others turn grey (0xff808080).
		assertEquals(0xfff05f5f, ((TextView) a.findViewById(R.id.bottombutton1text)).getCurrentTextColor());
		assertEquals(0xff808080, ((TextView) a.findViewById(R.id.bottombutton3text)).getCurrentTextColor());
		assertEquals(R.mipmap.v6_mainicon1p, shadowOf(((android.widget.ImageView) a.findViewById(R.id.bottomImage1)).getDrawable()).getCreatedFromResId());
		WebView eggtv = web(a, R.id.frame1);
		assertEquals(HOST + "appPage/index.html#/saltedEgg?type=0&page=0&" + tail + "&isfirst=1", eggtv.getUrl());
		// The error page is loaded by hand, so tapping the tab icon must put back the page URL
		// kept in the WebView's tag.
		eggtv.loadUrl("file:///android_asset/page/error.html");
		a.findViewById(R.id.bottomImage1).performClick();
		assertEquals(eggtv.getTag(), eggtv.getUrl());

		a.findViewById(R.id.bottomlayout2).performClick();
		a.findViewById(R.id.bottomlayout4).performClick();
		a.findViewById(R.id.bottomlayout5).performClick();
		a.findViewById(R.id.bottomlayout1).performClick();
		AppHost.run(200);
		assertEquals(HOST + "appPage/message.html#/?type=0&" + tail + "&isfirst=1", web(a, R.id.frame2).getUrl());
		assertEquals(HOST + "appPage/pullEgg.html#/?type=0&page=0&" + tail + "&isfirst=1", web(a, R.id.frame4).getUrl());
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame5) instanceof MeMainFragment);
		// Returning to tab 1 reuses its single WebView instead of building another one.
		assertEquals(1, ((android.view.ViewGroup) a.findViewById(R.id.frame1)).getChildCount());
		assertSame(eggtv, web(a, R.id.frame1));

		// the next start's pages are no longer first loads
		assertEquals(HOST + "appPage/index.html#/indexV2?type=0&page=0&" + tail + "&appfirstload=1", web(main(), R.id.frame3).getUrl());
	}

	@Test
	public void mailIconStoresTheNoticeFlagAndSearchIconOpensSearch() {
		ApiServer.Member m = api.addMember("13911110007", "图标");
		m.gonggaoid = "17";
		m.talkid = "4";
		Def.mUserInfo = user(m);
		BaseMainActivity a = main();
		a.findViewById(R.id.imageView_mailicon).performClick();
		// The mail icon stores the member's latest gonggaoid and talkid before it opens the
		// message list.
		assertEquals(17, prefs("dancool").getInt("lastgonggaoid", 0));
		assertEquals(4, prefs("dancool").getInt("lasttalkid", 0));
		Intent mail = started(WebFullShowActivity.class.getName(), 500);
		assertEquals("消息列表", mail.getStringExtra("title"));
		assertEquals(HOST + "weixinapp/view/messagesV2/messageClassly.html?type=1&markid=" + m.markid, mail.getStringExtra("url"));

		a.findViewById(R.id.imageView_searchicon).performClick();
		Intent search = started(WebFullShowActivity.class.getName(), 500);
		assertEquals(HOST + "weixinapp/view/search/indexSearch.html?type=1&from=2&markid=" + m.markid, search.getStringExtra("url"));
	}

	@Test
	public void unreadDotFollowsTheNoticesWhileResumed() {
		ApiServer.Member m = api.addMember("13911110008", "红点");
		ApiServer.Notice n = api.addNotice(m, "community");
		Def.mUserInfo = user(m);
		ActivityController<BaseMainActivity> c = Robolectric.buildActivity(BaseMainActivity.class).setup();
		View dot = c.get().findViewById(R.id.redpoint);
		assertTrue(until(() -> dot.getVisibility() == View.VISIBLE, 3000));
		// The notice is marked read while holding the server object's lock, the same object other
		// code can lock while answering.
		synchronized (api) {
			n.read = true;
		}
		assertTrue(until(() -> dot.getVisibility() == View.INVISIBLE, 7000));
		// Once paused, the screen stops checking, so a new notice does not bring the dot back
		// within 6 s.
		c.pause();
		api.addNotice(m, "gonggao");
		assertFalse(until(() -> dot.getVisibility() == View.VISIBLE, 6000));
	}

	@Test
	public void signListOpensTheAdsDialogWhoseButtonsMarkTheAd() {
		ApiServer.Member m = api.addMember("13911110009", "广告");
		// The ad setting is content, id 5 and a link, and the content appears both in notification
		// 233 and in the dialog.
		m.setting("dialogads", "<b>新活动</b>", "5", "", "dancool://xiandan=3");
		Def.mUserInfo = user(m);
		main();
		assertEquals("<b>新活动</b>", shadowOf(notification(233)).getContentText());
		AlertDialog ads = dialog("不再提示", 5000);
		assertEquals("稍后提示", ads.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		ads.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(0);
		// The choice is stored as "id-choice", and "不再提示" stores 1.
		assertEquals("5-1", prefs("dancoolapp").getString("dialogadsV2", null));
		assertEquals("dancool://xiandan=3", started(GotoActivity.class.getName(), 500).getStringExtra("info"));

		main();
		AppHost.run(1500);
		// After "不再提示", a new main screen shows no new dialog, so the latest one is still the
		// same.
		assertSame(ads, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aMemberWithoutTheAdSettingGetsNoAd() {
		ApiServer.Member m = api.addMember("13911110013", "无广告");
		// This removes every dialogads entry, so main() has no ad to show or notify.
		m.setting.removeIf(s -> "dialogads".equals(s.key));
		Def.mUserInfo = user(m);
		main();
		AppHost.run(1500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(notification(233));
	}

	@Test
	public void laterKeepsTheAdComingAndGuestsGetOnlyTheNotice() {
		ApiServer.Member m = api.addMember("13911110010", "稍后");
		m.setting("dialogads", "http://ads.example/a.html", "6", "", "dancool://xiandan=4");
		Def.mUserInfo = user(m);
		main();
		AlertDialog ads = dialog("不再提示", 5000);
		// An http content value is loaded into the dialog's WebView rather than shown as text.
		assertEquals("http://ads.example/a.html", shadowOf((WebView) ads.findViewById(R.id.webView1)).getLastLoadedUrl());
		ads.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.run(0);
		// "稍后提示" stores 0, so the next main screen shows the ad again.
		assertEquals("6-0", prefs("dancoolapp").getString("dialogadsV2", null));
		main();
		assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != ads, 5000));

		ApiServer.Member guest = api.addMember(null, "游客");
		guest.setting("dialogads", "<b>新活动</b>", "7", "", "dancool://xiandan=5");
		Def.mUserInfo = user(guest);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		main();
		AppHost.run(1500);
		// A guest gets the notification but no ads dialog.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("<b>新活动</b>", shadowOf(notification(233)).getContentText());
	}

	@Test
	public void agreedPhoneUserGetsThePushAlias() {
		ApiServer.Member m = api.addMember("13911110011", "推送");
		store(m);
		// useragree=1 marks the user agreement as accepted for the splash to read.
		prefs("dancool").edit().putInt("useragree", 1).commit();
		AppHost.launch(new Intent(Intent.ACTION_MAIN).setClassName("com.ixsara.niuniuapp", SlashActivity.class.getName()));
		assertNotNull(started(BaseMainActivity.class.getName(), 8000));
		main();
		// The alias is "djuser_" followed by the member id, and it is set only for an agreed
		// member with a phone.
		assertEquals("djuser_" + m.id, prefs("jpush").getString("alias", null));
	}

	@Test
	public void noAliasWithoutAgreementOrPhone() {
		Def.mUserInfo = user(api.addMember("13911110012", "未同意"));
		main();
		// This agreement is given only for the guest below, who has no phone, so neither main
		// screen sets an alias.
		Def.isUseragreed = 1;
		Def.mUserInfo = user(api.addMember(null, "游客"));
		main();
		assertNull(prefs("jpush").getString("alias", null));
	}

	@Test
	public void grantingTheCameraOpensTheScanner() {
		Def.mUserInfo = user(api.addMember("13911110013", "扫码"));
		BaseMainActivity a = main();
		// For request 233, a denied camera starts nothing, and a granted one opens CaptureActivity
		// with request code 501.
		a.onRequestPermissionsResult(233, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(a).peekNextStartedActivityForResult());
		a.onRequestPermissionsResult(233, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_GRANTED });
		ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(501, scan.requestCode);
	}
}
