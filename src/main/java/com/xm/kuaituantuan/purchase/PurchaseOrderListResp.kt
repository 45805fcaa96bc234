/*
 * Carries one page of the purchase list: the total count and its PurchaseListItem entries, either
 * of which may be null.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

@Keep
class PurchaseOrderListResp(
    @ApiModelProperty("总条数")
    val total: Int? = null,
    @ApiModelProperty("采购单列表")
    val purchase_list: List<PurchaseListItem>? = null
) : Serializable {
}
