package xmg.mobilebase.kenit.loader.shareutil;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Files of the patch framework: the patch directory under the app's files dir, its patch.info and
 * lock, one directory per patch version, and the crash file that a patched start leaves.
 */
public final class SharePatchFileUtil {
    public static final String PATCH_DIRECTORY_NAME = "kenit";
    public static final String PATCH_INFO_NAME = "patch.info";
    public static final String PATCH_INFO_LOCK_NAME = "info.lock";
    public static final String PATCH_LAST_CRASH_NAME = "kenit_last_crash";

    private SharePatchFileUtil() {
    }

    public static File getPatchDirectory(Context context) {
        return new File(context.getFilesDir(), PATCH_DIRECTORY_NAME);
    }

    public static File getPatchInfoFile(String patchDirectory) {
        return new File(patchDirectory, PATCH_INFO_NAME);
    }

    public static File getPatchInfoLockFile(String patchDirectory) {
        return new File(patchDirectory, PATCH_INFO_LOCK_NAME);
    }

    /**
     * "patch-" and the first eight characters of the version's MD5.
     */
    public static String getPatchVersionDirectory(String version) {
        if (version == null || version.length() < 8) {
            return null;
        }
        return "patch-" + version.substring(0, 8);
    }

    public static File getPatchLastCrashFile(Context context) {
        return new File(getPatchDirectory(context), PATCH_LAST_CRASH_NAME);
    }

    /**
     * The text of the crash file, or null when there is none.
     */
    public static String checkTinkerLastUncaughtCrash(Context context) {
        File file = getPatchLastCrashFile(context);
        if (!isLegalFile(file)) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            ShareKenitLog.e("Kenit.PatchFileUtil", "read crash file failed: " + e);
            return null;
        }
        return text.toString();
    }

    public static boolean isLegalFile(File file) {
        return file != null && file.exists() && file.canRead() && file.isFile() && file.length() > 0;
    }

    public static long getFileOrDirectorySize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileOrDirectorySize(child);
            }
        }
        return size;
    }

    public static boolean safeDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean deleted = file.delete();
        if (!deleted) {
            ShareKenitLog.e("Kenit.PatchFileUtil", "failed to delete file " + file.getPath());
        }
        return deleted;
    }

    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    safeDeleteFile(child);
                }
            }
        }
        safeDeleteFile(dir);
    }

    public static void copyFile(File source, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest, false)) {
            byte[] buffer = new byte[16384];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Lower-case hex MD5 of the file, or null when it cannot be read.
     */
    public static String getMD5(File file) {
        if (!isLegalFile(file)) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16384];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
