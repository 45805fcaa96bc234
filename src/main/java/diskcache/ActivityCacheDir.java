/*
 * Each of these classes binds one DiskCacheDirType, here ACTIVITY, to a CacheConfig and exposes
 * one shared instance through INSTANCE and getInstance.
 */
package diskcache;

import com.bumptech.glide.load.engine.cache.extensional.DiskCacheDirType;

import image.cache.CacheConfig;

/**
 * Activity 专属缓存目录。
 */
public class ActivityCacheDir extends CacheConfig {
    public static final ActivityCacheDir INSTANCE = new ActivityCacheDir();

    public ActivityCacheDir() {
        super(DiskCacheDirType.ACTIVITY);
    }

    public static ActivityCacheDir getInstance() {
        return INSTANCE;
    }
}
