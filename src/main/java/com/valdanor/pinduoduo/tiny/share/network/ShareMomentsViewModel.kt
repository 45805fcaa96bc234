/*
 * Uploads a post's local images, videos and SKU thumbnails, submits the post with a create, update
 * or transfer call, then fetches the new moment's detail and publishes it to observers. It also
 * downloads remote media to temporary local files and maps each URL to its saved path. Image
 * uploads are shared through uploadTasks, keyed by path plus the original flag, so repeated
 * requests for the same file reuse one upload. Each ReqTaskWrapper caches its URL after the first
 * await. All results reach the UI through LiveData fields that are set with postValue, because the
 * work runs off the main thread.
 */
package com.valdanor.pinduoduo.tiny.share.network

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.MomentApi
import app.api2.MomentsApi
import appinfo.AppInfo
import app.info.LoginSession
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitResponse
import app.net.retrofit.getErrorMessage
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.FileUtils2
import com.valdanor.kuaituantuan.common.utils.MimeTypeUtils
import com.valdanor.kuaituantuan.data.bean.MediaInfo
import com.valdanor.kuaituantuan.data.bean.PostInfo
import com.valdanor.kuaituantuan.data.service.GetMomentDetailReq
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.data.service.MomentResourceInfo
import com.valdanor.kuaituantuan.saver.ImageSaver
import com.valdanor.kuaituantuan.saver.SubDir
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import com.valdanor.pinduoduo.common.upload.task.GalerieService
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.size
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import upload.ImageUploadTask
import upload.UploadRequest
import upload.UploadTask

open class ShareMomentsViewModel : ViewModel() {
    companion object {
        private const val TAG = "ShareMomentsViewModel"
        private const val MEDIA_PREVIEW_TAG = "Image.Preload"

        // 默认分享图片地址
        private const val CONFIG_IMAGE_1="https://images.shop.example/default-share.png"
    }
    // 动态接口
    val service by lazy {
        RetrofitManager.getInstance().createService(
            MomentsApi::class.java
        )
    }

    // 加载状态
    private val loading = MutableLiveData<Boolean>()
    /**
     * Maps a cacheKey such as "/sdcard/a.jpg:false" to its upload; an entry is reused while it
     * resolves to a non-empty URL, and the map is emptied in onCleared.
     */
    val uploadTasks = ConcurrentHashMap<String, ReqTaskWrapper>()

    /**
     * The first value is 0 on success and 1 on failure; the second is the server error text, a
     * fixed failure message, or "".
     */
    private val messageResult = MutableLiveData<Pair<Int, String>>()

    // 分享生成的MomentInfo
    private val momentInfo = MutableLiveData<MomentInfo>()

    // 待下载的WS资源列表
    private val urlMap = MutableLiveData<MutableMap<String, String>>()
    /**
     * Set to false when a download starts and to true only when every file was saved.
     */
    private val downloadDone = MutableLiveData<Boolean>()

    override fun onCleared() {
        PLog.d(MEDIA_PREVIEW_TAG, "on cache clear")
        uploadTasks.clear()
        super.onCleared()
    }

    fun getLoading() = loading

    fun getLoadingLiveData(): LiveData<Boolean> = loading

    fun getMessageResult() = messageResult

    fun getMessageLiveData(): LiveData<Pair<Int, String>> = messageResult

    fun getMomentInfo() = momentInfo

    /**
     * Runs the steps in a fixed order: upload media, upload local SKU thumbnails, abort on a
     * failed upload, drop -1 prices, submit, then query the detail. Modes 0 and 4 create, 1
     * updates, and any other value, null included, transfers.
     */
    fun submitPost(
        submitMode: Int?,
        postInfo: PostInfo,
        images: List<MediaInfo>?,
        original: Boolean
    ) = viewModelScope.launch(Dispatchers.IO) {
        loading.postValue(true)

        val uploadMediaList = ArrayList<MediaInfo>()

        if (!images.isNullOrEmpty()) {
            val uploadMedias = uploadMedias(images, original)
            uploadMediaList.addAll(uploadMedias)
        }

        //上传之前先处理商品信息，如果商品缩略图不正确，则上传下；正确则直接用
        postInfo.goodsResource?.skuList?.forEach { skuItem ->
            val thumbUrl = skuItem.thumbUrl
            // Only a thumbnail that is an existing local file is uploaded and replaced by its
            // remote URL; any other value is kept as it is.
            if (!thumbUrl.isNullOrBlank() && !FileUtils2.isNotExists(thumbUrl)) {
                PLog.d(TAG, "transferPost start upload image $thumbUrl")
                val uploadUrl = uploadImage(thumbUrl, original).awaitUrl()
                skuItem.thumbUrl = uploadUrl
                PLog.d(TAG, "transferPost end upload image $thumbUrl")
            }
        }

        // Fails only when images were supplied; for example, with two images where the second
        // upload yields no URL, its url is "" and the post is aborted before any request is sent.
        if ((uploadMediaList.isEmpty() || uploadMediaList.any { it.url.isNullOrEmpty() }) && !images.isNullOrEmpty()) {
            PLog.e(TAG, "transferPost upload failed: $images")
            loading.postValue(false)
            messageResult.postValue(Pair(1, "资源上传失败"))
            return@launch
        }

        //上传完成后，清理一次商品中的价格，价格为-1的取消
        clearInvalidPrices(postInfo)

        // No media is sent as null, not as an empty list.
        postInfo.mediaList = if (uploadMediaList.isEmpty()) null else uploadMediaList


        val response = try {
            when (submitMode) {
                0, 4 -> {
                    service.createMoments(postInfo).awaitResponse()
                }

                1 -> {
                    service.updateMoments(postInfo).awaitResponse()
                }

                else -> {
                    service.transferMoments(postInfo).awaitResponse()
                }
            }
        } catch (e: Exception) {
            PLog.e(TAG, "request error: $e")
            loading.postValue(false)
            messageResult.postValue(Pair(1, "网络错误"))
            return@launch
        }
        loading.postValue(false)

        // The message is posted before the success check, so observers see the outcome even when
        // the detail step is skipped.
        messageResult.postValue(Pair(if (response?.isSuccessful == true) 0 else 1, response?.getErrorMessage() ?: ""))
        if (response?.isSuccessful != true) return@launch

        PLog.d("submit.share", "transfer post success start share")
        // 转发成功获取一把MomentInfo用于后续分享

        loading.postValue(true)
        // 查询动态详情
        delay(1500)
        val detailResponse = try {
            val api = RetrofitManager.getInstance().createService(MomentApi::class.java)
            // A post without momentsId is queried with an empty id.
            api.queryMomentDetail(GetMomentDetailReq(postInfo.momentsId ?: "")).awaitResponse()
        } catch (e: Exception) {
            PLog.e(TAG, "request error: $e")
            loading.postValue(false)
            momentInfo.postValue(null)
            return@launch
        }
        loading.postValue(false)
        if (detailResponse?.isSuccessful == true) {
            // 获取下发的默认分享图片地址
            var urlConfig = CONFIG_IMAGE_1.split(',')
            try {
                val configUrls = RemoteConfig.getInstance()
                    .getString("ktt_url_config.ktt_default_img_urls", CONFIG_IMAGE_1)
                urlConfig = configUrls.split(',')
            } catch (e: Exception) {
                PLog.i(TAG, e.message ?: "")
            }
            val detail = detailResponse?.body()

            // 只有一张图且为默认分享图片时不展示缩略图
            if ((detail?.contentInfo?.resources?.size ?: 0) == 1) {
                val url = detail?.contentInfo?.resources?.get(0)?.url ?: ""
                if (urlConfig.contains(url)) {
                    detail?.contentInfo?.resources = null
                }
            }
            momentInfo.postValue(detail)
        } else {
            momentInfo.postValue(null)
        }

    }


    //清理商品中不合适的价格
    private fun clearInvalidPrices(postInfo: PostInfo){

        postInfo.goodsResource?.skuList?.forEach { skuItem ->
            if (skuItem.priceList?.isNotEmpty() == true){
                // Only the first price entry is checked; -1 there removes the SKU's whole price
                // list.
                if (skuItem.priceList?.get(0)?.priceAmount ==-1L){
                    skuItem.priceList = null
                }
            }
        }
    }

    /**
     * Uploads one item at a time and returns one copy per input with its url replaced; a failed
     * upload gives url "".
     */
    private suspend fun uploadMedias(originMedias: List<MediaInfo>, original: Boolean): List<MediaInfo> {
        val uploadMediaList = ArrayList<MediaInfo>()
        val medias = ArrayList<MediaInfo>()
        medias.addAll(originMedias)
        medias.forEach {
            val url = uploadMediaAndCache(it, original)
            uploadMediaList.add(it.copy(url = url))
        }
        return uploadMediaList
    }
    /**
     * Video URLs become type 1 entries and all others type 0; images are uploaded with original
     * set to true, so they skip compression.
     */
    private suspend fun uploadWsMedias(list: List<String>): List<MediaInfo> {
        val uploadMediaList = ArrayList<MediaInfo>()
        list.forEach {
            if (MimeTypeUtils.isVideoUrl(it)) {
                val url = uploadVideo(it)
                uploadMediaList.add(MediaInfo(type = 1, url = url ?: ""))
            } else {
                //图片不压缩
                val uploadUrl = uploadImage(it, true).awaitUrl()
                uploadMediaList.add(MediaInfo(type = 0, url = uploadUrl ?: ""))
            }

        }
        return uploadMediaList
    }

    /**
     *
     * 1.上传图片并缓存
     * [original] 是否是原图
     * @return url
     */
    private suspend fun uploadMediaAndCache(media: MediaInfo, original: Boolean): String {
        // A url that is not an existing local file counts as already uploaded and is returned
        // unchanged.
        if (FileUtils2.isNotExists(media.url)) {
            // 图片已完成上传，直接返回
            return media.url
        }
        return if (media.type != 0) {
            // 视频上传
            uploadVideo(media.url)
        } else {
            // 图片上传
            uploadImage(media.url, original).awaitUrl()
        } ?: ""
    }


    /**
     * Returns "" when path is not an existing file; otherwise it returns the path of a copy
     * compressed at quality 60 toward 1024 * 500 = 512000 bytes.
     */
    private suspend fun compressImage(path: String): String {
        val file = File(path)
        PLog.i(TAG, "compressImage start $path")
        if (!file.isFile || !file.exists()) {
            PLog.i(TAG, "compressImage, file $path not exists")
            return ""
        }
        val out = Compressor.compress(AppContextHolder.getContext(), file) {
            quality(60)
            size(1024 * 500)
        }

        PLog.i(TAG, "compressImage done out.path: ${out.path}")

        return out.absolutePath
    }

    /**
     * Awaits a cached task first, so a pending upload for the same key is joined rather than
     * repeated. Because the async job below is a child of this withContext scope, the call returns
     * only after that upload has finished.
     */
    suspend fun uploadImage(path: String, original: Boolean): ReqTaskWrapper =
        withContext(Dispatchers.Main) {
            val key = cacheKey(path, original)

            val cachedTask = uploadTasks[key]
            if (cachedTask != null && cachedTask.awaitUrl().isNullOrEmpty().not()) {
                return@withContext cachedTask
            }

            val filePath = if (original) {
                path
            } else {
                compressImage(path)
            }

            // 使用同步块保护uploadTasks的读写操作
            val wrapper = synchronized(uploadTasks) {
                // 判断是否重新创建上传任务，没有或者已抛出异常的任务则重新创建
                var current = uploadTasks[key]
                // A new task is made when none is cached or when an earlier one finished with an
                // empty result; awaitUrl nulls the task once it completes, which marks the entry
                // as spent.
                if (current == null || (TextUtils.isEmpty(current.getResult()) && current.getTask() == null)) {
                    val reqTask =
                        ImageUploadTask.ImageUploadTaskBuilder.builder().filePath(filePath)
                            .accessToken(LoginSession.getAccessToken())
                            .bucketTag(AppInfo.getActivityImagePath())
                            .mediaType(
                                MimeTypeUtils.getMimeTypeFromUrl(path) ?: "image/jpeg"
                            )
                            .uploadType(2)
                            .build()
                    // The MIME type is taken from the source path even when filePath points to the
                    // compressed copy, and it falls back to image/jpeg.
                    val uploadTask = async(Dispatchers.IO) {
                        val result =
                            GalerieService.getInstance().syncUpload(reqTask)?.url
                        PLog.d(MEDIA_PREVIEW_TAG, "task download finish $key, result $result ")
                        result
                    }
                    current = ReqTaskWrapper(key, reqTask, uploadTask, null)
                    uploadTasks[key] = current
                }
                current
            }

            PLog.d(MEDIA_PREVIEW_TAG, "add task cache $key")
            wrapper
        }


    /**
     * Keeps separate cache entries for the original and compressed uploads of one file.
     */
    private fun cacheKey(path: String, isOrigin: Boolean) = "$path:$isOrigin"

    /**
     * Uploads on the IO dispatcher with no caching or compression, using video/mp4 when the type
     * can't be found from the path.
     */
    suspend fun uploadVideo(path: String): String? {
        return withContext(Dispatchers.IO) {
            val task = UploadTask.UploadTaskBuilder.builder().filePath(path)
                .accessToken(LoginSession.getAccessToken())
                .bucketTag(AppInfo.getVideoCachePath())
                .mediaType(MimeTypeUtils.getMimeTypeFromUrl(path) ?: "video/mp4")
                .uploadType(2)
                .build()
            GalerieService.getInstance().syncUpload(task)
        }
    }

    /**
     * Posts every URL mapped to "" at once so observers can show pending items, then fills in the
     * saved paths when the saver calls back.
     */
    fun downloadWsMedias(context: Context, mediaList: List<MomentResourceInfo>) =
        viewModelScope.launch(Dispatchers.IO) {
            val ossUrls = ArrayList<String>()
            // 初始化下载状态map
            val map = HashMap<String, String>()
            mediaList.forEach {
                ossUrls.add(it.url)
                map[it.url] = ""
            }
            urlMap.postValue(map)
            downloadDone.postValue(false)

            ImageSaver.newBuilder(context).addUrls(ossUrls).setSubDir(SubDir.TMP_WS_HIDE)
                .setRequestId("ws_media").setCallback {
                    // Any empty path counts as a failure; nothing more is posted in that case, so
                    // downloadDone stays false.
                    val downloadSuccess = it.none { path -> TextUtils.isEmpty(path) }
                    PLog.i(TAG, "downloadSuccess : $downloadSuccess  paths : $it")
                    if (downloadSuccess) {
                        kotlin.run breaking@{
                            // Pairs URLs and paths by index up to the shorter list; duplicate URLs
                            // share one map key, so the last path wins.
                            for (index in 0 until min(ossUrls.size, it.size)) {
                                val path = it[index] ?: continue
                                val url = ossUrls[index]
                                map[url] = path
                            }
                        }
                        urlMap.postValue(map)
                        downloadDone.postValue(true)
                        PLog.i(TAG,"ws map : $map")
                    }
                }.start()
        }

    fun getUrlMap() = urlMap

    fun getDownloadDone() = downloadDone

    /**
     * Holds one upload's deferred URL; after the first awaitUrl the value is kept in result and
     * task is set to null, so later calls return at once.
     */
    class ReqTaskWrapper(
        private val key: String,
        private val req: UploadRequest,
        private var task: Deferred<String?>?,
        private var result: String?
    ) {
        suspend fun awaitUrl(): String? {
            return result ?: run {
                task?.await().also {
                    result = it
                    task = null
                }
            }
        }

        fun getResult() = result
        fun getTask() = task
    }

}
