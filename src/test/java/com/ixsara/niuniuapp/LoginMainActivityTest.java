/*
 * Exercises LoginMainActivity's phone-plus-SMS-code flow against the server from AppHost. open
 * starts the screen with an optional "type" extra. click fills both fields, presses a button and
 * polls for a result. login chains the code request, reads back the code the server recorded and
 * submits it, so other tests reuse it to get a logged-in member. With type "main", a successful
 * login stores the member and starts BaseMainActivity; with no type, it sets RESULT_OK and starts
 * nothing.
 */
package com.ixsara.niuniuapp;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixsara.framework.util.SharedPreferencesManager;
import com.ixsara.niuniuapp.data.Def;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginMainActivityTest {

	@Before
	public void setUp() {
		AppHost.reset();
	}

	static Activity open(String type) {
		// setClassName with the package name builds an explicit intent without needing a Context.
		Intent intent = new Intent().setClassName("com.ixsara.niuniuapp", LoginMainActivity.class.getName());
		return AppHost.launch(type == null ? intent : intent.putExtra("type", type));
	}

	/** Fills the fields, clicks the button and waits for a toast or the screen's end; returns the toast. */
	static String click(Activity login, String phone, String code, int button) {
		((EditText) login.findViewById(R.id.editText_phone)).setText(phone);
		((EditText) login.findViewById(R.id.editText_code)).setText(code);
		// The reset comes first, so the loop below stops on this click's toast and not on one left
		// by an earlier step.
		ShadowToast.reset();
		login.findViewById(button).performClick();
		long end = System.currentTimeMillis() + 5000;
		// The loop stops on the first toast, on the screen finishing (a successful login can close
		// it with no toast), or after 5000 ms of wall-clock time. If none of these happens, the
		// toast read below is null.
		while (ShadowToast.getTextOfLatestToast() == null && !login.isFinishing() && System.currentTimeMillis() < end) {
			AppHost.run(50);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** A phone login through the screen, as a user does it; the screen has closed after. */
	public static Activity login(String phone, String type) {
		Activity login = open(type);
		assertEquals("验证码已发送", click(login, phone, "", R.id.button_getcode));
		// The code is read back from the server by phone number, so the test never needs to know
		// how codes are made.
		click(login, phone, AppHost.server().smsCode(phone), R.id.button_login);
		assertTrue(login.isFinishing());
		return login;
	}

	@Test
	public void phoneLoginStoresTheMemberThenOpensTheMainScreenOrAnswersTheCaller() {
		// type=main, a refused code first
		Activity login = open("main");
		assertEquals("验证码已发送", click(login, "13911110001", "", R.id.button_getcode));
		String code = AppHost.server().smsCode("13911110001");
		// This picks a code sure to differ from the real one: 111111, unless that is the real
		// code, in which case 222222.
		assertEquals("验证码错误", click(login, "13911110001", code.equals("111111") ? "222222" : "111111", R.id.button_login));
		assertFalse(login.isFinishing());
		assertNull(Def.mUserInfo);
		click(login, "13911110001", code, R.id.button_login);
		assertTrue(login.isFinishing());
		assertEquals(AppHost.server().memberByPhone("13911110001").markid, Def.mUserInfo.markid);
		// The stored userinfo string is only checked for containing the markid.
		assertTrue(SharedPreferencesManager.getInstance(login).readData("dancool", "userinfo", "").contains(Def.mUserInfo.markid));
		assertEquals(BaseMainActivity.class.getName(), AppHost.nextStarted(login, 1000).getComponent().getClassName());

		// for a caller, empty fields first: a toast and no request
		login = open(null);
		assertEquals("请输入手机号", click(login, "", "", R.id.button_getcode));
		assertEquals("请输入手机号和验证码", click(login, "13911110002", "", R.id.button_login));
		AppHost.run(300);
		// The count restarts at the reset inside the last click. One toast after the wait means
		// the empty-code login caused nothing further, and the null SMS code below shows no code
		// was requested.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(AppHost.server().smsCode("13911110002"));
		assertEquals("验证码已发送", click(login, "13911110002", "", R.id.button_getcode));
		click(login, "13911110002", AppHost.server().smsCode("13911110002"), R.id.button_login);
		assertTrue(login.isFinishing());
		// A login with no type answers its caller with RESULT_OK, and, per the last assertion,
		// opens no screen itself.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("13911110002", Def.mUserInfo.phone);
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
