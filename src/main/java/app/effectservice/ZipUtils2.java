/*
 * Extracts every entry of a zip archive into a target directory, creating folders as needed and
 * overwriting files that already exist. Each entry's resolved path is checked with isInsideDir
 * before anything is written, and entries that would land outside the target are skipped.
 * unZipFolder returns true only when the whole archive was read without an exception; a failure
 * partway leaves the entries already extracted in place.
 */
package app.effectservice;

import android.os.Build;
import android.util.Log;

import com.valdanor.pinduoduo.effectservice.plgx.External;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils2 {

    public static final String TAG = EffectTagUtils.withEffectPrefix("ZipUtils");

    public static boolean unZipFolder(String zipFilePath, String unzipPath, Charset charset) {
        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(zipFilePath);
            // A null charset uses the stream's default name decoding; an explicit charset needs
            // the two-argument constructor, which exists only from Android N (API 24), so older
            // devices return false before any entry is read.
            if (charset == null) {
                zipInputStream = new ZipInputStream(fileInputStream);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    zipInputStream = new ZipInputStream(fileInputStream, charset);
                } else {
                    return false;
                }
            }

            ZipEntry zipEntry = null;


            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String fileName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    // Directory entry names end with a separator, which is dropped here; for
                    // example, "fonts/" becomes "fonts".
                    fileName = fileName.substring(0, fileName.length() - 1);
                    File folder = new File(unzipPath + File.separator + fileName);
                    if (!isInsideDir(unzipPath, folder)) {
                        continue;
                    }
                    folder.mkdirs();
                } else {
                    File file = new File(unzipPath + File.separator + fileName);
                    if (!isInsideDir(unzipPath, file)) {
                        continue;
                    }
                    // Parent folders are created first because archives may list a file before, or
                    // without, its directory entry.
                    if (!file.exists()) {


                        File parentFile = file.getParentFile();
                        if (parentFile != null) {
                            parentFile.mkdirs();
                        }
                        file.createNewFile();

                    }


                    // Opening the stream truncates any existing file, so a re-extraction replaces
                    // old content rather than appending to it.
                    fileOutputStream = new FileOutputStream(file);

                    byte[] buffer = new byte[1024];
                    int length = 0;

                    // Copies in 1024-byte chunks until the end of the current entry; read returns
                    // -1 at each entry boundary, not only at the end of the archive.
                    while ((length = zipInputStream.read(buffer)) != -1) {

                        fileOutputStream.write(buffer, 0, length);

                        fileOutputStream.flush();
                    }


                    // Closed per entry so the next entry can reuse the variable; the finally block
                    // closes it again, which has no effect on an already closed stream.
                    fileOutputStream.close();
                }

            }


            zipInputStream.close();
            fileInputStream.close();
            return true;
        } catch (Exception e) {
            External.instance.logger().e(TAG, "UnZipFolder failed " + Log.getStackTraceString(e));
            return false;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                External.instance.logger().e(TAG, "UnZipFolder close error " + Log.getStackTraceString(e));
            }
        }
    }

    // Keeps entries such as "../x" from being written outside the target directory
    private static boolean isInsideDir(String dirPath, File file) throws IOException {
        // The separator is appended so that a sibling such as "/data/effects2" does not match a
        // target of "/data/effects"; for example, an entry "../x" under "/data/effects" resolves
        // to "/data/x" and is rejected.
        String dir = new File(dirPath).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dir);
    }


}
