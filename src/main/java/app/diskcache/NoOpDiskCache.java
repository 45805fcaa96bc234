package app.diskcache;

import app.imageinfo.ImageInfo2;
import app.imagekey.CacheKey;

import java.io.File;

/**
 * Stores nothing: get always returns null, and put never calls the writer.
 */
public class NoOpDiskCache implements DiskCache {

    @Override
    public File get(CacheKey key, long loadId, ImageInfo2 imageInfo) {
        return null;
    }

    @Override
    public void delete(CacheKey key, long loadId, ImageInfo2 imageInfo) {
        // do nothing
    }

    @Override
    public void put(CacheKey key, Writer2 writer, long loadId, ImageInfo2 imageInfo) {
        // do nothing
    }

    @Override
    public void clear() {
        // do nothing
    }
}
