package xmg.mobilebase.kenit.loader.shareutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Properties;

/**
 * The patch.info file: the patch version that was loaded (oldVersion) and the one to load at the
 * next start (newVersion), both patch MD5s. It is read and written under a file lock, because the
 * patch service and the app's processes share it.
 */
public class SharePatchInfo {
    private static final String OLD_VERSION = "old";
    private static final String NEW_VERSION = "new";
    private static final String IS_REMOVE_NEW_VERSION = "is_remove_new_version";
    private static final String PATCH_NAME = "patch_name";

    public String oldVersion;
    public String newVersion;
    public boolean isRemoveNewVersion;
    public String patchName;

    public SharePatchInfo(String oldVersion, String newVersion, boolean isRemoveNewVersion, String patchName) {
        this.oldVersion = oldVersion == null ? "" : oldVersion;
        this.newVersion = newVersion == null ? "" : newVersion;
        this.isRemoveNewVersion = isRemoveNewVersion;
        this.patchName = patchName == null ? "" : patchName;
    }

    /**
     * Null when the file does not exist or holds no version at all.
     */
    public static synchronized SharePatchInfo readAndCheckPropertyWithLock(File pathInfoFile, File lockFile) {
        if (pathInfoFile == null || !pathInfoFile.exists()) {
            return null;
        }
        try (Locked ignored = lock(lockFile)) {
            Properties properties = new Properties();
            try (FileInputStream in = new FileInputStream(pathInfoFile)) {
                properties.load(in);
            }
            String oldVersion = properties.getProperty(OLD_VERSION);
            String newVersion = properties.getProperty(NEW_VERSION);
            if (oldVersion == null && newVersion == null) {
                return null;
            }
            boolean removed = "1".equals(properties.getProperty(IS_REMOVE_NEW_VERSION));
            return new SharePatchInfo(oldVersion, newVersion, removed, properties.getProperty(PATCH_NAME));
        } catch (IOException e) {
            ShareKenitLog.e("Kenit.PatchInfo", "read patch info failed: " + e);
            return null;
        }
    }

    public static synchronized boolean rewritePatchInfoFileWithLock(File pathInfoFile, SharePatchInfo info, File lockFile) {
        if (pathInfoFile == null || info == null) {
            return false;
        }
        File parent = pathInfoFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (Locked ignored = lock(lockFile)) {
            Properties properties = new Properties();
            properties.setProperty(OLD_VERSION, info.oldVersion);
            properties.setProperty(NEW_VERSION, info.newVersion);
            properties.setProperty(IS_REMOVE_NEW_VERSION, info.isRemoveNewVersion ? "1" : "0");
            properties.setProperty(PATCH_NAME, info.patchName);
            try (FileOutputStream out = new FileOutputStream(pathInfoFile, false)) {
                properties.store(out, "from kenit");
            }
            return true;
        } catch (IOException e) {
            ShareKenitLog.e("Kenit.PatchInfo", "write patch info failed: " + e);
            return false;
        }
    }

    private static Locked lock(File lockFile) throws IOException {
        File parent = lockFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        RandomAccessFile file = new RandomAccessFile(lockFile, "rw");
        try {
            return new Locked(file, file.getChannel().lock());
        } catch (IOException | RuntimeException e) {
            file.close();
            throw e;
        }
    }

    private static final class Locked implements AutoCloseable {
        private final RandomAccessFile file;
        private final FileLock lock;

        Locked(RandomAccessFile file, FileLock lock) {
            this.file = file;
            this.lock = lock;
        }

        @Override
        public void close() throws IOException {
            try {
                lock.release();
            } finally {
                file.close();
            }
        }
    }

    @Override
    public String toString() {
        return "SharePatchInfo{old=" + oldVersion + ", new=" + newVersion + ", removed=" + isRemoveNewVersion + "}";
    }
}
