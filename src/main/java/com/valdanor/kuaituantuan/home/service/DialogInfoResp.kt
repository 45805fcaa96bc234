/*
 * Response Gson builds from render_type, toast_name, data and a nested DialogImageInfo under
 * image; data is kept as a plain string rather than an object.
 */
package com.valdanor.kuaituantuan.home.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class DialogInfoResp(
    /**
     * 所要渲染的气泡类型
     */
    @SerializedName("render_type")
    val renderType: Int? = 0,
    /**
     * 气泡所要展示的文案
     */
    @SerializedName("toast_name")
    val toastName: String? = "",
    @SerializedName("data")
    val data: String? = "",
    /**
     * 图片文案信息
     */
    @SerializedName("image")
    val image: DialogImageInfo? = null,
) : Serializable
