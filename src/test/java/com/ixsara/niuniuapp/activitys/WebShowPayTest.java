/*
 * Runs the pay flow helpers from UserPaymoneyActivityTest against three web screens, one pay link
 * each: paymoneyv3 on WebShowActivity, paymoney2 on WebFullShowActivity and paymoneyfree on
 * WebFullShowV2Activity. All orders pile up on one member within a single test, so each order is
 * read by its index in creation order. watchWeChat is applied to each screen before that screen's
 * WeChat payment.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.Activity;
import android.content.Intent;

import com.ixsara.framework.web.WebConfig;
import com.ixsara.niuniuapp.AppHost;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.ApiServer;

import static com.ixsara.niuniuapp.activitys.UserPaymoneyActivityTest.*;
import static org.junit.Assert.assertEquals;

/** buyItem of the web screens: recharge (paymoneyv3), freight (paymoney2) and fees (paymoneyfree). */
@RunWith(RobolectricTestRunner.class)
public class WebShowPayTest {
	ApiServer.Member member;

	@Before
	public void setUp() {
		AppHost.reset();
		member = newMember("0");
	}

	static <T extends Activity> T open(Class<T> screen) {
		// Every screen is opened on the same shop URL and title. The pay links below, not the
		// page, choose what is bought.
		Intent intent = new Intent().putExtra("url", "https://api.odancool.com/appPage/shop.html#/?type=0").putExtra("title", "商城");
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void webScreensPayRechargeFreightAndFees() throws Exception {
		WebShowActivity show = open(WebShowActivity.class);
		List<PayReq> sent = watchWeChat(show);
		pay(show, "dancool://paymoneyv3=3", 1);
		until(() -> orders(member).size() == 1);
		assertWeChatOrder(sent, orders(member).get(0), "paytype", "3");
		pay(show, "dancool://paymoneyv3=99", 0);
		assertToast("商品不存在");

		WebFullShowActivity full = open(WebFullShowActivity.class);
		// paymoney2 takes a comma list of ids and records it as yfdata, here for an amount of 10.
		pay(full, "dancool://paymoney2=1001,1002", 0);
		assertToast("支付未完成：未支付");
		ApiServer.Order freight = orders(member).get(1);
		assertEquals("alipay yfdata=1001,1002 10 false", freight.pay + " " + freight.param + "=" + freight.value + " " + freight.amount + " " + freight.paid);
		WebConfig.gotoPage(full, "dancool://paymoney2=12", false);
		// An unknown single id ends in this toast, with the id in parentheses.
		assertToast("无法获取用户的运费支付信息，请稍候再试(12)");
		// A fresh proxy for the new screen. The earlier list holds only the first screen's
		// request.
		sent = watchWeChat(full);
		// The encoded comma is passed on as it stands, so the order records 1001%2C1002.
		pay(full, "dancool://paymoney2=1001%2C1002", 1);
		until(() -> orders(member).size() == 3);
		assertWeChatOrder(sent, orders(member).get(2), "yfdata", "1001%2C1002");

		WebFullShowV2Activity v2 = open(WebFullShowV2Activity.class);
		sent = watchWeChat(v2);
		pay(v2, "dancool://paymoneyfree=15", 1);
		until(() -> orders(member).size() == 4);
		assertWeChatOrder(sent, orders(member).get(3), "moneycount", "15");
		pay(v2, "dancool://paymoneyfree=0", 0);
		// A zero amount is refused before any order is made, which leaves the count at 4.
		assertToast("金额不正确");
		assertEquals(4, orders(member).size());
	}
}
