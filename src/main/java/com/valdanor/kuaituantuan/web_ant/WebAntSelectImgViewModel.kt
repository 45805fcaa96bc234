/*
 * Turns web image and video URIs into local files through a Glide-backed loader, uploads the
 * images to an image service to get CDN URLs, and asks a remote API to erase watermarks. For
 * images, selectedLocalList loads each URI to a file, and upload then compresses and uploads each
 * file, keeping the local path wherever no URL comes back. A video is loaded to a file, and when
 * that file's path yields no MIME type it is copied into a cache subfolder under a name with an
 * extension. Erasing a local file first uploads it, then sends the returned URL to the erase
 * endpoint.
 */
package com.valdanor.kuaituantuan.web_ant

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.getExtensionFromMime
import com.valdanor.kuaituantuan.common.utils.getMimeTypeFromUrl
import com.valdanor.kuaituantuan.viewer.SuspendGlideImageLoader
import com.valdanor.kuaituantuan.web.ant.WatermarkErase
import com.valdanor.kuaituantuan.web.ant.WatermarkEraseApi
import com.valdanor.pinduoduo.common.upload.task.GalerieService
import app.info.KttAppInfo
import app.info.LoginSession
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitResponse
import app.net.retrofit.getErrorCode
import app.net.retrofit.getErrorMessage
import upload.ImageUploadResponse
import upload.ImageUploadTask
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.size
import util.FileUtils
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "WebAntSelectedViewModel"

class WebAntSelectImgViewModel : ViewModel() {

    companion object {

    }

    /**
     * Created once per view model and shared by both erase methods.
     */
    private val eraseApi = RetrofitManager.instance.createService(WatermarkEraseApi::class.java)

    /**
     * Output keeps the input's order and length; a failed upload leaves the original path in its
     * slot, e.g. [a, b] with b failing gives [urlA, b].
     */
    private suspend fun upload(images: List<String>): List<String> {
        val allUploadedImages = mutableListOf<String>()
        images.forEach {
            val uploadedPath = uploadImage(it)
            if (TextUtils.isEmpty(uploadedPath)) {
                allUploadedImages.add(it)
            } else {
                allUploadedImages.add(uploadedPath!!)
            }
        }
        return allUploadedImages
    }

    /**
     * Returns null when there is no response or no body; the log line pairs the error code and
     * message with the origin and result URLs.
     */
    suspend fun watermarkEraseForCdnUrl(url: String): String? {
        val eraseDeferred = eraseApi.eraseWatermark(WatermarkErase(url))
        val eraseResponse = eraseDeferred.awaitResponse()
        val erasedResource: WatermarkErase? = eraseResponse?.body()
        PLog.i(
            TAG,
            "watermark erase error code: ${
                eraseResponse?.getErrorCode()
            }, error msg: ${eraseResponse?.getErrorMessage()} \norigin: $url \nresult: ${erasedResource?.image_url}"
        )
        return erasedResource?.image_url
    }

    /**
     * URIs whose file fails to load are skipped, so the result can be shorter than the input; the
     * loader is keyed by each URI's hashCode.
     */
    suspend fun selectedLocalList(images: List<String>) =
        withContext(Dispatchers.Main) {
            val success = mutableListOf<File>()
            images.forEach { imageUrl ->
                SuspendGlideImageLoader.create(AppContextHolder.getContext())
                    .loadFile(imageUrl.hashCode(), Uri.parse(imageUrl))?.let {
                        success.add(it)
                    }
            }
            PLog.d(TAG, "on download image finish")
            //上传图片到服务器上
            val allImages = success.map { it.absolutePath }
            upload(allImages)
        }

    suspend fun watermarkEraseForLocalFile(path: String): String? {
        return withContext(Dispatchers.IO) {
            // A failed upload returns null here without calling the erase API.
            val uploadImages = uploadImage(path) ?: return@withContext null //先上传该图片
            watermarkEraseForCdnUrl(uploadImages)
        }
    }

    private suspend fun compressImage(imagePath: String): String =
        withContext(Dispatchers.Default) {
            val imageFile = File(imagePath)
            PLog.i(TAG, "compressImage start $imagePath")
            // A missing file yields an empty string rather than an exception, so the catch
            // fallback in uploadImage does not apply to it.
            if (!imageFile.isFile || !imageFile.exists()) {
                PLog.i(TAG, "compressImage, file $imagePath not exists")
                return@withContext ""
            }
            //压缩质量 60，文件大小限制 500K
            val compressedImageFile: File =
                Compressor.compress(AppContextHolder.getContext(), imageFile) {
                    // Quality 60 with a size cap of 500 * 1024 = 512000 bytes.
                    quality(60)
                    size((500 * 1024).toLong())
                }
            PLog.i(
                TAG,
                "compressImage done out.path: ${compressedImageFile.path}  exists : ${compressedImageFile.exists()}"
            )
            compressedImageFile.absolutePath
        }

    /**
     * Duplicate URIs are removed first; failed loads and rejected or failed copies are dropped by
     * mapNotNull.
     */
    suspend fun selectLocalVideo(videos: List<String>): List<String> =
        videos.distinct().mapNotNull { url ->
            SuspendGlideImageLoader.create(AppContextHolder.getContext())
                .loadFile(url.hashCode(), Uri.parse(url))?.let { file ->
                    checkVideoPath(
                        url, file
                    )
                }
        }


    private suspend fun checkVideoPath(originPath: String, originFile: File) =
        withContext(Dispatchers.IO) {
            val originFilePath = originFile.absolutePath
            // The cached file is copied only when no MIME type can be read from its path;
            // otherwise its path is returned unchanged.
            if (TextUtils.isEmpty(getMimeTypeFromUrl(originFilePath))) {
                val parseUri = Uri.parse(originPath)
                // The URI path is used as is when the URI's MIME type maps to an extension;
                // otherwise ".mp4" is appended, e.g. path "/v/clip" becomes "/v/clip.mp4", or a
                // random UUID is used as the base when the path is null.
                val fileName = if (
                    !TextUtils.isEmpty(getExtensionFromMime(getMimeTypeFromUrl(originPath))) &&
                    !TextUtils.isEmpty(parseUri.path)
                ) {
                    parseUri.path
                } else {
                    (parseUri.path ?: UUID.randomUUID().toString()) + ".mp4"
                }
                val videoDir =
                    File(AppContextHolder.getContext().cacheDir.absolutePath + File.separator + "web_ant_video")
                val targetFile =
                    File(
                        videoDir,
                        fileName
                    )
                // The name comes from the URI path and may hold ".." segments, so any target that
                // resolves outside web_ant_video is rejected.
                if (!targetFile.canonicalPath.startsWith(videoDir.canonicalPath + File.separator)) {
                    PLog.i(TAG, "checkVideoPath, target $fileName outside video dir")
                    return@withContext null
                }
                // An existing file of the same name is reused without copying again.
                if (targetFile.exists()) {
                    return@withContext targetFile.absolutePath
                }
                // A failed copy returns null, which drops this video from the result.
                runCatching {
                    FileUtils.copyFile(originFile.absoluteFile, targetFile)
                }.onFailure {
                    return@withContext null
                }.onSuccess {
                    return@withContext targetFile.absolutePath
                }
            }
            return@withContext originFilePath
        }

    private suspend fun uploadImage(imagePath: String): String? {
        return withContext(Dispatchers.IO) {
            // If compression throws, the uncompressed original is uploaded instead.
            val compressImagePath = try {
                compressImage(imagePath)
            } catch (e: Exception) {
                imagePath
            }
            val imageUploadTask =
                ImageUploadTask.ImageUploadTaskBuilder.builder().filePath(compressImagePath)
                    .accessToken(LoginSession.getAccessToken())
                    .bucketTag(KttAppInfo.getActivityImagePath()).mediaType(
                        getMimeTypeFromUrl(compressImagePath) ?: "image/jpeg"
                    ).uploadType(2).build()
            // syncUpload is a blocking call, which is why this runs on the IO dispatcher; a null
            // response makes the method return null.
            val galerieImage: ImageUploadResponse? =
                GalerieService.getInstance().syncUpload(imageUploadTask)
            //成功上传返回cdn url
            galerieImage?.url
        }
    }

}
