package com.valdanor.ktt.ktt

import com.google.gson.annotations.SerializedName

/**
 * 查询红包请求
 */
class RedPacketQueryRequest(
    /**
     * 红包状态
     */
    @SerializedName("status")
    private val status: Int?,
    /**
     * 页码编号
     */
    @SerializedName("page_number")
    private val pageNumber: Int?,
    /**
     * 页面大小
     */
    @SerializedName("page_size")
    private val pageSize: Int?,
)
