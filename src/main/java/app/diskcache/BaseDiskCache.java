/*
 * Stores and retrieves cached image files in one directory by wrapping a DiskLruCache that is
 * opened lazily under the instance lock on first use. Every get, put and delete first turns the
 * Glide Key into a disk entry name through the CacheKeyFactory, then works on that name. Each
 * operation times its own steps and logs a warning with the breakdown when the total exceeds
 * ImageConfig's default limit. When an ImageInfo2 is given, it is filled with timings, the result
 * file's size and path, and whether the key is Glide's source key. IOExceptions are logged rather
 * than thrown, so a failed get simply returns null.
 */
package app.diskcache;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.disklrucache.DiskLruCache;
import app.disklrucache.DiskLruCacheUtils;
import app.imageinfo.ImageInfo2;
import com.bumptech.glide.load.Key;
import app.imageload.ImageConfig;
import app.valvono.LoadStepLogger;
import app.imageutil.TimeUtils;

import com.valdanor.core.log.Logger;

import java.io.File;
import java.io.IOException;

public class BaseDiskCache implements DiskCache {

    private static final String TAG = "Image.BaseDiskCache";
    /**
     * Root handed to DiskLruCache.open; path below is its absolute form and is used only in log
     * messages.
     */
    public final File directory;
    /**
     * The maximum size of this cache.
     */
    public final long maxSize;
    /**
     * Serializes puts for the same key.
     */
    public final KeyLocker keyGenerator = new KeyLocker();
    /**
     * The cache directory path.
     */
    public final String path;
    /**
     * Called before any lock or cache open, so a Key that hashes to the same name reaches the same
     * entry from get, put and delete alike.
     */
    public final CacheKeyFactory keyFactory;

    /**
     * Lazily initialized to only actually create the cache when it is needed.
     */
    @Nullable
    public DiskLruCache diskLruCache;
    /**
     * Time of the most recent lazy open; stays 0 until the first open and is not cleared by
     * resetDiskLruCache, so every later get keeps reporting it.
     */
    public long openCostMs = 0;


    /**
     * No disk work happens here; the directory is only opened by the first call that needs the
     * DiskLruCache.
     */
    public BaseDiskCache(File directory, long maxSize, CacheKeyFactory keyFactory) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.path = directory.getAbsolutePath();
        this.keyFactory = keyFactory;
    }

    @Override
    public File get(Key key, long loadId, ImageInfo2 imageInfo) {
        long totalStart = TimeUtils.now();
        String cacheKey = keyFactory.getKey(key, loadId, imageInfo);

        long getCost = -1;
        File result = null;
        try {
            LoadStepLogger.appendStep(imageInfo, "DLC#bG");
            DiskLruCache diskLruCache = getDiskLruCache();
            // Started after getDiskLruCache so a first-time open is kept out of getCost and
            // reported separately through openCostMs.
            long start = TimeUtils.now();
            if (imageInfo != null) {
                imageInfo.glideSource = isSourceKey(key);
            }
            DiskLruCache.Snapshot snapshot = diskLruCache.get(cacheKey, loadId, imageInfo);
            if (snapshot != null) {
                result = snapshot.getFile();
            }
            getCost = TimeUtils.elapsedSince(start);
            if (imageInfo != null) {
                imageInfo.diskOpenCostMs = openCostMs;
                imageInfo.diskGetCostMs = getCost;
            }
        } catch (IOException e) {
            Logger.w(TAG, "Unable to get from disk cache" + DiskLruCacheUtils.describe(loadId, e) + ", path:" + path);
        }

        long totalCost = TimeUtils.elapsedSince(totalStart);
        // For example, with a limit of 100 and a call that took 150, a warning lists total 150
        // alongside the open and get costs.
        if (totalCost > ImageConfig.getInstance().getDefaultLimit()) {
            Logger.w(TAG, "unexpected get" + DiskLruCacheUtils.describe(loadId, null) + ", total:" + totalCost + ", diskFirstOpenCost:" + openCostMs + ", get:" + getCost + ", path:" + path);
        }
        // Size and path are read after totalCost is taken, so this file access is not counted in
        // the timing.
        if (result != null && imageInfo != null) {
            imageInfo.fileSize = result.length();
            imageInfo.filePath = result.getAbsolutePath();
        }
        return result;
    }

    @Override
    public void delete(Key key, long loadId, ImageInfo2 imageInfo) {
        long startTotal = TimeUtils.now();
        String cacheKey = keyFactory.getKey(key, loadId, imageInfo);
        long startRemove = TimeUtils.now();
        long removeCost = -1;
        try {
            getDiskLruCache().remove(cacheKey);
            removeCost = TimeUtils.elapsedSince(startRemove);
        } catch (IOException e) {
            Logger.w(TAG, "Unable to delete from disk cache" + DiskLruCacheUtils.describe(loadId, e) + ", path:" + path);
        }
        long totalCost = TimeUtils.elapsedSince(startTotal);
        if (totalCost > ImageConfig.getInstance().getDefaultLimit()) {
            Logger.w(TAG, "unexpected delete" + DiskLruCacheUtils.describe(loadId, null) + ", total:" + totalCost + ", remove:" + removeCost + ", path:" + path);
        }
    }

    @Override
    public void put(Key key, Writer2 writer, long loadId, ImageInfo2 imageInfo) {
        long totalStart = TimeUtils.now();
        String cacheKey = keyFactory.getKey(key, loadId, imageInfo);
        // Puts for the same key are serialized.
        keyGenerator.acquire(key);

        // Each cost stays -1 when its step is not reached, e.g. a write returning false leaves
        // commitCost at -1 in the warning.
        long editCost = -1;
        long writeCost = -1;
        long commitCost = -1;
        try {
            LoadStepLogger.appendStep(imageInfo, "DLC#bE");
            long startEdit = TimeUtils.now();
            DiskLruCache.Editor editor = getDiskLruCache().edit(cacheKey, loadId, imageInfo);
            editCost = TimeUtils.elapsedSince(startEdit);
            if (editor != null) {
                try {
                    File file = editor.getFile();
                    long startWrite = TimeUtils.now();
                    LoadStepLogger.appendStep(imageInfo, "Write#write");
                    boolean success = writer.write(file);
                    writeCost = TimeUtils.elapsedSince(startWrite);
                    if (success) {
                        long startCommit = TimeUtils.now();
                        LoadStepLogger.appendStep(imageInfo, "DLC#bC");
                        if (imageInfo != null) {
                            imageInfo.glideSource = isSourceKey(key);
                        }
                        editor.commit(loadId, imageInfo);
                        commitCost = TimeUtils.elapsedSince(startCommit);
                    } else {
                        Logger.w(TAG, "Unable to put to glideDiskCache, writer.write(file) return false" + DiskLruCacheUtils.describe(loadId, null) + ", path:" + path);
                    }
                } finally {
                    // Runs in finally on every path once an editor exists, including when the
                    // writer throws or returns false.
                    editor.abort(loadId, imageInfo);
                }
            } else {
                Logger.e(TAG, "Unable to put to glideDiskCache, editor = null" + DiskLruCacheUtils.describe(loadId, null) + ", path:" + path);
            }
        } catch (IOException e) {
            Logger.e(TAG, "Unable to put to disk cache" + DiskLruCacheUtils.describe(loadId, e) + ", path:" + path);
        } finally {
            // Releasing in finally pairs the acquire above with a release whatever path the put
            // took, including a runtime exception from the writer.
            keyGenerator.release(key);

            long totalCost = TimeUtils.elapsedSince(totalStart);
            if (totalCost > ImageConfig.getInstance().getDefaultLimit()) {
                Logger.w(TAG, "unexpected put" + DiskLruCacheUtils.describe(loadId, null) + ", total:" + totalCost + ", edit:" + editCost + ", write:" + writeCost + ", commit:" + commitCost + ", path:" + path);
            }
        }
    }

    @Override
    public synchronized void clear() {
        try {
            Logger.i(TAG, "clear DiskLruCache, path:" + path);
            getDiskLruCache().deleteAll();
            resetDiskLruCache();
        } catch (IOException e) {
            Logger.w(TAG, "Unable to clear disk cache, e:" + e + ", path:" + path);
        }
    }

    /**
     * Whether the key is Glide's key of the source data (its OriginalKey, which Glide keeps
     * package-private).
     */
    public static boolean isSourceKey(Key key) {
        return key != null && "com.bumptech.glide.load.engine.OriginalKey".equals(key.getClass().getName());
    }

    /**
     * If open throws, the field stays null and the next call tries to open again.
     */
    public synchronized DiskLruCache getDiskLruCache() throws IOException {
        if (diskLruCache == null) {
            long startTime = TimeUtils.now();
            diskLruCache = DiskLruCache.open(directory, maxSize);
            openCostMs = TimeUtils.elapsedSince(startTime);
        }
        return diskLruCache;
    }

    /**
     * 根据GroupId，清除缓存
     *
     * @param groupId 加载组Id
     */
    public void clearByGroupId(String groupId) {
        try {
            // A null or empty group id returns before the cache is opened.
            if (TextUtils.isEmpty(groupId)) {
                return;
            }
            getDiskLruCache().removeByGroup(groupId);
        } catch (IOException e) {
            Logger.e(TAG, "Unable to clearByGroupId, groupId:%s, e:%s ", groupId, e);
        }
    }

    /**
     * Only drops the reference; the next getDiskLruCache call opens a fresh instance and updates
     * openCostMs.
     */
    public final synchronized void resetDiskLruCache() {
        diskLruCache = null;
    }
}
