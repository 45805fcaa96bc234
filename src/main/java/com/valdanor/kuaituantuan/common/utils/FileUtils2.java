/*
 * Resolves app storage paths, maps urls to MIME types and manages media files in the system media
 * store. A JSON list of published file ids is kept in MMKV under one key in the album scene. The
 * reader and the writer both drop ids whose files no longer exist and remove duplicates. Media
 * removal above Q and saving from Q on go through MediaUriUtils. Older releases write through the
 * ContentResolver directly, and saving also broadcasts a scan request. Several helpers swallow
 * failures and return empty strings, empty lists or false instead of throwing.
 */
package com.valdanor.kuaituantuan.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.FileUtils;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.mmkv.MMKV;
import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import apm.file.SensitiveApiGuard;
import app.info.KttAppInfo;
import app.mediascan.MediaUriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils2 {

    public final static String[] DOWNLOAD_DIRS = {"", "/downloads/tmp/"};

    /**
     * 注意返回值不是null
     */
    public static String getAbsolutePathOrEmpty(File file) {
        return file == null ? "" : file.getAbsolutePath();
    }

    public static String getParentDirPath() {
        File externalCacheDir = SensitiveApiGuard.getExternalCacheDir(AppContextHolder.getApplication());
        // Parent of the external cache directory; "" when that directory is null or has no parent.
        return externalCacheDir == null ? "" : getAbsolutePathOrEmpty(externalCacheDir.getParentFile());
    }

    public static String getAppDataDirPath() {
        // Context.getDataDir exists only from API 24, so older releases read
        // ApplicationInfo.dataDir instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return AppContextHolder.getApplication().getApplicationInfo().dataDir;
        } else {
            return getAbsolutePathOrEmpty(AppContextHolder.getApplication().getDataDir());
        }
    }

    public static String getMimeType(String url, String preCheckValue) {
        // The extension comes from the url text, e.g. "a/b.mp4" gives "mp4" and then "video/mp4";
        // an unknown or missing extension yields no type, and preCheckValue is returned.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return TextUtils.isEmpty(mimeType) ? preCheckValue : mimeType ;
    }

    @NonNull
    public static List<String> getPublishedFileIds() {
        // Stored as a JSON array of strings; a missing key reads as "" and a null parse result
        // becomes an empty list.
        String jsonString = MMKV.getGlobalConfigForScene(MMKV.SCENE.ALBUM).readString("key_published_file_ids", "");
        try {
            List<String> fileIds = JsonUtils2.fromJsonList(jsonString, String.class);
            if (fileIds == null) {
                fileIds = new ArrayList<>();
            }

            List<String> realFileIds = new ArrayList<>();
            for (String id : fileIds) {
                // Keeps the first occurrence of each id whose file still exists, in stored order.
                if (fileIsExists(id) && !realFileIds.contains(id)) {
                    realFileIds.add(id);
                }
            }

            return realFileIds;
        } catch (Throwable e) {
            Log.printErrorStackTrace("FileUtils", "getPublishedFileIds", e);
            return new ArrayList<>();
        }
    }

    public static File getPictureFile() {
        // Folder named after the app under the public Pictures directory; only a File object is
        // built, nothing is created on disk.
        return new File(SensitiveApiGuard.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), KttAppInfo.getAppName());
    }

    public static boolean isRegularFile(String path) {
        boolean isFile = false;
        try {
            File file = new File(path);
            // True only for an existing regular file; a directory gives false, and a null path
            // makes the constructor throw, which is logged and gives false.
            isFile = file.isFile() && file.exists();
        } catch (Exception e) {
            PLog.i("FileUtils", e.getMessage() == null ? "" : e.getMessage());
        }
        return isFile;
    }

    public static void removeMediaFile(Context context, String path) {
        Uri uri;
        boolean isVideo;
        // The MIME type picks the table: any type containing "video/" uses the video table,
        // anything else, null included, uses images.
        String type = MimeTypeUtils.getMimeTypeFromUrl(path);
        if ((type == null ? "" : type).contains("video/")) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            isVideo = true;
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            isVideo = false;
        }

        // 删除数据库中存储的记录
        String[] selectionArgs = new String[]{path};
        try {
            // Above Q deletion goes to MediaUriUtils, which gets the path and video flag rather
            // than the table uri.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                Uri deleteUri = MediaUriUtils.INSTANCE.deleteMedia(context, isVideo, path);
                Log.i("FileUtils", "removeFile, deleteUri:%s,", deleteUri);
            } else {
                // Older releases delete rows whose DATA column equals the path; count is what
                // deleteMediaIfAllowed reports.
                int count = MediaUriUtil.deleteMediaIfAllowed(context.getContentResolver(), uri, MediaStore.MediaColumns.DATA + "=?", selectionArgs);
                // Used only for the log line, recording what the guard reports for the file after
                // the row deletion.
                boolean fileDelete = SensitiveApiGuard.isFileUsable(new File(path));
                Log.i("FileUtils", "removeFile, count:%s, fileDelete:%s", count, fileDelete);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so the caller learns nothing about success.
            PLog.e("FileUtils", e.getMessage() == null ? "" : e.getMessage());
        }
    }

    public static Uri saveMediaToGallery(Context context, int messageType, String path) {

        // 消息类型为 0 时按视频处理
        boolean isVideo = messageType == 0;
        // messageType 0 selects the video table and any other value images; baseUri is used only
        // on the pre-Q path.
        Uri baseUri = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Uri resultUri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q on nothing is inserted; an indexed path returns its existing media-store uri.
            boolean exists = MediaUriUtils.INSTANCE.existsInMediaStore(context, path);
            Log.i("FileUtils", "saveMediaGalley, checkGallery, exists:%s", exists);

            if (exists) {
                Uri uri = MediaUriUtils.INSTANCE.findMediaUri(context, isVideo, path);
                resultUri = uri;
            } else {
                resultUri = Uri.fromFile(new File(path));
            }
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, MimeTypeUtils.getMimeTypeFromUrl(path));
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            long timeStamp = System.currentTimeMillis();
            // DATE_ADDED and DATE_MODIFIED take seconds while DATE_TAKEN takes milliseconds, so
            // only the first two use the division; e.g. 5,123 ms becomes 5 s.
            long dateSeconds = timeStamp / 1000;
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateSeconds);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateSeconds);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timeStamp);
            File file = new File(path);
            // Records the larger of the file length and 99000; a missing file has length 0 and so
            // records 99000.
            values.put(MediaStore.Images.ImageColumns.SIZE, Math.max(file.length(), 99000));
            // insert may return null, and that null is passed back to the caller.
            resultUri = context.getContentResolver().insert(baseUri, values);
            // After the insert, a scan broadcast is also sent for the same path.
            scanMediaFile(context, path);
        }

        return resultUri;
    }

    public static void savePublishedFileIds(List<String> fileIds) {
        // Null or empty input returns before reading storage, so stored ids are not pruned in that
        // case.
        if (CollectionUtils2.isEmpty(fileIds)) {
            return;
        }

        MMKV config = MMKV.getGlobalConfigForScene(MMKV.SCENE.ALBUM);
        String key = "key_published_file_ids";
        String publishedFileIdsString = config.readString(key, "");
        try {
            List<String> publishedFileIdList = JsonUtils2.fromJsonList(publishedFileIdsString, String.class);
            if (publishedFileIdList == null) {
                publishedFileIdList = new ArrayList<>();
            }

            // Same pruning as getPublishedFileIds: existing files only, duplicates dropped.
            List<String> realPublishedFileIdList = new ArrayList<>();
            for (String id : publishedFileIdList) {
                if (fileIsExists(id) && !realPublishedFileIdList.contains(id)) {
                    realPublishedFileIdList.add(id);
                }
            }

            // New ids are appended without an existence check and skipped if present; e.g. stored
            // [a, b] with b's file gone, plus new [b, c], saves [a, b, c].
            for (String fileId : fileIds) {
                if (realPublishedFileIdList.contains(fileId)) {
                    continue;
                }

                realPublishedFileIdList.add(fileId);
            }

            String json = JsonUtils2.toJson(realPublishedFileIdList);
            // The whole list replaces the earlier value under the same key.
            config.encodeString(key, json);
        } catch (Throwable e) {
            // A failure before encodeString leaves the stored value as it was.
            Log.printErrorStackTrace("FileUtils", "trySavePublishedFilePathList", e);
        }
    }


    public static void scanMediaFile(Context context, String path) {

        PLog.i("FileUtils", "path : " + path);
        // Asks the media scanner, by broadcast, to index the file at this path.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(path));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static boolean fileIsExists(String strFile) {
        // Delegates to the im module's FileUtils.
        return FileUtils.fileIsExists(strFile);
    }

    /**
     * A path on this device (an absolute file path or a file/content uri), as opposed to a url.
     */
    public static boolean isLocalPath(String path) {
        return path != null && (path.startsWith("/") || path.startsWith("file://") || path.startsWith("content://"));
    }

    public static boolean isNotExists(String path) {
        boolean exists;
        try {
            File file = new File(path);
            exists = file.exists();
        } catch (SecurityException e) {
            // A SecurityException returns false, so a file that cannot be checked counts as
            // existing.
            return false;
        }

        return !exists;
    }

    public static File getPictureFileByName(String fileName) {
        File dir = getPictureFile();
        // Only builds a File under getPictureFile; neither the folder nor the file is created.
        return new File(dir, fileName);
    }

}
