/*
 * Keeps a single chat image cache for the process, created on the first getInstance call.
 */
package image.cache;

import app.diskcache.BaseDiskCache;
import app.diskcache.CacheKeyFactory;
import app.diskcache.DiskCache;

import java.io.File;

/**
 * A Disk Cache specially used for chat images.
 */
public class ChatDiskCache extends BaseDiskCache {

    public static ChatDiskCache instance;

    /**
     * Synchronized so concurrent first calls create only one cache; later calls return it and
     * ignore their directory and size arguments.
     */
    public synchronized static DiskCache getInstance(File directory, long maxSize) {
        if (instance == null) {
            instance = new ChatDiskCache(directory, maxSize, new SafeKeyGenerator());
        }
        return instance;
    }

    public ChatDiskCache(File directory, long maxSize, CacheKeyFactory factory) {
        super(directory, maxSize, factory);
    }

    /**
     * Holds the instance lock while the superclass removes a group's entries.
     */
    @Override
    public synchronized void clearByGroupId(String groupId) {
        super.clearByGroupId(groupId);
    }

}
