/*
 * Sets up Glide's disk cache when Glide reads this module: images are cached in a fixed-name
 * directory under the app's internal cache directory, capped at a fixed size.
 */
package com.evdalin.langyun_parent.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide 配置
 */

public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        /**
         * 磁盘缓存大小 200M
         */
        int diskCacheSize = 1024 * 1024 * 200;
        // 1024 * 1024 * 200 is 209,715,200 bytes, the most the cache may hold before Glide drops
        // older entries.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "imgCache_brightcloud", diskCacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
