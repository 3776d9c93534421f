package com.ixsara.niuniuapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {

	/** JPush finds the app's services by the SDK's actions, as declared in the manifest, and starts them. */
	@Test
	public void jpushFindsAndStartsBothServices() {
		Context app = RuntimeEnvironment.getApplication();
		Intent message = new Intent("cn.jpush.android.intent.SERVICE_MESSAGE").addCategory(app.getPackageName());
		Intent common = new Intent("cn.jiguang.user.service.action");
		assertEquals(MyJPushMessageService.class, start(app, message).getClass());
		assertEquals(PushService.class, start(app, common).getClass());
	}

	Service start(Context app, Intent action) {
		List<ResolveInfo> found = app.getPackageManager().queryIntentServices(action.setPackage(app.getPackageName()), 0);
		assertEquals(1, found.size());
		try {
			Class<? extends Service> cls = Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class);
			return Robolectric.buildService(cls, action).create().startCommand(0, 1).get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
