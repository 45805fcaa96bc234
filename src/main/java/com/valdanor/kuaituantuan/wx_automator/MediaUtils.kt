/*
 * Prepares local media for upload and sends it through GalerieService. It also finds the newest
 * files in a folder and plays an alert. uploadMedias is the entry point: for each item it chooses
 * uploadImage or uploadVideo by type, and uploadImage may first shrink the file with
 * compressImage. Compression and uploads switch to the Default and IO dispatchers themselves, so
 * callers may suspend from any context. The object keeps no state, and it reads the token and
 * bucket paths from LoginSession and KttAppInfo on every upload.
 */
package com.valdanor.kuaituantuan.wx_automator

import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.webkit.MimeTypeMap
import apm.file.SensitiveApiGuard
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.FileUtils2
import com.valdanor.pinduoduo.common.upload.task.GalerieService
import app.info.KttAppInfo
import app.info.LoginSession
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.size
import upload.ImageUploadTask
import upload.UploadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object MediaUtils {

    /**
     * Returns the absolute path of a compressed copy at quality 60, aiming for at most 512000
     * bytes. Returns an empty string when path is not an existing regular file.
     */
    suspend fun compressImage(path: String): String = withContext(Dispatchers.Default) {
        val file = File(path)
        PLog.i(
            TAG, "compressImage start $path"
        )
        if (!file.isFile || !file.exists()) {
            PLog.i(
                TAG, "compressImage, file $path not exists"
            )
            return@withContext ""
        }
        val compressedFile = Compressor.compress(AppContextHolder.getContext(), file) {
            quality(60)
            size(512000)
        }
        PLog.i(
            TAG, "compressImage done out.path: ${compressedFile.path}"
        )
        return@withContext compressedFile.absolutePath
    }

    private const val TAG = "MediaUtils"

    /**
     * Returns the absolute path of the newest regular file in dir. Returns an empty string if dir
     * is not a directory, holds no files, or listing throws. The sort is stable, so files with
     * equal timestamps keep their listed order.
     */
    fun getLastModifiedFile(dir: String): String {
        val directory = File(dir)
        try {
            if (directory.isDirectory) {
                val files =
                    directory.listFiles()?.filter { it.isFile }?.toMutableList()
                if (files != null && files.isNotEmpty()) {
                    // Newest first
                    files.sortWith { file1, file2 ->
                        when {
                            (file1?.lastModified() ?: 0L) < (file2?.lastModified() ?: 0L) -> {
                                // Returning 1 when file1 is older puts it after file2, so
                                // timestamps 5, 9 and 7 sort to 9, 7, 5.
                                1
                            }
                            (file1?.lastModified() ?: 0L) == (file2?.lastModified() ?: 0L) -> {
                                0
                            }
                            else -> {
                                -1
                            }
                        }
                    }
                    return files[0].absolutePath
                }
            }
        } catch (e: Exception) {
            PLog.i(
                TAG,
                e.message ?: ""
            )
        }
        return ""
    }

    /**
     * Uses the same ordering but returns up to fileNum paths: with 5 files, fileNum 3 gives the 3
     * newest and fileNum 8 gives all 5. A negative fileNum makes subList throw, and the catch logs
     * it and leaves the list empty.
     */
    fun getLastModifiedFiles(dir: String, fileNum: Int): MutableList<String> {
        val lastModifiedFiles = mutableListOf<String>()
        val directory = File(dir)
        try {
            if (directory.isDirectory) {
                val files =
                    directory.listFiles()?.filter { it.isFile }?.toMutableList()
                if (files != null && files.isNotEmpty()) {
                    // Newest first
                    files.sortWith { file1, file2 ->
                        when {
                            (file1?.lastModified() ?: 0L) < (file2?.lastModified() ?: 0L) -> {
                                1
                            }
                            (file1?.lastModified() ?: 0L) == (file2?.lastModified() ?: 0L) -> {
                                0
                            }
                            else -> {
                                -1
                            }
                        }
                    }
                    lastModifiedFiles.addAll(
                        if (fileNum <= files.size) files.subList(
                            0,
                            fileNum
                        ).map { it.absolutePath } else files.map { it.absolutePath }
                    )
                }
            }
        } catch (e: Exception) {
            PLog.i(
                TAG,
                e.message ?: ""
            )
        }
        return lastModifiedFiles
    }

    /**
     * Takes the extension from the URL text, so photo.png gives png and then image/png. It returns
     * null for a missing or unregistered extension, and the callers replace null with a default
     * type.
     */
    fun getMimeType(fileUrl: String): String? {
        val extension: String = MimeTypeMap.getFileExtensionFromUrl(fileUrl)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    /**
     * Plays the default notification sound, then vibrates for 1500 ms. Playback errors are
     * swallowed so the vibration still runs, and the player releases itself once the sound
     * completes.
     */
    fun alert() {
        try {
            val notification =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            MediaPlayer().apply {
                setDataSource(AppContextHolder.getContext(), notification)
                setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                prepare()
                setOnCompletionListener {
                    it.release()
                }
                start()
            }
        } catch (e: Exception) {

        }

        val vibratorIns = SensitiveApiGuard.getSystemServiceByName(
            AppContextHolder.getContext(),
            "vibrator"
        ) as Vibrator
        // VibrationEffect exists only from API 26, so older devices use the plain duration call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Vibrates for 1500 ms at the default amplitude.
            val vibrationEffect = VibrationEffect.createOneShot(1500, VibrationEffect.DEFAULT_AMPLITUDE)
            SensitiveApiGuard.vibrateWithEffect(vibratorIns, vibrationEffect)
        } else {
            @Suppress("DEPRECATION")
            SensitiveApiGuard.vibrate(vibratorIns, 1500)
        }
    }

    /**
     * Uploads items in order, one at a time, and returns copies whose url is the uploaded address.
     * Items that FileUtils2.isNotExists flags are kept unchanged, so [local image, remote video]
     * becomes [image with new url, same video].
     */
    suspend fun uploadMedias(medias: List<MediaInfo>, original: Boolean): List<MediaInfo> {
        val uploadMediaList = mutableListOf<MediaInfo>()
        medias.forEach {
            if (FileUtils2.isNotExists(it.url)) {
                uploadMediaList.add(it)
                return@forEach
            }

            val url = if (it.type == MediaInfo.TYPE_IMAGE) {
                uploadImage(it.url, original)
            } else {
                uploadVideo(it.url)
            }
            // A single failed upload discards the whole result
            if (url == null) {
                // Because forEach is inline, this returns from uploadMedias itself, and the
                // remaining items are never uploaded.
                return emptyList()
            }
            PLog.i(TAG, "url : $url")
            uploadMediaList.add(it.copy(url = url))
        }
        return uploadMediaList
    }

    /**
     * When original is false, the compressed copy is uploaded, but the MIME type is still taken
     * from the original path, with image/jpeg as the fallback. Returns null when syncUpload
     * returns null.
     */
    suspend fun uploadImage(path: String, original: Boolean) = withContext(Dispatchers.IO) {
        val file = path
        val params = ImageUploadTask.ImageUploadTaskBuilder.builder()
            .filePath(if (original) file else compressImage(file))
            .accessToken(LoginSession.getAccessToken())
            .bucketTag(KttAppInfo.getActivityImagePath())
            .mediaType(getMimeType(file) ?: "image/jpeg")
            .uploadType(2)
            .build()
        return@withContext GalerieService.getInstance().syncUpload(params)?.url
    }

    /**
     * Uploads the file without compression into the video cache bucket, with video/mp4 as the
     * fallback type.
     */
    suspend fun uploadVideo(path: String) = withContext(Dispatchers.IO) {
        val file = path
        val params = UploadTask.UploadTaskBuilder.builder()
            .filePath(file)
            .accessToken(LoginSession.getAccessToken())
            .bucketTag(KttAppInfo.getVideoCachePath())
            .mediaType(getMimeType(file) ?: "video/mp4")
            .uploadType(2)
            .build()
        return@withContext GalerieService.getInstance().syncUpload(params)
    }
}
