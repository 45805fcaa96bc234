/*
 * Serializable pair of jump_url and image strings that DialogInfoResp nests under its image key;
 * both default to empty.
 */
package com.valdanor.kuaituantuan.home.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class DialogImageInfo(
    /**
     * 跳转地址
     */
    @SerializedName("jump_url")
    val jumpUrl:String? ="",
    /**
     * 图片地址
     */
    @SerializedName("image")
    val image:String? ="",
) : Serializable
