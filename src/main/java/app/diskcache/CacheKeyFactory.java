package app.diskcache;

import app.imageinfo.ImageInfo2;
import app.imagekey.CacheKey;

/**
 * 缓存Key生成
 */
public interface CacheKeyFactory {
    /**
     * Maps a CacheKey to the string name used on disk.
     */
    String getKey(CacheKey cacheKey, long loadId, ImageInfo2 imageInfo);
}
