/*
 * Stores the user's watermark list and pushes watermarks to two places: a stored value under scene
 * key 3, and a per-moment watermark sent through a Retrofit service. Before either save, each
 * type-2 (image) watermark whose img passes FileUtils2.isNotExists's check is uploaded, and the
 * URL is written back into the caller's Watermark object. Outcomes reach the UI only through
 * LiveData posts: loadingState goes true at the start and false at the end, successState carries
 * the result, and defaultWatermarks carries the loaded list.
 */
package com.valdanor.kuaituantuan.watermark

import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api2.WatermarkApi
import appinfo.AppInfo
import app.info.LoginSession
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import app.net.retrofit.awaitResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.FileUtils2
import com.valdanor.kuaituantuan.data.service.MiniCodeResp
import com.valdanor.kuaituantuan.data.service.UpdateMomentsWatermarkReq
import com.valdanor.kuaituantuan.data.service.Watermark
import com.valdanor.kuaituantuan.data.service.WatermarksInfo
import com.valdanor.pinduoduo.common.upload.task.GalerieService
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.size
import me.ele.lancet.base.annotations.Inject
import scene.store.SceneStore
import upload.ImageUploadTask
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WatermarkViewModel : ViewModel() {

    /**
     * Created lazily on first use, so building the ViewModel makes no Retrofit service.
     */
    private val service by lazy {
        RetrofitManager.getInstance().createService(WatermarkApi::class.java)
    }
    val defaultWatermarks: MutableLiveData<List<Watermark>> = MutableLiveData()
    val successState = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<Boolean>()

    /**
     * Not assigned in this class; reading it in the set or get methods before something assigns it
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mKttCloudStorageApi: SceneStore

    init {
        WatermarkViewModelInitializer.initViewModel(this)
    }

    /**
     * 压缩文件
     */
    private suspend fun compressImage(path: String): String {
        // Returns "" when path is not an existing regular file. Otherwise it compresses with
        // quality 60 and a 500 * 1024 = 512000 byte size target, and returns the compressed file's
        // absolute path.
        return withContext(Dispatchers.Default) {
            val file = File(path)
            PLog.i(TAG, "compressImage start $path")
            if (!file.isFile || !file.exists()) {
                PLog.i(TAG, "compressImage, file $path not exists")
                return@withContext ""
            }
            val compressResult = Compressor.compress(AppContextHolder.getContext(), file) {
                quality(60)
                size(500 * 1024L)
            }
            PLog.i(TAG, "compressImage done out.path: ${compressResult.path}")
            return@withContext compressResult.absolutePath
        }
    }

    /**
     * 返回图片mimetype
     */
    private fun getMimeType(fileUrl: String): String? {
        // Works on the string alone: "/x/a.png" gives "png", then "image/png". A missing or
        // unknown extension gives null, which uploadImage replaces with image/jpeg.
        val extension = MimeTypeMap.getFileExtensionFromUrl(fileUrl)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    /**
     * 获取长按保存图片的小程序码
     */
    suspend fun getMiniCode(): String {
        val resp = service.queryMiniProgramQrCode().awaitBody<MiniCodeResp>()
        // A null body becomes "", so callers must treat the empty string as no code.
        return resp?.codeUrl ?: ""
    }

    /**
     * 设置默认水印
     */
    fun setDefaultWatermark(watermarks: List<Watermark>) = viewModelScope.launch(Dispatchers.IO) {
        loadingState.postValue(true)
        // Changes the list items in place. Entries FileUtils2 reports as missing are skipped and
        // keep their current img.
        for (index in watermarks.indices) {
            if (watermarks[index].type == 2) {
                if (FileUtils2.isNotExists(watermarks[index].img)) continue
                val uploadedUrl = uploadImage(watermarks[index].img!!, true)
                // One failed upload ends the whole save. Items uploaded before it keep their new
                // URLs.
                if (uploadedUrl == null) {
                    loadingState.postValue(false)
                    successState.postValue(false)
                    return@launch
                }
                watermarks[index].img = uploadedUrl
            }
        }
        try {
            // An empty list is stored as "" rather than "[]". getDefaultWatermark turns an empty
            // value back into an empty list, so the round trip holds.
            val jsonData = if (watermarks.isEmpty()) "" else Gson().toJson(
                watermarks,
                object : TypeToken<List<Watermark>>() {}.getType()
            ).toString()
            val result = mKttCloudStorageApi.suspendSetSceneValue(
                3,
                jsonData
            )
            if (result) {
                loadingState.postValue(false)
                successState.postValue(true)
            } else {
                loadingState.postValue(false)
                successState.postValue(false)
            }
        } catch (e: Exception) {
            loadingState.postValue(false)
            successState.postValue(false)
        }
    }

    /**
     * 更新朋友圈水印
     */
    fun updateMomentsWatermark(momentsId: String, watermarks: List<Watermark>, type: Int) = viewModelScope.launch(Dispatchers.IO) {
        loadingState.postValue(true)
        for (index in watermarks.indices) {
            if (watermarks[index].type == 2) {
                if (FileUtils2.isNotExists(watermarks[index].img)) continue
                // Here a null upload result does not stop the request. It is written into img and
                // sent.
                watermarks[index].img = uploadImage(watermarks[index].img!!, true)
            }
        }
        val resp = service.updateWatermark(UpdateMomentsWatermarkReq(momentsId, WatermarksInfo(watermarks, type))).awaitResponse()
        // A null response counts as failure, the same as a non-2xx status.
        if (resp?.isSuccessful == true) {
            loadingState.postValue(false)
            successState.postValue(true)
        } else {
            loadingState.postValue(false)
            successState.postValue(false)
        }
    }

    /**
     * 获取默认水印
     */
    fun getDefaultWatermark() = viewModelScope.launch(Dispatchers.IO) {
        // Reads scene key 3, the same key setDefaultWatermark writes. The fetch is outside the
        // try, so only parse errors fall back to an empty list.
        val defaultData = mKttCloudStorageApi.fetchSceneValue(3)
        try {
            defaultWatermarks.postValue(if (TextUtils.isEmpty(defaultData)) {
                listOf()
            } else {
                Gson().fromJson(defaultData, object : TypeToken<List<Watermark>>() {}.type)
            })
        } catch (e: Exception) {
            defaultWatermarks.postValue(listOf())
        }
    }

    /**
     * 上传图片，original 为 true 时直接上传原图，否则先压缩
     */
    private suspend fun uploadImage(path: String, original: Boolean): String? = withContext(Dispatchers.IO) {
        // With original true the file is sent unchanged. Either way, the MIME type comes from the
        // original path, not the compressed file.
        val uploadPath = if (original) path else compressImage(path)
        val uploadTask = ImageUploadTask.ImageUploadTaskBuilder.builder()
            .filePath(uploadPath)
            .accessToken(LoginSession.getAccessToken())
            .bucketTag(AppInfo.getActivityImagePath())
            .mediaType(getMimeType(path) ?: "image/jpeg")
            .uploadType(2)
            .build()
        // Null when syncUpload returns null or the result has no url.
        return@withContext GalerieService.getInstance().syncUpload(uploadTask)?.url
    }

    companion object {
        private const val TAG = "WatermarkViewModel"
    }
}
