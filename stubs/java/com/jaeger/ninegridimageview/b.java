/*
 * Stand-in for NineGridImageView's adapter (com.jaeger.ninegridimageview.NineGridImageViewAdapter, called
 * under its obfuscated name b): a(Context) makes a cell's ImageView, a(Context, ImageView, T) shows one
 * image in it, a(Context, ImageView, int, List) is called when a cell is tapped.
 */
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

public abstract class b<T> {
    protected abstract void a(Context context, ImageView imageView, T t);

    protected ImageView a(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    protected void a(Context context, ImageView imageView, int index, List<T> list) {
    }
}
