/*
 * Retrofit POST calls that read and update a moment watermark and query or generate a mini program
 * code. Each returns a Call for the caller to run.
 */
package app.api2

import com.valdanor.kuaituantuan.data.service.CustomWatermarkReq
import com.valdanor.kuaituantuan.data.service.CustomWatermarkResp
import com.valdanor.kuaituantuan.data.service.GenerateMiniCodeReq
import com.valdanor.kuaituantuan.data.service.GenerateMiniCodeResp
import com.valdanor.kuaituantuan.data.service.MiniCodeResp
import com.valdanor.kuaituantuan.data.service.UpdateMomentsWatermarkReq

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * updateWatermark reads Call<Any>, so the converter leaves the reply untyped.
 * queryMiniProgramQrCode takes no argument and posts an empty body.
 */
interface WatermarkApi {

    /**
     * 获取水印信息
     */
    @POST("/api/ws_shop/moments/query_watermark")
    fun queryWatermark(@Body req: CustomWatermarkReq): Call<CustomWatermarkResp>

    /**
     * 更新水印信息
     */
    @POST("/api/ws_shop/moments/update_watermark")
    fun updateWatermark(@Body req: UpdateMomentsWatermarkReq): Call<Any>

    /**
     * 查询小程序码
     */
    @POST(value = "/api/ws/user/self/mini_program_qr_code/query")
    fun queryMiniProgramQrCode(): Call<MiniCodeResp>

    /**
     * 生成小程序码
     */
    @POST(value = "/api/ws/share/generate/ws/qr/code")
    fun generateMiniCode(@Body req: GenerateMiniCodeReq): Call<GenerateMiniCodeResp>
}
