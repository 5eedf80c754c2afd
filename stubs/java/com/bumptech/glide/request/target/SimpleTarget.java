// Stand-in for Glide 3's com.bumptech.glide.request.target.SimpleTarget. Its callbacks are called on
// the main thread.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;

public abstract class SimpleTarget<Z> {

    public void onLoadStarted(Drawable placeholder) {
    }

    public void onLoadFailed(Exception e, Drawable errorDrawable) {
    }

    public abstract void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation);
}
