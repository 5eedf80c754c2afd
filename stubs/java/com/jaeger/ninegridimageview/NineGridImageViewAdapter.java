/*
 * Stand-in for NineGridImageView's adapter (com.jaeger.ninegridimageview.NineGridImageViewAdapter):
 * generateImageView makes a cell's ImageView, onDisplayImage shows one image in it, onItemImageClick is
 * called when a cell is tapped.
 */
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public abstract class NineGridImageViewAdapter<T> {
    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    protected ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    protected void onItemImageClick(Context context, ImageView imageView, int index, List<T> list) {
    }
}
