/*
 * Response pairing a list of ShareRecord from user_list with an integer cnt.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * cnt is read separately, and nothing here ties it to list.size.
 */
@Keep
class ShareRecordResp(
    @SerializedName("user_list") val list: List<ShareRecord>,
    @SerializedName("cnt") val cnt: Int
) : Serializable
