package app.disklrucache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.HashUtils;

/**
 * Text for the disk cache's log lines, and the key prefix of a cache group.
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

    /**
     * The prefix every disk key of one group starts with: the MD5 of the group id in lowercase hex
     * and "_", which keeps keys to the characters a cache file name may hold.
     */
    @NonNull
    public static String toSafeKey(@NonNull String groupId) {
        return HashUtils.hash(groupId) + "_";
    }
}
