/*
 * Lazily builds a disk cache from the given builder and keeps it, so callers share one instance.
 */
package image.cache;

import androidx.annotation.NonNull;

import app.diskcache.DiskCache;
import app.diskcache.NoOpDiskCache;

import com.valdanor.core.log.Logger;

public class CommonDiskCacheProvider {
    public final DiskCache.Builder cacheFactory;
    public volatile DiskCache diskCache;

    public CommonDiskCacheProvider(DiskCache.Builder cacheFactory) {
        this.cacheFactory = cacheFactory;
    }


    @NonNull
    public DiskCache getDiskCache() {
        // Double-checked locking on a volatile field; build runs once unless it throws.
        if (diskCache == null) {
            synchronized (this) {
                if (diskCache == null) {
                    diskCache = cacheFactory.build();
                }
                // A null build result is replaced by a NoOpDiskCache, so this method never returns
                // null and never retries the builder.
                if (diskCache == null) {
                    Logger.w("Image.CommonDiskCacheProvider", "diskCache is DiskCacheAdapter");
                    diskCache = new NoOpDiskCache();
                }
            }
        }
        return diskCache;
    }
}
