package com.dratetia.support.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Which images the disk cache keeps: the source, the transformed result, both or none.
 */
public enum CacheStrategy {
    ALL(DiskCacheStrategy.ALL),
    NONE(DiskCacheStrategy.NONE),
    SOURCE(DiskCacheStrategy.SOURCE),
    RESULT(DiskCacheStrategy.RESULT);

    final DiskCacheStrategy glideStrategy;

    CacheStrategy(DiskCacheStrategy glideStrategy) {
        this.glideStrategy = glideStrategy;
    }
}
