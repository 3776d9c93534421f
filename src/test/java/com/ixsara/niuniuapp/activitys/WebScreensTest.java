package com.ixsara.niuniuapp.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixsara.framework.web.Web;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	static final String H5 = "https://api.appservice.example/niu/html5/";
	String markid;

	@Before
	public void setUp() {
		AppHost.reset();
		ShadowDialog.reset();
		markid = Web.signIn(true).markid;
	}

	/** Follows a link from a page to the screen it starts, and starts that screen. */
	static Activity follow(String link) {
		WebShowActivity from = Web.open(WebShowActivity.class, H5 + "webapp_list_news.php?type=1", "");
		WebConfig.gotoPage(from, link, false);
		return AppHost.launch(shadowOf(from).getNextStartedActivity());
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.toobar_title)).getText().toString();
	}

	@Test
	public void webShowTakesItsTitleFromTheIntentThenThePageAndRefreshes() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebShowActivity.class)
				.putExtra("url", H5 + "webapp_list_news.php?type=1").putExtra("title", "蛋酱快报").putExtra("showreflash", true);
		WebShowActivity page = (WebShowActivity) AppHost.launch(i);
		// The intent's url is loaded unchanged, and the intent's title shows until the page
		// reports its own.
		assertEquals(H5 + "webapp_list_news.php?type=1", Web.lastUrl(page));
		assertEquals("蛋酱快报", title(page));
		WebView wv = Web.webView(page);
		// Calling onReceivedTitle directly delivers the page's title, and the toolbar takes it
		// after the main loop runs.
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "今日快报");
		AppHost.run(50);
		assertEquals("今日快报", title(page));
		page.findViewById(R.id.imageView_but1).performClick();
		// The refresh button reloads the current URL with a reflash parameter appended after &,
		// since the URL already has a query.
		assertTrue(Web.lastUrl(page).startsWith(H5 + "webapp_list_news.php?type=1&reflash="));

		// With a null title the app name is shown. Without showreflash the refresh button stays
		// hidden.
		Activity untitled = Web.open(WebShowActivity.class, H5 + "webapp_list_news.php?type=2", null);
		assertEquals(untitled.getString(R.string.app_name), title(untitled));
		assertFalse(untitled.findViewById(R.id.imageView_but1).isShown());
	}

	/** The xiandan and ershou detail pages ask once for the rules; refusing closes the page. */
	@Test
	public void detailPagesAskForTheirRulesOnce() {
		Activity xiandan = follow("dancool://xiandan=3");
		AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rules.isShowing());
		WebView help = rules.findViewById(R.id.webView1);
		assertEquals("https://api.webapp.example/niu/html5/webapp_help_xiandan.php?markid=" + markid, shadowOf(help).getLastLoadedUrl());
		// Agreeing keeps the page open and is remembered, so the next xiandan page shows no dialog
		// at all.
		rules.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(50);
		assertFalse(xiandan.isFinishing());
		ShadowDialog.reset();
		follow("dancool://xiandan=4");
		assertNull("agreed once", ShadowDialog.getLatestDialog());

		Activity ershou = follow("dancool://ershou=6");
		rules = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf((WebView) rules.findViewById(R.id.webView1)).getLastLoadedUrl().contains("webapp_help_ershou_rules.php"));
		// Refusing closes the ershou page and is not remembered, so the same link asks again.
		rules.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.run(50);
		assertTrue(ershou.isFinishing());
		ShadowDialog.reset();
		follow("dancool://ershou=6");
		assertTrue("asked again after a refusal", ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void fullScreensHideTheBackAreaOnRequest() {
		// The link carries the target URL encoded. It is decoded before markid is appended after
		// &, since the decoded target already has a query.
		Activity full = follow("dancool://fullweb=" + "https%3A%2F%2Fapi.appservice.example%2Fa%3Fx%3D1");
		assertEquals("https://api.appservice.example/a?x=1&markid=" + markid, Web.lastUrl(full));
		View back = full.findViewById(R.id.imageView_titleicon);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(full.isFinishing());
		// backbuttondisable=1 in the page URL hides the back icon.
		Activity noBack = Web.open(WebFullShowActivity.class, "https://h5.example/b?backbuttondisable=1", "");
		assertEquals(View.GONE, noBack.findViewById(R.id.imageView_titleicon).getVisibility());

		Activity v2 = follow("dancool://fullwebv2=" + "https%3A%2F%2Fapi.appservice.example%2Fc%3Fy%3D2");
		// The v2 screen also appends statusbarheight, taken from Def.statusBarHeight, after
		// markid.
		assertEquals("https://api.appservice.example/c?y=2&markid=" + markid + "&statusbarheight=" + Def.statusBarHeight, Web.lastUrl(v2));
		v2.findViewById(R.id.imageView_titleicon).performClick();
		assertTrue(v2.isFinishing());
		Activity v2NoBack = Web.open(WebFullShowV2Activity.class, "https://h5.example/d?backbuttondisable=1", "");
		assertEquals(View.GONE, v2NoBack.findViewById(R.id.imageView_titleicon).getVisibility());
	}

	/** The post page (from dancool://postershou=) and the settings page submit through the page's post_submit(). */
	@Test
	public void postPagesSubmitThroughThePage() {
		Activity post = follow("dancool://postershou=1");
		assertEquals("发布二手", title(post));
		assertEquals("https://api.shop-backend.example/niu/html5/webapp_detail_postershou.php?type&markid=" + markid, Web.lastUrl(post));
		TextView publish = post.findViewById(R.id.textView_but2);
		assertEquals("发布", publish.getText().toString());
		publish.performClick();
		// The header button does not submit by itself. It loads javascript:post_submit() into the
		// page.
		assertEquals("javascript:post_submit();", Web.lastUrl(post));

		// WebMesettingActivity builds its own URL and title, so null is passed for both.
		Activity setting = Web.open(WebMesettingActivity.class, null, null);
		assertEquals("个人信息设置", title(setting));
		assertEquals("https://api.service.example/niu/html5/webapp_setting_user.php?type&markid=" + markid, Web.lastUrl(setting));
		TextView save = setting.findViewById(R.id.textView_but2);
		assertEquals("确认修改", save.getText().toString());
		save.performClick();
		assertEquals("javascript:post_submit();", Web.lastUrl(setting));
	}

	/** 我的蛋池 shows its guide once; the old WebShow2 shows the balances and the page. */
	@Test
	public void userkuGuideOnceAndWebShow2() {
		Activity ku = follow("dancool://activity=userku");
		assertEquals("我的蛋池", title(ku));
		assertTrue(Web.lastUrl(ku).contains("myEggPool.html?mainstate=1&type=0&markid=" + markid));
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.guide_imageview).performClick();
		// Tapping the guide image dismisses the guide, and the next userku screen shows none.
		assertFalse(guide.isShowing());
		ShadowDialog.reset();
		follow("dancool://activity=userku");
		assertNull("the guide shows once", ShadowDialog.getLatestDialog());

		// The balances are set on the app's copy, not the server. WebShow2 shows them as float
		// text, 12.0 and 34.0.
		Def.mUserInfo.money1 = 12;
		Def.mUserInfo.money2 = 34;
		Activity old = Web.open(WebShow2Activity.class, "https://h5.example/fahuo?id=1", "");
		assertEquals("https://h5.example/fahuo?id=1", Web.lastUrl(old));
		assertTrue(AppHost.texts(old).containsAll(Arrays.asList("12.0", "34.0")));
		old.findViewById(R.id.imageView_titleicon).performClick();
		assertTrue(old.isFinishing());
	}
}
