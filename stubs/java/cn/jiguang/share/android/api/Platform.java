// Stand-in for the JShare SDK's Platform: a named share target and the share type constants.
package cn.jiguang.share.android.api;

public class Platform {

	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 3;

	/** The action the listener is told about: a share. */
	public static final int ACTION_SHARE = 9;

	private final String name;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
