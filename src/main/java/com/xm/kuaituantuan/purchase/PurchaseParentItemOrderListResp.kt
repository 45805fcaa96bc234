/*
 * Holds one page of the parent item order list: the total count and the rows, both nullable, so
 * callers must handle either being absent.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

@Keep
class PurchaseParentItemOrderListResp(
    @ApiModelProperty("总条数")
    val total: Int? = null,
    @ApiModelProperty("采购单列表")
    val parent_item_order_list: List<ParentItemOrderListItem>? = null,
) : Serializable
