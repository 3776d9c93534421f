package com.ixsara.niuniuapp.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NiupoolItemWebTest {
	/**
	 * Member returned by Web.signIn in setUp. Its markid is matched in URLs and comments, and its
	 * money fields are read, and changed on the server side, to drive refreshes.
	 */
	ApiServer.Member member;

	@Before
	public void setUp() {
		AppHost.reset();
		// Clears the shown-dialog record so that getShownDialogs().get(0) in a test is the guide
		// of the first pool opened, not a dialog left over from an earlier test.
		ShadowDialog.reset();
		member = Web.signIn(true);
	}

	/** Opens the egg machine as dancool://danji=ID does from a page, and waits for its detail. */
	static NiupoolItemWebActivity danji(int id) {
		WebShowActivity from = Web.open(WebShowActivity.class, "https://api.appservice.example/niu/html5/webapp_list_niu.php?type=0", "");
		WebConfig.gotoPage(from, "dancool://danji=" + id, false);
		// gotoPage only queues the start intent on the source activity, so the test launches that
		// intent itself through AppHost.
		NiupoolItemWebActivity a = (NiupoolItemWebActivity) AppHost.launch(shadowOf(from).getNextStartedActivity());
		// Waits at most 5000 ms. A false result fails here instead of letting later assertions
		// read a half-loaded screen.
		assertTrue(Web.until(() -> a.findViewById(R.id.imageView_but1).isShown(), 5000));
		return a;
	}

	static String title(NiupoolItemWebActivity a) {
		return ((TextView) a.findViewById(R.id.toobar_title)).getText().toString();
	}

	@Test
	public void danjiLinkOpensThePoolPageWithItsDetailAndGuideOnce() {
		NiupoolItemWebActivity a = danji(1);
		assertEquals("萌宠扭蛋", title(a));
		// isfirst=1 is sent only for the first pool opened after setUp. The second pool's URL
		// below ends at ver=290 without it.
		assertEquals("https://api.gachasite.example/weixinapp/view/danji/danji.html?danjiid=1&markid=" + member.markid
				+ "&from=android&ver=290&isfirst=1", Web.lastUrl(a));
		Dialog guide = ShadowDialog.getShownDialogs().get(0);
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.guide_imageview).performClick();

		// Reset so that the emptiness check below sees only dialogs shown by the second pool.
		ShadowDialog.reset();
		NiupoolItemWebActivity again = danji(2);
		assertEquals("星空扭蛋", title(again));
		assertTrue(Web.lastUrl(again).endsWith("danjiid=2&markid=" + member.markid + "&from=android&ver=290"));
		assertTrue("the guide shows once", ShadowDialog.getShownDialogs().isEmpty());

		// An id with no known pool still opens the screen, and its title falls back to 蛋机.
		NiupoolItemWebActivity none = danji(99);
		assertEquals("蛋机", title(none));
	}

	/** 许愿: the comment goes to the server, then into the page's danmu; a guest is sent to login. */
	@Test
	public void wishGoesToTheServerThenIntoTheDanmu() {
		NiupoolItemWebActivity a = danji(1);
		a.findViewById(R.id.imageView_but0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText_pinglun)).setText("好运'来");
		TextView wish = dialog.findViewById(R.id.d_pinglun);
		assertEquals("许愿", wish.getText().toString());
		wish.performClick();
		// The comment is posted asynchronously, and the danmu call is loaded only after the server
		// answers, hence the wait.
		assertTrue(Web.until(() -> Web.lastUrl(a).startsWith("javascript:window.danmu"), 5000));
		// The apostrophe is escaped so the JavaScript string literal stays closed: 好运'来 is loaded
		// as '好运\'来'.
		assertEquals("javascript:window.danmu.add([{info: '好运\\'来'}]);", Web.lastUrl(a));
		assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
		List<ApiServer.Comment> comments = AppHost.server().comments();
		ApiServer.Comment c = comments.get(comments.size() - 1);
		assertEquals("好运'来", c.intro);
		assertEquals(member.markid, c.markid);
		// Comments made from this screen are filed on the server under the title danpool.
		assertEquals("danpool", c.title);

		// A rejected comment shows the server's message and stays out of the danmu.
		Def.mUserInfo.markid = "nosuchmarkid";
		// The unknown markid set above is sent with this wish, so the server rejects it.
		a.findViewById(R.id.imageView_but0).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText_pinglun)).setText("再来");
		dialog.findViewById(R.id.d_pinglun).performClick();
		// The server's rejection message is what the app toasts.
		assertTrue(Web.until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The page's last URL is still the one from the accepted wish, so the rejected text never
		// reached the danmu.
		assertEquals("javascript:window.danmu.add([{info: '好运\\'来'}]);", Web.lastUrl(a));

		// After signing out, the wish button starts the login screen instead of opening the
		// comment dialog.
		Web.signIn(false);
		a.findViewById(R.id.imageView_but0).performClick();
		assertEquals("LoginMainActivity", Web.started(a));
	}

	/** backbuyjin= shows the server's dialog and exchanges on confirm; updatedata=money refreshes the money bar. */
	@Test
	public void quickBackAndMoneyUpdate() {
		NiupoolItemWebActivity a = danji(1);
		// Taken before the exchange so the wait below can require an increase of exactly 10, on
		// both the server record and the app's Def.mUserInfo.
		float before = member.money2;
		WebConfig.gotoPage(a, "dancool://backbuyjin=5", false);
		assertTrue(Web.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("快速回收", shadowOf(dialog).getTitle().toString());
		// The dialog text comes from the server, and confirming must add the same 10 to money2.
		assertEquals("回收可得 10 金币", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Web.until(() -> member.money2 == before + 10 && Def.mUserInfo.money2 == before + 10, 5000));

		// Only the server record changes here, so the bars can show the new values only through
		// the updatedata=money refresh.
		member.money1 = 321;
		member.money4 = 7;
		WebConfig.gotoPage(a, "dancool://updatedata=money", false);
		// The balances are shown as float text, so 321 appears as 321.0.
		assertTrue(Web.until(() -> "321.0".equals(((TextView) a.findViewById(R.id.textView_yin)).getText().toString()), 5000));
		assertEquals("7.0", ((TextView) a.findViewById(R.id.textView_hongbao)).getText().toString());
		assertTrue(a.findViewById(R.id.toobar_subtitlebar).isShown());
	}

	/** The share button shares the pool once the user agreed; the page's dialogs show the pool's intro and a message leading to the wallet. */
	@Test
	public void shareButtonAndPageDialogs() throws Exception {
		NiupoolItemWebActivity a = danji(1);
		a.findViewById(R.id.imageView_but1).performClick();
		// Def.isUseragreed is not yet 1, so sharing is refused with this toast.
		assertEquals("没有足够的权限进行分享操作，请授权文件读取和手机信息相关权限后使用该功能", ShadowToast.getTextOfLatestToast());
		Def.isUseragreed = 1;
		a.findViewById(R.id.imageView_but1).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the share list hands a chooser intent to the application, which is read back
		// below.
		shadowOf(share).clickOnItem(2);
		AppHost.run(50);
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("萌宠扭蛋") && text.endsWith("h5_niupooldetail.php?id=1"));

		// The value x does not reach the loaded URL. The intro dialog loads the content page for
		// the open pool, poolid=1.
		WebConfig.gotoPage(a, "dancool://dialogweb=x", false);
		AppHost.run(50);
		AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("https://api.gachasite.example/niu/html5/danpoolpage_centent.php?poolid=1",
				shadowOf((android.webkit.WebView) intro.findViewById(R.id.webView1)).getLastLoadedUrl());
		// The message travels URL-encoded in the link, and the dialog shows it decoded.
		WebConfig.gotoPage(a, "dancool://dialoginfo1=" + java.net.URLEncoder.encode("金币不足", "UTF-8"), false);
		AppHost.run(50);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("金币不足", shadowOf(info).getMessage().toString());
		info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(50);
		assertEquals("UserPaymoneyActivity", Web.started(a));
		// The second call returns null, so confirming the message started exactly one screen.
		assertNull(Web.started(a));
	}
}
