/*
 * Summarizes the after-sales state of a parent order and turns it into one localized refund
 * description, with the refund amounts read here taken as fen. refundDesc checks the full-refund
 * flag first, then the in-progress and completed amounts. It shows the AfterSalesRefundStatus
 * label only when no money has moved.
 */
package com.xm.kuaituantuan.purchase

import androidx.annotation.Keep
import com.xm.kuaituantuan.groupbuy.StringRes
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.ApiModelProperty
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils

@Keep
class AfterSalesSimpleDto(
    @ApiModelProperty(value = "商品退款金额汇总")
    val refund_goods_amount: Int? = null,
    @ApiModelProperty(value = "最新的退款成功时间")
    val latest_refund_success_at: String? = null,
    @ApiModelProperty(value = "取消件数汇总")
    val supplier_cancel_number: Int? = null,
    @ApiModelProperty(value = "退款中金额汇总")
    val refunding_amount: Int = 0,
    @ApiModelProperty(value = "运费退款金额汇总")
    val refund_shipping_amount: Int? = null,
    @ApiModelProperty(value = "是否已全部取消")
    val is_all_canceled: Boolean = false,
    @ApiModelProperty(value = "是否已全额退款")
    val is_all_refund: Boolean = false,
    @ApiModelProperty(value = "退款金额汇总（已退款+退款中）")
    val refund_amount: Int = 0,
    @ApiModelProperty(value = "父单号")
    val parent_order_sn: String? = null,
    @ApiModelProperty(value = "最新的售后状态")
    val latest_status: Int? = null,
    @ApiModelProperty(value = "子单明细汇总")
    val sub_item_dtolist: List<SubItemDtoListItem>? = null
) {

    /**
     * Has no backing field, so every read works out the text again and resolves string resources
     * again.
     */
    val refundDesc: String
        get() {
            // The is_all_refund flag takes priority over the amounts, whatever they hold.
            return if (is_all_refund) {
                ResourceUtils.getString(StringRes.purchase_refund_status_all)
            } else {
                // refund_amount includes money still refunding, so subtracting refunding_amount
                // leaves the part already refunded; for example, 1500 total with 500 refunding
                // gives 1000 fen refunded.
                val refund = refund_amount - refunding_amount
                if (refunding_amount > 0) {
                    // Zero completed means all of the counted money is still in progress, so only
                    // the refunding amount is shown; otherwise both parts appear, for example 1000
                    // fen refunded and 500 fen refunding.
                    if (refund == 0)
                        ResourceUtils.getString(
                            StringRes.purchase_refund_status_refunding,
                            PriceFormatUtils.formatFenToYuanPlain(refunding_amount.toLong())
                        )
                    else
                        ResourceUtils.getString(
                            StringRes.purchase_refund_status_partial,
                            PriceFormatUtils.formatFenToYuanPlain(refund.toLong()),
                            PriceFormatUtils.formatFenToYuanPlain(refunding_amount.toLong())
                        )
                } else if (refund > 0) {
                    // Nothing is still refunding, so only the completed amount is reported.
                    ResourceUtils.getString(
                        StringRes.purchase_refund_status_refunded,
                        PriceFormatUtils.formatFenToYuanPlain(refund.toLong())
                    )
                } else {
                    // Reached when refunding_amount is zero and the difference is zero or
                    // negative; only a status label is shown, and unmapped codes show ALL's text.
                    ResourceUtils.getString(
                        AfterSalesRefundStatus.getRefundStatus(latest_status).strResId
                    )
                }
            }
        }
}
