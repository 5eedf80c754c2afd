// Stand-in for Glide 3's com.bumptech.glide.GlideBuilder: the options a GlideModule sets.
package com.bumptech.glide;

import com.bumptech.glide.load.engine.cache.DiskCache;

public class GlideBuilder {
    DiskCache.Factory diskCacheFactory;

    public GlideBuilder setDiskCache(DiskCache.Factory diskCacheFactory) {
        this.diskCacheFactory = diskCacheFactory;
        return this;
    }
}
