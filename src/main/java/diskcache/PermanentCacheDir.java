/*
 * Binds the PERMANENT disk cache type to a CacheConfig and exposes one shared instance through
 * INSTANCE and getInstance.
 */
package diskcache;

import com.bumptech.glide.load.engine.cache.extensional.DiskCacheDirType;

import image.cache.CacheConfig;

/**
 * 持久缓存目录。
 */
public class PermanentCacheDir extends CacheConfig {
    public static final PermanentCacheDir INSTANCE = new PermanentCacheDir();

    public PermanentCacheDir() {
        super(DiskCacheDirType.PERMANENT);
    }

    public static PermanentCacheDir getInstance() {
        return INSTANCE;
    }
}
