/*
 * Request whose toastName and pageSn Gson writes as toast_name and page_sn; both default to empty
 * strings.
 */
package com.valdanor.kuaituantuan.home.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ConsumeDialogInfoReq(
    @SerializedName("toast_name")
    val toastName: String? = "",
    @SerializedName("page_sn")
    val pageSn: String? = "",
) : Serializable
