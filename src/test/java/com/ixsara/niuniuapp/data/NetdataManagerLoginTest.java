/*
 * Tests NetdataManager's WeChat-id logins against the server from AppHost. The anonymous parser
 * puts each reply's tag and body on a queue, and reply takes the next entry, checks its tag and
 * reads the body as NUserInfo. Every request is followed by its reply before the next request is
 * sent, so the replies are matched in order.
 */
package com.ixsara.niuniuapp.data;

import com.google.gson.Gson;
import com.ixsara.framework.util.loader.TextBaseParser;
import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.model.NUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NetdataManagerLoginTest {

	/**
	 * Capacity is four. add throws if more than four replies sit unread, which cannot happen while
	 * each reply is read before the next request.
	 */
	final BlockingQueue<String[]> replies = new ArrayBlockingQueue<>(4);
	final TextBaseParser parser = new TextBaseParser() {
		@Override
		public void parsetTextData(String url, String data, String tag, boolean fromCache) {
			// This may run on whichever thread delivers the reply. The queue passes it to the test
			// thread waiting in reply.
			replies.add(new String[] { tag, data });
		}
	};
	NetdataManager net;

	@Before
	public void setUp() {
		AppHost.reset();
		net = NetdataManager.getDefault(RuntimeEnvironment.getApplication());
	}

	/** The next reply handed to the parser, read as the login reply; checks its tag. */
	NUserInfo reply(String tag) throws InterruptedException {
		// poll returns null after ten seconds without a reply. The next line then throws, which
		// fails the test.
		String[] r = replies.poll(10, TimeUnit.SECONDS);
		assertEquals(tag, r[0]);
		return new Gson().fromJson(r[1], NUserInfo.class);
	}

	@Test
	public void wechatIdLoginsSendTheirRequestsAndHandTheReplyToTheParser() throws Exception {
		ApiServer api = AppHost.server();
		net.getLoginWXunid("unid-a1", "test", parser);
		NUserInfo u = reply("autologinwx");
		// The reply's markid finds the member on the server, and the test checks that it stored
		// the WeChat id that was sent.
		assertEquals("unid-a1", api.member(u.markid).wxunid);

		// binding to a phone: an empty code and a refused one first, then the code sent to the phone
		net.getloginphonewxunid("13966660001", "", "微信昵称", "https://img.example/f 1.png", "o1", "unid-b1", "1", "", parser, false);
		assertNull(reply("getloginphonewx").markid);
		net.getloginsms("13966660001", parser, false);
		reply("getloginsms");
		// Reads the code the server issued for this phone.
		String code = api.smsCode("13966660001");
		// Builds a wrong code that can never equal the issued one: 222222 if the issued code is
		// 111111, otherwise 111111.
		net.getloginphonewxunid("13966660001", code.equals("111111") ? "222222" : "111111", "微信昵称", "", "o1", "unid-b1", "1", "", parser, false);
		assertEquals("验证码错误", reply("getloginphonewx").msg);
		// The nick contains a space and an ampersand, and the face URL contains a space. The
		// checks below require both to arrive unchanged, so the request must carry them encoded.
		net.getloginphonewxunid("13966660001", code, "微信 昵称&1", "https://img.example/f 1.png", "o1", "unid-b1", "1", "", parser, false);
		u = reply("getloginphonewx");
		ApiServer.Member m = api.memberByPhone("13966660001");
		assertEquals(m.markid, u.markid);
		assertEquals("unid-b1", m.wxunid);
		assertEquals("微信 昵称&1", m.nick);
		assertEquals("https://img.example/f 1.png", m.faceurl);

		// a second phone takes over the id; logging in by it then finds that member
		net.getloginsms("13966660002", parser, false);
		reply("getloginsms");
		// A second phone with the same WeChat id moves the id to that phone's member. Both this
		// reply and the later id login return the second phone.
		net.getloginphonewxunid("13966660002", api.smsCode("13966660002"), "", "", "o2", "unid-b1", "0", "", parser, false);
		assertEquals("13966660002", reply("getloginphonewx").phone);
		net.getLoginWXunid("unid-b1", "test", parser);
		assertEquals("13966660002", reply("autologinwx").phone);
	}
}
