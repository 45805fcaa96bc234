/*
 * Binds one purchase parent order into a list row: the supplier and buyer names and avatars, a
 * status badge, the goods, the totals, the shipping traces and a bar of action buttons. initViews
 * must run before bindData, because every lateinit view field is set only there. bindData fills
 * the fixed views itself and hands the buttons to bindActions, a single item to bindSingleGoods,
 * several items to createGoodsView, and each trace to createTraceView. Clicks go out through
 * Router to in-app pages, through MiniProgramJumper to mini program pages keyed by the parent
 * order number, or through invokeExtraListener for closing the order. The holder is reused across
 * rows, so each bind clears the inflated children and resets visibility and listeners.
 */
package app.order

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.info.KttAppInfo
import com.xm.kuaituantuan.groupbuy.R
import com.xm.kuaituantuan.purchase.OrderItemListItem
import com.xm.kuaituantuan.purchase.ParentItemOrderListItem
import com.xm.kuaituantuan.purchase.PurchaseParentStatus
import com.xm.kuaituantuan.purchase.TraceDtoItem
import com.valdanor.im.chatapi.ChatApi
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.pinduoduo.tiny.share.MiniProgramJumper
import com.valdanor.router.Router

/**
 * 采购商订单页ViewHolder - 父订单
 */
class ParentOrderViewHolder(itemView: View) : BaseViewHolder<ParentItemOrderListItem>(itemView) {

    companion object

    /**
     * Every view field below is lateinit and assigned only in initViews, so reading one before
     * initViews has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mSupplierAvatarIv: ImageView
    private lateinit var mBuyerAvatarIv: ImageView
    private lateinit var mPurchaseParentStatusTv: TextView
    private lateinit var mSupplierRemarkTv: TextView
    private lateinit var mBuyerRemarkTv: TextView
    private lateinit var mCustomerChatIv: ImageView
    private lateinit var mGoodsThumbIv: ImageView
    private lateinit var mGoodsTitleTv: TextView
    private lateinit var mOrderInfoLayout: View
    /**
     * Bound to the rl_buyer_info layout: tapping it opens the order detail page, and its
     * background switches between all-corner and top-only rounding depending on whether shipping
     * traces follow it.
     */
    private lateinit var mOrderDetailLayout: View
    /**
     * Horizontal scroll view wrapping mMultiGoodsContainer; it is shown only when the order has
     * two or more items.
     */
    private lateinit var mMultiGoodsView: View
    private lateinit var mMultiGoodsContainer: LinearLayout
    private lateinit var mSingleGoodsInfoView: View
    private lateinit var mGoodsAmountTv: TextView
    private lateinit var mGoodsNumTv: TextView
    private lateinit var mShipInfoContainer: LinearLayout
    private lateinit var mShipInfoDivider: View
    private lateinit var mActionView: View
    private lateinit var mActionAttachServiceTv: TextView
    private lateinit var mActionShipDetailTv: TextView
    private lateinit var mActionSaleDetailTv: TextView
    private lateinit var mActionSaleRefundDetailTv: TextView
    private lateinit var mActionCloseTv: TextView
    private lateinit var mActionApplyServiceTv: TextView

    /**
     * Resolves every field from the inflated row; the chat icon comes from iv_supplier_chat and
     * mOrderDetailLayout from rl_buyer_info.
     */
    override fun initViews() {
        mSupplierAvatarIv = findViewById(R.id.iv_supplier_avatar)
        mBuyerAvatarIv = findViewById(R.id.iv_buyer_avatar)
        mSupplierRemarkTv = findViewById(R.id.tv_supplier_remark)
        mBuyerRemarkTv = findViewById(R.id.tv_buyer_remark)
        mCustomerChatIv = findViewById(R.id.iv_supplier_chat)
        mPurchaseParentStatusTv = findViewById(R.id.tv_purchase_parent_status)
        mGoodsThumbIv = findViewById(R.id.iv_goods_thumb)
        mGoodsTitleTv = findViewById(R.id.tv_goods_title)
        mOrderInfoLayout = findViewById(R.id.ll_order_info)
        mMultiGoodsView = findViewById(R.id.hs_goods_list)
        mMultiGoodsContainer = findViewById(R.id.ll_goods_list)
        mSingleGoodsInfoView = findViewById(R.id.ll_single_goods_info)
        mGoodsAmountTv = findViewById(R.id.tv_goods_amount)
        mGoodsNumTv = findViewById(R.id.tv_goods_num)
        mShipInfoDivider = findViewById(R.id.v_ship_info_divider)
        mShipInfoContainer = findViewById(R.id.ll_ship_info)
        mOrderDetailLayout = findViewById(R.id.rl_buyer_info)
        mActionView = findViewById(R.id.rl_action)
        mActionCloseTv = findViewById(R.id.tv_close_order)
        mActionAttachServiceTv = findViewById(R.id.tv_attach_service)
        mActionShipDetailTv = findViewById(R.id.tv_ship_detail)
        mActionApplyServiceTv = findViewById(R.id.tv_apply_service)
        mActionSaleDetailTv = findViewById(R.id.tv_after_sale_detail)
        mActionSaleRefundDetailTv = findViewById(R.id.tv_after_sale_refund_detail)
    }

    override fun bindData(data: ParentItemOrderListItem) {
        super.bindData(data)
        // 供应商用户信息
        val buyerUserInfo = data.buyer_user_info
        val supplierUserInfo = data.supplier_user_info
        // The remark wins over the nick name, and both fall back to an empty string. Because ?:
        // only tests for null, a non-null empty remark still wins: a remark of null with nick_name
        // "A" shows "A", but a remark of "" shows nothing.
        val supplierName = supplierUserInfo?.remark ?: supplierUserInfo?.nick_name ?: ""
        mSupplierRemarkTv.text = supplierName
        // 采购商用户信息
        val buyerName = buyerUserInfo?.remark ?: buyerUserInfo?.nick_name ?: ""
        mBuyerRemarkTv.text = buyerName
        // A null avatar is passed on as an empty string, so an image load still runs for every
        // bind.
        GlideUtils.with(mContext)
            .load(supplierUserInfo?.avatar ?: "")
            .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
            .into(mSupplierAvatarIv)
        GlideUtils.with(mContext)
            .load(buyerUserInfo?.avatar ?: "")
            .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
            .into(mBuyerAvatarIv)
        // These values are captured when the row is bound. The click listener is replaced on every
        // bind, so a recycled row opens the chat for the current supplier only; the last argument
        // to navToCustomerChatPage is passed as null.
        val userNo = supplierUserInfo?.user_no ?: ""
        val userAvatar = supplierUserInfo?.avatar ?: ""
        mCustomerChatIv.setOnClickListener {
            // 跳转客服聊天
            ChatApi.getApiImpl().navToCustomerChatPage(
                mContext,
                userNo,
                userAvatar,
                supplierName,
                null
            )
        }
        // 订单状态
        val purchaseParentStatus = data.getPurchaseParentStatus()
        // The status enum returned by getPurchaseParentStatus supplies three resource ids: the
        // badge text, its text color and its background.
        mPurchaseParentStatusTv.text = ResourceUtils.getString(purchaseParentStatus.strResId)
        mPurchaseParentStatusTv.setTextColor(
            ResourceUtils.getColor(purchaseParentStatus.colorResId)
        )
        mPurchaseParentStatusTv.background = ResourceUtils.getDrawable(purchaseParentStatus.drawableResId)
        // 处理底部操作项
        bindActions(purchaseParentStatus, data)
        // 处理订单信息（商品展示）
        val orderItemList = data.order_item_list
        // A null or empty list hides the whole goods block. Exactly one item uses the large single
        // view, and two or more fill the scrollable strip, one inflated row per item.
        if (orderItemList.isNullOrEmpty()) {
            mOrderInfoLayout.gone()
        } else {
            mOrderInfoLayout.visible()
            if (orderItemList.size == 1) {
                mSingleGoodsInfoView.visible()
                mMultiGoodsView.gone()
                bindSingleGoods(orderItemList[0])
            } else {
                mSingleGoodsInfoView.gone()
                mMultiGoodsView.visible()
                mMultiGoodsContainer.visible()
                // Clearing the container is required because the holder is recycled; without it,
                // rows from the previously bound order would pile up ahead of the new ones.
                mMultiGoodsContainer.removeAllViews()
                for (orderItem in orderItemList) {
                    mMultiGoodsContainer.addView(createGoodsView(orderItem))
                }
            }
        }
        // The total is an amount in fen (hundredths of a yuan) converted for display, and null
        // counts as 0. For example, 1250 fen represents 12.50 yuan. The totals are written even
        // when the goods block is hidden.
        mGoodsAmountTv.text = PriceFormatUtils.formatFenToYuanWithUnit(
            (data.total_goods_amount ?: 0).toLong()
        )
        mGoodsNumTv.text = ResourceUtils.getString(
            com.xm.kuaituantuan.groupbuy.R.string.order_goods_total_number,
            data.total_goods_number ?: 0
        )
        // 发货信息
        val traceDtoList = data.trace_dto
        // With no traces, the detail block gets all four corners rounded and stands alone. With
        // traces, it keeps only its top corners rounded, so that the divider and the trace list
        // visually close it off below.
        if (traceDtoList.isNullOrEmpty()) {
            mOrderDetailLayout.background = ResourceUtils.getDrawable(
                R.drawable.bg_rect_f7f7f7_all_8
            )
            mShipInfoDivider.gone()
            mShipInfoContainer.gone()
        } else {
            mOrderDetailLayout.background = ResourceUtils.getDrawable(
                R.drawable.bg_rect_f7f7f7_top_8
            )
            mShipInfoDivider.visible()
            mShipInfoContainer.visible()
            // Cleared for the same recycling reason as the goods strip, and then rebuilt with one
            // row per trace item.
            mShipInfoContainer.removeAllViews()
            for (traceDtoItem in traceDtoList) {
                mShipInfoContainer.addView(createTraceView(traceDtoItem))
            }
            mShipInfoContainer.setOnClickListener {
                openExpressDetailPage(data)
            }
        }
        // Opens the in-app order detail page with the parent order number inserted as a query
        // parameter.
        mOrderDetailLayout.setOnClickListener {
            // 跳转到订单详情页
            Router.build("wsa_ktt_order_detail_b.html?order_sn=${data.parent_order_sn}")
                .go(mContext)
        }
    }

    /**
     * 处理单个商品项
     */
    private fun bindSingleGoods(orderItem: OrderItemListItem) {
        // The single-item view shows sku_detail_name, while the rows of the multi-item strip show
        // goods_name.
        GlideUtils.with(mContext)
            .load(orderItem.goods_thumb_url ?: "")
            .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
            .into(mGoodsThumbIv)
        mGoodsThumbIv.background = ResourceUtils.getDrawable(R.drawable.bg_rect_f7f7f7_all_8)
        mGoodsTitleTv.text = orderItem.sku_detail_name ?: ""
    }

    /**
     * 创建多个商品项View
     */
    private fun createGoodsView(orderItem: OrderItemListItem): View {
        // The view is inflated with a null parent, so the root's XML layout_* attributes are not
        // applied; addView then gives the row the container's default layout params.
        val goodsItemView = LayoutInflater.from(
            mContext
        ).inflate(
            com.xm.kuaituantuan.groupbuy.R.layout.item_order_goods,
            null
        )
        // init
        val orderGoodsThumbIv: ImageView = goodsItemView.findViewById(
            com.xm.kuaituantuan.groupbuy.R.id.iv_goods_thumb
        )
        GlideUtils.with(mContext)
            .load(orderItem.goods_thumb_url ?: "")
            .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
            .into(orderGoodsThumbIv)
        val orderGoodsTitleTv: TextView = goodsItemView.findViewById(
            com.xm.kuaituantuan.groupbuy.R.id.tv_goods_title
        )
        orderGoodsTitleTv.text = orderItem.goods_name ?: ""
        val orderGoodsNumTv: TextView = goodsItemView.findViewById(
            com.xm.kuaituantuan.groupbuy.R.id.tv_goods_num
        )
        // The count is formatted into a string resource, and a null goods_number shows as 0.
        orderGoodsNumTv.text = ResourceUtils.getString(
            com.xm.kuaituantuan.groupbuy.R.string.order_goods_number, orderItem.goods_number ?: 0
        )
        return goodsItemView
    }

    /**
     * 创建物流信息View
     */
    private fun createTraceView(traceDtoItem: TraceDtoItem): View {
        val traceView = LayoutInflater.from(
            mContext
        ).inflate(com.xm.kuaituantuan.groupbuy.R.layout.item_order_trace_deliver, null)
        // init
        val traceInfoTv: TextView = traceView.findViewById(
            com.xm.kuaituantuan.groupbuy.R.id.tv_latest_trace_desc
        )
        val latestTraceDesc = traceDtoItem.latest_trace_desc
        // A null or empty latest trace description falls back to a resource string formatted with
        // shipping_company, which may itself be null.
        if (latestTraceDesc.isNullOrEmpty()) {
            traceInfoTv.text = ResourceUtils.getString(
                com.xm.kuaituantuan.groupbuy.R.string.trace_shipping_company,
                traceDtoItem.shipping_company
            )
        } else {
            traceInfoTv.text = traceDtoItem.latest_trace_desc
        }
        return traceView
    }

    /**
     * Opens the purchase after-sales mini program page. The order number is sent both in the path
     * query and in the params map, where null becomes an empty string.
     */
    private fun openAfterSalesPage(purchaseParentItem: ParentItemOrderListItem) {
        val params = HashMap<String, String>()
        params["order_sn"] = purchaseParentItem.parent_order_sn ?: ""
        MiniProgramJumper.launch(
            KttAppInfo.getMainMiniProgramId(),
            "packageSupply/pages/purchaseAfterSales/purchaseAfterSales?order_sn=${purchaseParentItem.parent_order_sn}",
            params
        )
    }

    /**
     * Same launch pattern as openAfterSalesPage, but pointed at the purchase apply-refund page.
     */
    private fun openApplyRefundPage(purchaseParentItem: ParentItemOrderListItem) {
        val params = HashMap<String, String>()
        params["order_sn"] = purchaseParentItem.parent_order_sn ?: ""
        MiniProgramJumper.launch(
            KttAppInfo.getMainMiniProgramId(),
            "packageSupply/pages/purchaseApplyRefund/purchaseApplyRefund?order_sn=${purchaseParentItem.parent_order_sn}",
            params
        )
    }

    /**
     * Same launch pattern again, pointed at a different package's order after-sales page with
     * is_b=1 added to the path.
     */
    private fun openOrderAfterSalesPage(purchaseParentItem: ParentItemOrderListItem) {
        val params = HashMap<String, String>()
        params["order_sn"] = purchaseParentItem.parent_order_sn ?: ""
        MiniProgramJumper.launch(
            KttAppInfo.getMainMiniProgramId(),
            "packageToB/pages/orderAfterSales/orderAfterSales?is_b=1&order_sn=${purchaseParentItem.parent_order_sn}",
            params
        )
    }

    /**
     * Each button is shown by its own flag, and the chained booleans keep track of whether any
     * earlier button is visible, so the bar hides only when none is. For example, with can_close
     * false, no related after-sale, shipping_status 0, can_apply_refund false and has_after_sales
     * true, hasActionItem is true and only the after-sales detail button shows, plus the refund
     * line if its dto is present.
     */
    private fun bindActions(
        purchaseParentStatus: PurchaseParentStatus,
        purchaseParentItem: ParentItemOrderListItem
    ) {
        // 关闭订单
        val canCloseOrder = purchaseParentItem.can_close
        mActionCloseTv.setVisibleIf(canCloseOrder)
        // The listener is attached even when the button is hidden; a tap passes the whole item to
        // the holder's extra listener from BaseViewHolder.
        mActionCloseTv.setOnClickListener {
            invokeExtraListener(purchaseParentItem)
        }
        // 联系售后
        val hasCloseOrderOrAfterSalesItem = canCloseOrder
        val canAfterSales = purchaseParentItem.has_ktt_relate_after_sale
        mActionAttachServiceTv.setVisibleIf(canAfterSales)
        mActionAttachServiceTv.setOnClickListener {
            openOrderAfterSalesPage(purchaseParentItem)
        }
        // 查看物流
        val hasAttachServiceOrPreviousItem = hasCloseOrderOrAfterSalesItem || canAfterSales
        // A null shipping status is treated as 0 and hides the logistics button; any non-zero
        // value shows it.
        val shipStatus = purchaseParentItem.shipping_status ?: 0
        mActionShipDetailTv.setVisibleIf(shipStatus != 0)
        mActionShipDetailTv.setOnClickListener {
            openExpressDetailPage(purchaseParentItem)
        }
        // 申请售后
        val hasShipDetailOrPreviousItem = hasAttachServiceOrPreviousItem || shipStatus != 0
        val hasAfterSalesApplyRefund = purchaseParentItem.can_apply_refund
        mActionApplyServiceTv.setVisibleIf(hasAfterSalesApplyRefund)
        mActionApplyServiceTv.setOnClickListener {
            openApplyRefundPage(purchaseParentItem)
        }
        // 售后详情
        val hasApplyRefundOrPreviousItem = hasShipDetailOrPreviousItem || hasAfterSalesApplyRefund
        val hasAfterSalesItem = purchaseParentItem.has_after_sales
        mActionSaleDetailTv.setVisibleIf(hasAfterSalesItem)
        mActionSaleDetailTv.setOnClickListener {
            openAfterSalesPage(purchaseParentItem)
        }
        // 售后退款
        if (hasAfterSalesItem && purchaseParentItem.after_sales_simple_dto != null) {
            mActionSaleRefundDetailTv.visible()
            mActionSaleRefundDetailTv.setOnClickListener {
                openAfterSalesPage(purchaseParentItem)
            }
            mActionSaleRefundDetailTv.text = purchaseParentItem.after_sales_simple_dto?.refundDesc
        } else {
            mActionSaleRefundDetailTv.gone()
        }
        // 底部操作项
        val hasActionItem = hasApplyRefundOrPreviousItem || hasAfterSalesItem
        mActionView.setVisibleIf(hasActionItem)
    }

    /**
     * Shared by the trace container in bindData and the logistics button, so both open the same
     * in-app express page with is_b=1 and the parent order number.
     */
    private fun openExpressDetailPage(item: ParentItemOrderListItem) {
        Router.build("wsa_ktt_order_express_detail.html?is_b=1&order_sn=${item.parent_order_sn}")
            .go(mContext)
    }
}
