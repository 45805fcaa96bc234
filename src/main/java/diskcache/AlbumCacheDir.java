/*
 * Binds the ALBUM disk cache type to a CacheConfig; its shared instance is returned by getDefault,
 * typed as the base CacheConfig.
 */
package diskcache;

import com.bumptech.glide.load.engine.cache.extensional.DiskCacheDirType;

import image.cache.CacheConfig;

/**
 * 相册模块专属缓存目录。
 */
public class AlbumCacheDir extends CacheConfig {
    public static final AlbumCacheDir INSTANCE = new AlbumCacheDir();

    public AlbumCacheDir() {
        super(DiskCacheDirType.ALBUM);
    }

    public static CacheConfig getDefault() {
        return INSTANCE;
    }
}
