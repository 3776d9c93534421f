/*
 * Binds the push library's common service to the app with no overrides.
 */
package com.ixsara.niuniuapp.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
