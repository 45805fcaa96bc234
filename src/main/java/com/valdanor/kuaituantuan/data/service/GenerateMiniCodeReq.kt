/*
 * Request body asking for a mini code for one moment; genScene is sent as gen_qr_scene and must
 * always be given.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
class GenerateMiniCodeReq(
        @SerializedName("moments_id")
        val momentId: String,
        @SerializedName("gen_qr_scene")
        val genScene: Int,
) : Serializable
