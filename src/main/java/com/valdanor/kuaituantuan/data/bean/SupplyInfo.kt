/*
 * Supplier name, avatar and numbers, plus two nullable permission flags that default to false
 * rather than null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class SupplyInfo(
    val supplyUserName: String? = null,
    val supplyAvatar: String? = null,
    val supplyActivityNo: String? = null,
    val allowMultiLevelIxviLin: Boolean? = false,
    val allowMultiCopyHs: Boolean? = false,
    val supplyUserNo: String? = null
)
