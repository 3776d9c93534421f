package com.ixsara.framework.web;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.activitys.WebShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebConfigTest {
	/**
	 * These are the two host prefixes the router builds its URLs from: the html5 pages and the
	 * weixinapp views.
	 */
	static final String H5 = "https://api.appservice.example/niu/html5/";
	static final String VIEW = "https://api.appservice.example/weixinapp/view/";
	/**
	 * This holds the signed-in member's markid, which most routed URLs are expected to carry as
	 * &markid=.
	 */
	String markid;
	WebShowActivity page;

	@Before
	public void setUp() {
		AppHost.reset();
		markid = Web.signIn(true).markid;
		page = Web.open(WebShowActivity.class, H5 + "webapp_list_news.php?type=1", "蛋酱快报");
		// This drains the intent started while opening the page, so the first Web.started call in
		// a test sees only what the link under test started.
		shadowOf(page).getNextStartedActivity();
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** Each link, fed as a page would, opens its screen with its URL (or the system viewer). */
	@Test
	public void linksOpenTheirScreensWithTheirUrls() throws Exception {
		// This suffix is appended to every routed URL that should carry the member's markid.
		String mk = "&markid=" + markid;
		// Column 0 is the link and column 1 is the expected start of Web.started. In search=2;扭蛋
		// the ';' splits the arguments into type=2 and key=扭蛋. In niulist the first field picks
		// the form: 0;5;萌宠 gives type2=5, while 1;猫;搜索 gives key=猫. A webpure row expects no
		// markid.
		String[][] table = {
				{"dancool://danji=7", "NiupoolItemWebActivity id=7"},
				{"dancool://danji2=8", "NiupoolItemWebActivity id=8"},
				{"dancool://toysid=12", "WebFullShowActivity " + VIEW + "danji/commodityDetail.html?id=12" + mk},
				{"dancool://xiandan=3", "WebShowActivity " + H5 + "webapp_detail_xiandan.php?xiandanid=3" + mk},
				{"dancool://news=4", "WebShowActivity " + H5 + "webapp_detail_news.php?pageid=4" + mk},
				{"dancool://weibo=5", "WebShowActivity " + H5 + "webapp_detail_chat.php?weiboid=5" + mk},
				{"dancool://member=1002", "WebFullShowActivity " + VIEW + "personalCenter/userCenterV2.html?userid=1002" + mk},
				{"dancool://search=" + enc("2;扭蛋"), "WebFullShowActivity " + VIEW + "search/indexSearch.html?type=2&key=扭蛋" + mk},
				{"dancool://yudinglist=1", "WebShowActivity " + H5 + "webapp_list_niuyd2.php?type=1" + mk},
				{"dancool://yuding=2", "WebShowActivity " + H5 + "webapp_detail_yuding.php?ydid=2" + mk},
				{"dancool://xiangtan=3", "WebShowActivity " + H5 + "webapp_detail_xiangtan.php?xtid=3" + mk},
				{"dancool://huodanid=4", "WebShowActivity " + H5 + "webapp_detail_huodan.php?id=4" + mk},
				{"dancool://niulist=" + enc("0;5;萌宠"), "WebShowActivity " + H5 + "webapp_list_niu.php?type2=5" + mk},
				{"dancool://niulist=" + enc("1;猫;搜索"), "WebShowActivity " + H5 + "webapp_list_niu.php?key=猫" + mk},
				{"dancool://newslist=2", "WebShowActivity " + H5 + "webapp_list_news.php?type=2" + mk},
				{"dancool://weibolist=" + enc("3;话题"), "WebShowActivity " + H5 + "webapp_list_chat_single.php?type=3" + mk},
				{"dancool://web=" + enc(H5 + "a.php?x=1"), "WebShowActivity " + H5 + "a.php?x=1" + mk},
				{"dancool://webpure=" + enc("https://h5.example/b?y=2;标题"), "WebShowActivity https://h5.example/b?y=2"},
				{"dancool://fullweb=" + enc(H5 + "c.php?z=3;名"), "WebFullShowActivity " + H5 + "c.php?z=3" + mk},
				{"dancool://fullwebv2=" + enc(H5 + "d.php?w=4"), "WebFullShowV2Activity " + H5 + "d.php?w=4" + mk},
				{"dancool://signup=1", "WebFullShowActivity " + VIEW + "signIn/signIn.html?type=1" + mk},
				{"dancool://hpstore=0", "WebShowActivity " + VIEW + "HPStore/HPStore.html?type=0" + mk},
				{"dancool://kuitem=9", "WebShowActivity " + H5 + "webapp_detail_ku.php?kuid=9" + mk},
				{"dancool://addfahuo=1,2", "WebShowActivity " + H5 + "app_addhuodan.php?&kutoysids=1,2" + mk},
				{"dancool://ershou=6", "WebShowActivity " + VIEW + "pullEgg/usedDetail.html?ershouid=6" + mk},
				{"dancool://blacklist=1", "WebShowActivity " + VIEW + "personalCenter/blackList.html?type=0" + mk},
				{"dancool://postershou=1", "WebErshouPostActivity"},
				{"dancool://paypage=1", "UserPaymoneyActivity"},
				{"dancool://activity=userku", "WebShowUserkuActivity https://api.appserver.example/weixinapp/view/my/myEggPool.html?mainstate=1&type=0" + mk},
				{"dancool://activity=login", "LoginMainActivity"},
				{"dancool://sysweb=https://h5.example/e", "VIEW https://h5.example/e"},
				{"dancool://taobao=123", "VIEW taobao://123"},
				{"tel:10086", "VIEW tel:10086"},
				{"mailto:kefu@h5.example", "VIEW mailto:kefu@h5.example"},
				{"geo:30.5,114.3", "VIEW geo:30.5,114.3"},
		};
		for (String[] row : table) {
			assertTrue(row[0], WebConfig.gotoPage(page, row[0], false));
			String started = Web.started(page);
			// The check uses startsWith, so the router may append more parameters after the
			// expected prefix.
			assertTrue(row[0] + " -> " + started, started != null && started.startsWith(row[1]));
		}
		// An outside address opens without the member's markid; a page on the main tabs' own host keeps it.
		for (String link : new String[]{"web=", "fullweb=", "fullwebv2="}) {
			assertTrue(WebConfig.gotoPage(page, "dancool://" + link + enc("https://h5.example/a?x=1"), false));
			// Index 1 is the URL part of "Class url".
			assertEquals("https://h5.example/a?x=1", Web.started(page).split(" ")[1]);
			assertTrue(WebConfig.gotoPage(page, "dancool://" + link + enc("https://api.odancool.com/appPage/my.html?x=3"), false));
			assertEquals("https://api.odancool.com/appPage/my.html?x=3" + mk, Web.started(page).split(" ")[1]);
		}
	}

	/** The login-only links open the login screen for a guest, and nothing else. */
	@Test
	public void loginOnlyLinksSendAGuestToLogin() {
		// This signs the test in as a guest, so the router must divert every link in the list.
		Web.signIn(false);
		String[] links = {"member=1", "search=1;a", "signup=1", "kuitem=1", "addfahuo=1", "postershou=1", "blacklist=1",
				"paypage=1", "huodanid=1", "activity=userku", "paymoney2=12345", "paymoneyv3=1", "pickupmoney=1",
				"updatedata=money", "backbuyjin=1", "uploadpics=a,1", "sharedjurl=a|||b|||c|||d", "sharedjpic=a|||b|||c|||d"};
		for (String link : links) {
			assertTrue(link, WebConfig.gotoPage(page, "dancool://" + link, false));
			// An exact match shows the login screen is started with no URL, and that the link's
			// own screen is never opened.
			assertEquals(link, "LoginMainActivity", Web.started(page));
		}
	}

	/** Links that act on the screen: clipboard, title-bar buttons, pay menu, guide, finish. */
	@Test
	public void linksActOnTheScreen() throws Exception {
		// copydata puts the decoded text on the clipboard and confirms it with a toast that ends
		// in the copied text.
		WebConfig.gotoPage(page, "dancool://copydata=" + enc("单号123"), false);
		ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("单号123", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("单号123复制成功。", ShadowToast.getTextOfLatestToast());

		// A titlebar argument is "kind|text|script": righttext shows the text button, and clicking
		// it loads javascript:script into the page.
		WebConfig.gotoPage(page, "dancool://titlebar=" + enc("righttext|保存|save()"), false);
		AppHost.run(50);
		TextView text = page.findViewById(R.id.textView_but2);
		assertEquals("保存", text.getText().toString());
		assertTrue(text.isShown());
		text.performClick();
		assertEquals("javascript:save()", Web.lastUrl(page));
		WebConfig.gotoPage(page, "dancool://titlebar=" + enc("rightimg|share|share()"), false);
		AppHost.run(50);
		// Switching to rightimg hides the text button and moves the action to the image button.
		assertFalse(text.isShown());
		page.findViewById(R.id.imageView_but1).performClick();
		assertEquals("javascript:share()", Web.lastUrl(page));
		WebConfig.gotoPage(page, "dancool://titlebar=clear", false);
		AppHost.run(50);
		assertFalse(page.findViewById(R.id.imageView_but1).isShown());

		// A showbutton argument is "link;icon", and the button routes that link when clicked.
		WebConfig.gotoPage(page, "dancool://showbutton=" + enc("dancool://news=9;wenhao"), false);
		AppHost.run(50);
		page.findViewById(R.id.imageView_but1).performClick();
		assertTrue(Web.started(page).startsWith("WebShowActivity " + H5 + "webapp_detail_news.php?pageid=9"));

		// Fields are split by |||, then the positive button routes the last field. The first field
		// is the tag that stops a second showing.
		String guide = "dancool://showguide=" + enc("tag1|||https://h5.example/guide|||去看看|||dancool://news=10");
		WebConfig.gotoPage(page, guide, false);
		AppHost.run(50);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Web.started(page).startsWith("WebShowActivity " + H5 + "webapp_detail_news.php?pageid=10"));
		// Clearing the dialogs means getLatestDialog stays null unless the second request shows a
		// new one.
		ShadowDialog.reset();
		WebConfig.gotoPage(page, guide, false);
		AppHost.run(50);
		assertNull("a guide shows once", ShadowDialog.getLatestDialog());

		WebConfig.gotoPage(page, "dancool://paymoneyv3=1", false);
		AppHost.run(50);
		ShadowAlertDialog pay = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// paymoneyv3 shows a list of payment methods, and the first item is asserted.
		assertEquals("支付宝", pay.getItems()[0].toString());
		WebConfig.gotoPage(page, "dancool://paymoney=1", false);
		// paymoney fails with a toast, because the member has no payment info on the app side.
		assertEquals("无法获取用户的支付信息，请稍候再试", ShadowToast.getTextOfLatestToast());

		// hpid is accepted as a known link but starts no screen.
		assertTrue(WebConfig.gotoPage(page, "dancool://hpid=1", false));
		assertNull(Web.started(page));
		WebConfig.gotoPage(page, "dancool://activity=fin", false);
		assertTrue(page.isFinishing());
	}

	/** An unknown app link shows its toast, or returns false when the caller reports errors; other links are not the router's. */
	@Test
	public void unknownLinks() {
		// An unknown app link still returns true when errors are not reported, and the toast
		// carries the code (1) and the link.
		assertTrue(WebConfig.gotoPage(page, "dancool://nosuch=1", false));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("(1)。(dancool://nosuch=1)"));
		// When the caller asks for errors, the same link gives false instead.
		assertFalse(WebConfig.gotoPage(page, "dancool://nosuch=1", true));
		// Non-app, empty or null links give false, so the caller handles them itself, and they
		// start nothing.
		assertFalse(WebConfig.gotoPage(page, "https://h5.example/x", false));
		assertFalse(WebConfig.gotoPage(page, "", false));
		assertFalse(WebConfig.gotoPage(page, null, false));
		assertNull(Web.started(page));
	}

	/** IKAWebViewClient: app links go to the router and stay off the WebView; images load when the page is done; a failed page shows the error page. */
	@Test
	public void webViewClientRoutesAppLinksAndShowsTheErrorPage() {
		WebView wv = Web.webView(page);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// App links and tel: are taken from the WebView and routed, so the client returns true. An
		// https link returns false, so the WebView loads it itself.
		assertTrue(client.shouldOverrideUrlLoading(wv, "dancool://news=1"));
		assertTrue(Web.started(page).startsWith("WebShowActivity " + H5 + "webapp_detail_news.php?pageid=1"));
		assertTrue(client.shouldOverrideUrlLoading(wv, "tel:10086"));
		assertEquals("VIEW tel:10086", Web.started(page));
		assertFalse(client.shouldOverrideUrlLoading(wv, "https://h5.example/next"));
		assertNull(Web.started(page));

		// Network images stay blocked while the page loads and are unblocked by onPageFinished.
		assertTrue(wv.getSettings().getBlockNetworkImage());
		client.onPageFinished(wv, H5 + "webapp_list_news.php?type=1");
		assertFalse(wv.getSettings().getBlockNetworkImage());

		// A load error replaces the page with the bundled error page.
		client.onReceivedError(wv, -2, "net::ERR_NAME_NOT_RESOLVED", H5 + "webapp_list_news.php?type=1");
		assertEquals("file:///android_asset/page/error.html", Web.lastUrl(page));
	}

	/** The page's two bridges, called as the page's script calls them. */
	@Test
	public void javascriptBridges() throws Exception {
		WebView wv = Web.webView(page);
		// The page's script reaches these two bridge objects under the names ixsara and
		// WebViewJavascriptBridge.
		JSKit ixsara = (JSKit) shadowOf(wv).getJavascriptInterface("ixsara");
		JSV2Kit bridge = (JSV2Kit) shadowOf(wv).getJavascriptInterface("WebViewJavascriptBridge");

		ixsara.gotopage("dancool://news=1");
		assertTrue(Web.started(page).startsWith("WebShowActivity " + H5 + "webapp_detail_news.php?pageid=1"));
		ixsara.commandnative("dancool://weibo=2");
		assertTrue(Web.started(page).startsWith("WebShowActivity " + H5 + "webapp_detail_chat.php?weiboid=2"));
		bridge.gotopage("dancool://xiandan=3");
		assertTrue(Web.started(page).startsWith("WebShowActivity " + H5 + "webapp_detail_xiandan.php?xiandanid=3"));
		// A sendMessage JSON gives the link prefix in target and its argument in data.url. The URL
		// is encoded twice, and it is routed with markid appended.
		bridge.sendMessage("{\"id\":1,\"target\":\"dancool://web=\",\"data\":{\"url\":\"" + enc(enc(H5 + "p.php?a=1")) + "\"}}");
		assertTrue(Web.started(page).startsWith("WebShowActivity " + H5 + "p.php?a=1&markid="));

		// getnative reports fail for an unknown link, with a (2) toast unlike the router's own
		// (1).
		assertEquals("fail", ixsara.getnative("dancool://nosuch=1"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("(2)"));
		// uploadfile answers success at once, then shows a dialog explaining the permission before
		// any picker.
		assertEquals("success", ixsara.getnative("dancool://uploadfile=2"));
		AppHost.run(50);
		assertEquals("权限使用说明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Text that is not JSON is dropped without starting anything.
		bridge.sendMessage("not json");
		assertNull(Web.started(page));

		bridge.sendMessageDebug("testcallBack");
		AppHost.run(50);
		// The debug call answers through the bridge's actionDidFinish callback with three fixed
		// strings.
		assertEquals("javascript:WebViewJavascriptBridge.actionDidFinish('args-info','error-info','result-info');", Web.lastUrl(page));

		ixsara.sharebutton("标题", "", "说明", "https://h5.example/share");
		AppHost.run(50);
		// sharebutton makes the title bar's image button visible.
		assertTrue(page.findViewById(R.id.imageView_but1).isShown());
	}
}
