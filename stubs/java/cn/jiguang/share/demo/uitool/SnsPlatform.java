// Stand-in for JShare's demo share board SnsPlatform: one platform's label, keyword and icon resource names.
package cn.jiguang.share.demo.uitool;

public class SnsPlatform {

	/** Name of the string resource shown as the label (or the label itself when no such string). */
	public String mShowWord;
	/** The platform name handed to the listener. */
	public String mKeyword;
	/** Name of the drawable resource shown as the icon. */
	public String mIcon;
	/** Name of the drawable resource for the greyed icon. */
	public String mGrayIcon;
	/** Position of the platform on the board. */
	public int mIndex;
}
