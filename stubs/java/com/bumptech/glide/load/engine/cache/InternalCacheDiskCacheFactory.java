// Stand-in for Glide 3's com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory: a disk
// cache in a folder of the app's internal cache directory, of the given size.
package com.bumptech.glide.load.engine.cache;

import android.content.Context;

import java.io.File;

public class InternalCacheDiskCacheFactory implements DiskCache.Factory {
    private final Context context;
    private final String diskCacheName;
    private final int diskCacheSize;

    public InternalCacheDiskCacheFactory(Context context, String diskCacheName, int diskCacheSize) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.diskCacheName = diskCacheName;
        this.diskCacheSize = diskCacheSize;
    }

    @Override
    public DiskCache build() {
        return new DiskCache(new File(context.getCacheDir(), diskCacheName), diskCacheSize);
    }
}
