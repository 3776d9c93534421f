// Stand-in for the yancy ImageSelector library's ImageLoader: how the picker draws a thumbnail.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

	void displayImage(Context context, String path, ImageView imageView);
}
