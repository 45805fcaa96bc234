/*
 * An LRU cache from file key to file bytes whose capacity is counted in bytes, because each entry
 * weighs its array length.
 */
package com.valdanor.pinduoduo.arch.vita.memory_cache;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

public class CacheSizer extends LruCache<CacheMetaInfo, byte[]> {

    public CacheSizer(int maxSize) {
        super(maxSize);
    }

    /**
     * 按照value的字节数计算缓存大小
     */
    @Override
    public int sizeOf(@NonNull CacheMetaInfo metaInfo, @NonNull byte[] value) {
        return value.length;
    }
}
