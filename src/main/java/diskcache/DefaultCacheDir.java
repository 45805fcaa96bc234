/*
 * Binds the DEFAULT disk cache type to a CacheConfig and exposes one shared instance through
 * INSTANCE and getInstance.
 */
package diskcache;

import com.bumptech.glide.load.engine.cache.extensional.DiskCacheDirType;

import image.cache.CacheConfig;

/**
 * 默认缓存目录单例。
 */
public class DefaultCacheDir extends CacheConfig {
    public static final DefaultCacheDir INSTANCE = new DefaultCacheDir();

    public DefaultCacheDir() {
        super(DiskCacheDirType.DEFAULT);
    }

    public static DefaultCacheDir getInstance() {
        return INSTANCE;
    }
}
