package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 用于goodsPublish to h5的Visibility
 */
@Keep
class VisibilityForH5(
    @SerializedName("groupId")
    val id: String,
    @SerializedName("groupName")
    val name: String,
    @SerializedName("memberCnt")
    val cnt: Long
) : Serializable
