package com.valdanor.kuaituantuan.common.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.File

/**
 * Puts saved files into the shared album and turns media uris back into paths.
 */
object MediaUriUtils {

    /**
     * From Android 10 apps write to the album only through MediaStore.
     */
    @JvmStatic
    fun isScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Copies the file into the album under relativePath (e.g. "Pictures/快团团") and returns the
     * file's path, which the saver hands back as the saved file (its callers read it as a path).
     * Before scoped storage the file itself is the album item. Null when MediaStore refuses the
     * item.
     */
    @JvmStatic
    fun insertToAlbum(context: Context, file: File, relativePath: String, fileName: String): String? {
        if (!isScopedStorage()) {
            return file.absolutePath
        }
        val mimeType = MimeTypeUtils.getMimeTypeFromUrl(file.name)
            ?: MimeTypeUtils.getMimeTypeFromUrl(fileName) ?: "image/jpeg"
        val collection = if (mimeType.startsWith("video/")) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(collection, values) ?: return null
        resolver.openOutputStream(uri)?.use { out ->
            file.inputStream().use { it.copyTo(out) }
        }
        return file.absolutePath
    }

    /**
     * The file path behind a file:// or MediaStore uri; null when it has none.
     */
    fun getPathFromUri(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) {
            return null
        }
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
                    } else {
                        null
                    }
                }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The MediaStore item whose file is path, in the video or the image table; null when the
     * table has none.
     */
    @JvmStatic
    fun findMediaUri(context: Context, isVideo: Boolean, path: String): Uri? {
        val collection = if (isVideo) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        return try {
            context.contentResolver.query(
                collection, arrayOf(MediaStore.MediaColumns._ID),
                MediaStore.MediaColumns.DATA + "=?", arrayOf(path), null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    ContentUris.withAppendedId(collection, cursor.getLong(0))
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Whether any MediaStore item has path as its file.
     */
    @JvmStatic
    fun existsInMediaStore(context: Context, path: String): Boolean {
        return try {
            context.contentResolver.query(
                MediaStore.Files.getContentUri("external"), arrayOf(MediaStore.MediaColumns._ID),
                MediaStore.MediaColumns.DATA + "=?", arrayOf(path), null
            )?.use { it.moveToFirst() } ?: false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Deletes the MediaStore item of path and returns its uri; null when there was none.
     */
    @JvmStatic
    fun deleteMedia(context: Context, isVideo: Boolean, path: String): Uri? {
        val uri = findMediaUri(context, isVideo, path) ?: return null
        context.contentResolver.delete(uri, null, null)
        return uri
    }
}
