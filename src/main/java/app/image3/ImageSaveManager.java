/*
 * Saves bitmaps as full-quality JPEG files and returns their paths. The constructor fixes the
 * target once: a caller-given directory gets plain files, while an empty path selects an app cache
 * temp directory managed by a DiskLruCache sized by maxCacheSize. saveImg and saveImgV2 pick the
 * cache or direct-file branch by whether diskLruCache is set, and an AB flag routes saveImg to
 * saveImgV2. close releases the cache and should follow the last save.
 */
package app.image3;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.info.AppBuildInfo2;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.melvetor.android.common.util.IoUtils;
import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaveManager {
    /**
     * Ends with a separator, so cache paths built as parentPath + key + ".0" form valid file
     * paths.
     */
    public final String tempDir = AppContextHolder.getContext().getCacheDir() + File.separator + "image_edit_temp" + File.separator;
    /**
     * Byte limit passed to DiskLruCache.open: 20,485,760 bytes.
     */
    public final long maxCacheSize = 20485760L;
    public DiskLruCache diskLruCache;
    public File cacheDir;
    public String parentPath;

    public ImageSaveManager(String savePath) {
        initPath(savePath);
    }

    public final void ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Only the empty-path branch opens a cache, versioned by the app version code with one value
     * per entry; if opening throws, diskLruCache stays null and saves fall back to direct files in
     * parentPath.
     */
    public final void initPath(String savePath) {
        try {
            if (!TextUtils.isEmpty(savePath)) {
                parentPath = savePath;
                ensureDirectory(parentPath);
            } else {
                parentPath = tempDir;
                ensureDirectory(parentPath);
                cacheDir = new File(parentPath);
                diskLruCache = DiskLruCache.open(cacheDir, AppBuildInfo2.getRealVersionCode(), 1, maxCacheSize);
            }
        } catch (Exception e) {
            Logger.e("ImageSaveManager", "init disk cache error " + Log.getStackTraceString(e));
        }
    }

    /**
     * Exceptions are printed, not thrown, so close can run during teardown.
     */
    public void close() {
        try {
            if (diskLruCache != null) {
                diskLruCache.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String saveImg(Bitmap bitmap) {
        if(AbTest.instance().isFlowControl("ab_image_edit_saveImgV2_57100", false)) {
            return saveImgV2(bitmap);
        }
        String path = null;
        try {
            // Keys are millisecond timestamps, so two saves in the same millisecond share a key
            // and name.
            String key = String.valueOf(System.currentTimeMillis());
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            OutputStream outputStream = null;
            DiskLruCache.Editor editor = null;
            try {
                if (diskLruCache != null) {
                    DiskLruCache cache = diskLruCache;
                    // Writes into the entry's file 0; the returned path names where DiskLruCache
                    // keeps the committed value. If edit returns null, the next line throws and
                    // the outer catch returns null.
                    editor = cache.edit(key);
                    outputStream = new FileOutputStream(editor.getFile(0));
                    path = parentPath + key + ".0";
                } else {
                    Logger.i("ImageSaveManager", "mDiskLruCache == null");
                    File file = new File(parentPath);
                    // A parentPath that is not an existing directory is treated as the output file
                    // itself.
                    if (!file.isDirectory()) {
                        path = parentPath;
                    } else if (parentPath.endsWith("/")) {
                        path = parentPath + key + ".jpg";
                    } else {
                        path = parentPath + File.separator + key + ".jpg";
                    }
                    outputStream = new FileOutputStream(path);
                }
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    throw new IOException("compress failed");
                }
                // The stream is closed before commit so the data is fully written when the entry
                // is published; flush then records the commit in the journal.
                IoUtils.closeQuietly(outputStream);
                if (editor != null) {
                    editor.commit();
                    diskLruCache.flush();
                }
            } catch (Exception e) {
                Logger.i("ImageSaveManager", Log.getStackTraceString(e));
                return null;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Discards the edit when compress or commit failed, so no half-written entry
                // remains.
                if (editor != null) {
                    editor.abortUnlessCommitted();
                }
            }
            Logger.i("ImageSaveManager", "saveImg succ " + path);
        } catch (Exception e) {
            Logger.e("ImageSaveManager", "saveImg error " + Log.getStackTraceString(e));
            return null;
        }
        return path;
    }

    /**
     * An IOException is logged and null is returned. Other exceptions propagate to the caller.
     */
    @Nullable
    public String saveImgV2(@Nullable Bitmap finalBitmap) {
        // 图片保存.
        if (finalBitmap == null || finalBitmap.isRecycled()) {
            Logger.i("ImageSaveManager", "finalBitmap == null || isRecycled");
        } else {
            OutputStream out = null;
            String finaImgPath = null;
            Logger.i("ImageSaveManager", "saveImgV2.parentPath = " + parentPath);
            String key = String.valueOf(System.currentTimeMillis());
            DiskLruCache.Editor editor = null;
            try {
                if (diskLruCache == null) {
                    Logger.i("ImageSaveManager", "mDiskLruCache == null");
                    File file = new File(parentPath);
                    // Same naming rule as saveImg: a non-directory parentPath is written to
                    // directly.
                    if (!file.isDirectory()) {
                        finaImgPath = parentPath;
                    } else if (parentPath.endsWith("/")) {
                        finaImgPath = parentPath + key + ".jpg";
                    } else {
                        finaImgPath = parentPath + File.separator + key + ".jpg";
                    }
                    out = new FileOutputStream(finaImgPath);
                } else {
                    editor = diskLruCache.edit(key);
                    out = new FileOutputStream(editor.getFile(0));
                    finaImgPath = parentPath + key + ".0";
                }
                if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("compress failed");
                }
                if (editor != null) {
                    // Cache branch closes before commit for the same reason as in saveImg; the
                    // direct-file branch relies on the finally close.
                    IoUtils.closeQuietly(out);
                    editor.commit();
                    diskLruCache.flush();
                }
            } catch (IOException e) {
                Logger.e("ImageSaveManager", "saveImg error: " + Log.getStackTraceString(e));
                return null;
            } finally {
                IoUtils.closeQuietly(out);
                if (editor != null) {
                    editor.abortUnlessCommitted();
                }
            }
            Logger.i("ImageSaveManager", "saveImg success: " + finaImgPath);
            return finaImgPath;
        }
        return null;
    }
}
