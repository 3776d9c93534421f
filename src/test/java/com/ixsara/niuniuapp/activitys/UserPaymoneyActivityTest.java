package com.ixsara.niuniuapp.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.ixsara.framework.paysdk.wxmmpay.MMpayManager;
import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.LoginMainActivity;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.model.NUserInfo;
import com.ixsara.niuniuapp.wxapi.WXPayEntryActivityTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.ApiServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPaymoneyActivityTest {
	/**
	 * Counter that makes each new member's phone unique. The first call gives "1390000" + 1001 =
	 * 13900001001, and the next gives 13900001002. The field is static, so the count carries on
	 * across tests.
	 */
	static int phones;
	ApiServer.Member member;

	/** A new phone-logged member of the stand-in, held by the app as after its login. */
	public static ApiServer.Member newMember(String vip) {
		ApiServer.Member m = AppHost.server().addMember("1390000" + (1000 + ++phones), "新用户");
		m.vip = vip;
		// A Gson round trip turns the server's Member into the app's NUserInfo by matching field
		// names. The app gets its own object, so later changes to m reach Def.mUserInfo only
		// through the app's own refresh.
		Def.mUserInfo = new Gson().fromJson(new Gson().toJson(m), NUserInfo.class);
		return m;
	}

	public static void until(BooleanSupplier done) {
		// Returns silently on timeout. Callers assert afterwards, so a timeout shows up as a
		// failed assertion rather than a hang.
		for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end; )
			AppHost.run(50);
	}

	public static void assertToast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	public static List<ApiServer.Order> orders(ApiServer.Member m) {
		List<ApiServer.Order> out = new ArrayList<>();
		// Keeps the server's order, so index 0 is this member's first order.
		for (ApiServer.Order o : AppHost.server().orders())
			if (o.memberId == m.id)
				out.add(o);
		return out;
	}

	/** Feeds the page's link to the screen and picks a pay way (0 支付宝, 1 微信支付) from the dialog it shows. */
	public static void pay(Activity screen, String link, int way) {
		// Remembered so that assertNotSame proves the link opened a new dialog, rather than an
		// earlier dialog still being the latest.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		WebConfig.gotoPage(screen, link, false);
		AppHost.run(50);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, dialog);
		// Index 0 is 支付宝 and index 1 is 微信支付, which is what the way argument counts on.
		assertEquals(Arrays.asList("支付宝", "微信支付"), Arrays.asList(shadowOf(dialog).getItems()));
		shadowOf(dialog).clickOnItem(way);
	}

	/** The requests the screen's MMpayManager hands to WeChat's SDK (which still gets them). */
	public static List<PayReq> watchWeChat(Object screen) throws Exception {
		// The screen must already be set up so its manager exists. The proxy replaces msgApi at
		// this moment, and only later requests are seen.
		Field f = screen.getClass().getDeclaredField("mMMpayManager");
		f.setAccessible(true);
		Object manager = f.get(screen);
		Field api = MMpayManager.class.getDeclaredField("msgApi");
		api.setAccessible(true);
		IWXAPI real = (IWXAPI) api.get(manager);
		List<PayReq> sent = new ArrayList<>();
		// Every IWXAPI call still goes to the real API. Only the argument of sendReq is also
		// recorded, cast to PayReq.
		api.set(manager, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class }, (p, m, args) -> {
			if (m.getName().equals("sendReq"))
				sent.add((PayReq) args[0]);
			return m.invoke(real, args);
		}));
		// The list fills as the screen sends requests later, so callers poll it with until.
		return sent;
	}

	/** The order was made and handed to WeChat as a complete PayReq, and stays unpaid. */
	public static void assertWeChatOrder(List<PayReq> sent, ApiServer.Order order, String param, String value) {
		until(() -> sent.size() == 1);
		assertEquals(1, sent.size());
		assertEquals("wx", order.pay);
		assertEquals(param + "=" + value, order.param + "=" + order.value);
		// The server's order number is used as WeChat's prepayId.
		assertEquals(order.no, sent.get(0).prepayId);
		assertEquals(MMpayManager.appid, sent.get(0).appId);
		assertTrue(sent.get(0).checkArgs());
		assertFalse(order.paid);
	}

	@Before
	public void setUp() {
		AppHost.reset();
		member = newMember("0");
	}

	ActivityController<UserPaymoneyActivity> wallet() {
		// A bare Activity acts as the page host. The paypage link on it yields the wallet's start
		// intent, whose canpayback extra is the string "true".
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		WebConfig.gotoPage(host, "dancool://paypage=true", false);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals("true", intent.getStringExtra("canpayback"));
		return Robolectric.buildActivity(UserPaymoneyActivity.class, intent).setup();
	}

	@Test
	public void walletShowsThePayPageAndRefreshesTheMemberOnResume() {
		ActivityController<UserPaymoneyActivity> c = wallet();
		UserPaymoneyActivity wallet = c.get();
		AppHost.run(100);
		assertEquals(Arrays.asList("我的钱包", "充值金币"), AppHost.texts(wallet));
		assertTrue(AppHost.webUrls(wallet).get(0).contains("/niu/html5/webapp_paypage_android.php?markid=" + member.markid + "&ver=290"));

		member.money2 = 321;
		member.vip = "2";
		// Pausing and resuming triggers the refresh. The values changed on the server record reach
		// Def.mUserInfo only after it.
		c.pause().resume();
		until(() -> Def.mUserInfo.money2 == 321);
		assertEquals(321, Def.mUserInfo.money2, 0);
		assertEquals("2", Def.mUserInfo.vip);
	}

	@Test
	public void walletBuysTwoItemsAndRefusesABadOne() throws Exception {
		UserPaymoneyActivity wallet = wallet().get();
		// The wallet's MMpayManager sits in its webFragment, so the proxy is placed there.
		List<PayReq> sent = watchWeChat(wallet.webFragment);

		pay(wallet, "dancool://paymoney=1", 1);
		until(() -> orders(member).size() == 1);
		assertWeChatOrder(sent, orders(member).get(0), "paytype", "1");
		assertEquals(30, orders(member).get(0).amount);

		pay(wallet, "dancool://paymoney=2", 0);
		// Alipay answers unpaid in this setup, so the order is created but stays unpaid.
		assertToast("支付未完成：未支付");
		ApiServer.Order ali = orders(member).get(1);
		assertEquals("alipay paytype=2 68 false", ali.pay + " " + ali.param + "=" + ali.value + " " + ali.amount + " " + ali.paid);

		// Item 99 does not exist. WeChat ends in the retry toast with code 1, and Alipay shows the
		// server's 商品不存在. Neither adds an order or a PayReq, as the counts below prove.
		pay(wallet, "dancool://paymoney=99", 1);
		assertToast("微信暂时无法支付,请稍后重试(1)");
		pay(wallet, "dancool://paymoney=99", 0);
		assertToast("商品不存在");
		assertEquals(2, orders(member).size());
		assertEquals(1, sent.size());
	}

	@Test
	public void aWeChatPaymentClosesTheWalletAndThePageBehindLoadsItsPayOverPage() throws Exception {
		String url = "https://api.odancool.com/appPage/shop.html#/?type=0";
		ActivityController<WebShowActivity> page = Robolectric.buildActivity(WebShowActivity.class, new Intent().putExtra("url", url)).setup();
		WebConfig.gotoPage(page.get(), "dancool://paypage=true", false);
		// The page is paused as it would be behind the wallet, so its resume below is what loads
		// the pay-over URL.
		page.pause();
		ActivityController<UserPaymoneyActivity> c = Robolectric.buildActivity(UserPaymoneyActivity.class,
				shadowOf(page.get()).getNextStartedActivity()).setup();
		List<PayReq> sent = watchWeChat(c.get().webFragment);
		pay(c.get(), "dancool://paymoney=1", 1);
		until(() -> sent.size() == 1);
		PayResp resp = new PayResp();
		resp.prepayId = sent.get(0).prepayId;
		// A cancel must leave the wallet open. Only the following ERR_OK answer closes it. Each
		// answer arrives between pause and resume, as when returning from WeChat.
		for (int code : new int[] { BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_OK }) {
			assertFalse(c.get().isFinishing());
			c.pause();
			resp.errCode = code;
			WXPayEntryActivityTest.answer(resp);
			c.resume();
		}
		assertTrue(c.get().isFinishing());
		page.resume();
		String over = shadowOf((WebView) page.get().findViewById(R.id.webView1)).getLastLoadedUrl();
		// The page reloads its original URL with payresult=true and a reflash parameter appended
		// after &.
		assertTrue(over, over.startsWith(url + "&payresult=true&reflash="));
	}

	@Test
	public void membershipIsRefusedToAPaidMemberOnly() {
		// The paid state is set on both sides. Clearing only Def.mUserInfo.vip below lets the
		// purchase go on, so the refusal checks the app's copy.
		member.vip = "1";
		Def.mUserInfo.vip = "1";
		UserPaymoneyActivity wallet = wallet().get();
		WebConfig.gotoPage(wallet, "dancool://paymoney=-1", false);
		AppHost.run(50);
		assertEquals("您目前已是付费会员，请到期后再购买本服务", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		Def.mUserInfo.vip = "0";
		pay(wallet, "dancool://paymoney=-1", 0);
		assertToast("支付未完成：未支付");
		// Item -1 becomes an order with paytype=-1 for 30.
		assertEquals("paytype=-1 30", orders(member).get(0).param + "=" + orders(member).get(0).value + " " + orders(member).get(0).amount);
	}

	/** Alipay answering paid, for this test class only: the stand-in itself always answers unpaid. */
	@Implements(PayTask.class)
	public static class PaidPayTask {
		@Implementation
		protected Map<String, String> payV2(String order, boolean showLoading) {
			// resultStatus 9000 is the answer the app reports as 支付成功.
			return Collections.singletonMap("resultStatus", "9000");
		}
	}

	/**
	 * instrumentedPackages makes Robolectric instrument the Alipay package, so the PaidPayTask
	 * shadow can replace payV2.
	 */
	@Test
	@Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
	public void aPaidAlipayAnswerIsToldAsPaid() {
		pay(wallet().get(), "dancool://paymoney=0", 0);
		assertToast("支付成功");
	}

	@Test
	public void withdrawalAsksAlipayForAuthorisation() {
		UserPaymoneyActivity wallet = wallet().get();
		WebConfig.gotoPage(wallet, "dancool://pickupmoney=1", false);
		// Without an authorisation answer from Alipay, the withdrawal ends in this toast.
		assertToast("授权未完成：未授权");
	}

	@Test
	public void aGuestIsSentToLogInInsteadOfPaying() {
		UserPaymoneyActivity wallet = wallet().get();
		// A null phone makes the pay link start LoginMainActivity instead of paying.
		Def.mUserInfo.phone = null;
		WebConfig.gotoPage(wallet, "dancool://paymoney=1", false);
		assertEquals(LoginMainActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
	}
}
