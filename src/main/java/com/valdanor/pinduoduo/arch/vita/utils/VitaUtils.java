/*
 * Static helpers for the Vita code: directory cleanup that keeps listed relative paths and
 * .manifest files, zip extraction, RSA signature checking of a stream, MD5 hex hashing, forwards
 * to VersionUtils, and process, thread and storage checks. The cleanup walkers pass every file
 * that is neither kept nor a manifest to SensitiveApiGuard.isFileUsable. They decide this through
 * relativePath, matching each file's path relative to a fixed root against keptFiles, and recurse
 * into subdirectories through deleteUnkeptFiles. unzipFile opens the archive, delegates to
 * extractZip, and closes the stream through closeQuietly.
 */
package com.valdanor.pinduoduo.arch.vita.utils;

import android.app.PddActivityThread;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.basekit.commonutil.Base64Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import apm.file.SensitiveApiGuard;

public class VitaUtils {
    private static final String TAG = "Vita.VitaUtils";

    private static final String MANIFEST_SUFFIX = ".manifest";
    private static final String DEFAULT_VERSION = "0.0.0";

    /**
     * 仅删除符合条件的目录下的文件。排除 .manifest {@link #MANIFEST_SUFFIX} 后缀的文件
     *
     * @param baseDir     根目录
     * @param currentFile 当前正在搜索的路径
     * @param keptFiles   需要排除的文件
     */
    public static void deleteUnkeptFiles(final File baseDir, final File currentFile, final Set<String> keptFiles) {
        // baseDir stays fixed through the whole recursion, so keptFiles entries are matched
        // against paths relative to it; for example, base /a with file /a/x/y.js gives x/y.js.
        deleteUnkeptFilesRecursive(baseDir, currentFile, keptFiles);
    }

    /**
     * True only on the thread that owns the main Looper; a thread without a Looper gets null from
     * myLooper and so returns false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The BigDecimal is built from the exact binary value of the float, rounded half-up to two
     * places, then converted back. So 1.005f can become 1.0 rather than 1.01, because its stored
     * value is slightly below 1.005.
     */
    public static float roundToTwoDecimals(float value) {
        return new BigDecimal(value)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .floatValue();
    }

    @Deprecated
    public static boolean isVersionGreaterThanLegacy(@NonNull String version1, @NonNull String version2) {
        return VersionUtils.isVersionGreaterThan(version1, version2);
    }

    /**
     * Closing the ZipInputStream also closes the FileInputStream it wraps. If opening the file
     * throws, zipInputStream stays null and closeQuietly does nothing. Extraction errors still
     * propagate to the caller.
     */
    public static void unzipFile(String sourceFilePath, String targetDirPath) throws Exception {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(sourceFilePath));
            extractZip(zipInputStream, targetDirPath);
        } finally {
            closeQuietly(zipInputStream);
        }
    }

    /**
     * Both the block size and the available block count are held as long, so their product does
     * not overflow int; for example, 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes.
     */
    public static long getAvailableInternalSpace() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Compares the package name with the current process name exactly, so a secondary process
     * whose name is the package plus a colon suffix does not match.
     */
    public static boolean isMainProcessFor(@NonNull Context context) {
        return context.getPackageName().equals(PddActivityThread.currentProcessName());
    }

    /**
     * A component counts as default only when the file manager reports exactly 0.0.0 as its
     * version; a null version gives false.
     */
    public static boolean isDefaultVersion(@NonNull String compName) {
        return TextUtils.equals(DEFAULT_VERSION, VitaContext.getVitaFileManager().getCompVersion(compName));
    }

    /**
     * Same check as isMainProcessFor, but reaches the context through PddActivityThread; any
     * exception during the lookup is logged and the method reports false.
     */
    public static boolean isMainProcess() {
        boolean equals = false;
        try {
            equals = PddActivityThread.currentApplication().getApplicationContext().getPackageName().equals(PddActivityThread.currentProcessName());
        } catch (Exception exception) {
            Logger.e(TAG, "get isMainProcess exception", exception);
        }
        return equals;
    }


    /**
     * 删除文件夹下的所有内容
     * @param file 文件夹
     */
    public static void deleteRecursively(File file) {
        // listFiles returns null when the path is not a readable directory, which ends the walk at
        // that point. Subdirectories are visited before being passed on, so each entry, directory
        // or not, reaches SensitiveApiGuard.isFileUsable after its contents.
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }

        for (File f : files) {
            if (f.isDirectory()) {
                deleteRecursively(f);
            }

            SensitiveApiGuard.isFileUsable(f);
        }
    }

    /**
     * Pass-through to VersionUtils.isVersionAtLeast, with version1 as the target and version2 as
     * the desired version.
     */
    @Deprecated
    public static boolean isVersionAtLeastLegacy(@NonNull String version1, @NonNull String version2) {
        return VersionUtils.isVersionAtLeast(version1, version2);
    }

    /**
     * 删除 {@code dirToDelete}，仅保留 {@code keptFiles} 中的文件
     */
    public static void clearFilesOnKeep(@NonNull final File dirToDelete, @NonNull final Set<String> keptFiles) {
        // listFiles serves only to visit the direct children: accept always returns false, so the
        // returned array holds nothing and is ignored. Subdirectories recurse with dirToDelete
        // kept as the root.
        dirToDelete.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    deleteUnkeptFiles(dirToDelete, file, keptFiles);
                } else {
                    // file
                    String relativePath = relativePath(file, dirToDelete);

                    // A file is left alone when its relative path is in keptFiles or ends with
                    // .manifest. At this top level, files ending in .dirty are also left alone,
                    // while the recursive walk applies only the first two rules.
                    if (!keptFiles.contains(relativePath) && !relativePath.endsWith(MANIFEST_SUFFIX)) {
                        if (!relativePath.endsWith(".dirty")) {
                            SensitiveApiGuard.isFileUsable(file);
                            Logger.w(TAG, "clearFilesOnKeep delete file %s", file.getAbsolutePath());
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * @param dirFile   目录
     * @param keptFiles 需要保留的文件
     */
    private static void deleteUnkeptFilesRecursive(@NonNull final File dirFile,
                                                   @NonNull final File targetDir,
                                                   @NonNull final Set<String> keptFiles) {
        // Same visitor pattern as clearFilesOnKeep, but over targetDir's children, with relative
        // paths still taken against the fixed root dirFile. Each nested directory is walked
        // completely before the next sibling is visited.
        targetDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    deleteUnkeptFiles(dirFile, file, keptFiles);
                } else {
                    // file
                    String relativePath = relativePath(file, dirFile);
                    if (!keptFiles.contains(relativePath) && !relativePath.endsWith(MANIFEST_SUFFIX)) {
                        SensitiveApiGuard.isFileUsable(file);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Drops the directory path plus one separator character from the file's absolute path; for
     * example, dir /data/comp and file /data/comp/js/a.js give js/a.js. The file is expected to
     * lie under dir. When the file path is no longer than the dir path, as for the dir itself, the
     * result is empty.
     */
    @NonNull
    public static String relativePath(@NonNull File file, @NonNull File dir) {
        String dirPath = dir.getAbsolutePath();
        int dirPathLength = dirPath.length();
        String filePath = file.getAbsolutePath();

        if (dirPathLength >= filePath.length()) {
            return "";
        }

        return filePath.substring(dirPathLength + 1);
    }

    @Deprecated
    public static boolean isVersionLessThanLegacy(@NonNull String version1, @NonNull String version2) {
        return VersionUtils.isVersionLessThanLegacy(version1, version2);
    }

    /**
     * Removes at most one leading separator, so //a becomes /a; empty input is returned unchanged.
     */
    @NonNull
    public static String withoutLeadingSeparator(@NonNull String inputPath) {
        if (TextUtils.isEmpty(inputPath)) {
            return inputPath;
        }
        if (inputPath.startsWith(File.separator)) {
            return inputPath.substring(1);
        }
        return inputPath;
    }

    /**
     * Feeds the whole stream in 32 KB chunks to a SHA256WithRSA verifier keyed by the embedded
     * Base64 X.509 public key, then checks the Base64-decoded signature. Any failure, including
     * bad Base64, a read error or a null key, is logged and reported as false. The stream is not
     * closed here.
     */
    public static boolean verifySignature(@NonNull String signature, @NonNull FileInputStream fs) {
        try {
            java.security.Signature signature2 = Signature.getInstance("SHA256WithRSA");
            PublicKey publicKey = toPublicKey(Base64Utils.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCrk8GtjzMCjEJo10ykGYKv3tmNVutw1ZbnxoYk2k+I3Mu/+ZVc0b3DyHsnr/RfnkPRborUAlyRkER4D3xH9RHdZNFyTJTVuoObNeabUTbTBz+E7u4e803zlYtRE+ZmmBArXTvHKt88irzhRen4zxVaU6EbcqxurZGL/vOjQU1kVQIDAQAB"));
            signature2.initVerify(publicKey);
            byte[] buffer = new byte[32 * 1024];
            int bytesRead;
            while (-1 != (bytesRead = fs.read(buffer))) {
                signature2.update(buffer, 0, bytesRead);
            }
            return signature2.verify(Base64Utils.decode(signature));
        } catch (Exception e) {
            Logger.e(TAG, "verifySign failed", e);
            return false;
        }
    }

    @Nullable
    private static PublicKey toPublicKey(byte[] keyBytes) {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null is ignored. An IOException on close is logged rather than thrown, so it does not
     * replace an exception already leaving the caller's try block.
     */
    public static void closeQuietly(@Nullable Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Logger.e(TAG, "close input stream exception", e);
            }
        }
    }

    /**
     * 遍历zip内部文件，依次保存到 {@code destDirPath}，跳过路径中含 "../" 的条目
     */
    public static void extractZip(@NonNull ZipInputStream zipInputStream, @NonNull String destDirPath) throws Exception {
        // The destination is created first and entries are read in archive order. Directory
        // entries only create their folder. File entries get their parent folders created, since
        // an archive need not list them, and then overwrite any existing file at that path.
        File destFile = new File(destDirPath);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }
        FileOutputStream fileOutputStream;
        byte[] buffer = new byte[1024];
        int length;
        ZipEntry ze = zipInputStream.getNextEntry();
        while (ze != null) {
            String entryName = ze.getName();
            // A skipped entry's data is never read; the next getNextEntry call moves past it.
            if (entryName.contains("../")) {
                ze = zipInputStream.getNextEntry();
                continue;
            }
            File file = new File(destDirPath + File.separator + entryName);
            if (ze.isDirectory()) {
                if (!file.exists()) {
                    file.mkdirs();
                }
                ze = zipInputStream.getNextEntry();
                continue;
            }

            //没有创建文件目录 创建改文件的所有父目录
            String filef = file.getAbsolutePath();
            // The parent path is the absolute path up to its last separator; for example,
            // /dest/a/b.txt gives /dest/a.
            String parenPath = filef.substring(0, filef.lastIndexOf(File.separator));
            File parenFile = new File(parenPath);
            if (!parenFile.exists()) {
                parenFile.mkdirs();
            }
            fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                // read returns -1 at the end of the current entry, which ends the copy for that
                // entry only.
                while ((length = zipInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                }
            } finally {
                closeQuietly(fileOutputStream);
            }
            zipInputStream.closeEntry();
            ze = zipInputStream.getNextEntry();
        }
        zipInputStream.closeEntry();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes; null or empty input, or any
     * digest failure, yields an empty string. Each byte is masked with 0xFF so negative values map
     * into 00 to ff, and single hex digits get a leading zero; for example, byte 0x0A becomes 0a.
     */
    @NonNull
    public static String md5(@Nullable String stringToDigest) {
        if (TextUtils.isEmpty(stringToDigest)) {
            return "";
        }
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] messageDigest = digest.digest(stringToDigest.getBytes("UTF-8"));

            // Create Hex String
            String resultString = "";
            for (int i = 0, l = messageDigest.length; i < l; ++i) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                if (h.length() == 1) h = "0" + h;
                resultString += h;

            }
            return resultString;
        } catch (Exception e) {
            Logger.e(TAG, "md5 exception", e);
        }

        return "";
    }
}
