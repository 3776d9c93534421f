/*
 * Drives WXPayEntryActivity with WeChat SDK responses and checks Def.wxpaycode and the pages that
 * the web screens load on resume. The answer helper packs a response and sends it through the
 * SDK's message channel, then launches the intent the channel started. Each test relies on
 * AppHost.reset having set the code to -1 first. Other helpers come statically from
 * UserPaymoneyActivityTest.
 */
package com.ixsara.niuniuapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.activitys.WebFullShowActivity;
import com.ixsara.niuniuapp.activitys.WebFullShowV2Activity;
import com.ixsara.niuniuapp.activitys.WebShow2Activity;
import com.ixsara.niuniuapp.activitys.WebShowActivity;
import com.ixsara.niuniuapp.activitys.WebShowUserkuActivity;
import com.ixsara.niuniuapp.data.Def;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import standin.server.ApiServer;

import static com.ixsara.niuniuapp.activitys.UserPaymoneyActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
	/**
	 * URL already carries a query after its fragment, so the pay-over page is expected as URL with
	 * "&payresult=true&reflash=" appended.
	 */
	static final String URL = "https://api.odancool.com/appPage/shop.html#/?type=0";

	@Before
	public void setUp() {
		// Without this reset, wxpaycode, the user and the splash mode left by an earlier test in
		// the same sandbox would carry over.
		AppHost.reset();
	}

	/** Sends the response to the app through the SDK's own message channel, as WeChat does, and shows the screen it starts. */
	public static Activity answer(BaseResp resp) {
		// The response writes its own fields into the bundle; the token key is added next, as the
		// SDK's channel sends it.
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
		args.targetClassName = WXPayEntryActivity.class.getName();
		// The content names the response type, so the entry screen can tell a pay response from,
		// for example, a share response.
		args.content = "weixin://sendresp?type=" + resp.getType();
		args.bundle = extras;
		assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
		// The channel only records the start; launching the recorded intent creates and shows the
		// entry screen, as the system would.
		return AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void payResultLoadsThePayOverPagesOnce() throws Exception {
		ApiServer.Member member = newMember("0");
		ActivityController<WebShowActivity> c = Robolectric.buildActivity(WebShowActivity.class,
				new Intent().putExtra("url", URL).putExtra("title", "商城")).setup();
		WebView web = c.get().findViewById(R.id.webView1);
		List<PayReq> sent = watchWeChat(c.get());
		pay(c.get(), "dancool://paymoneyv3=1", 1);
		until(() -> sent.size() == 1);
		PayResp resp = new PayResp();
		resp.prepayId = sent.get(0).prepayId;

		// Pausing before the answer and resuming after it mirrors leaving the web screen for
		// WeChat and coming back; the URL checks run after resume.
		c.pause();
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		assertTrue(answer(resp).isFinishing());
		assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, Def.wxpaycode);
		c.resume();
		// A cancel is stored as the code, but the screen keeps URL and loads no pay-over page.
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());

		c.pause();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		assertTrue(answer(resp).isFinishing());
		assertEquals(0, Def.wxpaycode);
		c.resume();
		String over = shadowOf(web).getLastLoadedUrl();
		assertTrue(over, over.startsWith(URL + "&payresult=true&reflash="));
		// After acting on code 0, the screen sets the code back to -1, so the next pause and
		// resume leave the last URL as it is.
		assertEquals(-1, Def.wxpaycode);
		c.pause().resume();
		assertEquals(over, shadowOf(web).getLastLoadedUrl());
		assertFalse(orders(member).get(0).paid);

		// Each of the other web screens must also act on code 0 when it resumes, with either the
		// payresult query or the app_addfahuoover.php page for this member's markid, and then
		// reset the code.
		for (Class<? extends Activity> other : Arrays.asList(WebFullShowActivity.class, WebFullShowV2Activity.class,
				WebShowUserkuActivity.class, WebShow2Activity.class)) {
			ActivityController<? extends Activity> o = Robolectric.buildActivity(other, new Intent().putExtra("url", URL)).setup();
			o.pause();
			// Setting the code directly stands in for a WeChat answer arriving while the screen is
			// paused.
			Def.wxpaycode = 0;
			o.resume();
			String url = shadowOf((WebView) o.get().findViewById(R.id.webView1)).getLastLoadedUrl();
			assertTrue(other + url, url.contains("&payresult=true&") || url.contains("/app_addfahuoover.php?markid=" + member.markid + "&"));
			assertEquals(-1, Def.wxpaycode);
		}
	}

	@Test
	public void onlyAPayResponseFromWeChatSetsTheCode() {
		// A share response with errCode OK still finishes the entry screen, yet it leaves the code
		// at -1.
		SendMessageToWX.Resp share = new SendMessageToWX.Resp();
		share.errCode = BaseResp.ErrCode.ERR_OK;
		assertTrue(answer(share).isFinishing());
		assertEquals(-1, Def.wxpaycode);

		PayResp resp = new PayResp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		// This intent carries the same pay extras but does not come through the SDK channel, so it
		// has no token key and no sendresp content; the screen finishes without setting the code.
		Intent handMade = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras);
		assertTrue(AppHost.launch(handMade).isFinishing());
		assertEquals(-1, Def.wxpaycode);
	}
}
