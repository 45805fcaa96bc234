/*
 * Locates and copies the app's own native libraries. copySoFromApk pulls lib<name>.so for the
 * current ABI out of the installed APK into a temporary file through writeStreamToFile.
 * listNativeLibDirs reads the class loader's native library directories by reflection so
 * getInstalledSoMd5 can hash the copy the system installed. getProcessName gives a short
 * per-process tag used to keep temporary file names apart, and createFileSafely and renameFile log
 * file errors instead of throwing them. All methods are static and keep no state between calls.
 */
package com.melvetor.android.common.util.so;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvetor.android.common.build.ProcessInfo;
import com.melvetor.android.common.util.IoUtils;
import com.melvetor.android.common.util.ProcessUtils2;
import com.melvetor.android.common.util.SoLoader;
import com.melvetor.android.common.util.SoUtil;
import com.valdanor.core.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.AppContext;

public class BuildInSoFileUtils {
    /**
     * Returns true only if the entry exists and is fully written to tempPath; destDir is only
     * created here and the caller places tempPath inside it. A missing entry, an unreadable APK or
     * any exception yields false.
     */
    public static boolean copySoFromApk(@NonNull String soName, @NonNull String destDir, @NonNull String tempPath) {
        final String soFileName = "lib" + soName + ".so";
        final File destDirFile = new File(destDir);
        if (!destDirFile.exists()) {
            destDirFile.mkdirs();
        }
        
        ZipFile zipFile = null;
        // Only two ABIs are tried; a 64-bit process reads e.g. "lib/arm64-v8a/libfoo.so" for
        // soName "foo".
        String dir = "lib/" + (ProcessUtils2.is64Bit() ? "arm64-v8a" : "armeabi-v7a");
        boolean succ = false;
        try {
            // Opens the installed APK itself as a zip, so the bytes come from the shipped package
            // rather than from an extracted copy.
            zipFile = new ZipFile(AppContext.getApplication().getPackageResourcePath());
            
            final ZipEntry entry = zipFile.getEntry(dir + "/" + soFileName);
            if (entry != null) {
                succ = writeStreamToFile(zipFile.getInputStream(entry), tempPath, true);
                Logger.i("BuildInSoFileUtils", "copySuccess:" + soFileName + "," + succ);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the APK handle is released on both the success and the
            // exception path.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {}
            }
        }
        return succ;
    }

    /**
     * Copies until read returns 0 or -1 and returns false on any exception, which can leave a
     * partial file at targetFile. With autoClose false the caller still owns input and must close
     * it.
     */
    public static boolean writeStreamToFile(InputStream input, String targetFile, boolean autoClose) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(targetFile);
            byte[] buf = new byte[8192];

            int getCount;
            while ((getCount = input.read(buf)) > 0) {
                out.write(buf, 0, getCount);
            }

            if (autoClose) {
                input.close();
            }
            // Closing out inside the try makes a failed final write count as failure; the quiet
            // close in finally then runs on an already-closed stream.
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (autoClose) {
                IoUtils.closeQuietly(input);
            }
            IoUtils.closeQuietly(out);
        }

    }

    /**
     * createNewFile returns false when the file already exists, which is only logged, so repeated
     * calls keep the existing marker file.
     */
    public static void createFileSafely(@NonNull File f) {
        try {
            final boolean success = f.createNewFile();
            Logger.i("BuildInSoFileUtils", "createNewFile:%s, path:%s", success, f.getAbsolutePath());
        } catch (Exception e) {
            Logger.e("BuildInSoFileUtils", "createNewFile err", e);
        }
    }

    /**
     * Returns null when the application has no class loader; otherwise the loader's native
     * directories as absolute paths, in its own order.
     */
    public static List<String> listNativeLibDirs() throws Throwable {
        final ClassLoader cl = AppContext.getApplication().getClassLoader();
        if (cl == null) {
            return null;
        }
        List<String> nativeLibraryDirs;
        final int sdkInt = Build.VERSION.SDK_INT;
        // On API 26 and later, or a 25 preview build, only the List-shaped field is read and any
        // reflection error propagates to the caller.
        if ((sdkInt == 25 && Build.VERSION.PREVIEW_SDK_INT != 0) || sdkInt > 25) {
            nativeLibraryDirs = ListNativeLibDirs.getNativeLibDirsCompat(cl);
        } else {
            try {
                nativeLibraryDirs = ListNativeLibDirs.getNativeLibDirsCompat(cl);
            } catch (Throwable ignore) {
                // On older releases the field may be a File array, so a failed List read, such as
                // a ClassCastException, is retried with the array reader.
                nativeLibraryDirs = ArrayNativeLibDirs.getNativeLibDirsCompat(cl);
            }
        }
        return nativeLibraryDirs;
    }

    /**
     * Returns the text after the first ':' cut to 10 characters: "com.example.app:push" gives
     * "push" and ":verylongprocessname" gives "verylongpr". A name without ':' or with an empty
     * suffix gives "main".
     */
    public static String getProcessName() {
        String processName;
        if (!TextUtils.isEmpty(ProcessInfo.processName)) {
            processName = ProcessInfo.processName;
            int index = processName.indexOf(":");
            if (processName.contains(":")) {
                processName = processName.substring(index + 1);
            } else {
                processName = "main";
            }
            int maxLength = 10;
            if (processName.length() > maxLength) {
                processName = processName.substring(0, maxLength);
            }
        } else {
            processName = "";
        }

        if (TextUtils.isEmpty(processName)) {
            processName = "main";
        }
        return processName;
    }

    /**
     * Returns the md5 of the first readable lib<name>.so found in the native library directories,
     * or null when none exists or listing fails.
     */
    public static String getInstalledSoMd5(@NonNull String libName) {
        final String soFileName = "lib" + libName + ".so";
        final String curSoDir = SoLoader.getSoDir(); // soDir 目录跳过
        try {
            final List<String> dirs = listNativeLibDirs();
            if (dirs == null) {
                return null;
            }
            for (String dirPath : dirs) {
                // Directories under SoLoader's so directory are skipped, so the hash describes the
                // system-installed copy and not one placed there by SoLoader. Paths containing
                // "kenit" are skipped as well.
                if (TextUtils.isEmpty(dirPath) || dirPath.contains("kenit")
                        || (!TextUtils.isEmpty(curSoDir) && dirPath.contains(curSoDir))) {
                    continue;
                }
                final File nativeLibraryDirFile = new File(dirPath);
                if (nativeLibraryDirFile.isDirectory() && nativeLibraryDirFile.canRead()) {
                    File soFile = new File(nativeLibraryDirFile, soFileName);
                    if (soFile.exists()) {
                        return SoUtil.getFileMd5(soFile.getAbsolutePath());
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }
    
    /**
     * renameTo signals failure by returning false, for example across file systems; exceptions are
     * logged and also mapped to false.
     */
    public static boolean renameFile(@NonNull File srcFile, @NonNull File destFile) {
        try {
            final boolean success = srcFile.renameTo(destFile);
            Logger.i("BuildInSoFileUtils", "renameTo: succ:%s, src:%s, dest:%s", success, srcFile.getAbsolutePath(), destFile.getAbsolutePath());
            return success;
        } catch (Exception e) {
            Logger.e("BuildInSoFileUtils", "renameTo err", e);
            return false;
        }
    }

    public static final class ListNativeLibDirs {
        /**
         * Reads ClassLoader.pathList.nativeLibraryDirectories and expects a List<File>. Null
         * entries and a null list give a shorter or empty result rather than an error.
         */
        public static List<String> getNativeLibDirs(ClassLoader cl) throws Throwable {
            final Field pathListField = SoUtil.findField(cl, "pathList");
            final Object dexPathList = pathListField.get(cl);
            final Field nativeLibraryDirectoriesField = SoUtil.findField(dexPathList, "nativeLibraryDirectories");
            List<File> nativeLibDirs = (List<File>) nativeLibraryDirectoriesField.get(dexPathList);

            final List<String> nativeLibraryDirectories = new ArrayList<>();
            if (nativeLibDirs != null) {
                for (File file : nativeLibDirs) {
                    if (file != null) {
                        nativeLibraryDirectories.add(file.getAbsolutePath());
                    }
                }
            }
            return nativeLibraryDirectories;
        }

        @SuppressWarnings("unchecked")
        public static List getNativeLibDirsCompat(ClassLoader cl) throws Throwable {
            return ListNativeLibDirs.getNativeLibDirs(cl);
        }
    }

    public static final class ArrayNativeLibDirs {
        /**
         * Same reflection path as ListNativeLibDirs, but for class loaders whose field holds a
         * File[] instead of a List.
         */
        public static List<String> getNativeLibDirs(ClassLoader cl) throws Throwable {
            final Field pathListField = SoUtil.findField(cl, "pathList");
            final Object dexPathList = pathListField.get(cl);
            final Field nativeLibraryDirectoriesField = SoUtil.findField(dexPathList, "nativeLibraryDirectories");
            File[] nativeLibDirs = (File[]) nativeLibraryDirectoriesField.get(dexPathList);

            final List<String> nativeLibraryDirectories = new ArrayList<>();
            if (nativeLibDirs != null) {
                for (File file : nativeLibDirs) {
                    if (file != null) {
                        nativeLibraryDirectories.add(file.getAbsolutePath());
                    }
                }
            }
            return nativeLibraryDirectories;
        }

        @SuppressWarnings("unchecked")
        public static List getNativeLibDirsCompat(ClassLoader cl) throws Throwable {
            return getNativeLibDirs(cl);
        }
    }
}
