// Stand-in for the JPush client SDK's JPushMessageService: a plain Android service that nothing binds to.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JPushMessageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
