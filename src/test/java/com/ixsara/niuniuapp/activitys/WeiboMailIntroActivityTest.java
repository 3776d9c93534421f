/*
 * Tests the mail chat screen against the API server kept by AppHost. setUp adds two members, signs
 * in as the first through Def.mUserInfo, stores one mail each way, and opens the screen on the
 * second member through the "gzid" and "nick" extras. Each test clicks views, lets queued work
 * finish with AppHost.run, and then compares the screen's texts with the server's stored mails.
 * rowMenu opens the dialog for a row, and mails counts the signed-in member's mails on the server.
 */
package com.ixsara.niuniuapp.activitys;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsara.niuniuapp.AppHost;
import com.ixsara.niuniuapp.R;
import com.ixsara.niuniuapp.data.Def;
import com.ixsara.niuniuapp.model.NUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeiboMailIntroActivityTest {
	ApiServer s;
	ApiServer.Member me, other;
	ActivityController<WeiboMailIntroActivity> chat;

	@Before
	public void setUp() {
		AppHost.reset();
		s = AppHost.server();
		// The phone number is "138" followed by nanoTime modulo 10^8, padded to eight digits. For
		// example, a nanoTime of 123456789012 gives "13856789012". The "139" prefix on the next
		// line keeps the two members' numbers apart.
		me = s.addMember(String.format("138%08d", System.nanoTime() % 100000000), "小明");
		other = s.addMember(String.format("139%08d", System.nanoTime() % 100000000), "小红");
		// The screen reads the signed-in member from Def.mUserInfo. Its id, markid and phone must
		// match the server member, or requests would act for someone else.
		Def.mUserInfo = new NUserInfo();
		Def.mUserInfo.id = me.id;
		Def.mUserInfo.markid = me.markid;
		Def.mUserInfo.phone = me.phone;
		// The mails are added in this order, and the screen lists them in the same order after the
		// header text.
		s.addMail(other, me, "你好");
		s.addMail(me, other, "早上好");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WeiboMailIntroActivity.class)
				.putExtra("gzid", other.id).putExtra("nick", other.nick);
		// setup() takes the screen through create, start and resume. The following run lets the
		// first mail load finish, so every test starts with both mails listed.
		chat = Robolectric.buildActivity(WeiboMailIntroActivity.class, i).setup();
		AppHost.run(1000);
	}

	@After
	public void tearDown() {
		chat.destroy();
	}

	@Test
	public void listsSendsRefreshesAndPolls() {
		WeiboMailIntroActivity a = chat.get();
		// The first text is the header built from the other member's nick. The mails follow,
		// oldest first.
		assertEquals(Arrays.asList("和小红聊天", "你好", "早上好"), AppHost.texts(a));

		EditText field = a.findViewById(R.id.edittext_talk);
		// Clicking send with an empty field stores nothing, so the count stays at the two seeded
		// mails.
		a.findViewById(R.id.button_talk).performClick();
		AppHost.run(500);
		assertEquals(2, mails());

		field.setText("在吗");
		a.findViewById(R.id.button_talk).performClick();
		AppHost.run(1000);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// After a successful send, the field is cleared and the new mail is added to the end of
		// the list.
		assertEquals("", field.getText().toString());
		assertEquals(Arrays.asList("和小红聊天", "你好", "早上好", "在吗"), AppHost.texts(a));

		s.addMail(other, me, "刷新");
		// This calls the refresh callback directly instead of performing a swipe.
		a.bcf.orl.onRefresh();
		AppHost.run(1000);
		s.addMail(other, me, "轮询");
		// No action is taken before this run, so the last mail can only appear if the screen polls
		// the server by itself within this span.
		AppHost.run(5500);
		assertEquals(Arrays.asList("和小红聊天", "你好", "早上好", "在吗", "刷新", "轮询"), AppHost.texts(a));
	}

	@Test
	public void rowMenuCopiesOpensMemberAndDeletes() {
		WeiboMailIntroActivity a = chat.get();
		// Position 0 is the mail from the other member. Its menu has at least three items: copy at
		// 0, the profile page at 1 and delete at 2.
		AlertDialog menu = rowMenu(a, 0);
		assertEquals("个人主页", shadowOf(menu).getItems()[1]);
		shadowOf(menu).clickOnItem(0);
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("你好", cm.getPrimaryClip().getItemAt(0).getText().toString());

		shadowOf(rowMenu(a, 0)).clickOnItem(1);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebFullShowActivity.class.getName(), page.getComponent().getClassName());
		// The profile URL carries the other member's id and the signed-in member's markid.
		assertTrue(page.getStringExtra("url").contains("userid=" + other.id + "&markid=" + me.markid));

		menu = rowMenu(a, 1);
		// A row for your own mail offers only copy and delete.
		assertEquals(Arrays.asList("复制", "删除"), Arrays.asList(shadowOf(menu).getItems()));
		shadowOf(menu).clickOnItem(1);
		// The row leaves the local list at once, before the server delete has run.
		assertEquals(1, a.bcf.mlist.size());
		AppHost.run(1000);
		assertEquals(1, mails());
		assertEquals(Arrays.asList("和小红聊天", "你好"), AppHost.texts(a));

		shadowOf(rowMenu(a, 0)).clickOnItem(2);
		AppHost.run(1000);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, mails());
	}

	/** A send whose request failed, and a delete once the user is gone, leave the chat as it was. */
	@Test
	public void aFailedSendAndADeleteWithoutAUserKeepTheChat() throws Exception {
		WeiboMailIntroActivity a = chat.get();
		// Hands the screen's parser a reply with null data on a separate thread, as a failed send
		// would arrive. The join and the run let any work it posts to the main thread finish.
		Thread loader = new Thread(() -> a.jbparser.parsetTextData("", null, "weibo_domail", false));
		loader.start();
		loader.join();
		AppHost.run(500);

		// With no signed-in user, delete only shows a toast. Both the server count and the list
		// stay unchanged.
		Def.mUserInfo = null;
		shadowOf(rowMenu(a, 0)).clickOnItem(2);
		assertEquals("尚未登陆，请退出重新进入客户端", ShadowToast.getTextOfLatestToast());
		assertEquals(2, mails());
		assertEquals(Arrays.asList("和小红聊天", "你好", "早上好"), AppHost.texts(a));
	}

	/**
	 * The view holder exists only for rows that have been laid out. The method returns whichever
	 * dialog the click showed last.
	 */
	AlertDialog rowMenu(WeiboMailIntroActivity a, int row) {
		RecyclerView list = a.findViewById(R.id.recyclerview);
		list.findViewHolderForAdapterPosition(row).itemView.performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The mails the stand-in keeps between the two members. */
	int mails() {
		// Counts mails that the signed-in member sent or received, and ignores all others.
		int n = 0;
		for (ApiServer.Mail m : s.mails())
			if (m.fromid == me.id || m.toid == me.id)
				n++;
		return n;
	}
}
