package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.valdanor.kuaituantuan.data.service.MomentGoodsInfo
import java.io.Serializable

/**
 * 朋友圈关联商品的营销设置
 */
@Keep
class MarketingSettingInfo(@SerializedName("goods_info") var goodsInfo: MomentGoodsInfo?,
                           @SerializedName("marketing_config_info") var marketingConfigInfo: MarketingConfigInfo?) : Serializable
