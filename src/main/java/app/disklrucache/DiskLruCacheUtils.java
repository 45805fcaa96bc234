package app.disklrucache;

import androidx.annotation.Nullable;

/**
 * Text for the disk cache's log lines.
 */
public final class DiskLruCacheUtils {

    private DiskLruCacheUtils() {
    }

    /**
     * For example ", loadId:12, e:java.io.IOException: disk full".
     */
    public static String describe(long loadId, @Nullable Throwable e) {
        return ", loadId:" + loadId + (e == null ? "" : ", e:" + e);
    }
}
