/*
 * Binds the push library's message service to the app by subclassing it.
 */
package com.ixsara.niuniuapp.service;

import cn.jpush.android.service.JPushMessageService;

public class MyJPushMessageService extends JPushMessageService {
}
