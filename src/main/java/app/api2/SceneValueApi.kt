package app.api2

import com.valdanor.kuaituantuan.data.bean.SceneValueReq
import com.valdanor.kuaituantuan.data.bean.SceneValueRsp

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 场景值（scene value）云存储接口。
 */
interface SceneValueApi {

    /**
     * 设置场景值
     * POST /api/ws/common/cloud_storage/scene_value/set
     */
    @POST("/api/ws/common/cloud_storage/scene_value/set")
    fun setSceneValue(@Body sceneValueReq: SceneValueReq): Call<Any>

    /**
     * 查询场景值
     * POST /api/ws/common/cloud_storage/scene_value/get
     */
    @POST("/api/ws/common/cloud_storage/scene_value/get")
    fun getSceneValue(@Body sceneValueReq: SceneValueReq): Call<SceneValueRsp>
}
