package com.ixsara.niuniuapp;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches SlashActivity as the launcher intent does, against the API stand-in, follows each screen
 * the app starts and prints its class, its visible texts and the URL each WebView was asked to load.
 * Run by the README's start command; `mvn test` does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		System.out.println("API stand-in at " + AppHost.server().host());
		Activity screen = AppHost.launch(AppHost.launcher());
		for (int i = 0; i < 5 && screen != null; i++) {
			AppHost.run(500);
			print(screen);
			Intent next = AppHost.nextStarted(screen, 8000);
			screen = next == null ? null : AppHost.launch(next);
		}
	}

	static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getName());
		System.out.println("   texts: " + AppHost.texts(screen));
		for (String url : AppHost.webUrls(screen)) {
			System.out.println("   web: " + url);
		}
	}
}
