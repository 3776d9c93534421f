package com.ixsara.niuniuapp.data.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsara.framework.web.Web;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.activitys.WebFullShowActivity;
import com.ixsara.niuniuapp.activitys.WebShowActivity;
import com.ixsara.niuniuapp.data.Def;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareAndPicturesTest {
	WebShowActivity page;
	String pic;
	String picPath;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		// Clearing the dialogs means getLatestDialog stays null until a share board appears. The
		// waits and the "no board" check depend on this.
		ShadowDialog.reset();
		JShareInterface.lastPlatform = null;
		JShareInterface.lastParams = null;
		Web.signIn(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
		ShadowEnvironment.addExternalDir("sdcard");
		page = Web.open(WebShowActivity.class, "https://api.appservice.example/niu/html5/webapp_detail_news.php?pageid=1", "资讯");
		// nanoTime makes the file name unique on each run.
		picPath = Web.picture("share" + System.nanoTime() + ".png", 64, 48);
		pic = Web.pictureUrl(picPath);
	}

	static String enc(String s) throws Exception {
		// Spaces become "+" and any non-ASCII character becomes percent-encoded UTF-8, so the
		// "|||" separators reach the page inside one link.
		return URLEncoder.encode(s, "UTF-8");
	}

	/** Taps the share board's row with that label. */
	static void choose(String label) {
		Dialog board = ShadowDialog.getLatestDialog();
		assertTrue(board.isShowing());
		// The short run afterwards lets the share triggered by the click take place before the
		// caller checks the recorded params.
		click(board.getWindow().getDecorView(), label);
		AppHost.run(50);
	}

	static boolean click(View v, String label) {
		// When a TextView's text matches the label, its parent row is clicked, since the row and
		// not the text takes the click.
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return ((View) v.getParent()).performClick();
		}
		// Searches depth first. It stops at the first match, and returns false when no view
		// carries the label.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (click(((ViewGroup) v).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}

	/** sharedjurl= and sharedjpic= open the share board; the platform chosen gets the params built from the link. */
	@Test
	public void sharingThroughTheBoard() throws Exception {
		WebConfig.gotoPage(page, "dancool://sharedjurl=" + enc("扭蛋大奖|||" + pic + "|||https://h5.example/s?id=1|||快来看"), false);
		assertTrue(Web.until(() -> ShadowDialog.getLatestDialog() != null, 5000));
		choose("微信");
		assertEquals("Wechat", JShareInterface.lastPlatform);
		ShareParams p = JShareInterface.lastParams;
		assertEquals(Platform.SHARE_WEBPAGE, p.getShareType());
		assertEquals("扭蛋大奖", p.getTitle());
		assertEquals("https://h5.example/s?id=1", p.getUrl());
		assertEquals("快来看", p.getText());
		// The share image is a local file under Def.DOWNLOAD_PATH, so the picture URL is
		// downloaded before sharing.
		assertTrue(new File(p.getImagePath()).isFile());
		assertTrue(p.getImagePath().startsWith(Def.DOWNLOAD_PATH));

		// Clears the first board so that the wait below sees only the board this link opens.
		ShadowDialog.reset();
		Activity full = Web.open(WebFullShowActivity.class, "https://h5.example/full?a=1", "");
		WebConfig.gotoPage(full, "dancool://sharedjpic=" + enc("图|||" + pic + "|||https://h5.example/p|||说明"), false);
		assertTrue(Web.until(() -> ShadowDialog.getLatestDialog() != null, 5000));
		choose("QQ空间");
		assertEquals("QZone", JShareInterface.lastPlatform);
		assertEquals(Platform.SHARE_IMAGE, JShareInterface.lastParams.getShareType());
		// An image share passes the picture URL as an array and does not use a local path.
		assertArrayEquals(new String[] {pic}, JShareInterface.lastParams.getImageArray());

		JShareInterface.lastParams = null;
		// Only three fields are given, too few for a share, so nothing reaches the share library.
		WebConfig.gotoPage(page, "dancool://sharedjurl=" + enc("only|||three|||parts"), false);
		AppHost.run(300);
		assertNull(JShareInterface.lastParams);
	}

	/** sharedjurlsingle= and sharedjpicsingle= share straight to the platform the link names. */
	@Test
	public void sharingToOnePlatform() throws Exception {
		WebConfig.gotoPage(page, "dancool://sharedjurlsingle=" + enc("标题|||" + pic + "|||https://h5.example/one|||文字|||WechatMoments"), false);
		assertTrue(Web.until(() -> JShareInterface.lastParams != null, 5000));
		assertEquals("WechatMoments", JShareInterface.lastPlatform);
		assertEquals("https://h5.example/one", JShareInterface.lastParams.getUrl());
		// Naming a platform in the fifth field shares directly and shows no board.
		assertNull("no board", ShadowDialog.getLatestDialog());

		JShareInterface.lastParams = null;
		WebConfig.gotoPage(page, "dancool://sharedjpicsingle=" + enc("图|||" + pic + "|||https://h5.example/two|||文字|||QQ"), false);
		assertTrue(Web.until(() -> JShareInterface.lastParams != null, 5000));
		assertEquals("QQ", JShareInterface.lastPlatform);
		assertEquals(Platform.SHARE_IMAGE, JShareInterface.lastParams.getShareType());
		assertTrue(new File(JShareInterface.lastParams.getImagePath()).isFile());
	}

	/** savelocalpic= keeps the picture under the download folder; img=/imgs= download it there and show it in the app's picture screen. */
	@Test
	public void savingAndShowingPictures() throws Exception {
		WebConfig.gotoPage(page, "dancool://savelocalpic=" + enc(pic), false);
		// Waits until a file whose bytes match the source picture appears in the download folder.
		assertTrue(Web.until(() -> copy() != null, 5000));
		File saved = copy();
		// The file count taken here shows later that the failed download left nothing behind.
		int files = saved.getParentFile().list().length;

		WebConfig.gotoPage(page, "dancool://img=" + pic, false);
		assertTrue(Web.until(() -> shadowOf(page).peekNextStartedActivity() != null, 5000));
		// img= opens the picture screen on the copy already saved in the download folder.
		assertEquals("SinglePicActivity file://" + saved.getPath(), Web.started(page));
		// Replacing "share" in the URL points at a picture that does not exist, so the download
		// fails, shows a toast and starts no screen.
		WebConfig.gotoPage(page, "dancool://imgs=" + pic.replace("share", "missing"), false);
		assertTrue(Web.until(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertNull(Web.started(page));
		assertEquals(files, saved.getParentFile().list().length);
	}

	/** The copy of the picture under the download folder, or null. */
	File copy() {
		// listFiles returns null when the folder does not exist, and the loop condition then
		// returns null without reading anything.
		File[] files = new File(Def.DOWNLOAD_PATH).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				if (Arrays.equals(Files.readAllBytes(new File(picPath).toPath()), Files.readAllBytes(files[i].toPath()))) {
					return files[i];
				}
			} catch (java.io.IOException e) {
				// A read error is rethrown unchecked, because the method is called from inside
				// lambdas.
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	/** The mini-program links reach WeChat's SDK (which, WeChat not being installed, refuses); a short link sends nothing. */
	@Test
	public void miniProgramLinksGoToWechat() throws Exception {
		// The three link kinds carry two, four and six fields. The last form includes a field
		// holding only a space.
		String[] links = {"wxsapp=" + enc("gh_0001|||pages/index"), "sharewxsapp=" + enc("gh_0001|||pages/a|||标题|||说明"),
				"sharewxsappv2=" + enc("1|||gh_0001|||pages/b|||标题||| |||说明")};
		for (String link : links) {
			ShadowLog.clear();
			// gotoPage returns true when it handles the link.
			assertTrue(WebConfig.gotoPage(page, "dancool://" + link, false));
			assertTrue(link, Web.until(() -> sentToWechat(), 3000));
		}
		ShadowLog.clear();
		// The field is not encoded and has no separator, so the page id lacks a path and nothing
		// is sent.
		WebConfig.gotoPage(page, "dancool://wxsapp=gh_0001", false);
		AppHost.run(200);
		assertTrue(!sentToWechat());
	}

	static boolean sentToWechat() {
		// WeChat's SDK logs requests under this tag. An entry starting with "sendReq" means the
		// request was handed to it.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
			if (item.msg.startsWith("sendReq")) {
				return true;
			}
		}
		return false;
	}
}
