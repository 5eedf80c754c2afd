// Stand-in for Glide 3's com.bumptech.glide.request.target.SimpleTarget, with its obfuscated
// callbacks: a(Drawable) = onLoadStarted, a(Exception, Drawable) = onLoadFailed,
// a(Z, GlideAnimation) = onResourceReady. All are called on the main thread.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;

public abstract class SimpleTarget<Z> {

    /** onLoadStarted */
    public void a(Drawable placeholder) {
    }

    /** onLoadFailed */
    public void a(Exception e, Drawable errorDrawable) {
    }

    /** onResourceReady */
    public abstract void a(Z resource, GlideAnimation<? super Z> glideAnimation);
}
