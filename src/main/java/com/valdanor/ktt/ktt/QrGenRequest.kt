/*
 * Request body for KttApi.genQrCode; it has private fields with no defaults, so both must be
 * passed.
 */
package com.valdanor.ktt.ktt

import com.google.gson.annotations.SerializedName

class QrGenRequest(
    /**
     * 生成小程序码的类型
     */
    @SerializedName("gen_qr_scene")
    private val genQrScene: Int?,
    /**
     * 活动编号
     */
    @SerializedName("activity_no")
    private val activityNo: String?
)
