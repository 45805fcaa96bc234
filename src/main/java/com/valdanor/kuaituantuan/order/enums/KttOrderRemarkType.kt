/*
 * Defines remark filter choices, each with a note type, a tab index and string resource ids that
 * ResourceUtils resolves to text.
 */
package com.valdanor.kuaituantuan.order.enums

import androidx.annotation.StringRes
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.order.OrderResourceIds

enum class KttOrderRemarkType(
    val noteType: Int?,
    val index: Int,
    @StringRes val descId: Int,
    @StringRes val displayId: Int?
) {
    //全部
    ALL_REMARK(null, 0, OrderResourceIds.allRemarkDesc, OrderResourceIds.allRemarkDisplay),
    //团员备注
    BUYER_REMARK(1, 1, OrderResourceIds.buyerRemarkDesc, null),
    //团长备注
    BUSINESS_REMARK(2, 2, OrderResourceIds.businessRemarkDesc, null),
    //私密备注
    PRIVATE_REMARK(3, 3, OrderResourceIds.privateRemarkDesc, null);
    /**
     * Uses descId when displayId is null, so only ALL_REMARK shows a separate display string.
     */
    fun getDisplay():String {
        return ResourceUtils.getString(displayId ?: descId)
    }

    /**
     * Resolves descId and ignores displayId.
     */
    fun getDesc():String{
        return  ResourceUtils.getString(descId)
    }
}
