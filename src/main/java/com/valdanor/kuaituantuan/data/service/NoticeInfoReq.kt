/*
 * Gson-mapped, Serializable request body that asks for notice counts for a list of account ids.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only assignAccountIds lacks a default, so every caller must pass it, while referer and
 * antiContent default to empty strings.
 */
@Keep
class NoticeInfoReq (
    @SerializedName("referer") val referer: String? = "",
    @SerializedName("anti_content") val antiContent: String? = "",
    // 待查询的群(身份)id列表
    @SerializedName("assign_account_id_list") val assignAccountIds: List<String>,
) : Serializable
