/*
 * Builds an image disk cache under the app's cache directory. The constructor fixes the folder,
 * taken from the given name or, when that is empty, from the directory type, and the size limit,
 * which is passed through for DEFAULT and may be reduced for other types. build then creates the
 * folder and picks the implementation, returning null when the cache root is missing or the folder
 * cannot be made. CHAT types get the shared ChatDiskCache singleton, while other types get a new
 * InternalDiskCache.
 */
package image.cache;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.diskcache.DiskCache;
import app.diskcache.InternalDiskCache;

import com.bumptech.glide.load.engine.cache.extensional.DiskCacheDirType;
import com.valdanor.core.log.Logger;

import util.HashUtils;

import java.io.File;

public class CommonCacheFactory implements DiskCache.Builder {
    public final File cacheDir;
    public final long diskCacheSize;
    public final DiskCacheDirType cacheType;

    public CommonCacheFactory(Context context, long diskCacheSize,
                              @NonNull DiskCacheDirType diskCacheDirType) {
        this(context, diskCacheSize, diskCacheDirType, "");
    }

    public CommonCacheFactory(Context context, long diskCacheSize,
                              @NonNull DiskCacheDirType diskCacheDirType,
                              @NonNull String diskCacheName) {
        this.cacheType = diskCacheDirType;
        File cacheRootDirectory = context.getCacheDir();
        // A null cache root leaves cacheDir null, which makes build return null.
        if (cacheRootDirectory == null) {
            cacheDir = null;
        } else {
            if (TextUtils.isEmpty(diskCacheName)) {
                diskCacheName = getDefaultCacheName(diskCacheDirType);
            }
            cacheDir = new File(cacheRootDirectory, diskCacheName);
        }
        if (DiskCacheDirType.DEFAULT.equals(diskCacheDirType)) {
            this.diskCacheSize = diskCacheSize;
        } else {
            // for other disk cache folder, make the size smaller.
            this.diskCacheSize = Math.min(diskCacheSize, HashUtils.scaledCacheSize(diskCacheSize));
        }
        Logger.i("Image.CommonCacheFactory", "diskCacheName:"
                + diskCacheName + ", size:" + this.diskCacheSize + " byte" );
    }

    public final String getDefaultCacheName(@NonNull DiskCacheDirType diskCacheDirType) {
        switch (diskCacheDirType) {
            case DEFAULT:
                // used the default disk cache folder.
                return "image_manager_disk_cache";
            case SOCIAL:
                return "image_social_disk_cache";
            case ACTIVITY:
                return "image_activity_disk_cache";
            case ALBUM:
                return "image_album_disk_cache";
            case CHAT:
                return "image_chat_disk_cache";
            // Reached for PERMANENT and any type without its own case.
            default:
                return "image_permanent_disk_cache";
        }
    }

    @Override
    public DiskCache build() {
        if (cacheDir == null) {
            Logger.w("Image.CommonCacheFactory", "cacheDir == null");
            return null;
        }
        boolean success = cacheDir.mkdirs();
        // mkdirs returns false when the folder already exists, so failure is reported only if the
        // path is missing or is not a directory.
        if (!success && (!cacheDir.exists() || !cacheDir.isDirectory())) {
            Logger.w("Image.CommonCacheFactory", "cacheDir.mkdirs() return false");
            return null;
        }
        return createCache(cacheType, cacheDir, diskCacheSize);
    }

    public final DiskCache createCache(@NonNull DiskCacheDirType dirType, File cacheDir, long cacheSize) {
        switch (dirType) {
            case DEFAULT:
            case SOCIAL:
            case PERMANENT:
            case ACTIVITY:
            case ALBUM:
                return InternalDiskCache.create(cacheDir, cacheSize);
            case CHAT:
                // Because of the singleton, the directory and size of the first CHAT build stay in
                // effect for all later ones.
                return ChatDiskCache.getInstance(cacheDir, cacheSize);
            default:
                return InternalDiskCache.create(cacheDir, cacheSize);
        }
    }
}
