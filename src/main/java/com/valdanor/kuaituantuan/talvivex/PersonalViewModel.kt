package com.valdanor.kuaituantuan.talvivex

import app.net.retrofit.awaitResponse
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.data.service.AlbumSubscribeReq
import com.valdanor.kuaituantuan.data.service.GetMomentDetailReq
import com.valdanor.kuaituantuan.data.service.RepublishMomentRes
import com.valdanor.kuaituantuan.data.service.SetMomentReq
import com.valdanor.pinduoduo.arch.config.RemoteConfig

internal class PersonalViewModel {
    suspend fun updateAlbumSubscribeStatus(operationType: Int, albumUin: String) {
        val response = awaitResponse(personalServiceOf.updateAlbumSubscribe(AlbumSubscribeReq(operationType, albumUin)))
        // A null response from awaitResponse is handled like a non-success status, so the false
        // branch covers both.
        if (response?.isSuccessful == true) {
            reloadLive.n(true)
        } else {
            reloadLive.n(false)
        }
    }

    suspend fun putTop(momentId: String) {
        // A null response or a failed status posts nothing.
        awaitResponse(personalServiceOf.putMomentTop(SetMomentReq(momentId)))?.let {
            if (it.isSuccessful) operateInfoLive.n(MomentsOperateInfo(momentId, 0))
        }
    }

    suspend fun republish(momentId: String) {
        awaitResponse(personalServiceOf.republishMoment(SetMomentReq(momentId)))?.let {
            if (it.isSuccessful) {
                val data: RepublishMomentRes? = it.body()
                // publishAt is null when the success response has no body.
                operateInfoLive.n(MomentsOperateInfo(momentId, 2, data?.publishAt))
            }
        }
    }

    suspend fun updateMoment(momentId: String) {
        awaitResponse(personalServiceOf.getMomentDetail(GetMomentDetailReq(momentId)))?.let {
            if (it.isSuccessful) {
                val index = findMomentIndex(momentId)
                PLog.i("TalviVexPersonalViewModel", "index = $index")
                // An id not found locally gives -1, and then nothing is replaced or posted.
                if (index != -1) {
                    // The refreshed item keeps the sortTime already held locally, not the server's
                    // value. A missing local contentInfo falls back to 0L.
                    val sortTime = momentList[index].contentInfo?.sortTime ?: 0L
                    // A successful response with an empty body throws a NullPointerException here.
                    val momentInfo = it.body()!!
                    momentInfo.contentInfo?.sortTime = sortTime
                    momentList[index] = momentInfo
                    momentsLiveData.n(momentList)
                }
            }
        }
    }

    suspend fun updateImage(momentId: String) {
        awaitResponse(personalServiceOf.getMomentDetail(GetMomentDetailReq(momentId)))?.let {
            if (it.isSuccessful) {
                val index = findHeadIndex(momentId)
                PLog.i("TalviVexPersonalViewModel", "index = $index")
                if (index != -1) {
                    val sortTime = imageList[index]?.contentInfo?.sortTime ?: 0L
                    val momentInfo = it.body()!!
                    // This one-element list stays in use if RemoteConfig throws.
                    var default =
                        "https://images.shop.example/default/placeholder.png".split(
                            ','
                        )
                    try {
                        val urls = RemoteConfig.instance().get(
                            "ktt_url_config.ktt_default_img_urls",
                            "https://images.shop.example/default/placeholder.png"
                        )
                        // The config value is a comma-separated list, so "a,b" becomes ["a", "b"].
                        // Entries are not trimmed, so a space after a comma stays part of the URL.
                        default = urls.split(',')
                    } catch (e: Exception) {
                        PLog.i("TalviVexPersonalViewModel", e.message ?: "")
                    }
                    // A moment whose only resource is a default placeholder image is dropped
                    if (momentInfo.contentInfo?.resources?.size == 1 && default.contains(
                            momentInfo.contentInfo?.resources?.get(0)?.url ?: ""
                        )
                    ) {
                        // Removing the item shifts later indexes down by one. The shortened list
                        // is still posted below.
                        imageList.removeAt(index)
                    } else {
                        momentInfo.contentInfo?.sortTime = sortTime
                        imageList[index] = momentInfo
                    }
                    imagesHasMoreLive.n(imageList)
                }
            }
        }
    }

    suspend fun updateVideo(momentId: String) {
        awaitResponse(personalServiceOf.getMomentDetail(GetMomentDetailReq(momentId)))?.let {
            if (it.isSuccessful) {
                val index = findVideoIndex(momentId)
                PLog.i("TalviVexPersonalViewModel", "index = $index")
                if (index != -1) {
                    val sortTime = videoList[index]?.contentInfo?.sortTime ?: 0L
                    val momentInfo = it.body()!!
                    // This is the same placeholder check as in updateImage, applied to videoList.
                    var default =
                        "https://images.shop.example/default/placeholder.png".split(
                            ','
                        )
                    try {
                        val urls = RemoteConfig.instance().get(
                            "ktt_url_config.ktt_default_img_urls",
                            "https://images.shop.example/default/placeholder.png"
                        )
                        default = urls.split(',')
                    } catch (e: Exception) {
                        PLog.i("TalviVexPersonalViewModel", e.message ?: "")
                    }
                    // A moment whose only resource is a default placeholder image is dropped
                    if (momentInfo.contentInfo?.resources?.size == 1 && default.contains(
                            momentInfo.contentInfo?.resources?.get(0)?.url ?: ""
                        )
                    ) {
                        videoList.removeAt(index)
                    } else {
                        momentInfo.contentInfo?.sortTime = sortTime
                        videoList[index] = momentInfo
                    }
                    videoListLive.n(videoList)
                }
            }
        }
    }
}
