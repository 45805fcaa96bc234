package com.valdanor.kuaituantuan.common.utils

import android.graphics.BitmapFactory
import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

/**
 * Mime types of media paths and urls, told by the file extension (query and fragment ignored).
 */
object MimeTypeUtils {

    private val EXTENSION_TO_MIME = mapOf(
        "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "gif" to "image/gif",
        "webp" to "image/webp", "bmp" to "image/bmp", "heic" to "image/heic", "heif" to "image/heif",
        "mp4" to "video/mp4", "m4v" to "video/mp4", "3gp" to "video/3gpp", "mov" to "video/quicktime",
        "mkv" to "video/x-matroska", "webm" to "video/webm", "avi" to "video/x-msvideo",
        "ts" to "video/mp2t", "flv" to "video/x-flv"
    )

    private fun extensionOf(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        val path = url.substringBefore('#').substringBefore('?')
        val name = path.substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        if (dot < 0 || dot == name.length - 1) return null
        return name.substring(dot + 1).lowercase(Locale.ROOT)
    }

    /**
     * Null when the url has no extension or the extension is unknown.
     */
    @JvmStatic
    fun getMimeTypeFromUrl(url: String?): String? {
        val ext = extensionOf(url) ?: return null
        return EXTENSION_TO_MIME[ext] ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
    }

    /**
     * "image/jpeg" gives "jpg"; null for an unknown type.
     */
    @JvmStatic
    fun getExtensionFromMime(mimeType: String?): String? {
        if (mimeType.isNullOrEmpty()) return null
        val type = mimeType.lowercase(Locale.ROOT)
        if (type == "image/jpeg") return "jpg"
        return EXTENSION_TO_MIME.entries.firstOrNull { it.value == type }?.key
            ?: MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
    }

    @JvmStatic
    fun isVideoUrl(url: String?): Boolean = getMimeTypeFromUrl(url)?.startsWith("video/") == true

    @JvmStatic
    fun isImageUrl(url: String?): Boolean = getMimeTypeFromUrl(url)?.startsWith("image/") == true

    /**
     * The type read from the image's own header; "image/jpeg" when it can't be read.
     */
    @JvmStatic
    fun getImageMimeType(file: File): String {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        return options.outMimeType?.takeIf { it.isNotEmpty() } ?: "image/jpeg"
    }
}

fun getMimeTypeFromUrl(url: String?): String? = MimeTypeUtils.getMimeTypeFromUrl(url)

fun getExtensionFromMime(mimeType: String?): String? = MimeTypeUtils.getExtensionFromMime(mimeType)

fun String?.isVideoUrl(): Boolean = MimeTypeUtils.isVideoUrl(this)
