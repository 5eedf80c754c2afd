// Stand-in for Glide 3's com.bumptech.glide.load.engine.DiskCacheStrategy: with NONE the fetched
// bytes are not kept in the disk cache.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    ALL, NONE, SOURCE, RESULT
}
