/*
 * A DiskCache that stores nothing: get always returns null and put, delete and clear ignore their
 * input.
 */
package app.diskcache;

import app.imageinfo.ImageInfo2;
import com.bumptech.glide.load.Key;

import java.io.File;

public class NoOpDiskCache implements DiskCache {

    @Override
    public File get(Key key, long loadId, ImageInfo2 imageInfo) {
        return null;
    }

    @Override
    public void delete(Key key, long loadId, ImageInfo2 imageInfo) {
        // do nothing
    }

    @Override
    public void put(Key key, Writer2 writer, long loadId, ImageInfo2 imageInfo) {
        // do nothing
    }

    @Override
    public void clear() {
        // do nothing
    }
}
