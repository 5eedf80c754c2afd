/*
 * Stand-in for Banner's image loader (com.youth.banner.loader.ImageLoader): the app shows each banner
 * image through displayImage; the banner makes the ImageView with createImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, View imageView);

    public View createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
