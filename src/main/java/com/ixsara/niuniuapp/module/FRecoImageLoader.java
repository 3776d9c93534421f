/*
 * Lets the image selector show thumbnails by loading each path with Glide, centre-cropped into the
 * ImageView, with a placeholder shown while loading and a cross-fade when done.
 */
package com.ixsara.niuniuapp.module;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixsara.niuniuapp.R;
import com.yancy.imageselector.ImageLoader;

public class FRecoImageLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        //Glide 加载图片简单用法
        Glide.with(context).load(path)
                .centerCrop()
                .placeholder(R.mipmap.imageselector_photo)
                .crossFade().into(imageView);
    }
}
