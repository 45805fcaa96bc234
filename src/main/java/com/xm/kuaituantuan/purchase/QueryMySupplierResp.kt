/*
 * One page of suppliers with the total count; has_more, false by default, tells whether another
 * page exists.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.valdanor.kuaituantuan.ApiModelProperty
import java.io.Serializable

@Keep
class QueryMySupplierResp(
    @ApiModelProperty(value = "总数")
    val total: Int? = null,
    @ApiModelProperty(value = "是否还要下一页")
    val has_more: Boolean = false,
    @ApiModelProperty(value = "供货商列表")
    val my_supplier_volist: List<MySupplierVolistItem>? = null
) : Serializable
