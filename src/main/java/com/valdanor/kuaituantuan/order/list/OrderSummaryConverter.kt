/*
 * Maps order-list responses into OrderSummaryEntity rows for the list UI. Purchase and sales
 * orders go through fillOrderInfo, which calls fillBaseInfo for the pay source and order number,
 * then copies statuses, price, time and a goods list with nested SKUs. Each public converter then
 * adds the other party (the seller for purchases, the buyer for sales) and the server time. Refund
 * orders take a separate path that shares only fillBaseInfo, marks the entity as a refund and
 * picks the buyer or the seller by list type.
 */
package com.valdanor.kuaituantuan.order.list

import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.order.enums.OrderListType
import com.valdanor.kuaituantuan.order.list.response.BaseOrderItem
import com.valdanor.kuaituantuan.order.list.response.OrderItem
import com.valdanor.kuaituantuan.order.list.response.PurchaseOrderItem
import com.valdanor.kuaituantuan.order.list.response.RefundOrderItem
import com.valdanor.kuaituantuan.order.list.response.SalesOrderItem
import com.valdanor.kuaituantuan.order.model.OrderSummaryEntity

import order.model.OrderGoodsInfo
import order.model.SkuItem

/**
 * 标准订单 -> 订单 Item 视图数据
 */
object OrderSummaryConverter {
    /**
     * 转换采购订单
     */
    fun convertPurchaseOrder(
        order: PurchaseOrderItem,
        serverTime: Long?,
    ): OrderSummaryEntity {
        val summaryEntity = fillOrderInfo(order, OrderSummaryEntity())
        summaryEntity.userName = order.sellerName
        summaryEntity.userAvatar = order.sellerAvatar
        // Only purchase rows carry the source mall order number.
        summaryEntity.purchaseSourceMallOrderSn = order.sourceMallOrderSn
        summaryEntity.serverTime = serverTime
        return summaryEntity
    }

    /**
     * 转销售订单
     */
    fun convertSalesOrder(
        order: SalesOrderItem,
        serverTime: Long?,
    ): OrderSummaryEntity {
        val summaryEntity = fillOrderInfo(order, OrderSummaryEntity())
        summaryEntity.userName = order.buyerName
        summaryEntity.userAvatar = order.buyerAvatar
        // Only sales orders set hasPurchaseOrder and canPurchase; purchase entities leave them at
        // the OrderSummaryEntity defaults.
        summaryEntity.hasPurchaseOrder = order.hasPurchaseOrder
        summaryEntity.canPurchase = order.canPurchase
        summaryEntity.serverTime = serverTime
        return summaryEntity
    }

    private fun fillOrderInfo(order: OrderItem, orderSummaryEntity: OrderSummaryEntity): OrderSummaryEntity {
        fillBaseInfo(order, orderSummaryEntity)
        orderSummaryEntity.orderStatus = order.orderAggregateStatus
        orderSummaryEntity.payStatus = order.payStatus
        orderSummaryEntity.shippingStatus = order.shippingStatus
        orderSummaryEntity.orderType = order.orderType
        // Only the total price is formatted here; totalShippingAmount is copied raw in its
        // original unit.
        orderSummaryEntity.totalPrice = PriceFormatUtils.formatFenToYuan(order.actualOrderAmount)
        orderSummaryEntity.totalShippingAmount = order.actualMallShippingAmount
        orderSummaryEntity.time = order.orderTime
        // A new list is built on each call, so a null orderGoodsList yields an empty list rather
        // than null; in the same way, a null orderSkuList yields an empty skuList.
        orderSummaryEntity.goodsList = ArrayList<OrderGoodsInfo>().apply {
            order.orderGoodsList?.forEach {
                add(OrderGoodsInfo().apply {
                    goodsName = it.goodsName
                    goodsNum = it.goodsId.toString()
                    goodsExternalId = it.goodsExternalId
                    hasRefund = it.hasRefund
                    goodsThumbUrl = it.goodsImageUrl
                    momentsId = it.momentsId
                    skuList = ArrayList<SkuItem>().apply {
                        it.orderSkuList?.forEach { skuItem ->
                            add(SkuItem().apply {
                                goodsCount = skuItem.skuNumber
                                // A missing SKU price becomes 0, while goodsPriceDelta is passed
                                // through as it is.
                                goodsPrice = skuItem.goodsPrice ?: 0L
                                goodsPriceDelta = skuItem.goodsPriceDelta
                                goodsSpec = skuItem.spec
                            })
                        }
                    }
                })
            }
        }
        orderSummaryEntity.isMultiMall = order.isMultiMall
        orderSummaryEntity.groupInfo = order.groupInfo
        return orderSummaryEntity
    }

    fun convertRefundOrder(
        orderListType: OrderListType,
        order: RefundOrderItem
    ): OrderSummaryEntity {
        val entity = OrderSummaryEntity()
        fillBaseInfo(order, entity)
        entity.refund = true
        entity.refundMallBizSn = order.refundMallBizSn
        // totalPrice stays null when refundTotalAmount is null; otherwise the amount is converted
        // with toLong and then goes through the same formatting used for order totals.
        entity.totalPrice = order.refundTotalAmount?.let {
            PriceFormatUtils.formatFenToYuan(it.toLong())
        }
        entity.totalShippingAmount = order.refundShippingAmount
        // Sales lists show the buyer as the other party; every other list type, purchases
        // included, shows the seller. buyerName is also stored separately below, whatever the
        // type.
        if (orderListType == OrderListType.SALES) {
            entity.userName = order.buyerName
            entity.userAvatar = order.buyerAvatar
        } else {
            entity.userName = order.sellerName
            entity.userAvatar = order.sellerAvatar
        }
        entity.buyerName = order.buyerName
        entity.time = order.refundTime
        entity.goodsList = ArrayList<OrderGoodsInfo>().apply {
            order.refundGoodsList?.forEach {
                add(OrderGoodsInfo().apply {
                    goodsName = it.goodsName
                    goodsNum = it.goodsId.toString()
                    goodsExternalId = it.goodsExternalId
                    goodsThumbUrl = it.goodsImageUrl
                    momentsId = it.momentsId
                    skuList = ArrayList<SkuItem>().apply {
                        it.refundSkuList?.forEach { skuItem ->
                            add(SkuItem().apply {
                                goodsCount = skuItem.refundGoodsNumber
                                refundAmount = skuItem.refundAmount
                                // Refund SKUs use the refunded count as goodsCount and add
                                // refundAmount; as for orders, a missing price becomes 0.
                                goodsPrice = skuItem.goodsPrice ?: 0L
                                goodsPriceDelta = skuItem.goodsPriceDelta
                                goodsSpec = skuItem.spec
                            })
                        }
                    }
                })
            }
        }
        return entity
    }

    /**
     * Returns the same entity it was given so that callers can chain the call; it sets only the
     * fields that all order kinds share.
     */
    private fun fillBaseInfo(order: BaseOrderItem, orderSummaryEntity: OrderSummaryEntity): OrderSummaryEntity {
        orderSummaryEntity.paySource = order.paySource
        orderSummaryEntity.orderNum = order.mallOrderSn
        return orderSummaryEntity
    }
}
