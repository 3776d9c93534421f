// Stand-in for the JShare SDK's JShareInterface: checks a share's params and answers the listener from them.
package cn.jiguang.share.android.api;

import java.io.File;
import java.util.HashMap;

import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

public class JShareInterface {

	// Error codes of this stand-in.
	private static final int ERROR_UNKNOWN_PLATFORM = 40001;
	private static final int ERROR_NO_SHARE_TYPE = 40002;
	private static final int ERROR_NO_URL = 40003;
	private static final int ERROR_NO_IMAGE = 40004;

	/** What the last share sent, for the app's tests. */
	public static String lastPlatform;
	/** What the last share sent, for the app's tests. */
	public static ShareParams lastParams;

	/**
	 * Records the share, then answers the listener: onError for an unknown platform, a missing
	 * share type, a web page without url or an image share without any image; onComplete otherwise.
	 */
	public static void share(String platformName, ShareParams params, PlatActionListener listener) {
		lastPlatform = platformName;
		lastParams = params;
		Platform platform = platformOf(platformName);
		int error = 0;
		String message = null;
		if (platform == null) {
			error = ERROR_UNKNOWN_PLATFORM;
			message = "unknown platform: " + platformName;
		} else if (params == null || (params.getShareType() != Platform.SHARE_IMAGE
				&& params.getShareType() != Platform.SHARE_WEBPAGE)) {
			error = ERROR_NO_SHARE_TYPE;
			message = "missing or unsupported share type";
		} else if (params.getShareType() == Platform.SHARE_WEBPAGE && isEmpty(params.getUrl())) {
			error = ERROR_NO_URL;
			message = "web page share without url";
		} else if (params.getShareType() == Platform.SHARE_IMAGE && !hasImage(params)) {
			error = ERROR_NO_IMAGE;
			message = "image share without image";
		}
		if (listener == null) {
			return;
		}
		if (error != 0) {
			listener.onError(platform, Platform.ACTION_SHARE, error, new IllegalArgumentException(message));
		} else {
			listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	private static Platform platformOf(String name) {
		if (Wechat.Name.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.Name.equals(name)) {
			return new WechatMoments();
		} else if (QQ.Name.equals(name)) {
			return new QQ();
		} else if (QZone.Name.equals(name)) {
			return new QZone();
		} else if (SinaWeibo.Name.equals(name)) {
			return new SinaWeibo();
		}
		return null;
	}

	private static boolean hasImage(ShareParams params) {
		if (!isEmpty(params.getImagePath()) && new File(params.getImagePath()).isFile()) {
			return true;
		}
		if (!isEmpty(params.getImageUrl())) {
			return true;
		}
		if (params.getImageArray() != null) {
			for (String one : params.getImageArray()) {
				if (!isEmpty(one)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
