/*
 * Maps after-sales status codes to string resource IDs used for display.
 */
package com.xm.kuaituantuan.purchase

import com.xm.kuaituantuan.groupbuy.StringRes

enum class AfterSalesRefundStatus(
    val latest_status: Int?,
    val strResId: Int
) {
    //全部
    ALL(null, StringRes.purchase_after_sales_status_all),

    //已取消
    CANCELED(31, StringRes.purchase_after_sales_status_canceled),
    REFUSED(32, StringRes.purchase_after_sales_status_refused),
    RETURN_WAIT_SUPPLIER_HANDLE(11, StringRes.purchase_after_sales_status_wait_supplier_handle);

    companion object {

        // Falls back to ALL when no status matches
        @JvmStatic
        fun getRefundStatus(latestStatus: Int?): AfterSalesRefundStatus {
            // find checks the constants in declaration order, so a null code matches ALL through
            // its null latest_status; for example, 31 gives CANCELED, and 99 matches nothing and
            // gives ALL.
            return values().find { it.latest_status == latestStatus } ?: ALL
        }
    }
}
