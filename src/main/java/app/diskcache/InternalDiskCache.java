/*
 * A BaseDiskCache whose create factory names entries with SafeKeyGenerator's SHA-256 hex keys.
 */
package app.diskcache;

import java.io.File;

public class InternalDiskCache extends BaseDiskCache {

    public static InternalDiskCache create(File directory, long size) {
        return new InternalDiskCache(directory, size, new SafeKeyGenerator());
    }

    public InternalDiskCache(File directory, long maxSize, CacheKeyFactory keyFactory) {
        super(directory, maxSize, keyFactory);
    }
}
