/*
 * Response body that Gson fills from order_group_info_list and server_time; serverTime is
 * nullable, so a missing value arrives as null.
 */
package com.valdanor.kuaituantuan.data.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class GoodsGroupInfoResp(
    @SerializedName("order_group_info_list")
    val orderGroupInfoList: List<GoodsGroupInfo>,
    @SerializedName("server_time")
    val serverTime: Long?
) : Serializable
