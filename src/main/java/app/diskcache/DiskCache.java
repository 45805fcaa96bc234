package app.diskcache;

import app.imageinfo.ImageInfo2;
import com.bumptech.glide.load.Key;

import java.io.File;

/**
 * 硬盘缓存
 */
public interface DiskCache {

    /**
     * Fills the given file. Returning false stops the put before commit.
     */
    interface Writer2 {
        /**
         * Writes data to the {@link File} and returns true if the write
         * completed successfully and should be committed.
         *
         * @param file File Require to save data.
         * @return true if the write completed successfully and should be committed.
         */
        boolean write(File file);
    }

    /**
     * Creates a DiskCache; each call may return a new instance.
     */
    interface Builder {
        DiskCache build();
    }

    /**
     * Returns the {@link File} for the given key or null if the value is not in the cache or an error occurs.
     */
    File get(Key key, long loadId, ImageInfo2 imageInfo);

    void delete(Key key, long loadId, ImageInfo2 imageInfo);

    void put(Key key, Writer2 writer, long loadId, ImageInfo2 imageInfo);

    /**
     * 清除所有
     */
    void clear();
}
