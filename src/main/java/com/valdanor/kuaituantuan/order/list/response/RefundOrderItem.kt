package com.valdanor.kuaituantuan.order.list.response

import com.google.gson.annotations.SerializedName

/**
 * @description: 售后订单信息
 */
class RefundOrderItem(
    /**
     * 售后订单编号
     */
    @SerializedName("refund_mall_biz_sn")
    var refundMallBizSn: String? = null,

    /**
     * 退款金额
     */
    @SerializedName("refund_total_amount")
    var refundTotalAmount: Long? = null,

    /**
     * 退款运费
     */
    @SerializedName("refund_shipping_amount")
    var refundShippingAmount: Long? = null,

    /**
     * 退款时间
     */
    @SerializedName("refund_time")
    var refundTime: Long? = null,

    /**
     * 退款状态
     */
    @SerializedName("refund_status")
    var refundStatus: Int? = null,

    /**
     * 打印的理由
     */
    @SerializedName("seller_refund_desc")
    var sellerRefundDesc: String? = null,

    @SerializedName("refund_goods_list")
    var refundGoodsList: List<RefundGoodsItem>? = null

): BaseOrderItem()
