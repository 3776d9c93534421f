// Stand-in for the JShare SDK's Wechat platform: the WeChat share target and its name.
package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

public class Wechat extends Platform {

	public static final String Name = "Wechat";

	public Wechat() {
		super(Name);
	}
}
