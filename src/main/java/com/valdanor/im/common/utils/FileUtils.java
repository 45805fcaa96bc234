/*
 * Static helpers for Android file work: copying streams, files and folders; reading and writing
 * text and bytes; parsing names and extensions; measuring and formatting sizes; deleting files and
 * directory trees; building external-storage paths; and turning file or content URIs into
 * filesystem paths. Most byte copying goes through the private copy loop or a similar buffered
 * read/write loop. Most methods catch their own exceptions, log them, and return false, null or an
 * empty string instead of throwing; copyDir and copyFile do throw. Deletions go through
 * SensitiveApiGuard.delete, and the tree walkers call themselves once per subdirectory. The class
 * holds no mutable state.
 */
package com.valdanor.im.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.valdanor.im.doraemon.Doraemon;
import com.valdanor.im.logger.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.mediascan.MediaUriUtil;
import apm.file.SensitiveApiGuard;

public final class FileUtils {
    public static final String TAG = "FileUtils";
    /**
     * Chunk size for copy, inputStreamToFile and appendToFile; saveVideoToLocal and copyFile use
     * their own buffer sizes.
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * Provider class name that uriToPath accepts alongside FileProvider itself, compared
     * case-insensitively with ProviderInfo.name.
     */
    private static final String KNOCK_FILE_PROVIDE = "com.valdanor.im.pddbase.KnockFileProvider";

    public static void sendMediaScannerBroadcast(Context context, File file) {
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(file));
        context.sendBroadcast(scan);
    }

    /**
     * Null is ignored, and IOException and any other Throwable are only logged, so this can sit in
     * finally blocks without masking the real exception; per the Closeable contract, calling it on
     * an already closed stream has no effect, which is why several methods here close twice.
     */
    public static void close(Closeable target) {
        if (target == null) {
            return;
        }
        try {
            target.close();
        } catch (IOException e1) {
            Log.printErrorStackTrace(TAG, "close-1", e1);
        } catch (Throwable t) {
            Log.printErrorStackTrace(TAG, "close-2", t);
        }
    }

    /**
     * Loops until read returns 0 or -1 and returns the byte count written; it closes neither
     * stream. Example: a 20000-byte input is read as 8192, 8192 and 3616 bytes, and 20000 is
     * returned.
     */
    private static long copy(InputStream in, OutputStream out) throws IOException {
        long length = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
            length += len;
        }
        return length;
    }

    /**
     * Any existing file is deleted first, then overwritten from the stream. The result is true
     * only if at least one byte was copied, so an empty input returns false and leaves an empty
     * file. The caller's input stream is closed in every case, and errors are printed rather than
     * rethrown.
     */
    public static boolean copyToFile(InputStream in, File file) {
        boolean result = false;
        OutputStream out = null;
        if (file.exists()) {
            SensitiveApiGuard.delete(file);
        }
        try {
            out = new FileOutputStream(file);
            result = copy(in, out) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
        return result;
    }

    /**
     * Returns the text after the last dot, or "" for null or no dot, e.g. "a/b.tar.gz" gives "gz".
     * The search covers the whole path, so a dot in a directory name counts when the file name has
     * none.
     */
    public static String getFileExt(String filePath) {
        if (filePath == null) {
            return "";
        }
        int pDIndex = filePath.lastIndexOf(".");
        if (pDIndex == -1) {
            return "";
        }
        return filePath.substring(pDIndex + 1);
    }

    /**
     * Same search as getFileExt, but keeps the dot: "photo.JPG" gives ".JPG", and null or no dot
     * gives "".
     */
    public static String getFileExtWithDot(String filePath) {
        if (filePath == null) {
            return "";
        }
        int pDIndex = filePath.lastIndexOf(".");
        if (pDIndex == -1) {
            return "";
        }
        return filePath.substring(pDIndex);
    }

    /**
     * Copies tempPath into saveFolderPath/saveFileName in 512-byte chunks, overwriting any
     * existing file, and returns the new File, or null on IOException. The folder must already
     * exist because nothing here creates it, and the source file is left in place.
     */
    public static File saveVideoToLocal(String tempPath, String saveFolderPath, String saveFileName) {
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        File userFile = new File(saveFolderPath, saveFileName);
        try {
            fileOutputStream = new FileOutputStream(userFile);
            fileInputStream = new FileInputStream(new File(tempPath));
            byte[] buf = new byte[512];
            int len;
            while ((len = fileInputStream.read(buf, 0, buf.length)) != -1) {
                fileOutputStream.write(buf, 0, len);
            }
            return userFile;
        } catch (IOException e1) {
            e1.printStackTrace();
            Log.printErrorStackTrace(TAG, "saveVideo:", e1);
        } finally {
            IOUtils.closeQuietly(fileOutputStream);
            IOUtils.closeQuietly(fileInputStream);
        }
        return null;
    }

    /**
     * A null stream or empty path only logs and returns. Otherwise the whole stream is written to
     * pathName, replacing its contents. The input stream is closed afterwards whether or not the
     * write succeeds, and errors are logged, not reported.
     */
    public static void inputStreamToFile(InputStream inputStream, String pathName) {
        if (inputStream == null || TextUtils.isEmpty(pathName)) {
            Log.i(TAG, "inputStreamToFile: invalid param");
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(pathName);
            byte[] buffer = new byte[BUFFER_SIZE];
            int length;
            while ((length = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                fileOutputStream.write(buffer, 0, length);
            }
        } catch (Throwable t) {
            Log.printErrorStackTrace(TAG, "error in inputStreamToFile", t);
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fileOutputStream);
        }
    }

    public static void saveFile(String fileName, String fileContent) {
        // MODE_PRIVATE writes into app-internal storage and replaces earlier contents; getBytes
        // uses the platform default charset. The explicit close runs before the try-with-resources
        // close, and that second close has no effect.
        try (FileOutputStream localFileOutputStream = Doraemon.getContext().openFileOutput(fileName, Context.MODE_PRIVATE)) {
            localFileOutputStream.write(fileContent.getBytes());
            localFileOutputStream.close();
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "saveFile: ", e);
        }
    }

    /**
     * Reads a file from getFilesDir, the same place saveFile writes. It returns "" when the path
     * is missing, is not a regular file, or fails to read, and otherwise decodes the bytes as
     * UTF-8.
     */
    public static String getFile(String fileName) {
        String str = "";
        FileInputStream fileInputStream = null;
        try {
            Context ctx = Doraemon.getContext();
            String path = ctx.getFilesDir().getAbsolutePath() + File.separator + fileName;
            File file = new File(path);
            if (!file.isFile() || !file.exists()) {
                return str;
            }
            fileInputStream = ctx.openFileInput(fileName);
            // The buffer is sized from available() and filled by a single read call, whose return
            // value is not checked.
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "getFile: ", e);
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }
        return str;
    }

    /**
     * Opens the path and delegates to the stream overload; a missing file is logged and yields "".
     */
    public static String getFileText(String filePath, String encoding) {
        try {
            return getFileText(new FileInputStream(filePath), encoding);
        } catch (Exception ex) {
            Log.printErrorStackTrace(TAG, ex.getMessage(), ex);
        }
        return "";
    }

    /**
     * Drains the stream into memory with copy, decodes it as UTF-8 and closes the stream; any
     * failure yields "" after logging.
     */
    public static String getFileText(InputStream ins, String encoding) {
        String result = "";
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        try {
            copy(ins, bas);
            result = bas.toString("UTF-8");
        } catch (Exception ex) {
            Log.printErrorStackTrace(TAG, ex.getMessage(), ex);
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException io) {
                    Log.printErrorStackTrace(TAG, io.getMessage(), io);
                }
            }
        }
        return result;
    }

    /**
     * Creates dest's parent directories, then moves the file with File.renameTo and returns that
     * call's result. A null argument, or a source that is not an existing regular file, returns
     * false before anything is touched.
     */
    public static boolean renameFile(File dest, File file) {
        if (dest == null || file == null || !file.isFile() || !file.exists()) {
            Log.e(TAG, "invalid params, dest:" + dest + ", file;" + file);
            return false;
        }
        File parent = dest.getParentFile();
        parent.mkdirs();
        return file.renameTo(dest);
    }

    /**
     * Moves the file by copying and then deleting, for cases where renameTo is not wanted. The
     * result is true once the copy succeeds, because deleteFile's result is ignored. Any Throwable
     * from the copy returns false.
     */
    public static boolean forceRenameFile(File dest, File file) {
        try {
            copyFile(file, dest);
            deleteFile(file);
            return true;
        } catch (Throwable t) {
            Log.printErrorStackTrace(TAG, "forceRenameFile", t);
        }
        return false;

    }

    /**
     * Opens dest in append mode, which creates it if it is absent, and writes file's bytes after
     * its existing contents. The result is true after a full copy and false on IOException. fis is
     * closed early and again in finally, where the second close has no effect.
     */
    public static boolean appendToFile(File dest, File file) {
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            fos = new FileOutputStream(dest, true);
            fis = new FileInputStream(file);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, read);
            }
            close(fis);
            return true;
        } catch (IOException e) {
            Log.printErrorStackTrace(TAG, "appendToFile", e);
        } finally {
            close(fis);
            close(fos);
        }
        return false;
    }

    /**
     * Creates dirPath if needed and writes the bitmap as a JPEG at quality 100 to
     * dirPath/fileName, whatever extension fileName has. A null bitmap or any exception returns
     * null; otherwise the written File is returned.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String dirPath, String fileName) {
        if (bitmap == null) {
            return null;
        }
        FileOutputStream f = null;
        try {
            File file = new File(dirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(dirPath, fileName);
            f = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, f);
            f.flush();
            f.close();
            return file;
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "saveBitmap", e);
        } finally {
            close(f);
        }
        return null;
    }

    /**
     * Keeps only the paths that exist, in input order. A null list yields an empty list, never
     * null.
     */
    @NonNull
    public static List<File> getFileList(List<String> path) {
        List<File> files = new LinkedList<>();
        if (path != null) {
            for (String p : path) {
                File f = new File(p);
                if (f.exists()) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    /**
     * Creates dir1, copies each regular file in dir with copyFile (overwriting), and recurses into
     * each subdirectory using "/"-joined child paths. The first IOException from copyFile stops
     * the walk and propagates.
     */
    public static void copyDir(String dir, String dir1) throws IOException {
        new File(dir1).mkdirs();
        File[] file = (new File(dir)).listFiles();
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile()) {
                copyFile(file[i], new File(new File(dir1)
                        .getAbsolutePath()
                        + File.separator + file[i].getName()));
            }
            if (file[i].isDirectory()) {
                copyDir(dir + "/" + file[i].getName(), dir1 + "/"
                        + file[i].getName());
            }

        }
    }

    /**
     * The source is opened before the try, so a missing source throws FileNotFoundException before
     * any target or directory is created. The target's parent directories are created, the bytes
     * are copied through buffered streams with a 5 KB buffer, and the target is overwritten.
     * Streams are closed explicitly on success and again in finally for the failure path, where
     * close swallows errors; IOException propagates to the caller.
     */
    public static void copyFile(@NonNull File sourceFile, @NonNull File targetFile)
            throws IOException {
        FileInputStream fin = new FileInputStream(sourceFile);
        BufferedInputStream inBuff = new BufferedInputStream(fin);
        FileOutputStream fout = null;
        BufferedOutputStream outBuff = null;
        try {
            File parentFile = targetFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            fout = new FileOutputStream(targetFile);
            outBuff = new BufferedOutputStream(fout);
            byte[] b = new byte[1024 * 5];
            int len;
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            outBuff.flush();
            inBuff.close();
            outBuff.close();
            fout.close();
            fin.close();
        } finally {
            close(outBuff);
            close(fout);
            close(inBuff);
            close(fin);
        }
    }

    /**
     * A missing path returns false without asking the file system for its access rights.
     */
    public static boolean canRead(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return file.canRead();
    }

    /**
     * Uses the same existence check as canRead, so a path that does not exist yet returns false
     * even if its directory is writable.
     */
    public static boolean canWrite(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return file.canWrite();
    }

    /**
     * Formats a byte count with 1024-based units. Values below 1024, including negatives, become
     * "<n>B". Larger values are divided by the unit; a whole result is shown without decimals, and
     * otherwise NumberFormat in the default locale keeps at most one fraction digit. Examples:
     * 1536 gives span "1.5" with "K"; 2048 gives 2.0, whose longValue equals it, so span is "2";
     * 1048576 gives "1" with "M".
     */
    public static String getFormatFileSize(long length) {
        String size = null;
        if (length < 1024) {
            size = length + "B";
        } else {
            if (length < (1024 * 1024)) {
                double value = (length * 1.0) / 1024;
                Double doubleValue = new Double(value);
                NumberFormat format = NumberFormat.getNumberInstance();
                format.setMaximumFractionDigits(1);
                String span = doubleValue.longValue() == value ? String.valueOf(doubleValue.longValue()) : format.format(value);
                size = StringUtils.getAppendString(span, "K");
            } else if (length < (1024 * 1024 * 1024)) {
                double value = (length * 1.0) / (1024 * 1024);
                Double doubleValue = new Double(value);
                NumberFormat format = NumberFormat.getNumberInstance();
                format.setMaximumFractionDigits(1);
                String span = doubleValue.longValue() == value ? String.valueOf(doubleValue.longValue()) : format.format(value);
                size = StringUtils.getAppendString(span, "M");
            } else if (length < (1024 * 1024 * 1024 * 1024L)) {
                double value = (length * 1.0) / (1024 * 1024 * 1024);
                Double doubleValue = new Double(value);
                NumberFormat format = NumberFormat.getNumberInstance();
                format.setMaximumFractionDigits(1);
                String span = doubleValue.longValue() == value ? String.valueOf(doubleValue.longValue()) : format.format(value);
                size = StringUtils.getAppendString(span, "G");
            } else {
                double value = (length * 1.0) / (1024 * 1024 * 1024 * 1024L);
                Double doubleValue = new Double(value);
                NumberFormat format = NumberFormat.getNumberInstance();
                format.setMaximumFractionDigits(1);
                String span = doubleValue.longValue() == value ? String.valueOf(doubleValue.longValue()) : format.format(value);
                size = StringUtils.getAppendString(span, "T");
            }
        }
        return size;
    }

    /**
     * True only when the path exists; an exception from building the File, such as a null name, is
     * logged and gives false.
     */
    public static boolean fileIsExists(String fileName) {
        try {
            File f = new File(fileName);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "fileIsExists:", e);
            return false;
        }
        return true;
    }

    /**
     * Free space on the data partition as available blocks times block size, both read as long so
     * the product is in bytes.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    /**
     * Sums the lengths of regular files under the directory recursively. If listing fails
     * anywhere, for example when a regular file is passed and listFiles returns null, the
     * exception is caught and the sum counted so far is returned (0 for a plain file).
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size += getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, e.getMessage(), e);
        }
        return size;
    }

    /**
     * Collects absolute paths of regular files depth-first; directories themselves are not listed.
     * A file root gives a one-element list, and a null or missing root gives an empty list.
     */
    public static List<String> listAllFiles(File root) {
        List<String> imagePathList = new ArrayList<>();
        if (root == null || !root.exists()) {
            return imagePathList;
        }
        if (root.isFile()) {
            imagePathList.add(root.getAbsolutePath());
        } else {
            File[] fileList = root.listFiles();
            for (File f : fileList) {
                imagePathList.addAll(listAllFiles(f));
            }
        }
        return imagePathList;

    }

    /**
     * True only for the extensions mp4 or mov in any case, e.g. "clip.MP4" is true and "clip.mkv"
     * is false.
     */
    public static boolean isVideoFile(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;

        String ext = getFileExt(filePath);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }

        if (ext.equalsIgnoreCase("mp4") ||
                ext.equalsIgnoreCase("mov")) {
            return true;
        }

        return false;
    }

    /**
     * Accepts png, jpeg, gif, webp, bmp and jpg in any case, e.g. "a.JPG" is true and "a.svg" is
     * false.
     */
    public static boolean isImgFile(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;

        String ext = getFileExt(filePath);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }

        if (ext.equalsIgnoreCase("png") ||
                ext.equalsIgnoreCase("jpeg") ||
                ext.equalsIgnoreCase("gif") ||
                ext.equalsIgnoreCase("webp") ||
                ext.equalsIgnoreCase("bmp") ||
                ext.equalsIgnoreCase("jpg")) {
            return true;
        }

        return false;
    }

    /**
     * Drops the directory part and then the last extension: "/a/b/photo.v2.jpg" gives "photo.v2",
     * and a name without a dot comes back unchanged.
     */
    public static String getFileNameWithoutExt(String avatar) {
        String fileNameWithExt = getFileNameWithExt(avatar);
        if (fileNameWithExt.contains(".")) {
            int dot = fileNameWithExt.lastIndexOf(".");
            fileNameWithExt = fileNameWithExt.substring(0, dot == -1 ? fileNameWithExt.length() : dot);
        }
        return fileNameWithExt;
    }

    /**
     * Returns the text after the last File.separator; with no separator the index is -1, so the
     * whole string is returned. "/x/y.png" gives "y.png".
     */
    public static String getFileNameWithExt(String avatar) {
        int index = avatar.lastIndexOf(File.separator);
        return avatar.substring(index + 1);
    }

    /**
     * For a non-empty path, passes a DATA-equals-path selection on external images to
     * MediaUriUtil.deleteMediaIfAllowed, then requests a media scan of the same path.
     */
    public static void deleteSystemImage(@NonNull Activity activity, String imgPath) {
        if (!TextUtils.isEmpty(imgPath)) {
            ContentResolver resolver = activity.getContentResolver();
            String selection = MediaStore.MediaColumns.DATA + "=?";
            MediaUriUtil.deleteMediaIfAllowed(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, new String[]{imgPath});
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(imgPath)));
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Deletes external-storage-root/sdName depth-first. Each level rebuilds its path from the root
     * as sdName + "/" + child. A missing or non-directory target counts as success and returns
     * true. Child failures are only logged and recursive results are ignored, so the return value
     * reflects only the final delete of this folder, which fails if any child remained.
     */
    public static boolean deleteSdCardFolder(String sdName) {
        Log.i(TAG, "start delete sd card file: " + sdName);
        String dirPath = SensitiveApiGuard.getExternalStorageDirectory() + "/" + sdName + "/";
        File dirFile = new File(dirPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            Log.i(TAG, "sd card file not exist");
            return true;
        }
        for (File orderFile : dirFile.listFiles()) {
            if (orderFile.isFile()) {
                if (!SensitiveApiGuard.delete(orderFile)) {
                    Log.i(TAG, "delete sub file failed: " + orderFile.getAbsolutePath());
                }
            } else if (orderFile.isDirectory()) {
                deleteSdCardFolder(sdName + "/" + orderFile.getName());
            }
        }
        boolean deleteState = SensitiveApiGuard.delete(dirFile);
        if (!deleteState) {
            Log.i(TAG, "delete this folder failed: " + dirPath);
        }
        return deleteState;
    }

    /**
     * Resolves the path with getExternalFilePath and creates it if missing. The mkdirs result is
     * ignored, so the returned path may still not exist.
     */
    public static String getExternalDirPath(String rootFolderName, String childDirName) {
        String path = getExternalFilePath(rootFolderName, childDirName);
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        return pathFile.getPath();
    }

    /**
     * With storage mounted, returns <external root>/rootFolderName/childDirName without creating
     * it. Otherwise it uses the app's external files directory plus childDirName, created here,
     * and rootFolderName plays no part. If that directory is null, it falls back to internal
     * filesDir/rootFolderName, without childDirName.
     */
    @NonNull
    public static String getExternalFilePath(String rootFolderName, String childDirName) {
        boolean flag = isCanUseSDCard();
        String path;
        if (flag) {
            path = StringUtils.getAppendString(SensitiveApiGuard.getExternalStorageDirectory().getPath(), File.separator, rootFolderName, File.separator, childDirName);
        } else {
            Context context = Doraemon.getContext();
            File file = SensitiveApiGuard.getExternalFilesDir(context, null);
            if (file != null) {
                file = new File(file.getAbsolutePath() + File.separator + childDirName);
                file.mkdirs();
            }
            if (file != null) {
                path = file.getAbsolutePath();
                Log.i(FileUtils.TAG, String.format("path:%s", path));
            } else {
                path = StringUtils.getAppendString(context.getFilesDir().getAbsolutePath(), File.separator, rootFolderName);
            }
        }
        return path;
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount or a missing volume returns false.
     */
    public static boolean isCanUseSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Deletes children before their parent, since a non-empty directory cannot be removed. Null or
     * missing input returns true, and a plain file skips the directory branch and is deleted
     * directly. If listFiles returns null, deletion of the directory is attempted straight away.
     * Child results are ignored; the return value is only the top-level delete, which fails if a
     * child could not be removed.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.exists()) {
            Log.i(TAG, "deleteDir:" + dir.getAbsolutePath());
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files == null) {
                    return SensitiveApiGuard.delete(dir);
                }
                for (File f : files) {
                    deleteDir(f);
                }
            }

            return SensitiveApiGuard.delete(dir);
        } else {
            return true;
        }
    }

    /**
     * Only an existing regular file is deleted. Null, missing or directory input is logged and
     * returns the same true as a successful delete.
     */
    public static boolean deleteFile(File dir) {
        if (null != dir && dir.isFile() && dir.exists()) {
            return SensitiveApiGuard.delete(dir);
        } else {
            Log.e(TAG, "invalid params, file:" + dir);
            return true;
        }
    }

    /**
     * Empty name returns true without touching storage; an unmounted volume returns false; a
     * missing folder also returns false, unlike deleteDir, which treats missing as success.
     * Otherwise <external root>/folderName is deleted with deleteDir.
     */
    public static boolean deleteExternalFolder(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return true;
        }

        if (!FileUtils.isCanUseSDCard()) {
            return false;
        }

        String appendString = StringUtils.getAppendString(SensitiveApiGuard.getExternalStorageDirectory().getPath(), File.separator, folderName);
        File file = new File(appendString);

        if (file.exists()) {
            boolean result = deleteDir(file);
            Log.i(TAG, "deleteExternalFolder %s, result is %s", folderName, result);
            return result;
        } else {
            Log.i(TAG, "deleteExternalFolder %s is not exists", folderName);
            return false;
        }
    }

    /**
     * Scans the directories returned by SensitiveApiGuard.getExternalFilesDirs. It deletes only
     * the first existing one whose last path segment contains matchFolderString and returns that
     * deleteDir result. No match, or an unmounted volume, returns false.
     */
    public static boolean deleteOuterSdCardFile(String matchFolderString) {
        if (!isCanUseSDCard()) {
            return false;
        }

        Context ctx = Doraemon.getContext();

        for (File file : SensitiveApiGuard.getExternalFilesDirs(ctx, Environment.MEDIA_MOUNTED)) {
            if (null == file || !file.exists()) {
                continue;
            }

            String folderName = file.getName();
            if (TextUtils.isEmpty(folderName) || !folderName.contains(matchFolderString)) {
                continue;
            }

            boolean result = deleteDir(file);
            Log.i(TAG, "deleteOuterSdCardFile %s, result is %s", folderName, result);
            return result;
        }

        return false;
    }

    /**
     * Null scheme and file: URIs use the URI path as is. content: URIs query the DATA column of
     * the first row, closing the cursor afterwards, and fall back to uriToPath when that yields
     * nothing. Other schemes return null, as does a null URI.
     */
    public static String getFilePathByUri(Context appContext, Uri uri) {
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = appContext.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }

            if (TextUtils.isEmpty(data)) {
                return uriToPath(appContext, uri);
            }
        }

        return data;
    }

    /**
     * Allocates an array of the file's length; lengths above Integer.MAX_VALUE return null. read
     * may return fewer bytes than asked, so it loops. If end of stream comes early, the shortfall
     * is logged and the array is still returned with zero-filled tail bytes. Any Throwable returns
     * null.
     */
    @Nullable
    public static byte[] getBytesFromFile(@NonNull File file) {
        FileInputStream fis = null;
        try {
            long length = file.length();
            if (length > Integer.MAX_VALUE) {
                return null;
            }

            fis = new FileInputStream(file);
            byte[] data = new byte[(int) length];
            int totalRead = 0;

            while (totalRead < data.length) {
                int bytesRead = fis.read(data, totalRead, data.length - totalRead);

                if (bytesRead < 0) {
                    break;
                } else {
                    totalRead += bytesRead;
                }
            }

            if (totalRead != data.length) {
                Log.e(TAG, "Could not completely read file: %s", file.getName());
            }

            fis.close();
            return data;
        } catch (Throwable t) {
            Log.printErrorStackTrace(TAG, "getBytesFromFile", t);
        } finally {
            close(fis);
        }

        return null;
    }

    /**
     * Reads up to size bytes from offset in a single read call. A short read is trimmed, e.g. size
     * 100 with 40 bytes left returns a 40-byte array. An offset at or past the end reads -1 and
     * returns null, size 0 returns an empty array, and a negative size throws inside the try and
     * returns null.
     */
    @Nullable
    public static byte[] getBytesFromFile(@NonNull File file, long offset, int size) {
        byte[] ret = null;
        RandomAccessFile raf = null;

        try {
            byte[] data = new byte[size];
            raf = new RandomAccessFile(file, "r");
            raf.seek(offset);
            int bytesRead = raf.read(data);
            if (bytesRead == -1) {
                return ret;
            } else if (bytesRead != size) {
                byte[] dest = new byte[bytesRead];
                System.arraycopy(data, 0, dest, 0, bytesRead);
                return dest;
            }

            return data;
        } catch (Throwable t) {
            Log.printErrorStackTrace(TAG, "getBytesFromFile", t);
        } finally {
            IOUtils.closeQuietly(raf);
        }

        return null;
    }

    /**
     * Makes sure a file exists at the path; with clearIfDir, an existing directory there is
     * removed first by deleteDir. A missing file gets its parent directories and an empty file
     * created. The result is true unless file is null or an IOException occurs, even when
     * createNewFile returns false or an existing directory was kept.
     */
    public static boolean createFileIfNeed(File file, boolean clearIfDir) {
        if (null != file) {
            try {
                // 目标路径上已存在文件夹时先清理掉
                if (clearIfDir && file.exists()) {
                    if (file.isDirectory()) {
                        deleteDir(file);
                    }
                }

                if (!file.exists()) {
                    File directory = file.getParentFile();
                    if (null != directory) {
                        // mkdirs also returns false when the directories already exist, so a
                        // logged false here does not by itself mean failure.
                        boolean isMkdirsSuccess = directory.mkdirs();
                        Log.i(TAG, "createFileIfNeed isMkdirsSuccess %b", isMkdirsSuccess);
                    }
                    boolean isCreateSuccess = file.createNewFile();
                    Log.i(TAG, "createFileIfNeed isCreateSuccess %b", isCreateSuccess);
                }

                return true;
            } catch (IOException e) {
                Log.e(TAG, "createFileIfNeed exception %s", e);
                return false;
            }
        }

        return false;
    }

    /**
     * Looks through installed packages for a provider whose authority matches the URI. If that
     * provider is FileProvider or KNOCK_FILE_PROVIDE, it resolves the URI through FileProvider's
     * internal path mapping via reflection and returns the absolute path. Any reflection or lookup
     * failure, for example a renamed or missing method, is caught and yields null.
     */
    private static String uriToPath(Context context, Uri uri) {
        try {
            List<PackageInfo> pis = SensitiveApiGuard.getInstalledPackages(context.getPackageManager(), PackageManager.GET_PROVIDERS);
            if (null == pis) {
                return null;
            }

            String cptName = FileProvider.class.getName();
            for (PackageInfo pi : pis) {
                ProviderInfo[] pvs = pi.providers;
                if (null == pvs) {
                    continue;
                }

                for (ProviderInfo pv : pvs) {
                    if (null == uri.getAuthority() || !uri.getAuthority().equals(pv.authority)) {
                        continue;
                    }

                    // A matching provider of another class ends the search in this package only;
                    // the outer loop goes on to the next package.
                    if (!pv.name.equalsIgnoreCase(cptName) && !KNOCK_FILE_PROVIDE.equalsIgnoreCase(pv.name)) {
                        break;
                    }

                    // FileProvider 未公开路径解析，通过反射调用其 PathStrategy
                    Method getPathStrategy = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                    getPathStrategy.setAccessible(true);
                    // getPathStrategy is static, hence the null receiver; it returns the mapping
                    // configured for this authority.
                    Object pathStrategy = getPathStrategy.invoke(null, context, uri.getAuthority());
                    if (null == pathStrategy) {
                        break;
                    }

                    // PathStrategy is a nested type of FileProvider, named with the $ form; its
                    // getFileForUri maps the URI onto the provider's configured directories.
                    Method getFileForUri = Class.forName(FileProvider.class.getName() + "$PathStrategy").getDeclaredMethod("getFileForUri", Uri.class);
                    getFileForUri.setAccessible(true);
                    Object file = getFileForUri.invoke(pathStrategy, uri);
                    if (file instanceof File) {
                        return ((File) file).getAbsolutePath();
                    }
                    break;
                }
            }
        } catch (Throwable t) {
            Log.printErrorStackTrace(TAG, "error in uriToPath", t);
        }

        return null;
    }

    private FileUtils() {
    }
}
