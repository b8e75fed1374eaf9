/*
 * Adapts Glide to the banner library's ImageLoader, so banner pages load whatever path object
 * Glide accepts into the given view.
 */
package com.fy.userside.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
