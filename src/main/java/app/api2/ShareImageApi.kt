/*
 * Retrofit POST calls that fetch or generate share images. Two methods hit the same generate path
 * with different request types, and both read ShareImageRsp.
 */
package app.api2

import com.valdanor.kuaituantuan.data.bean.KttShareImageReq
import com.valdanor.kuaituantuan.data.service.ShareImageReq
import com.valdanor.kuaituantuan.data.service.ShareImageRespInfo
import com.valdanor.kuaituantuan.data.service.ShareImageRsp
import com.valdanor.kuaituantuan.data.service.ShareImgReq

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ShareImageApi {

    @POST(value = "/api/ktt_gateway/kttshare/get/share/image")
    fun getShareImage(@Body kttShareImageReq: KttShareImageReq?): Call<ShareImageRespInfo>

    @POST(value = "/api/ws/share/generate/ws/share/image")
    fun generateShareImageByReq(@Body req: ShareImgReq?): Call<ShareImageRsp>

    /**
     * Every body parameter here is nullable, but Retrofit rejects a null body when the call runs,
     * so a request object has to be passed.
     */
    @POST(value = "/api/ws/share/generate/ws/share/image")
    fun generateShareImageByInfo(@Body shareImageReq: ShareImageReq?): Call<ShareImageRsp>
}
