package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 朋友圈营销信息设置
 */
@Keep
class MarketingConfigInfo(@SerializedName("market_type") var marketType: Int?,
                          @SerializedName("group_num") var groupNum: Int?,
                          @SerializedName("is_auto_group") var isAutoGroup: Boolean?,
                          @SerializedName("operation") var operation: Int?) : Serializable
