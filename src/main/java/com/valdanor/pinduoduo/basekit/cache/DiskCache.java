/*
 * Stores string values on disk under string keys through a DiskLruCache kept in a subdirectory of
 * the app's cache directory, shared as one lazily created instance. Each entry holds a single
 * value at index 0. The get, put and remove methods are synchronized on the instance and return
 * early, or return null, when the cache never opened or has been closed. A second get variant also
 * rejects entries whose file is older than a given age.
 */
package com.valdanor.pinduoduo.basekit.cache;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

public class DiskCache {

    private static final String TAG = "DiskCache";
    /**
     * Caps total size at 100 MiB (104,857,600 bytes); DiskLruCache evicts least recently used
     * entries beyond it.
     */
    private static final long MAX_SIZE = 100 * 1024 * 1024L;
    private static final String CACHE_DIR = "pdd_cache";

    @SuppressLint("StaticFieldLeak")
    private static volatile DiskCache INSTANCE;

    @Nullable
    private DiskLruCache diskLruCache;

    private Context mContext;

    private DiskCache(@NonNull Context context, int appVersion) {
        this.mContext = context;
        try {
            // One value per entry, so every read and write uses index 0; if open throws,
            // diskLruCache stays null and get, put and remove return early.
            this.diskLruCache = DiskLruCache.open(getCacheDir(), appVersion, 1, MAX_SIZE);
        } catch (IOException e) {
            String msg = "can't open DiskLruCache: " + e.toString();
            if (this.diskLruCache != null && !this.diskLruCache.isClosed()) {
                try {
                    this.diskLruCache.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
    }

    @NonNull
    private File getCacheDir() {
        File result = new File(mContext.getCacheDir(), CACHE_DIR);
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    @NonNull
    public static DiskCache getInstance(@NonNull Context context, int appVersion) {
        // Double-checked locking on the volatile field; context and appVersion only take effect on
        // the first call, and later calls return the existing instance unchanged.
        if (INSTANCE == null) {
            synchronized (DiskCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DiskCache(context, appVersion);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 退出的时候需要做的操作
     */
    public void close() {
        // After closing, get, put and remove see isClosed() and return early; INSTANCE stays set,
        // so getInstance does not reopen it.
        if (diskLruCache != null) {
            try {
                diskLruCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    public synchronized String get(@NonNull String key) {
        if (diskLruCache == null || diskLruCache.isClosed()) return null;
        try {
            // A missing key yields a null snapshot and so null, the same result as a read error.
            DiskLruCache.Value snapshot = diskLruCache.get(key);
            if (snapshot != null) {
                return snapshot.getString(0);
            }
        } catch (IOException e) {
            String error = "read cache error: " + e.toString();
        }
        return null;
    }

    public synchronized void put(@NonNull String key, String value) {
        if (diskLruCache == null || diskLruCache.isClosed()) return;
        DiskLruCache.Editor editor = null;
        try {
            // edit returns null while another editor for the same key is still open, and the write
            // is then dropped.
            editor = diskLruCache.edit(key);
            if (editor == null) return;
            editor.set(0, value);
            editor.commit();
            // Flushes the journal after each commit so the write is recorded on disk right away.
            diskLruCache.flush();
        } catch (IOException e) {
            String error = "write cache error: " + e.toString();
            try {
                if (editor != null) {
                    // Aborting discards the partial write so the entry keeps its previous value.
                    editor.abort();
                }
            } catch (IOException e1) {
                error = "write cache error: " + e.toString();
            }
        }catch (NullPointerException e) {
            String error = "write cache error: " + e.toString();
        }
    }

    public synchronized void remove(@NonNull String key) {
        if (diskLruCache == null || diskLruCache.isClosed()) return;
        try {
            diskLruCache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public synchronized String get(@NonNull String key, long expiredTime) {
        if (diskLruCache == null || diskLruCache.isClosed()) return null;
        try {
            DiskLruCache.Value snapshot = diskLruCache.get(key);
            if (snapshot != null) {
                File file = snapshot.getFile(0);
                if (file != null){
                    // expiredTime is a maximum age in milliseconds: with 60000 and a file written
                    // 30 s ago, now−60000 < now−30000 holds and the value is returned; zero or a
                    // negative value always gives null.
                    if (expiredTime > 0 && System.currentTimeMillis() - expiredTime < file.lastModified())
                        return snapshot.getString(0);
                }
            }
        } catch (IOException e) {
            String error = "read cache error: " + e.toString();
        }catch (SecurityException e) {
            String error = "read cache error: " + e.toString();
        }
        return null;
    }
}
