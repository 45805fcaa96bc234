/*
 * Groups the optional tag objects attached to an activity. Gson fills them from snake_case keys
 * given by SerializedName. Two keys, award_tag_vo_for_b and award_tag_vo, map to separate
 * AwardTagVo fields.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ActivityTagVo(

	@field:SerializedName("award_tag_vo_for_b")
	val awardTagVoForB: AwardTagVo? = null,

	@field:SerializedName("explosive_goods_tag_vo")
	val explosiveGoodsTagVo: ExplosiveGoodsTagVo? = null,

	@field:SerializedName("hot_sale_tag_vo")
	val hotSaleTagVo: HotSaleTagVo? = null,

	@field:SerializedName("high_commission_tag_vo")
	val highCommissionTagVo: HighCommissionTagVo? = null,

	@field:SerializedName("award_tag_vo")
	val awardTagVo: AwardTagVo? = null,

	@field:SerializedName("tag_show_volist")
	val tagShowVolist: List<TypeItem?>? = null,

	@field:SerializedName("related_mmp_moments")
	val relatedMmpMoments: TypeItem? = null,

	@field:SerializedName("is_star")
	val isStar: Boolean? = false,

	@field:SerializedName("brand_goods_tag_vo")
	val brandGoodsTagVo: BrandGoodsTagVo? = null,

	@field:SerializedName("recently_publish_tag_vo")
	val recentlyPublishTagVo: RecentlyPublishTagVo? = null

) : Serializable
