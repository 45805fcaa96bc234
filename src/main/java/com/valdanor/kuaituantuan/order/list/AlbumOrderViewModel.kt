/*
 * Holds order-count LiveData for the album order screens and uploads images. Each count query
 * builds a request from the status enum's code, awaits the Retrofit body on the Default
 * dispatcher, and posts an OrderNumEntity to the main thread; a null body leaves the LiveData
 * unchanged. Image upload first compresses the local file, then sends it through GalerieService
 * and returns the resulting URL, or an empty string when compression throws or no URL comes back.
 */
package com.valdanor.kuaituantuan.order.list

import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.MimeTypeUtils
import com.valdanor.kuaituantuan.order.enums.AlbumOrderStatusEnum
import com.valdanor.kuaituantuan.order.list.request.OrderNumRequest
import com.valdanor.kuaituantuan.order.model.OrderNumEntity
import com.valdanor.pinduoduo.common.upload.task.GalerieService

import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody

import upload.ImageUploadTask

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution
import id.zelory.compressor.constraint.size

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.info.KttAppInfo
import app.info.LoginSession

class AlbumOrderViewModel: ViewModel() {

    companion object {
        private const val TAG = "AlbumOrderViewModel"
    }

    /**
     * Lazy, so the Retrofit service is created on the first query rather than when the ViewModel
     * is built.
     */
    private val orderListService by lazy {
        RetrofitManager.getInstance().createService(OrderListApi::class.java)
    }

    private val purchaseOrderNum = MutableLiveData<OrderNumEntity>()
    private val salesOrderNum = MutableLiveData<OrderNumEntity>()

    fun queryPurchaseOrderNum(albumOrderStatusEnum: AlbumOrderStatusEnum): Job {
        // The returned Job lets a caller cancel or join the query, and viewModelScope cancels it
        // when the ViewModel is cleared.
        return viewModelScope.launch(Dispatchers.Default) {
            val orderNumRequest = OrderNumRequest()
            orderNumRequest.orderStatus = albumOrderStatusEnum.code
            val call = orderListService.queryPurchaseOrderCount(orderNumRequest)
            val resp = call.awaitBody()

            if (resp != null) {
                val orderNums = OrderNumEntity(albumOrderStatus = albumOrderStatusEnum, total = resp.total)
                // LiveData.value may only be set on the main thread, so the update is posted from
                // the Default dispatcher instead of assigned directly.
                Handler(Looper.getMainLooper()).post {
                    salesOrderNum.value = orderNums
                }
            }

        }
    }

    fun querySalesOrderNum(albumOrderStatusEnum: AlbumOrderStatusEnum): Job {
        return viewModelScope.launch(Dispatchers.Default) {
            val orderNumRequest = OrderNumRequest()
            orderNumRequest.orderStatus = albumOrderStatusEnum.code
            val call = orderListService.querySalesOrderCount(orderNumRequest)
            val resp = call.awaitBody()

            if (resp != null) {
                val orderNums = OrderNumEntity(albumOrderStatus = albumOrderStatusEnum, total = resp.total)
                Handler(Looper.getMainLooper()).post {
                    purchaseOrderNum.value = orderNums
                }
            }

        }
    }

    fun getSalesOrderNum(): LiveData<OrderNumEntity> {
        return salesOrderNum
    }

    fun getPurchaseOrderNum(): LiveData<OrderNumEntity> {
        return purchaseOrderNum
    }

    /**
     * Returns an empty string without compressing when the path is not an existing regular file;
     * otherwise returns the path of the compressed copy.
     */
    private suspend fun compressImage(path: String): String {
        val imageFile = File(path)
        if (!imageFile.let { it.isFile && it.exists() }) {
            return ""
        }

        // Constraints: JPEG quality 60, a 512,000-byte size target and a 1000 by 1000 resolution
        // bound.
        val compressImage = Compressor.compress(AppContextHolder.getContext(), imageFile) {
            quality(60)
            size(512_000)
            resolution(1000, 1000)
        }

        return compressImage.absolutePath
    }


    suspend fun uploadImage(imagePath: String): String {
        return withContext(Dispatchers.Default) {
            var compressPath: String
            try {
                compressPath = compressImage(imagePath)
            } catch (e: Exception) {
                PLog.e(TAG, Log.getStackTraceString(e))
                // Compression failures end the upload early with an empty string, the same value a
                // missing URL produces.
                return@withContext ""
            }

            val imageUploadTask = ImageUploadTask.ImageUploadTaskBuilder.builder()
                .filePath(compressPath)
                .accessToken(LoginSession.getAccessToken())
                .bucketTag(KttAppInfo.getActivityImagePath())
                .mediaType(MimeTypeUtils.getMimeTypeFromUrl(imagePath) ?: "image/jpeg")
                .uploadType(2)
                .build()

            val syncResult = GalerieService.getInstance().syncUpload(imageUploadTask)
            PLog.i(TAG, "res : ${syncResult.url}")
            // A null URL is mapped to an empty string, so callers test for empty rather than null.
            syncResult.url ?: ""
        }
    }
}
