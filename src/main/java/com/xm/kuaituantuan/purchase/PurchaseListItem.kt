package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

/**
 * 采购列表中的item
 */
@Keep
class PurchaseListItem(
    @field:ApiModelProperty("当前访问角色：0-新人待成为供货商，1-团长，2-供货商")
    val current_role: Int? = null,
    @field:ApiModelProperty("供应商信息")
    val supplier_user_info: SupplierUserInfo? = null,
    @field:ApiModelProperty("采购团长信息")
    val pur_user_info: SupplierUserInfo? = null,
    @field:ApiModelProperty("供货商修改采购单价格时间 毫秒")
    val supplier_change_price_ts: Long? = null,
    @field:ApiModelProperty("采购单基础信息")
    val purchase_order_base_info: PurchaseOrderBaseInfo? = null,
    @field:ApiModelProperty("采购单包含的团信息")
    val sold_group_list: List<SoldGroupListItem>? = null
) : Serializable {
}
