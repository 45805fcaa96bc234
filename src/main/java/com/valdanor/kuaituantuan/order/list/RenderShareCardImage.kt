/*
 * Builds a share-card image for an order by inflating a card layout off-screen and filling it with
 * a goods thumbnail or fallback logo, the group marker, the price and a title. The layout and the
 * logo are chosen by the same refund, shipping and goods-list tests. A failed thumbnail load swaps
 * in the invalid-card layout before any text is bound. The card is then measured, drawn into an
 * RGB_565 bitmap and compressed to a JPEG byte array.
 */
package com.valdanor.kuaituantuan.order.list

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.mars.xlog.PLog
import com.valdanor.kuaituantuan.common.utils.BitmapUtils2
import com.valdanor.kuaituantuan.order.R
import com.valdanor.kuaituantuan.order.model.OrderSummaryEntity
import com.valdanor.pinduoduo.tiny.share.utils.ImageHelper

/**
 * 通过view的渲染生成bitmap.
 */
internal suspend fun AlbumOrderListSubFragment.renderShareCardImage(orderSummary: OrderSummaryEntity): ByteArray {
    // Only a refund with non-zero or missing shipping and no goods uses the invalid card. For
    // example, a refund with shipping 500 and an empty goods list gets the invalid card, while
    // shipping 0 or a non-refund order gets the regular card.
    var view: View = if (orderSummary.refund) {
        if (orderSummary.totalShippingAmount != null &&
            orderSummary.totalShippingAmount!! == 0L
        ) {
            LayoutInflater.from(requireActivity())
                .inflate(R.layout.order_view_refund_share_card_3_0_0, null)
        } else {
            if (orderSummary.goodsList == null) {
                LayoutInflater.from(requireActivity())
                    .inflate(R.layout.order_view_invalid_refund_share_card_3_0_0, null)
            } else if (orderSummary.goodsList != null && orderSummary.goodsList!!.size == 0) {
                LayoutInflater.from(requireActivity())
                    .inflate(R.layout.order_view_invalid_refund_share_card_3_0_0, null)
            } else {
                LayoutInflater.from(requireActivity())
                    .inflate(R.layout.order_view_refund_share_card_3_0_0, null)
            }
        }
    } else {
        LayoutInflater.from(requireActivity())
            .inflate(R.layout.order_view_refund_share_card_3_0_0, null)
    }
    var logoImageView: ImageView = view.findViewById(R.id.iv_goods_thumb)
    var logoBitmap: Bitmap? = null
    if (orderSummary.groupInfo != null) {
        // 是拼单
        view.findViewById<ImageView>(R.id.groupWordIv).visibility = View.VISIBLE
    } else {
        view.findViewById<ImageView>(R.id.groupWordIv).visibility = View.GONE
    }
    try {
        // Repeats the layout test so the invalid card gets the generic logo. Any error here, such
        // as reading the first item of an empty goods list, is only logged and leaves the
        // thumbnail unset.
        if (orderSummary.refund &&
            !(orderSummary.totalShippingAmount != null &&
                orderSummary.totalShippingAmount!! == 0L) &&
            (orderSummary.goodsList == null || orderSummary.goodsList!!.size == 0)
        ) {
            // 没有商品的退款使用默认 logo
            logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.social_logo)
        } else {
            logoBitmap = BitmapUtils2.loadBitmap(context, orderSummary.goodsList?.get(0)?.goodsThumbUrl)
            if (logoBitmap == null) {
                // The view is replaced, so the group marker is bound again and everything after
                // this point writes into the new card.
                view = LayoutInflater.from(requireActivity())
                    .inflate(R.layout.order_view_invalid_refund_share_card_3_0_0, null)
                logoImageView = view.findViewById(R.id.iv_goods_thumb)
                view.findViewById<ImageView>(R.id.groupWordIv).visibility =
                    if (orderSummary.groupInfo != null) View.VISIBLE else View.GONE
                logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.order_default_goods)
            }
        }
        logoImageView.setImageBitmap(logoBitmap)
    } catch (ex: Exception) {
        PLog.e("AlbumOrderListSubFragment", ex)
    }
    val textPrice = view.findViewById<TextView>(R.id.tv_goods_price)
    // The total is appended as stored, with no formatting.
    textPrice.text = ("¥" + orderSummary.totalPrice)
    val textTitle = view.findViewById<TextView>(R.id.tv_price_title)
    textTitle.text = if (orderSummary.refund) "退款金额" else "订单金额"
    // UNSPECIFIED lets the card size itself to its content, and layout then gives it that size so
    // draw has bounds to paint.
    view.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    view.layout(
        view.left, view.top,
        view.measuredWidth, view.measuredHeight
    )
    val bitmap = Bitmap.createBitmap(
        view.measuredWidth,
        view.measuredHeight,
        Bitmap.Config.RGB_565
    )
    val canvas = Canvas(bitmap)
    view.draw(canvas)
    // Recycled only after draw, because drawing reads the logo pixels.
    logoBitmap?.recycle()
    // Encoded as JPEG with ImageHelper.shareImageSize as the size argument.
    val shareImageArray: ByteArray = ImageHelper.compressBitmap(
        bitmap,
        ImageHelper.shareImageSize,
        Bitmap.CompressFormat.JPEG
    )
    return shareImageArray
}
