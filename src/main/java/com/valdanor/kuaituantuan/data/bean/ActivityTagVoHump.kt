/*
 * Has the same fields as ActivityTagVo but carries no SerializedName annotations. Any JSON it is
 * read from must use these camelCase property names. Unlike ActivityTagVo, it is not Serializable.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class ActivityTagVoHump(
    val awardTagVoForB: AwardTagVo? = null,
    val explosiveGoodsTagVo: ExplosiveGoodsTagVo? = null,
    val hotSaleTagVo: HotSaleTagVo? = null,
    val highCommissionTagVo: HighCommissionTagVo? = null,
    val awardTagVo: AwardTagVo? = null,
    val tagShowVolist: List<TypeItem?>? = null,
    val relatedMmpMoments: TypeItem? = null,
    val isStar: Boolean? = false,
    val brandGoodsTagVo: BrandGoodsTagVo? = null,
    val recentlyPublishTagVo: RecentlyPublishTagVo? = null
)
