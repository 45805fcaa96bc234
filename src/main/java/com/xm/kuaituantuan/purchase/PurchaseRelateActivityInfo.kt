/*
 * Serializable page of activity info nodes, with a flag telling whether more exist.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class PurchaseRelateActivityInfo(
    val activity_info_nodes: List<ActivityInfoNodesItem>? = null,
    // 是否有更多
    val has_more: Boolean = false
) : Serializable
