/*
 * Binds the SOCIAL disk cache type to a CacheConfig and exposes one shared instance through
 * INSTANCE and getInstance.
 */
package diskcache;

import com.bumptech.glide.load.engine.cache.extensional.DiskCacheDirType;

import image.cache.CacheConfig;

/**
 * 社交业务专属缓存目录。
 */
public class SocialCacheDir extends CacheConfig {
    public static final SocialCacheDir INSTANCE = new SocialCacheDir();

    public SocialCacheDir() {
        super(DiskCacheDirType.SOCIAL);
    }

    public static SocialCacheDir getInstance() {
        return INSTANCE;
    }
}
