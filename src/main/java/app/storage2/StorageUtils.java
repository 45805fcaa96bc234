/*
 * Static entry points for external storage sizes and for scene directories and deletion. Each
 * directory or deletion call gets a StorageManager from StorageManagerHolder. The holder builds a
 * new instance of implClass on every call, and falls back to DefaultStorageManager when implClass
 * is unset or cannot be instantiated. DefaultStorageManager puts scene directories under the
 * context's files and cache dirs and creates them on demand.
 */
package app.storage2;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.sensitive_api.storage.SceneType;

import java.io.File;

import apm.file.SensitiveApiGuard;

public class StorageUtils {

    public static long[] getExternalStorageSizes() {
        // Index 0 holds total bytes and index 1 available bytes. Both stay 0 when storage is not
        // mounted or a call throws.
        long[] storageSizes = new long[2];

        try {
            String storageState = Environment.getExternalStorageState();
            // The string "mounted" is the value of Environment.MEDIA_MOUNTED.
            if ("mounted".equals(storageState)) {
                File storageDirectory = SensitiveApiGuard.getExternalStorageDirectory();
                StatFs stat = new StatFs(storageDirectory.getPath());
                long blockSize = stat.getBlockSizeLong();
                long blockCount = stat.getBlockCountLong();
                long availableBlocks = stat.getAvailableBlocksLong();

                // The multiplication is in long, so large volumes do not overflow. For example,
                // 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000.
                storageSizes[0] = blockCount * blockSize;
                storageSizes[1] = blockSize * availableBlocks;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return storageSizes;
    }

    public static boolean deleteFile(@NonNull File parent, @NonNull String child) {
        return StorageManagerHolder.getInstance().deleteFile(parent, child);
    }

    /**
     * The boolean from the manager is discarded here.
     */
    public static void deleteRecursively(@NonNull File parent, @NonNull String child) {
        StorageManagerHolder.getInstance().deleteRecursively(parent, child);
    }

    @NonNull
    public static File getCacheDirFor(@NonNull Context context, @NonNull SceneType sceneType) {
        return StorageManagerHolder.getInstance().getCacheDirFor(context, sceneType);
    }

    @NonNull
    public static File getFilesDirFor(@NonNull Context context, @NonNull SceneType sceneType) {
        return StorageManagerHolder.getInstance().getFilesDirFor(context, sceneType);
    }

    public static class StorageManagerHolder {

        /**
         * Must name a class with a public no-arg constructor for newInstance to succeed.
         */
        public static Class<StorageManager> implClass;

        /**
         * Nothing is cached, so every call returns a new manager instance.
         */
        public static StorageManager getInstance() {
            if (implClass != null) {
                try {
                    return implClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return new DefaultStorageManager();
        }
    }

    public static class DefaultStorageManager implements StorageManager {

        @Override
        @NonNull
        public File getFilesDirFor(@NonNull Context context, @NonNull SceneType sceneType) {
            File filesDir = new File(context.getFilesDir(), sceneType.getDir());
            // The File is returned whatever mkdirs reports.
            ensureDirectory(filesDir);
            return filesDir;
        }

        @Override
        @NonNull
        public File getCacheDirFor(@NonNull Context context, @NonNull SceneType sceneType) {
            File cacheDir = new File(context.getCacheDir(), sceneType.getDir());
            ensureDirectory(cacheDir);
            return cacheDir;
        }

        /**
         * Recurses depth-first into children and ignores their results. A null listFiles skips the
         * children. A path that does not exist counts as true; otherwise
         * SensitiveApiGuard.isFileUsable decides the result.
         */
        public final boolean deleteTree(@NonNull File file) {
            boolean result = false;
            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                if (childFiles != null) {
                    for (File f : childFiles) {
                        deleteTree(f);
                    }
                }

                result = SensitiveApiGuard.isFileUsable(file);
            } else if (!file.exists()) {
                result = true;
            } else {
                result = SensitiveApiGuard.isFileUsable(file);
            }

            return result;
        }

        public final boolean ensureDirectory(File dir) {
            // exists() is also true for a regular file, which then counts as success.
            if (!dir.exists()) {
                return dir.mkdirs();
            }
            return true;
        }

        @Override
        public boolean deleteFile(@NonNull File parent, @NonNull String child) {
            return SensitiveApiGuard.isFileUsable(parent);
        }

        @Override
        public boolean deleteRecursively(@NonNull File parent, @NonNull String child) {
            // Passes the parent to deleteTree.
            return deleteTree(parent);
        }
    }
}
