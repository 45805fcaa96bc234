package app.diskcache;

import app.imageinfo.ImageInfo2;
import com.bumptech.glide.load.Key;

/**
 * 缓存Key生成
 */
public interface CacheKeyFactory {
    /**
     * Maps a Key to the string name used on disk.
     */
    String getKey(Key cacheKey, long loadId, ImageInfo2 imageInfo);
}
