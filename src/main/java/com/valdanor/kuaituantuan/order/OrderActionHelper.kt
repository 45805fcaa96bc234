/*
 * Decides which order action names an order screen should offer. getOrderActions builds a base set
 * from getActionsForIdentity, chosen by whether the order is a copy order and by
 * requesterIdentity. It then adds the caller's custom actions and removes every action whose
 * condition in a map of state checks is false. The set keeps insertion order, so the returned list
 * follows the order in which names were first added.
 */
package com.valdanor.kuaituantuan.order

import android.util.ArrayMap
import com.valdanor.kuaituantuan.data.bean.KttApplicationInfo
import com.valdanor.kuaituantuan.data.bean.KttOrderItem

object OrderActionHelper {

    /**
     * 判断特殊功能项列表中是否包含特殊工具
     */
    fun containsSpecialItem(customList: List<KttApplicationInfo>?): Boolean {
        // A null list yields false, as does an empty one.
        return customList?.any { isSpecialItem(it) } ?: false
    }

    /**
     * 检查是否为特殊功能项
     */
    fun isSpecialItem(item: KttApplicationInfo): Boolean {
        // Only types 7 and 8 count as special.
        return item.type == 7
                || item.type == 8
    }

    /**
     * 判断是否处于售后服务中
     */
    private fun isAfterSalesInProgress(afterSalesStatus: Int?): Boolean {
        // Returns true for every status outside 0, 1, 2, 4, 8 and 9, including null, since null
        // differs from each constant; for example status 3 or 5 counts as in progress.
        return afterSalesStatus != 0
                && afterSalesStatus != 4
                && afterSalesStatus != 2
                && afterSalesStatus != 1
                && afterSalesStatus != 8
                && afterSalesStatus != 9
    }

    fun getActionsForIdentity(identity: String): List<String> {
        return buildList {
            // An identity not among the five listed here leaves the list empty.
            when (identity) {
                "normal" -> {
                    add("refundDescInteractive")
                    add("handleReturnGoods")
                    add("handleAfterSales")
                    add("afterSalesDetail")
                    add("showOperationLog")
                    add("showCopy")
                    add("showRefuse")
                    add("showRefund")
                    add("showDriveRefund")
                    add("showDirectRefund")
                    add("showCancel")
                    add("showSupplyPurchaseOrder")
                    add("canEditAddressInfo")
                    add("canEditMentionAddress")
                    add("canEditRemark")
                    add("canEditPrivateRemark")
                    add("canCallPhone")
                }
                "copy_help_sell" -> {
                    add("refundDescInteractive")
                    add("handleAfterSales")
                    add("afterSalesDetail")
                    add("showOperationLog")
                    add("showCopy")
                    add("showSuggestRefund")
                    add("showRefuse")
                    add("canCallPhone")
                    add("canEditRemark")
                }
                "middle_help_sell" -> {
                    add("refundDescInteractive")
                    add("afterSalesDetail")
                    add("showOperationLog")
                    add("showCopy")
                }
                "share_help_sell" -> {
                    add("showOperationLog")
                    add("showCopy")
                    add("canCallPhone")
                }
                "site_commission" -> {
                    add("showCopy")
                    add("canCallPhone")
                }
            }
        }
    }

    /**
     * 获取订单操作按钮列表
     *
     * @param item 订单项
     * @param custom 额外加入的操作
     * @param isSiteCommission 是否站点分成
     * @param showSupplyPurchaseOrder 是否显示采购供货订单按钮
     * @param canRefundAmount 可退款金额
     * @return 订单操作按钮列表
     */
    fun getOrderActions(
        item: KttOrderItem,
        custom: List<String>? = null,
        isSiteCommission: Boolean = false,
        showSupplyPurchaseOrder: Boolean = false,
        canRefundAmount: Int = 0
    ): List<String> {
        // A set, so overlapping identity lists and custom actions produce no duplicate names;
        // mutableSetOf keeps insertion order.
        val actions = mutableSetOf<String>()

        if (item.isCopyIxviLinOrder == true) {
            // For a copy order, a requesterIdentity other than 1, 4 or 5 adds nothing here;
            // identity 2 is handled below.
            when (item.requesterIdentity) {
                1 -> {
                    actions.addAll(getActionsForIdentity("copy_help_sell"))
                    // Only status 3 keeps handleAfterSales for identity 1; status 5, for example,
                    // removes it here even though it counts as in progress.
                    if (item.afterSalesStatusV2 != 3) {
                        actions.remove("handleAfterSales")
                    }
                }
                4 -> {
                    actions.addAll(getActionsForIdentity("normal"))
                }
                5 -> {
                    actions.addAll(getActionsForIdentity("middle_help_sell"))
                }
            }
        } else {
            actions.addAll(getActionsForIdentity("normal"))
        }
        // Applies to copy and non-copy orders alike; for a non-copy order every share_help_sell
        // action is already in the normal list.
        if (item.requesterIdentity == 2) {
            actions.addAll(getActionsForIdentity("share_help_sell"))
        }

        if (isSiteCommission) {
            actions.addAll(getActionsForIdentity("site_commission"))
        }

        val isAfterSalesInProgress = isAfterSalesInProgress(item.afterSalesStatusV2)
        // Each key names an action that is removed when its value is false; actions absent from
        // this map are never filtered. Example: canRefundAmount 100 with status 4 gives
        // not-in-progress, so showDriveRefund and handleAfterSales are both dropped.
        val actionConditions = ArrayMap<String, Boolean>().apply {
            this["showDriveRefund"] = canRefundAmount > 0 && !isAfterSalesInProgress
            this["showCancel"] = item.isCancelFromB != true
            this["handleAfterSales"] = isAfterSalesInProgress
            // A null status keeps afterSalesDetail, since null is not equal to 0.
            this["afterSalesDetail"] = !(item.afterSalesStatusV2 == 0)
            this["showSupplyPurchaseOrder"] = showSupplyPurchaseOrder
        }

        // Custom actions are added before filtering, so a custom name matching a condition key is
        // still removed when that condition is false.
        custom?.let {
            actions.addAll(custom)
        }
        actionConditions.forEach {
            if (!it.value) {
                actions.remove(it.key)
            }
        }

        return actions.toList()
    }
}
