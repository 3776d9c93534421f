// Stand-in for the JShare SDK's SinaWeibo platform: the Sina Weibo share target and its name.
package cn.jiguang.share.weibo;

import cn.jiguang.share.android.api.Platform;

public class SinaWeibo extends Platform {

	public static final String Name = "SinaWeibo";

	public SinaWeibo() {
		super(Name);
	}
}
