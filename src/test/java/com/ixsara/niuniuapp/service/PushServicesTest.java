/*
 * Checks that setting a push alias makes the push client start both of the app's push services
 * declared in the manifest, MyJPushMessageService and PushService, by reading the next two service
 * starts recorded on Robolectric's application shadow.
 */
package com.ixsara.niuniuapp.service;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {

	/** Both services are declared in the manifest, so the push client starts them once the app sets its alias. */
	@Test
	public void pushClientStartsBothDeclaredServices() {
		Application app = RuntimeEnvironment.getApplication();
		JPushInterface.setAlias(app, 233, "djuser_1001");
		// A set makes the check independent of the order in which the client starts the two
		// services; with no start left, getNextStartedService gives null and the line throws
		// before the assertion.
		HashSet<String> started = new HashSet<>();
		started.add(shadowOf(app).getNextStartedService().getComponent().getClassName());
		started.add(shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(new HashSet<>(Arrays.asList(MyJPushMessageService.class.getName(), PushService.class.getName())), started);
	}
}
