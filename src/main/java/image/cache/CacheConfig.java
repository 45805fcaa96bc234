/*
 * Pairs a disk cache directory type with a session id that starts as null and can be set through
 * the public field; getDefault returns one shared DEFAULT instance.
 */
package image.cache;

import com.bumptech.glide.load.engine.cache.extensional.DiskCacheDirType;

public class CacheConfig {
    /**
     * Fields are public and mutable, so a change made through this shared instance is seen by
     * every caller of getDefault.
     */
    public static final CacheConfig defaultConfig = new CacheConfig(DiskCacheDirType.DEFAULT);

    public DiskCacheDirType diskCacheType;
    public String sessionId;

    public CacheConfig(DiskCacheDirType diskCacheType) {
        this.diskCacheType = diskCacheType;
    }

    @Override
    public String toString() {
        // Throws a NullPointerException if diskCacheType is null.
        return "CacheConfig{" +
                "diskCacheType=" + diskCacheType.name() +
                ", sessionId='" + sessionId + '\'' +
                '}';
    }

    public static CacheConfig getDefault() {
        return defaultConfig;
    }

    public DiskCacheDirType getDiskCacheType() {
        return diskCacheType;
    }

    public String getSessionId() { return sessionId;}
}
