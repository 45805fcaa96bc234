package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

/**
 * desc   :  运费模板实体类
 */
@Keep
class ExpressListItem(
        val selfPickCommissionStatus: Int? = null,
        val customList: List<CustomListItem>? = null,
        val expressName: String? = null,
        val intraCityCostInfo: IntraCityCostInfo? = null,
        val costTemplateDesc: String? = null,
        val isDefault: Boolean? = false,
        val costTemplateDetail: String? = null,
        val isCustomEmpty:Int?=null,
        val expressStatus: Int? = null,
        val defaultSelfPickUpSite: List<String?>? = null,
        val collectionSiteList: List<CollectionSiteListItem?>? = null,
        val costTemplateId: String? = null,
        val shippingCostType: Int? = null,
        val expressType: Int? = null
)
