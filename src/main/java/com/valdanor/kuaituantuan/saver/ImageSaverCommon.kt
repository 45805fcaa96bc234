/*
 * Downloads images and videos by URL into a per-purpose subfolder under the app's external
 * Pictures directory and registers them with the system album and gallery. saveImpl is the entry
 * point. It works out the MIME type (locally first, otherwise from the server's Content-Type),
 * builds a file name, and then picks one of three paths: a plain image copy, a Glide-decoded image
 * downscaled to a side limit, or a video download. validateDir prepares a folder, and cleanDir
 * clears a folder's gallery entries. All of them share one lazily built OkHttpClient and the
 * directory layout produced by getDirFile.
 */
package com.valdanor.kuaituantuan.saver

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.WorkerThread
import app.info.KttAppInfo
import app.mediascan.MediaUriUtil
import apm.file.SensitiveApiGuard
import com.bumptech.glide.request.animation.GlideAnimation
import com.melvetor.android.common.util.IoUtils
import com.tencent.mars.xlog.PLog
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.CrashUtils
import com.valdanor.kuaituantuan.common.utils.MediaUriUtils
import com.valdanor.kuaituantuan.common.utils.MimeTypeUtils
import com.valdanor.kuaituantuan.gallery.view.videoCacheProxy
import com.valdanor.pinduoduo.glide.GlideUtils
import com.bumptech.glide.request.target.SimpleTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import imagekit.LeakFixer
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * 公用逻辑，尽量减少冗余
 */
internal object ImageSaverCommon {

    private const val TAG = "ImageSaverCommon"

    /**
     * Built on first use and shared by the video download and the remote MIME probe, with
     * 30-second connect, read and write timeouts.
     */
    private val httpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * 验证目录（无则新建，并处理隐藏逻辑）
     */
    suspend fun validateDir(ctx: Context, dir: SubDir) {
        // Blocking file calls run on the IO dispatcher so callers may invoke this from the main
        // thread.
        withContext(Dispatchers.IO) {
            val out = getDirFile(dir)
            // mkdirs returns false both when it fails and when the folder already exists, so its
            // result is ignored.
            out.mkdirs()

            if (dir.hide) {
                try {
                    // An empty .nomedia file makes the Android media scanner skip this folder,
                    // which keeps hidden folders out of the gallery. A failure to create it is
                    // swallowed.
                    File(out, ".nomedia").createNewFile()
                } catch (e: Exception) {
                    //no op
                }
            }
        }
    }

    /**
     * 清除目录下内容
     */
    suspend fun cleanDir(ctx: Context, dir: SubDir, excluded: List<String>) {
        withContext(Dispatchers.IO) {
            // Only folders flagged for clearing are touched; any other folder returns without
            // listing.
            if (!dir.clear) {
                return@withContext
            }

            val out = getDirFile(dir)

            out.listFiles()?.forEach {
                // Dot-files such as .nomedia are kept, and so is any absolute path listed in
                // excluded. An empty folder or an unreadable one (listFiles returns null) does
                // nothing.
                if (!it.name.startsWith(".") && it.absolutePath !in excluded) {
                    removeFromGallery(ctx, it.absolutePath)
                }
            }
        }
    }

    /**
     * 保存实现
     */
    suspend fun saveImpl(ctx: Context, id: String, url: String, constraint: Int, dir: SubDir): String {
        return withContext(Dispatchers.IO) {
            // The result of getMimeType decides the branch taken below. An empty string counts as
            // a non-video and non-image type, so it takes the image path and is re-detected from
            // the file content afterwards.
            var mimeType: String = getMimeType(url)
            val isVideo = mimeType.startsWith("video/")
            var filepath = ""
            val ext = MimeTypeUtils.getExtensionFromMime(mimeType) ?: "obj"
            // In clearing folders a millisecond timestamp is appended so a repeated save of the
            // same id and URL gets a fresh name. Other folders reuse the same name and overwrite
            // the earlier file.
            val subFileName = if (dir.clear) {
                System.currentTimeMillis().toString()
            } else {
                ""
            }
            // Example: id "a1", a URL hash of -77 and a timestamp of 1000 give "a1_-771000.jpg".
            // hashCode can be negative, so names may contain "_-".
            val fileName = "${id}_${url.hashCode()}${subFileName}.$ext"
            var out = File(getDirFile(dir), fileName)
            filepath = out.absolutePath

            PLog.i(TAG, "saveImpl, isVideo:$isVideo, url:$url, constraint:$constraint")

            if (!isVideo) {
                // A constraint of 0 means no size limit. Otherwise the downscaling path is tried
                // first, and its empty result (the bitmap already fits) falls back to the plain
                // copy.
                filepath = if (constraint == 0) {
                    saveImageFile(ctx, out, url, fileName) ?: ""
                } else {
                    saveImageWithConstraint(ctx, out, url, mimeType, constraint, fileName)
                        .ifEmpty {
                            saveImageFile(ctx, out, url, fileName) ?: ""
                        }
                }
                // Triggered when the server reported a non-image type, for example an empty
                // string. The rename is kept only if it succeeds, and it changes the path given to
                // the gallery step, not filepath.
                if (!mimeType.startsWith("image/")) {
                    // 根据文件实际内容重新确定类型和扩展名
                    mimeType = MimeTypeUtils.getImageMimeType(out)
                    val imgExt = MimeTypeUtils.getExtensionFromMime(mimeType)
                    val newFile = File(getDirFile(dir),"${id}_${url.hashCode()}${subFileName}.$imgExt")
                    if (out.renameTo(newFile)) {
                        out = newFile
                    }
                }
            } else {
                // Video saves leave filepath as the planned absolute path. A download failure
                // throws out of saveImpl.
                saveVideoFile(ctx, out, url, fileName)
            }
            try {
                //需要注意，隐藏和收录到系统库，慎重选择！
                if (!dir.hide && !MediaUriUtils.isScopedStorage()) {
                    insertOrUpdateGallery(ctx, mimeType, out.absolutePath)
                }
            } catch (e: Exception) {
                PLog.e(TAG, "insertOrUpdateGalley: $e")
            }

            // For images this is whatever the chosen save step returned, or an empty string when
            // that step returned null.
            filepath
        }
    }

    @WorkerThread
    private fun saveImageFile(ctx: Context, out: File, url: String, fileName: String): String? {
        var fs: FileOutputStream? = null
        var ins: FileInputStream? = null
        var srcFile: File? = null
        try {
            // Exceptions from the download are reported to crash tracking rather than thrown, and
            // they leave srcFile null.
            srcFile = LeakFixer.download(ctx, url)
        } catch (e: Exception) {
            CrashUtils.pushErrorInfo(Exception("dl img error: \n out folder $out \n url $url", e))
        }
        if (srcFile == null) {
            return out.absolutePath
        }
        try {
            fs = FileOutputStream(out)
            ins = srcFile.inputStream()
            // The downloaded file is copied into out before the album insert, which reads from
            // out.
            ins.copyTo(fs)
            fs.flush()

            // The returned string comes from MediaUriUtils.insertToAlbum, with Pictures/<app name>
            // as the relative album path.
            return MediaUriUtils.insertToAlbum(ctx, out, getRelativePath(false), fileName)
        } catch (e: Exception){
            CrashUtils.pushErrorInfo(Exception("save img error: \n out folder $out \n url $url", e))
        }finally {
            IoUtils.closeQuietly(fs)
            IoUtils.closeQuietly(ins)
        }
        // Reached only when copying or the album insert threw.
        return null
    }

    @WorkerThread
    private fun saveVideoFile(context: Context, file: File, url: String, fileName: String) {


        val newUrl = videoCacheProxy.getProxyUrl(url)

        if (newUrl.startsWith("file://")) {
            val uri = Uri.parse(newUrl)
            // A file URI without a path returns silently, so nothing is written or inserted.
            val path = uri.getPath() ?: return
            val cachedFile: File = File(path)
            cachedFile.inputStream().use { input -> file.outputStream().use { output -> input.copyTo(output) } }
            MediaUriUtils.insertToAlbum(context, file, getRelativePath(true), fileName)
        } else {
            val request: Request = Request.Builder()
                .url(newUrl)
                .build()
            var response = try {
                httpClient.newCall(request).execute()
            } catch (e: Exception) {
                null
            }
            
            // Both a network exception and a non-2xx status end up here.
            if (response == null || !response.isSuccessful) {
                PLog.e(TAG, "saveFileWithOkHttp failed")
                throw FileNotFoundException()
            }

            // use closes the response even when the body is null. In that case nothing is written,
            // but the album insert still runs.
            response.use { resp ->
                resp.body()?.byteStream()?.use { input -> file.outputStream().use { output -> input.copyTo(output) } }
            }
            MediaUriUtils.insertToAlbum(context, file, getRelativePath(true), fileName)
        }
    }

    private suspend fun compressWithConstraint(
        bm: Bitmap,
        fm: Bitmap.CompressFormat,
        file: File,
        constraint: Int
    ) {
        return withContext(Dispatchers.IO) {
            val imgMaxSide = maxOf(bm.width, bm.height)
            // Images already within the limit are not rewritten.
            if (imgMaxSide <= constraint) {
                return@withContext
            }
            // Both sides are scaled by the same factor so the longer side equals the constraint.
            // Example: 4000x3000 with a limit of 1080 gives a scale of 0.27 and a size of
            // 1080x810.
            val scale = constraint / imgMaxSide.toFloat()
            val scaleWidth = (bm.width * scale).toInt()
            val scaleHeight = (bm.height * scale).toInt()
            val scaledBitmap = Bitmap.createScaledBitmap(bm, scaleWidth, scaleHeight, true)

            var outputStream: FileOutputStream? = null

            try {
                outputStream = FileOutputStream(file)
                // Quality 90 applies to JPEG; PNG ignores the quality value.
                scaledBitmap.compress(fm, 90, outputStream)
                outputStream.flush()
            } catch (e: Exception) {
                // Errors overwrite nothing further and are only reported, so the caller continues
                // with whatever the file holds.
                CrashUtils.pushErrorInfo(Exception("compress image error: \n out folder $outputStream ", e))
            } finally {
                IoUtils.closeQuietly(outputStream)
            }
        }
    }

    private fun hasGalleryEntry(ctx: Context, path: String): Boolean {
        val uris = arrayOf(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        )
        val rets = mutableListOf<Int>()
        // Both the image and the video tables are queried, because the path alone does not show
        // which table holds it. A null cursor counts as zero rows.
        uris.forEach { uri ->
            val entry = ctx.contentResolver.query(
                uri,
                arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE),
                MediaStore.MediaColumns.DATA + "=?",
                arrayOf(path),
                null
            )
            rets += entry?.use { cursor -> cursor.count } ?: 0
        }
        return rets.sum() != 0
    }

    /**
     * 新增或者替换gallery数据
     */
    private fun insertOrUpdateGallery(context: Context, mimeType: String, path: String) {
        // From Q onward the DATA column can't be used to register arbitrary paths, so this legacy
        // route is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.i(TAG, "insertOrUpdateGalley SDK_INT >= Q ignore")
            return
        }
        val values = ContentValues()
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        values.put(MediaStore.MediaColumns.DATA, path)
        val currentTime = System.currentTimeMillis()
        // DATE_ADDED and DATE_MODIFIED take seconds, while DATE_TAKEN takes milliseconds.
        val currentSecond = currentTime / 1000L
        values.put(MediaStore.Images.Media.DATE_ADDED, currentSecond)
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentSecond)
        values.put(MediaStore.Images.Media.DATE_TAKEN, currentTime)
        val fileSize = File(path).length()
        // The recorded size is raised to at least 99000. Example: a 50000-byte file is stored with
        // SIZE 99000, and a 200000-byte file keeps 200000.
        values.put(MediaStore.Images.ImageColumns.SIZE, fileSize.coerceAtLeast(99000))

        val uri = if (mimeType.contains("video/")) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        else MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        // 如果已存在，则执行更新
        if (hasGalleryEntry(context, path)) {
            context.contentResolver.update(
                uri,
                values,
                MediaStore.MediaColumns.DATA + "=?",
                arrayOf(path)
            )
        } else {
            context.contentResolver.insert(uri, values)
        }
    }

    /**
     * 从相册删除资源
     */
    private fun removeFromGallery(context: Context, path: String) {
        val mimeType = MimeTypeUtils.getMimeTypeFromUrl(path)
        // An unknown MIME type (null) is treated as an image.
        val uri = if ((mimeType ?: "").contains("video/")) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val ret = MediaUriUtil.deleteMediaIfAllowed(
            context.contentResolver,
            uri,
            MediaStore.MediaColumns.DATA + "=?",
            arrayOf(path)
        )
        try {
            // Its result is unused, and any exception is ignored so the log line below still runs.
            SensitiveApiGuard.isFileUsable(File(path))
        } catch (e: Exception) {
            //no op
        }
        PLog.i(TAG, "removeFromGallery: ret=$ret, $path")
    }

    private suspend fun getMimeType(url: String): String {
        // A null or blank local result both fall back to a network request. Example: a URL without
        // a known extension costs one extra GET.
        return MimeTypeUtils.getMimeTypeFromUrl(url)?.ifBlank {
            getMimeTypeFromRemote(url)
        } ?: getMimeTypeFromRemote(url)
    }

    private suspend fun getMimeTypeFromRemote(url: String): String {
        return withContext(Dispatchers.IO) {
            var mimeType = ""
            val start = System.currentTimeMillis()
            val request: Request = Request.Builder()
                .url(url)
                .build()
            val response = try {
                httpClient.newCall(request).execute()
            } catch (e: Exception) {
                null
            }
            if (response != null && response.isSuccessful) {
                // OkHttp's MediaType string may carry parameters, such as "image/jpeg;
                // charset=...", which still pass the startsWith checks in saveImpl.
                mimeType = response.body()?.contentType()?.toString() ?: ""
                response.close()
                val diff = System.currentTimeMillis() - start
                PLog.i(TAG, "getMimeTypeFromRemote: $diff")
            } else {
                // The response is closed on both branches so its connection is released. A failed
                // request yields an empty string.
                response?.close()
            }
            return@withContext mimeType
        }
    }

    /**
     * Produces, for example, "Movies/<app name>" for videos and "Pictures/<app name>" for images.
     */
    private fun getRelativePath(isVideo: Boolean): String = when (isVideo) {
        true -> Environment.DIRECTORY_MOVIES
        else -> Environment.DIRECTORY_PICTURES
    } + File.separator + KttAppInfo.getAppName()
    
    private fun getDefaultFile(): File {
        // The app-specific external files directory, with Pictures and the app name appended.
        return File(SensitiveApiGuard.getExternalFilesDir(AppContextHolder.getContext(), Environment.DIRECTORY_PICTURES), KttAppInfo.getAppName())
    }

    private fun getDirFile(dir: SubDir): File {
        return File(getDefaultFile(), dir.path)
    }

    private suspend fun saveImageWithConstraint(
        ctx: Context,
        out: File,
        url: String,
        type: String,
        constraint: Int,
        fileName: String
    ): String {
        // Glide must be started from the main thread. suspendCoroutine turns its callbacks into a
        // single resumed result.
        return withContext(Dispatchers.Main) {
            suspendCoroutine {
                GlideUtils.with(AppContextHolder.getContext())
                    .load(url)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>(constraint, constraint) {
                        override fun onLoadFailed(e1: java.lang.Exception?, errorDrawable: Drawable?) {
                            PLog.i(TAG, e1?.message.toString())
                            (e1 ?: Exception("image load failed")).let { e ->
                                try {
                                    // Resuming twice throws IllegalStateException. The catch keeps
                                    // such a repeated callback from crashing the app.
                                    it.resumeWithException(e)
                                } catch (e: Exception) {
                                    PLog.e(TAG, e.message ?: "")
                                }
                            }
                        }

                        override fun onResourceReady(
                            bm: Bitmap,
                            glideAnimation: GlideAnimation<in Bitmap>?
                        ) {
                            // The callback is not a suspend function, so a coroutine is launched
                            // to call the suspending compressWithConstraint.
                            MainScope().launch {
                                if (maxOf(bm.width, bm.height) <= constraint) {
                                    try {
                                        // An empty string tells saveImpl that no scaling was
                                        // needed, so it falls back to the plain download.
                                        it.resume("")
                                    } catch (e: Exception) {
                                        PLog.e(TAG, e.message ?: "")
                                    }
                                    return@launch
                                }
                                // Only PNG keeps its format. Every other type, including webp or
                                // gif, is re-encoded as JPEG.
                                val fm = when (type) {
                                    "image/jpeg" -> {
                                        Bitmap.CompressFormat.JPEG
                                    }
                                    "image/png" -> {
                                        Bitmap.CompressFormat.PNG
                                    }
                                    else -> {
                                        Bitmap.CompressFormat.JPEG
                                    }
                                }
                                PLog.i(TAG, "on resource ready compressWithConstraint, url:$url")
                                compressWithConstraint(bm, fm, out, constraint)
                                try {
                                    val uriStr =
                                        MediaUriUtils.insertToAlbum(ctx, out, getRelativePath(false), fileName) ?: ""
                                    // A null album result resumes with an empty string, which
                                    // again makes saveImpl fall back to the plain download.
                                    it.resume(uriStr)
                                } catch (e: Exception) {
                                    PLog.e(TAG, e.message ?: "")
                                    // runCatching guards against a second resume after the try
                                    // already resumed.
                                    runCatching { it.resumeWithException(e) }
                                }
                            }
                        }
                    })
            }
        }
    }
}
