/*
 * Extracts every entry of a zip stream into a destination directory and creates directories as
 * needed. Each entry's target is canonicalized and must stay within the destination's canonical
 * path, or an IOException stops extraction and leaves files already written in place. Entries are
 * closed, but the stream itself stays open and belongs to the caller.
 */
package com.valdanor.kuaituantuan.common.utils;

import com.tencent.mars.xlog.PLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip utils
 */
public class ZipUtils2 {


    /**
     * 解压到文件
     */
    public static void unzip(ZipInputStream zipInputStream, String destDir) throws Exception {
        File f = new File(destDir);
        if (!f.exists()) {
            f.mkdirs();
        }

        // The canonical form resolves symlinks and ".." segments, so the later check compares real
        // locations.
        String destCanonicalPath = f.getCanonicalPath();
        ZipEntry zipEntry;
        byte[] buffer = new byte[1024];

        zipEntry = zipInputStream.getNextEntry();
        while (zipEntry != null) {
            String fileName = zipEntry.getName();
            File newFile = new File(destDir + File.separator + fileName);
            // Checked before anything is created; e.g. destination "/d" with entry "../x" resolves
            // to "/x" and throws before writing.
            ensureInsideDir(destCanonicalPath, newFile, fileName);
            if (zipEntry.isDirectory()) {
                if (!newFile.exists()) {
                    newFile.mkdirs();
                }
                zipEntry = zipInputStream.getNextEntry();
                continue;
            }

            String absolutePath = newFile.getAbsolutePath();
            // The parent directory is cut at the last separator and created, which covers archives
            // that list files without their directory entries.
            int d = absolutePath.lastIndexOf(File.separator);
            File dir = new File(absolutePath.substring(0, d));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream outputStream = new FileOutputStream(newFile);
            try {
                int len;
                // read returns -1 at the end of the current entry, so an empty entry produces an
                // empty file.
                while ((len = zipInputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, len);
                }
            } finally {
                // The output file is closed even when reading fails, and the exception still
                // propagates.
                outputStream.close();
            }
            PLog.i("ZipUtils",  "unZip, destDir:" + destDir + ", newFile:" + newFile.getAbsolutePath());
            zipInputStream.closeEntry();
            zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.closeEntry();
    }

    private static void ensureInsideDir(String destCanonicalPath, File file, String entryName) throws IOException {
        String filePath = file.getCanonicalPath();
        // Equality admits the destination itself; anything else must start with the destination
        // plus a separator, so "/d2/x" is rejected for destination "/d".
        if (!filePath.equals(destCanonicalPath)
                && !filePath.startsWith(destCanonicalPath.endsWith(File.separator) ? destCanonicalPath : destCanonicalPath + File.separator)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
    }
}
