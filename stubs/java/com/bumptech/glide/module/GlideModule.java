// Stand-in for Glide 3's com.bumptech.glide.module.GlideModule: modules named in the manifest's
// meta-data (value "GlideModule") configure the Glide stand-in when it is first used.
package com.bumptech.glide.module;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public interface GlideModule {
    void applyOptions(Context context, GlideBuilder builder);

    void registerComponents(Context context, Glide glide);
}
