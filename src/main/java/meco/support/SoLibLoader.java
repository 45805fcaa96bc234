/*
 * Extracts native libraries from a core APK zip into a directory. copySoLib maps the device's
 * primary ABI to a short name and copies each .so entry whose path contains that name, flattening
 * it to its bare file name. An IOException stops the copy and is logged, and the zip is closed
 * either way.
 */
package meco.support;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import util.FileUtils;
import util.IoUtils;
import meco.core.utils.MecoCoreUtil;
import meco.logger.MLog;

public final class SoLibLoader {
    /**
     * Refreshed on each getCpuAbi call rather than reused.
     */
    @Nullable
    public static String cpuAbi;

    @NonNull
    public static String resolveAbi(@NonNull String abi) {
        String res = "armeabi";
        // Any ABI containing "arm" maps to "arm64" or "armeabi" by MecoCoreUtil.c(), not by the
        // ABI itself. For example, "arm64-v8a" gives "armeabi" when c() is false. Unmatched ABIs
        // keep the default "armeabi".
        if (abi.toLowerCase().contains("arm")) {
            res = MecoCoreUtil.c() ? "arm64" : "armeabi";
        } else if (abi.toLowerCase().contains("x86")) {
            res = "x86";
        } else if (abi.toLowerCase().contains("mips")) {
            res = "mips";
        }

        return res;
    }

    public static void copySoLib(@NonNull String mecoApk, @NonNull String soSaveDir) {
        String abi = resolveAbi(getCpuAbi());
        MLog.i("Meco.SoLibLoader", "copySoLib, cpu: %s", abi);
        long startCopyTime = System.currentTimeMillis();
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(mecoApk);
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();

            while(enumeration.hasMoreElements()) {
                ZipEntry entry = enumeration.nextElement();
                if (!entry.isDirectory()) {
                    String zipEntryName = entry.getName();
                    // Matching is by substring: with abi "armeabi", "lib/armeabi-v7a/x.so" also
                    // matches.
                    if (zipEntryName.endsWith(".so") && zipEntryName.contains(abi)) {
                        copySoEntry(zipFile, entry, soSaveDir);
                    }
                }
            }
        } catch (IOException e) {
            // One failing entry ends the loop, leaving the entries copied before it in place.
            MLog.e("Meco.SoLibLoader", "copySoLib: copy failed", e);
        } finally {
            IoUtils.closeZip(zipFile);
        }
        MLog.d("Meco.SoLibLoader", "copy so time : %d ms", System.currentTimeMillis() - startCopyTime);
    }

    public static void copySoEntry(@NonNull ZipFile zipFile, @NonNull ZipEntry entry, @NonNull String soSaveDir) throws IOException {
        InputStream is = null;

        try {
            is = zipFile.getInputStream(entry);
            String fileName = getFileName(entry.getName());
            FileUtils.copyStream(is, new File(soSaveDir, fileName));
        } finally {
            IoUtils.closeQuietly(is);
        }

    }

    @NonNull
    public static String getFileName(@NonNull String entryName) {
        // "lib/arm64/libfoo.so" gives "libfoo.so". A name without "/" comes back whole, since
        // lastIndexOf returns -1.
        return entryName.substring(entryName.lastIndexOf("/") + 1);
    }

    @NonNull
    public static String getCpuAbi() {
        cpuAbi = Build.SUPPORTED_ABIS[0].toLowerCase();
        if (cpuAbi == null) {
            cpuAbi = MecoCoreUtil.c() ? "arm64-v8a" : "armeabi-v7a";
        }

        return cpuAbi;
    }
}
