// Stand-in for Glide 3's com.bumptech.glide.request.animation.GlideAnimation (a type only here: the
// stand-in animates nothing and passes null).
package com.bumptech.glide.request.animation;

public interface GlideAnimation<R> {
}
