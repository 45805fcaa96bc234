/*
 * Prepares gallery items for sharing. Checked, supported items are wrapped in ShareMedia. Checked
 * cover images of picType 0 are sent to a share-image service, and the returned image URL is
 * stored as transUrl. The images are then downloaded to local paths, and watermarks are built for
 * the current user's non-cover images, grouped by fileId. The PicItem extension members decide
 * which items go down the QR path and which go down the watermark path. The remaining functions
 * filter lists or turn them into URL lists.
 */
package com.valdanor.pinduoduo.tiny.share.network

import android.content.Context
import android.text.TextUtils
import androidx.collection.ArrayMap
import com.tencent.mars.xlog.PLog
import com.xm.ktt.share.model.PicItem
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.FileUtils2
import com.valdanor.kuaituantuan.common.utils.ResultCallback
import com.valdanor.kuaituantuan.data.service.ShareImageReq
import com.valdanor.kuaituantuan.data.service.ShareImageReqInfo
import com.valdanor.kuaituantuan.saver.ImageSaver
import com.valdanor.kuaituantuan.watermark.WatermarkGenerator
import app.api2.ShareImageApi
import callback.Callback
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.info.LoginSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object GalleryShareImageHelper {

    // 视频取上传地址，其余取本地路径
    val PicItem.displayUrl: String get() = (if (isVideo) uploadUrl else localPath) ?: ""

    /**
     * True unless FileUtils2 reports the displayUrl path as not existing.
     */
    fun PicItem.hasUrl(): Boolean {
        return !FileUtils2.isNotExists(displayUrl)
    }

    /**
     * An empty list gives true, because all() holds vacuously.
     */
    fun allHaveUrl(picItems: List<PicItem>): Boolean {
        return picItems.all { it.hasUrl() }
    }

    fun PicItem.isPicSupported(): Boolean {
        if (!this.isChecked) return false
        // Only picType 0 or 2 counts, so picType 1 and any other value are rejected even when
        // checked.
        return picType == 0 || picType == 2
    }

    /**
     * This and isQrcodeMissing split checked picType-0 items by isCover. A checked non-cover
     * picType-0 image is false here and true in isQrcodeMissing.
     */
    val PicItem.isQrcodeAttachable: Boolean
        get() {
            if (!isCover) return false
            if (!isChecked) return false
            return picType == 0
        }

    val PicItem.isQrcodeMissing: Boolean
        get() {
            if (isCover) return false
            if (!isChecked) return false
            return picType == 0
        }

    /**
     * Delivers one ShareMedia per input, in input order, on the main dispatcher. A fresh MainScope
     * is created on each call.
     */
    fun attachGalleryQrcode2EachPic(images: List<PicItem>, callback: Callback<List<ShareMedia>>) {
        MainScope().launch {
            val list = attachGalleryQrcode2ValidPicInternal(images)
            callback.onCallback(list)
        }
    }

    fun fullyProcessImage(
        context: Context,
        delegate: ShareCallback?,
        picItems: List<PicItem>,
        result: ResultCallback<List<ShareMedia>>
    ) {
        // Runs on a background dispatcher, so the delegate and result callbacks are invoked off
        // the main thread.
        GlobalScope.launch(Dispatchers.Default) {
            // Only checked picType 0/2 items reach the QR request, in ascending position order.
            val validPic = attachGalleryQrcode2ValidPicInternal(
                filterSupportedPics(picItems).sortedBy { it.position }
            )
            val picList = filterSupportedMedias(validPic).toMutableList()
            // The delegate gets the same ShareMedia objects that the steps below later mutate with
            // localPath.
            delegate?.onMediaListReady(picList)
            // 下载图片
            val downloadUrls = getMediaUrls(picList)
            // Every media in picList already passed isPicSupported, so this filter keeps exactly
            // the medias whose URL getMediaUrls emitted. That keeps both lists index-aligned.
            val downloadMedias = picList.filter { (it.transUrl ?: it.originItem.localPath) != null }
            PLog.d("Share.Gallery", "valid media size ${picList.size}, valid image size ${downloadUrls.size}")
            val builder = ImageSaver.newBuilder(AppContextHolder.getContext())
                .setRequestId("share_info")
                .addUrls(downloadUrls)
            // The delegate may adjust the builder before startSync blocks this coroutine until the
            // downloads finish.
            delegate?.configureSaver(builder)
            val downloadedPath = builder.startSync()
            PLog.d("Share.Gallery", "download path size ${downloadedPath.size}")
            // 填充本地下载地址
            for (i in 0 until downloadedPath.size) {
                if (downloadMedias.size > i) {
                    // The i-th saved path goes to the i-th media that has a URL, so this relies on
                    // the saver returning paths in the order of downloadUrls. Paths beyond that
                    // size are dropped.
                    downloadMedias[i].localPath = downloadedPath[i]
                }
            }
            // 生成水印

            // key 为momentsId
            val missQrcodeMediaMap = ArrayMap<String, MutableList<ShareMedia>>()
            // A media qualifies only when its objectKey equals this uin.
            val loginUin = LoginSession.getUin()
            for (media in picList) {
                /**
                 * 生成条件
                 * 1> 图片已选中、不是主图且 picType 为 0
                 * 2> 图片属于当前登录用户
                 * 3> momentsId 不为空
                 */
                if (!media.originItem.isQrcodeMissing || !TextUtils.equals(
                        loginUin,
                        media.originItem.objectKey
                    )
                ) {
                    continue
                }
                if (TextUtils.isEmpty(media.originItem.fileId)) {
                    continue
                }
                // Groups medias by fileId. Three qualifying images that share one fileId become
                // one entry, which gets one watermark run.
                missQrcodeMediaMap.getOrPut(media.originItem.fileId) {
                    mutableListOf()
                }.add(media)
            }
            for ((key, value) in missQrcodeMediaMap) {
                PLog.d("Share.Gallery", "generate water mark for each start ${key}")
                val item = value.firstOrNull() ?: continue
                val builder = WatermarkGenerator.Builder(context)
                    .setOriginImages(getSecondaryUrls(value))
                // The preview path of the group's first media is passed along with the fileId.
                builder.loadWatermarkImages(key, item.originItem.previewPath)
                PLog.d("Share.Gallery", "generate water mark for each end ${key}")
            }
            // The full picList is returned, whether or not a media got a watermark.
            result.onResult(picList)
        }
    }

    private suspend fun attachGalleryQrcode2ValidPicInternal(
        images: List<PicItem>
    ): List<ShareMedia> {
        val api = RetrofitManager.getInstance().createService(ShareImageApi::class.java)
        val selectedImgList = ArrayMap<String, ShareImageReqInfo>()
        val shareImageReq = ShareImageReq(selectedImgList)
        val result = mutableListOf<ShareMedia>()
        // Maps displayUrl to its media so the server's resultMap keys can be matched back to the
        // right item. If two items share a displayUrl, only the later one stays mapped.
        val indexMap = ArrayMap<String, ShareMedia>()
        for (item in images) {
            val media = ShareMedia(item)
            result.add(media)
            indexMap[item.displayUrl] = media
            if (!item.isQrcodeAttachable) continue
            val shareImageReqInfo = ShareImageReqInfo().apply {
                momentsId = item.fileId
                // A sortOrder of 0 gives share scene 32, and any other sortOrder gives 20.
                shareScene = if (item.sortOrder == 0) { 32 } else { 20 }
                shareType = 1
                this.selectedImgList = arrayListOf(item.displayUrl)
            }
            // ACTIVITY_NO is added only for sortOrder 0 items that have a non-empty mediaId.
            if (item.sortOrder == 0) {
                if (!item.mediaId.isNullOrEmpty()) {
                    shareImageReqInfo.customParamsMap = mutableMapOf<String, String>().apply {
                        put("ACTIVITY_NO", item.mediaId)
                    }
                }
            }
            selectedImgList[item.displayUrl] = shareImageReqInfo
            PLog.d("Share.Gallery", "add qrcode img index ${item.position}")
        }
        // When no item is attachable, the network call is skipped and every media keeps a null
        // transUrl.
        if (selectedImgList.isEmpty()) {
            /**
             * 没有需要附加二维码的图片，直接返回
             */
            return result
        }
        // A null body or an empty resultMap leaves the medias unchanged.
        val resultMap = api.generateShareImageByInfo(shareImageReq).awaitBody()?.resultMap
        if (resultMap.isNullOrEmpty()) {
            PLog.d("Share.Gallery", "resultMap is empty ")
            return result
        }
        for ((key, value) in resultMap) {
            // Keys that do not match any displayUrl are ignored through the safe call.
            indexMap[key]?.transUrl = value.imageUrl
            PLog.d(
                "Share.Gallery",
                "add qrcode img result" +
                        " index ${indexMap[key]?.originItem?.position}" +
                        ", url ${value.imageUrl}"
            )
        }
        return result
    }

    /**
     * Uses the same video and local choice as displayUrl, but drops null values instead of keeping
     * them as empty strings.
     */
    fun getPicUrls(pics: List<PicItem>): List<String> {
        return pics
            .filter { it.isChecked }
            .mapNotNull { if (it.isVideo) it.uploadUrl else it.localPath }
    }

    /**
     * Applies the same checks as isPicSupported and prefers the QR-processed transUrl over the
     * item's own localPath.
     */
    fun getMediaUrls(medias: List<ShareMedia>): List<String> {
        return medias
            .filter { it.originItem.isChecked }
            .filter { it.originItem.picType == 0 || it.originItem.picType == 2 }
            .mapNotNull {
                it.transUrl ?: it.originItem.localPath
            }
    }

    /**
     * Excludes only picType 1, so types other than 0 and 2 are kept here.
     */
    fun getValidImageUrls(pics: List<PicItem>): List<String> {
        return pics
            .filter { it.isChecked }
            .filter { it.picType != 1 }
            .mapNotNull { it.localPath }
    }

    /**
     * Reads the ShareMedia's own localPath, which is set by the download step, not the item's
     * localPath.
     */
    fun getPrimaryUrls(medias: List<ShareMedia>): List<String> {
        return medias
            .filter { it.originItem.isPicSupported() }
            .mapNotNull { it.localPath }
    }

    fun getSecondaryUrls(medias: List<ShareMedia>): List<String> {
        return medias
            .filter { it.originItem.isQrcodeMissing }
            .mapNotNull { it.localPath }
    }

    /**
     * Sorts in descending order, the reverse of the ascending sort used in fullyProcessImage.
     */
    fun sortPicsByIndex(pics: List<PicItem>): List<PicItem> {
        return pics.sortedByDescending { it.position }
    }

    fun filterSupportedPics(pics: List<PicItem>): List<PicItem> {
        return pics.filter { it.isPicSupported() }
    }

    fun filterSupportedMedias(medias: List<ShareMedia>): List<ShareMedia> {
        return medias.filter { it.originItem.isPicSupported() }
    }

    fun filterNormalPics(allPics: List<PicItem>): List<PicItem> {
        return allPics.filter { it.isChecked }
    }

    fun findFirstValidPic(pics: List<PicItem>): PicItem? {
        // Returns the first item that is both a video and checked, or null if there is none.
        return pics.firstOrNull { it.isVideo && it.isChecked }
    }
}
