// Stand-in for the JShare SDK's WechatMoments platform: the WeChat Moments share target and its name.
package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

public class WechatMoments extends Platform {

	public static final String Name = "WechatMoments";

	public WechatMoments() {
		super(Name);
	}
}
