package com.ixsara.niuniuapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixsara.niuniuapp.data.Def;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in its host, Robolectric, against the API stand-in: one stand-in for each sandbox, its host
 * handed to the app through the system properties niuniuapp.api.host, niuniuapp.pay.host and niuniuapp.img.host
 * before the app's classes load.
 */
public class AppHost {
	static ApiServer server;

	public static synchronized ApiServer server() {
		if (server == null) {
			try {
				server = ApiServer.start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		// Each Robolectric sandbox has its own stand-in: its tests point the app's classes they load at it.
		System.setProperty("niuniuapp.api.host", server.host());
		System.setProperty("niuniuapp.pay.host", server.host());
		System.setProperty("niuniuapp.img.host", server.host() + "/img/");
		return server;
	}

	/** Puts the app's static state back as a fresh process has it; each test starts from there. */
	public static void reset() {
		server();
		Def.mUserInfo = null;
		Def.OUTER_URL = null;
		Def.isUseragreed = 0;
		Def.wxpaycode = -1;
		Def.TAG_WEBVEIW_BACKREFLASH = false;
		SlashActivity.openAllMode = SlashActivity.OPENMODE_ALLOPEN;
	}

	/**
	 * Lets the splash's login threads (a reply, 1.5 s of sleep, then a message) end within the test that started
	 * them: the sandbox and its main looper live on, and a late message would reach the next test.
	 */
	public static void settle() {
		run(2500);
	}

	/** Lets the main looper and the app's own threads run for about ms milliseconds. */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs until the activity starts another one (or ms pass) and returns that intent, or null. */
	public static Intent nextStarted(Activity activity, long ms) {
		long end = System.currentTimeMillis() + ms;
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			run(50);
		}
		return next;
	}

	/** The intent the launcher starts the app with. */
	public static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.ixsara.niuniuapp", SlashActivity.class.getName());
	}

	/** Builds and shows the activity the intent names, as the system would. */
	public static Activity launch(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the visible TextViews on the screen, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out, null);
		return out;
	}

	/** The URL each WebView on the screen was last asked to load. */
	public static List<String> webUrls(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), null, out);
		return out;
	}

	static void collect(View view, List<String> texts, List<String> urls) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView && urls != null) {
			urls.add(shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof TextView && texts != null && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts, urls);
			}
		}
	}
}
