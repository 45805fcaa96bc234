/*
 * Packs files and folders into a zip archive and unpacks archives into a folder. All three zip
 * overloads end in the array form, which opens one ZipOutputStream and hands each existing item to
 * recursionZip. recursionZip walks folders depth first and builds each entry name from a growing
 * prefix. unZip with a file path opens the stream and delegates to the stream form, which writes
 * every entry under the target folder. It skips any entry whose resolved path leaves that folder.
 * Failures are logged; the zip methods and the path form of unZip report them as a false result.
 */
package com.valdanor.im.common.utils;

import androidx.annotation.NonNull;

import com.valdanor.im.logger.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    private static final String TAG = "ZipUtils";
    /**
     * Copy buffer size in bytes for reading source files while zipping.
     */
    private static final int BUFF_SIZE = 2048; // buffer size
    private static final int BUFFER = 512 * 1024;

    /**
     * 判断是否为恶意文件
     */
    private static boolean isMaliciousFile(String fileName) {
        boolean isMalicious = false;
        if (fileName.contains("../") ||
                fileName.contains(".so") ||
                fileName.contains(".dex") ||
                fileName.contains(".jar")) {
            isMalicious = true;
        }
        return isMalicious;
    }

    /**
     * 递归压缩file目录下的所有文件及子目录的文件
     *
     * @param zipOutputSteam zipOutputSteam
     * @param file           file
     * @param baseDir        baseDir
     * @throws Exception Exception
     */
    private static void recursionZip(ZipOutputStream zipOutputSteam, File file, String baseDir) throws Exception {
        // A plain file becomes one entry named baseDir plus its name; for example a.txt inside a
        // folder logs, zipped with prefix "logs/", is stored as "logs/a.txt".
        if (!file.isDirectory()) {
            Log.i(TAG, "the file name is -->> %s the base dir -->> %s", file.getName(), baseDir);
            byte[] buf = new byte[BUFF_SIZE];
            int len;
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            try {
                // putNextEntry closes any entry still open from the previous file before starting
                // this one.
                zipOutputSteam.putNextEntry(new ZipEntry(baseDir + file.getName()));
                while ((len = in.read(buf)) != -1) {
                    zipOutputSteam.write(buf, 0, len);
                }
            } finally {
                // The source file is closed even when writing fails; the exception still
                // propagates to the caller.
                in.close();
            }
        } else {
            // Folders add no entry of their own, so an empty folder leaves nothing in the archive.
            Log.i(TAG, "the file is dir name -->> %s the baseDir-->> %s", file.getName(), baseDir);
            File[] files = file.listFiles();
            for (File file2 : files) {
                if (file2 == null) {
                    continue;
                }
                if (file2.isDirectory()) {
                    // The prefix grows one level per folder: "logs/" plus sub gives "logs/sub/"
                    // for everything below it.
                    String subDir = baseDir + file2.getName() + File.separator;
                    Log.i(TAG, "recursionZip dir : %s", subDir);
                    recursionZip(zipOutputSteam, file2, subDir);
                } else {
                    Log.i(TAG, "recursionZip file : %s", baseDir);
                    // Files keep the current prefix unchanged.
                    recursionZip(zipOutputSteam, file2, baseDir);
                }
            }
        }
    }

    /**
     * Returns true only when every entry was extracted; after a failure, files already written
     * stay on disk.
     */
    public static boolean unZip(String filePath, String outPutPath) {
        boolean isSuccess = false;
        ZipInputStream zipIn = null;
        try {
            zipIn = new ZipInputStream(new FileInputStream(filePath));
            unZip(zipIn, outPutPath);
            isSuccess = true;
        } catch (Exception e) {
            Log.e(TAG, "unZip", e);
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(zipIn);
        }
        return isSuccess;
    }

    /**
     * A folder is zipped through its children, so its own name is not a prefix: logs holding a.txt
     * and sub/b.txt yields "a.txt" and "sub/b.txt".
     */
    public static boolean zip(@NonNull File dir, @NonNull String dstZipFilePath) {
        Preconditions.checkNotNull(dir, "file is null");
        Preconditions.checkNotNull(dstZipFilePath, "zip file path is null or nil");
        if (dir.isDirectory()) {
            return zip(dir.listFiles(), dstZipFilePath);
        } else if (dir.isFile()) {
            return zip(new File[]{dir}, dstZipFilePath);
        }
        // A path that is neither a file nor a folder returns false without creating the archive.
        return false;
    }

    public static boolean zip(@NonNull List<File> files, @NonNull String dstZipPath) {
        Preconditions.checkNotNull(files, "file list is null");
        Preconditions.checkNotNull(dstZipPath, "zip file path is null or nil");
        File[] fileList = new File[files.size()];
        // Copies the list into an array so all zip overloads share the array form.
        files.toArray(fileList);
        return zip(fileList, dstZipPath);
    }

    /**
     * 批量压缩文件（夹）
     *
     * @param srcFileList src file list
     * @param dstZipPath  dst zip path
     */
    public static boolean zip(@NonNull File[] srcFileList, @NonNull String dstZipPath) {
        Preconditions.checkNotNull(srcFileList, "file list is null");
        Preconditions.checkNotNull(dstZipPath, "zip file path is null or nil");
        boolean result = true;
        ZipOutputStream zipOutputSteam = null;
        try {
            // Opening the destination creates or truncates it; a failure here lands in the outer
            // catch and makes the result false.
            zipOutputSteam = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dstZipPath)));
            for (File f : srcFileList) {
                // Null or missing items are skipped silently and do not change the result.
                if (f == null || !f.exists()) {
                    continue;
                }
                // A folder listed at top level keeps its own name as prefix, unlike zip(File,
                // String).
                if (f.isDirectory()) {
                    recursionZip(zipOutputSteam, f, f.getName() + File.separator);
                } else {
                    recursionZip(zipOutputSteam, f, "");
                }
            }
            // a failed flush is logged but leaves the result unchanged
            try {
                zipOutputSteam.flush();
            } catch (Exception e) {
                Log.printErrorStackTrace(TAG, "zip file failed error", e);
            }
        } catch (Exception e) {
            // A failure while adding entries yields false, but the finally block still closes the
            // stream, leaving a partial archive behind.
            result = false;
            Log.printErrorStackTrace(TAG, "zip file failed error", e);
        } finally {
            if (zipOutputSteam != null) {
                try {
                    // The last open entry is closed before the stream, and a failure in either
                    // step turns the result to false.
                    zipOutputSteam.closeEntry();
                    zipOutputSteam.close();
                } catch (IOException e) {
                    result = false;
                    Log.i(TAG, "close stream error : %s", e);
                }
            }
        }
        return result;
    }

    public static void unZip(ZipInputStream zipInputStream, String destDir) throws Exception {
        // Creates the target folder first so that it can be resolved to a canonical path.
        File outFile = new File(destDir);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        // The trailing separator stops a sibling such as "/out2" from matching the prefix "/out".
        String canonicalDestDir = outFile.getCanonicalPath() + File.separator;

        // create output buffer
        byte[] buffer = new byte[1024];
        // get the zipped file list entry
        ZipEntry entry = zipInputStream.getNextEntry();

        while (entry != null) {
            String namePath = entry.getName();
            File newFile = new File(destDir + File.separator + namePath);
            // skip entries that would be written outside destDir
            if (!newFile.getCanonicalPath().startsWith(canonicalDestDir)) {
                Log.i(TAG, "unZip, skip entry outside destDir:" + namePath);
                zipInputStream.closeEntry();
                entry = zipInputStream.getNextEntry();
                continue;
            }
            // Directory entries only create folders, and nothing is read from them.
            if (entry.isDirectory()) {
                if (!newFile.exists()) {
                    newFile.mkdirs();
                }
                entry = zipInputStream.getNextEntry();
                continue;
            }
            String newFileName = newFile.getAbsolutePath();
            // The parent folder is derived by cutting at the last separator, because a file entry
            // can arrive without a preceding directory entry.
            int lastIndexOfSeparator = newFileName.lastIndexOf(File.separator);
            String dirName = newFileName.substring(0, lastIndexOfSeparator);
            newFile = new File(dirName);
            if (!newFile.exists()) {
                newFile.mkdirs();
            }
            newFile = new File(newFileName);

            // An existing file at this path is overwritten.
            FileOutputStream fileOutputStream = new FileOutputStream(newFile);
            try {
                int len = 0;
                // read returns -1 at the end of the current entry, which ends the copy loop.
                while ((len = zipInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, len);
                }
            } finally {
                fileOutputStream.close();
            }
            Log.i(TAG, "unZip, destDir:" + destDir + ", newFile:" + newFile.getAbsolutePath());
            zipInputStream.closeEntry();
            entry = zipInputStream.getNextEntry();
        }
        // Runs once getNextEntry has returned null, after the last entry.
        zipInputStream.closeEntry();
    }
}
