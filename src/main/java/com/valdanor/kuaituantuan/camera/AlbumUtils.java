/*
 * Registers an existing media file with the device MediaStore so it shows up in the gallery. The
 * file's path ending decides two things: the MIME type written and whether the video or the image
 * collection receives the row.
 */
package com.valdanor.kuaituantuan.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valdanor.core.log.Logger;

public class AlbumUtils {

    /**
     * 把视频或图片文件插入到相册中
     */
    public static Uri insertMediaToAlbum(Context context, String filePath) {
        // A null context or an empty path returns null without touching the content resolver.
        if (context == null || TextUtils.isEmpty(filePath)) {
            Logger.e("AlbumUtils", "refreshAlbumWithInsertDB invalid param");
            return null;
        }
        ContentValues values = new ContentValues();
        // Any path ending in "mp4" is treated as video/mp4; the test is case-sensitive and does
        // not require a dot. Every other path, including a .png, is labelled image/jpeg.
        if (filePath.endsWith("mp4")) {
            values.put(MediaStore.Images.Media.DATA, filePath);
            values.put(MediaStore.Images.Media.DESCRIPTION, "save video ---");
            values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
        } else {
            values.put(MediaStore.Images.Media.DATA, filePath);
            values.put(MediaStore.Images.Media.DESCRIPTION, "save image ---");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri;
        // The same suffix test picks the target collection, so the MIME type and the collection
        // always agree.
        if (filePath.endsWith("mp4")) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        // A failed insert is logged and gives null, the same result as invalid input, so callers
        // must check for null.
        try {
            return resolver.insert(uri, values);
        } catch (Exception e) {
            Logger.e("AlbumUtils", e);
        }
        return null;
    }
}
