/*
 * Gson request body listing account ids under assign_account_id_list; referer and anti_content
 * default to empty strings unless the caller sets them.
 */
package com.valdanor.kuaituantuan.moments_common

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class NoticeInfoReq (
    @SerializedName("referer")val referer: String? = "",
    @SerializedName("anti_content") val antiContent: String? = "",
    @SerializedName("assign_account_id_list") val assignAccountIds: List<String>
) : Serializable
