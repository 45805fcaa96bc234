/*
 * Each constant is a button on an order card: show decides from the order and the list type
 * whether it appears, text gives its label, and goUrl builds the web page it opens. The default
 * goUrl takes the constant's relative page, forces https on the remote web host and appends
 * order_sn from orderNum. Constants whose page needs other parameters override goUrl. FORWARD
 * reuses the goUrl of the three detail constants, whose show always returns false. attrId defaults
 * to android.R.attr.state_first, and some constants pass state_middle.
 */
package com.valdanor.kuaituantuan.order.enums

import android.net.Uri
import android.text.TextUtils
import app.info.LoginSession
import app.abtest.NetworkConfig
import com.valdanor.kuaituantuan.order.model.OrderSummaryEntity

/**
 * 对应按钮以及跳转
 *
 */
enum class OrderStateAction(internal val _text: String, val attrId: Int = android.R.attr.state_first, internal val _goUrl: String? = null) {

    /**
     * Hidden in both list types.
     */
    SELL_CLOSE("关闭") {
        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            return false
        }
    },
    FORWARD("转发") {
        override fun goUrl(order: OrderSummaryEntity, orderListType: OrderListType): Uri {
            // A refunded order opens the refund detail page whatever the list type; otherwise it
            // opens the purchase or sales detail page, each built by that constant's own goUrl.
            val action = if (order.refund) {
                REFUND_DETAIL
            } else {
                if (orderListType == OrderListType.PURCHASE) PURCHASE_DETAIL else SALES_DETAIL
            }
            return action.goUrl(order, orderListType)
        }

        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            // Shown on every purchase order, and on sales orders unless they are awaiting payment
            // (status 1).
            return orderListType == OrderListType.PURCHASE || OrderState.TO_BE_PAID.code != order.orderStatus
        }
    },
    PURCHASE_CLOSE("关闭") {
        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            return false
        }
    },
    REFUND("退款", android.R.attr.state_first) {
        override fun goUrl(order: OrderSummaryEntity, orderListType: OrderListType): Uri {
            // Built from scratch because REFUND has no relative page of its own; order_sn comes
            // from orderNum.
            return Uri.Builder()
                    .scheme("https")
                    .authority(NetworkConfig.getRemoteWebHost())
                    .path("wsa_order_refund.html")
                    .appendQueryParameter("order_sn", order.orderNum)
                    .build()
        }

        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            // Only paid sales orders (PayStatusEnum.PAID, code 1) that are not cancelled (status
            // 8).
            return orderListType == OrderListType.SALES &&
                    PayStatusEnum.PAID.code == order.payStatus &&
                    OrderState.CANCEL.code != order.orderStatus
        }
    },
    /**
     * The op_etp=1 query in the relative page is kept, and the default goUrl adds https, the host
     * and order_sn after it.
     */
    WHOLE_ORDER_CHANGE_PRICE ("整单改价", android.R.attr.state_first, "wsa_sale_order_detail.html?op_etp=1") {
        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            // Same condition as GO_COLLECT, so on an unpaid sales order both buttons appear
            // together.
            if (orderListType == OrderListType.SALES && OrderState.TO_BE_PAID.code == order.orderStatus) {
                return true
            }
            return false
        }
                              },
    MARK_RECEIPT("标记收款") {
        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            return false
        }
    },
    GO_COLLECT("去收款", android.R.attr.state_middle, "wsa_sale_order_detail.html") {
        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            if (orderListType == OrderListType.SALES && OrderState.TO_BE_PAID.code == order.orderStatus) {
                return true
            }
            return false
        }
    },
    PURCHASE("采购", android.R.attr.state_first, "wsa_create_purchase_order_list.html") {
        override fun text(order: OrderSummaryEntity): String {
            // The label becomes the purchase order text once the order already has one; a null
            // flag counts as false.
            return if (order.hasPurchaseOrder == true) "采购单" else _text
        }

        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            // Requires a sales order, a LoginSession uin equal to the stored uin, and canPurchase
            // exactly true, so null hides the button.
            if (orderListType != OrderListType.SALES
                || LoginSession.getUin() != LoginSession.getUinFromStore()
                || order.canPurchase != true) {
                return false
            }

            // An existing purchase order keeps the button even on a cancelled order; without one,
            // a cancelled order (status 8) hides it.
            if (order.hasPurchaseOrder == true) {
                return true
            }

            if (OrderState.CANCEL.code == order.orderStatus) {
                return false
            }

            return true
        }
    },

    VIEW_EXPRESS("查看物流", android.R.attr.state_first) {
        override fun goUrl(order: OrderSummaryEntity, orderListType: OrderListType): Uri {
            // is_b is "0" for purchase lists and "1" otherwise, although show only allows this
            // button on sales lists.
            return Uri.Builder()
                .scheme("https")
                .authority(NetworkConfig.getRemoteWebHost())
                .path("wsa_order_express_list.html")
                .appendQueryParameter("order_sn", order.orderNum)
                .appendQueryParameter("is_b", if (orderListType == OrderListType.PURCHASE) "0" else "1")
                .build()
        }

        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            if (orderListType == OrderListType.SALES) {
                // On sales orders only shipping status NONE hides the button; any other shipping
                // code, including an unknown one, shows it.
                if (order.shippingStatus == ShippingStatusEnum.NONE.code) {
                    return false
                }
                return true
            }
            return false
        }
    },

    SHIP("发货", android.R.attr.state_middle, "wsa_order_operation.html?type=1") {
        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            // Shown for sales orders awaiting delivery (2) or partially delivered (3).
            if (orderListType == OrderListType.SALES
                && (order.orderStatus == OrderState.TO_BE_DELIVERED.code || order.orderStatus == OrderState.PARTIAL_DELIVERY.code)) {
                return true
            }
            return false
        }
    },
    VIEW_SALES("销售单", android.R.attr.state_first, "wsa_sale_order_detail.html") {
        override fun goUrl(order: OrderSummaryEntity, orderListType: OrderListType): Uri {
            // Unlike the default, sets no scheme or host, and order_sn is the source sales order
            // number instead of orderNum.
            return Uri.parse(_goUrl).buildUpon()
                    .appendQueryParameter("order_sn", order.purchaseSourceMallOrderSn)
                    .build()
        }

        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            // Only purchase orders that carry a non-empty source sales order number;
            // TextUtils.isEmpty treats null as empty.
            return orderListType == OrderListType.PURCHASE && !TextUtils.isEmpty(order.purchaseSourceMallOrderSn)
        }
    },
    GO_PAY("去支付", android.R.attr.state_middle, "wsa_purchase_order_detail.html?op_etp=1") {
        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            // Only purchase orders awaiting payment (status 1).
            return orderListType == OrderListType.PURCHASE && OrderState.TO_BE_PAID.code == order.orderStatus
        }
    },
    PURCHASE_DETAIL("采购单详情", android.R.attr.state_middle, "wsa_purchase_order_detail.html") {
        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            return false
        }
    },
    SALES_DETAIL("销售单详情", android.R.attr.state_first, "wsa_sale_order_detail.html") {
        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            return false
        }
    },
    REFUND_DETAIL("退款单详情", android.R.attr.state_first, "wsa_order_refund_detail.html") {
        override fun goUrl(order: OrderSummaryEntity, orderListType: OrderListType): Uri {
            // Also sets no scheme or host, and adds refund_sn from refundMallBizSn after order_sn.
            return Uri.parse(_goUrl).buildUpon()
                    .appendQueryParameter("order_sn", order.orderNum)
                    .appendQueryParameter("refund_sn", order.refundMallBizSn)
                    .build()
        }

        override fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
            return false
        }
    };

    /**
     * Every constant above overrides this default.
     */
    open fun show(order: OrderSummaryEntity, orderListType: OrderListType): Boolean {
        return true
    }

    /**
     * Only PURCHASE overrides the label.
     */
    open fun text(order: OrderSummaryEntity): String {
        return _text
    }

    /**
     * Example: SHIP's "wsa_order_operation.html?type=1" becomes an https URL on the remote web
     * host with path wsa_order_operation.html and query type=1 followed by order_sn set to
     * orderNum.
     */
    open fun goUrl(order: OrderSummaryEntity, orderListType: OrderListType): Uri {
        return Uri.parse(_goUrl).buildUpon()
                .scheme("https")
                .authority(NetworkConfig.getRemoteWebHost())
                .appendQueryParameter("order_sn", order.orderNum)
                .build()
    }
}
