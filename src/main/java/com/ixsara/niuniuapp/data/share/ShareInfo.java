/*
 * Holds a share's title, description, link and image URL, where only the image URL starts as null.
 */
package com.ixsara.niuniuapp.data.share;

public class ShareInfo {
	public String mTitle = "";
	public String mDescript = "";
	public String mUrl = "";
	public String mImageUrl = null;
}
