/*
 * Publishes a post by uploading its local media and SKU thumbnails, then creating, updating or
 * transferring it through the moments service. Progress and outcome go to the inherited loading
 * and message LiveData, with the outcome posted as a pair whose first value is 0 for success and 1
 * for failure. createPost and uploadResources both send media through uploadMediaList, which maps
 * each item to a remote URL and returns an empty list if any upload fails. queryLabel looks up a
 * label by name and creates it when none is found. preUpload calls uploadImage early for a
 * selected image without awaiting the URL, and onCleared empties uploadTasks before the base class
 * runs its own cleanup.
 */
package com.valdanor.kuaituantuan.goods_publish.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.utils.FileUtils2
import com.valdanor.kuaituantuan.data.bean.LabelReq
import com.valdanor.kuaituantuan.data.bean.MediaInfo
import com.valdanor.kuaituantuan.data.bean.PostInfo
import com.valdanor.kuaituantuan.data.service.Label
import com.valdanor.kuaituantuan.data.service.SetMomentReq
import com.valdanor.pinduoduo.tiny.share.network.ShareMomentsViewModel

import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse
import app.net.retrofit.getErrorMessage

import app.api2.MomentApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubmitResultViewModel : ShareMomentsViewModel(), MediaSelectCallback {

    /** 上传完成的多媒体列表*/
    val mediaList = MutableLiveData<List<MediaInfo>>()

    /**
     * mode picks the endpoint: 0 or 4 creates, 1 updates, and any other value transfers; relaunch
     * only has an effect together with mode 1.
     */
    fun createPost(postInfo: PostInfo, images: List<MediaInfo>?, original: Boolean, relaunch: Boolean, mode: Int) =
        viewModelScope.launch(Dispatchers.IO) {
            getLoading().postValue(true)
            val finalMediaList = mutableListOf<MediaInfo>()
            // 上传多媒体资源,并改为CDN地址
            if (!images.isNullOrEmpty()) {
                // This is all-or-nothing: if one of several items fails, nothing is added here,
                // and the check below turns that into an error.
                finalMediaList += uploadMediaList(images, original)
            }
            postInfo.goodsResource?.skuList?.forEach {
                val url = it.thumbUrl
                // Only thumbnails whose path is an existing local file are uploaded; other values
                // are kept as given, and thumbUrl is overwritten with whatever awaitUrl returns.
                if (!url.isNullOrBlank() && !FileUtils2.isNotExists(url)) {
                    PLog.d("SubmitViewModel", "start upload image $url")
                    val wrapper = uploadImage(url, original)
                    it.thumbUrl = wrapper.awaitUrl()
                    PLog.d("SubmitViewModel", "end upload image $url")
                }
            }
            // A non-empty image list that produced no uploaded media stops here before any service
            // call; a post without images skips this check.
            if (finalMediaList.isEmpty() && !images.isNullOrEmpty()) {
                PLog.e("SubmitViewModel", "upload failed: $images")
                getLoading().postValue(false)

                getMessageResult().postValue(1 to "资源上传失败")
                return@launch
            }
            clearInvalidPrices(postInfo);
            // An empty media list is sent as null rather than as an empty list.
            postInfo.mediaList = finalMediaList.takeIf { it.isNotEmpty() }
            val res = when (mode) {
                0, 4 ->
                    service.createMoments(postInfo).awaitResponse()

                1 ->
                    service.updateMoments(postInfo).awaitResponse()

                else -> service.transferMoments(postInfo).awaitResponse()
            }
            getLoading().postValue(false)

            // The message comes from getErrorMessage, falling back to a fixed text when the
            // response is null or gives no message.
            getMessageResult().postValue(
                (if (res?.isSuccessful == true) 0 else 1) to (res?.getErrorMessage() ?: "网络错误"))
            // After a successful update with relaunch set, the moment is put back on sale; a
            // missing momentsId is sent as an empty string, and the result of this call is not
            // posted anywhere.
            if (mode == 1 && relaunch && res?.isSuccessful == true) {
                val req = SetMomentReq(postInfo.momentsId ?: "")
                RetrofitManager.getInstance().createService(MomentApi::class.java).putOnSale(req).awaitBody()
            }
        }

    // 首个价格为 -1 时清除该规格的价格列表
    private fun clearInvalidPrices(postInfo: PostInfo) {
        postInfo.goodsResource?.skuList?.forEach {
            val priceList = it.priceList
            if (!priceList.isNullOrEmpty()) {
                val price = priceList[0]
                // Only the first price is checked: prices [-1, 500] drop the whole list, while
                // [500, -1] keep it.
                if (price.priceAmount == -1L) {
                    it.priceList = null
                }
            }
        }
    }

    /**
     * Labels are resolved one after another; names that fail are dropped, so the result can be
     * shorter than names.
     */
    suspend fun queryLabels(names: List<String>): List<Label> =
        names.mapNotNull { name ->
            queryLabel(name)
        }

    suspend fun queryLabel(labelName: String): Label? = withContext(Dispatchers.IO) {
        val req = LabelReq(labelName = labelName)
        val queryRes = service.listLabels(req).awaitResponse()
        if (queryRes?.isSuccessful != true) {
            PLog.i("SubmitViewModel", "queryLabel failed")
            return@withContext null
        }
        val queryBody = queryRes.body()
        // An existing label wins, and only the first match is returned.
        if (!queryBody?.labelList.isNullOrEmpty()) {
            return@withContext queryBody?.labelList?.get(0)
        }
        // 不存在则创建一个新的
        val res = service.createLabel(req).awaitResponse();
        if (res?.isSuccessful != true) {
            PLog.i("SubmitViewModel", "createLabel failed")
            return@withContext null
        }
        // A missing labelId yields null; the id is converted to a string for Label.
        val labelId = res.body()?.labelId ?: return@withContext null
        return@withContext Label(labelId.toString(), labelName)
    }

    private suspend fun uploadMediaList(
        originMedias: List<MediaInfo>,
        original: Boolean
    ): MutableList<MediaInfo> {
        val result = originMedias.map { media ->
            val url = uploadMediaUrl(media, original)
            media.copy(url = url)
        }
        // For example, if the second of three uploads returns null, its url becomes "", so the
        // whole result is discarded and an empty list is returned.
        return if (result.any { it.url.isNullOrEmpty() }) mutableListOf() else result.toMutableList()
    }

    private suspend fun uploadMediaUrl(media: MediaInfo, original: Boolean): String =
        if (FileUtils2.isNotExists(media.url)) {
            media.url
        } else if (media.type != 0) {
            uploadVideo(media.url) ?: ""
        } else {
            //  上传
            uploadImage(media.url, original).awaitUrl() ?: ""
        }

    /**
     * 上传多媒体文件并获取cdn地址
     * 上传结果存至 mediaList
     */
    fun uploadResources(images: List<MediaInfo>, original: Boolean) =
        viewModelScope.launch(Dispatchers.IO) {
            getLoading().postValue(true)

            val finalMediaList = uploadMediaList(images, original)
            // An empty input list also ends in the failure branch, because uploadMediaList returns
            // an empty list for it.
            if (!finalMediaList.isNullOrEmpty()) {
                getLoading().postValue(false)
                mediaList.postValue(finalMediaList)
            } else {
                PLog.e("SubmitViewModel", "upload failed: $images")
                getLoading().postValue(false)
                getMessageResult().postValue(1 to "资源上传失败")
            }
        }

    /**
     * Only images are uploaded here, and the returned wrapper is not awaited, so this returns
     * without waiting for the URL.
     */
    suspend fun uploadMediaIfNeeded(media: MediaInfo, original: Boolean) {
        if (FileUtils2.isNotExists(media.url)) {
            return
        } else if (media.type != 0) {
        } else {
            //  上传
            uploadImage(media.url, original)
        }
    }

    /**
     * 对图片进行预上传
     */
    override fun preUpload(media: MediaInfo, original: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            uploadMediaIfNeeded(media, original)
        }
    }

    /**
     * 清理预缓存任务列表
     */
    override fun onCleared() {
        PLog.d("Image.Preload", "on cache clear")
        uploadTasks.clear()
        super.onCleared()
    }

}
