/*
 * Binds one purchase order item into a list card: a supplier header with a chat button, a
 * settle-status badge with its action row, the order number with copy, nested group, goods and SKU
 * rows, and the date, count, amount, shipping and price-change lines. initViews must run before
 * bindData, because every view field is lateinit and bindData reads them all. Because a recycled
 * holder keeps the previous item's views, bindData resets each visibility, listener and container
 * on every call. Clicks lead to one of three places: shareOrder opens the pay list dialog, detail
 * calls invokeListener, and cancel opens a confirm dialog whose positive button calls
 * invokeExtraListener.
 */
package dorbetix

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xm.kuaituantuan.groupbuy.ColorRes
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.purchase.PurchaseDialogHelper
import com.xm.kuaituantuan.purchase.PurchaseListItem
import com.xm.kuaituantuan.purchase.SettleStatus
import com.xm.kuaituantuan.purchase.SoldGoodsListItem
import com.xm.kuaituantuan.purchase.SoldGroupListItem
import com.xm.kuaituantuan.purchase.SoldSkuListItem
import com.valdanor.im.chatapi.ChatApi
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.baseview.KttDialog
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.invisible
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.DateTimeUtils2
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.pinduoduo.glide.GlideUtils

class PurchaseViewHolder(itemView: View) : BaseViewHolder<PurchaseListItem>(itemView) {
    companion object {

    }

    /**
     * Assigned only in initViews, so reading any of these fields before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mSupplierAvatarIv: ImageView
    lateinit var mCustomerChatIv: ImageView
    lateinit var mOrderStatusTv: TextView
    lateinit var mSupplierRemarkTv: TextView

    lateinit var mOrderSnView: View
    lateinit var mOrderSnTv: TextView
    lateinit var mCopyOrderSnTv: TextView
    lateinit var mGroupContainerLayout: LinearLayout
    lateinit var mDateTimeTv: TextView
    lateinit var mGoodsNumTv: TextView
    lateinit var mTotalMoneyTv: TextView
    lateinit var mShipInfoTv: TextView
    lateinit var mChangePriceLayout: View
    lateinit var mChangePriceTv: TextView

    lateinit var mActionView: View
    lateinit var mActionGoPayTv: TextView
    lateinit var mActionGoShareTv: TextView
    lateinit var mActionCancelTv: TextView
    lateinit var mActionCloseTv: TextView
    lateinit var mActionDetailTv: TextView

    /**
     * Resolved once when the holder is built, and used for any group whose activity_name is null.
     */
    val defaultActivityName = ResourceUtils.getString(StringRes.default_activity_name)

    fun shareOrder(item: PurchaseListItem) {
        val purchaseOrderBaseInfo = item.purchase_order_base_info
        // A missing base info or order sn sends an empty string to the dialog instead of skipping
        // it.
        val orderSn: String = purchaseOrderBaseInfo?.pur_order_sn ?: ""

        PurchaseDialogHelper.showPayListDialog(mContext, orderSn)
    }

    override fun initViews() {
        // The casts use `as`, so an id that points to a different view type throws
        // ClassCastException here.
        mSupplierAvatarIv = findViewById(GroupBuyIds.iv_supplier_avatar) as ImageView
        mSupplierRemarkTv = findViewById(GroupBuyIds.tv_supplier_remark) as TextView
        mCustomerChatIv = findViewById(GroupBuyIds.iv_supplier_chat) as ImageView
        mOrderStatusTv = findViewById(GroupBuyIds.tv_order_status) as TextView

        mOrderSnView = findViewById(GroupBuyIds.rl_order_sn)
        mOrderSnTv = findViewById(GroupBuyIds.tv_order_sn) as TextView
        mCopyOrderSnTv = findViewById(GroupBuyIds.tv_copy_order_sn) as TextView
        mDateTimeTv = findViewById(GroupBuyIds.tv_date_time) as TextView
        mGroupContainerLayout = findViewById(GroupBuyIds.ll_group_container) as LinearLayout

        mGoodsNumTv = findViewById(GroupBuyIds.tv_goods_num) as TextView
        mTotalMoneyTv = findViewById(GroupBuyIds.tv_total_money) as TextView
        mShipInfoTv = findViewById(GroupBuyIds.tv_ship_info) as TextView

        mActionView = findViewById(GroupBuyIds.rl_action)
        mActionGoPayTv = findViewById(GroupBuyIds.tv_go_pay) as TextView
        mActionGoShareTv = findViewById(GroupBuyIds.tv_go_share) as TextView
        mActionDetailTv = findViewById(GroupBuyIds.tv_order_detail) as TextView
        mActionCancelTv = findViewById(GroupBuyIds.tv_order_cancel) as TextView
        mActionCloseTv = findViewById(GroupBuyIds.tv_order_close) as TextView

        mChangePriceLayout = findViewById(GroupBuyIds.rl_change_price_info)
        mChangePriceTv = findViewById(GroupBuyIds.tv_change_price_detail_date) as TextView
    }

    override fun bindData(data: PurchaseListItem) {
        super.bindData(data)

        // 团长信息
        val supplierUserInfo = data.supplier_user_info
        // Only null falls through to nick_name: with remark null and nick_name "Amy" the card
        // shows "Amy", but a remark of "" is shown as empty.
        val supplierRemark = supplierUserInfo?.remark ?: supplierUserInfo?.nick_name
        mSupplierRemarkTv.text = supplierRemark ?: ""

        GlideUtils.with(mContext)
            .load(data.supplier_user_info?.avatar ?: "")
            .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
            .into(mSupplierAvatarIv)

        // These values are captured in locals, so the chat listener set below uses this item's
        // supplier, and each bind replaces the previous listener.
        val supplierUserNo = data.supplier_user_info?.user_no ?: ""
        val supplierAvatar = data.supplier_user_info?.avatar ?: ""

        mCustomerChatIv.setOnClickListener { view ->
            openCustomerChat(
                managerUserNo = supplierUserNo,
                managerAvatar = supplierAvatar,
                managerNickName = supplierRemark ?: "",
                view
            )
        }

        // 订单状态
        val settleStatus = data.purchase_order_base_info?.getSettleStatus() ?: SettleStatus.UNKNOWN
        // A null purchase_order_base_info falls back to SettleStatus.UNKNOWN, so text, color and
        // background all come from the same status entry.
        mOrderStatusTv.text = ResourceUtils.getString(settleStatus.strResId)
        mOrderStatusTv.setTextColor(ResourceUtils.getColor(settleStatus.colorResId))
        mOrderStatusTv.background = ResourceUtils.getDrawable(settleStatus.drawableResId)
        // Sets visibility and listeners for the whole action row; it must run on every bind so a
        // recycled card does not keep the last item's buttons.
        updateActions(settleStatus, data)

        // 订单号
        val orderSn = data.purchase_order_base_info?.pur_order_sn
        // Null and empty both hide the row, and the visible() call in the other branch is needed
        // to restore a row that a previous item hid.
        if (orderSn.isNullOrEmpty()) {
            mOrderSnView.gone()
        } else {
            mOrderSnView.visible()
            mOrderSnTv.text = ResourceUtils.getString(StringRes.order_sn_format, orderSn)
            mCopyOrderSnTv.setOnClickListener { view -> copyOrderSn(orderSn, view) }
        }

        // 拼团信息
        mGroupContainerLayout.removeAllViews()
        // The container is cleared just above, so a recycled holder does not keep the last item's
        // groups; a null list leaves it empty.
        data.sold_group_list?.forEach { soldGroupListItem ->
            val view: View = createGroupView(soldGroupListItem)
            mGroupContainerLayout.addView(view)
        }

        // 日期
        mDateTimeTv.text = DateTimeUtils2.formatDateTime(data.purchase_order_base_info?.created_at ?: 0L)

        // 总数量
        mGoodsNumTv.text = ResourceUtils.getString(StringRes.goods_num_format, data.purchase_order_base_info?.goods_num ?: 0)

        // 总金额
        val formatUtils = PriceFormatUtils
        // The amount goes through a fen-to-yuan formatter, so it is treated as fen; a null amount
        // shows as zero.
        val amount = data.purchase_order_base_info?.pur_order_amount?.toLong() ?: 0L
        mTotalMoneyTv.text = formatUtils.formatFenToYuanWithUnit(amount)

        //运费信息
        val shippingAmount = data.purchase_order_base_info?.pur_shipping_amount?.toLong() ?: 0L
        // Zero or missing shipping uses invisible() rather than gone(), so the line keeps its
        // space in the layout.
        if (shippingAmount > 0) {
            mShipInfoTv.visible()
            mShipInfoTv.text =
                ResourceUtils.getString(StringRes.shipping_amount_format, formatUtils.formatFenToYuanWithUnit(shippingAmount))
        } else {
            mShipInfoTv.invisible()
        }

        // 改价信息
        val changePriceTs = data.supplier_change_price_ts ?: 0L
        // A null or zero timestamp hides the row; otherwise only the date part is shown, unlike
        // the creation time above, which uses formatDateTime.
        if (changePriceTs > 0) {
            mChangePriceLayout.visible()
            val dateTimeStr = DateTimeUtils2.formatDate(changePriceTs)
            mChangePriceTv.text = ResourceUtils.getString(StringRes.change_price_date_format, dateTimeStr)
            mChangePriceLayout.setOnClickListener { view -> onPriceChangeClick(view) }
        } else {
            mChangePriceLayout.gone()
        }
    }

    /**
     * Inflating with a null root means root layout params in the XML are not applied; the view
     * gets the parent LinearLayout's defaults when it is added.
     */
    fun createGoodsView(soldGoodsListItem: SoldGoodsListItem): View {
        val view = LayoutInflater.from(mContext).inflate(GroupBuyLayouts.item_sold_goods, null)
        val thumbIv = view.findViewById<ImageView>(GroupBuyIds.iv_goods_thumb)
        GlideUtils.with(mContext)
            .load(soldGoodsListItem.goods_thumb_url ?: "")
            .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
            .into(thumbIv)

        val nameTv = view.findViewById<TextView>(GroupBuyIds.tv_goods_name)
        nameTv.text = soldGoodsListItem.goods_name ?: ""

        val soldSkuLayout = view.findViewById<LinearLayout>(GroupBuyIds.ll_sku_container)
        // Removes any children the item layout declares itself before the SKU rows are appended.
        soldSkuLayout.removeAllViews()
        soldGoodsListItem.sold_sku_list?.forEach { soldSkuListItem ->
            val soldSkuView = createSkuView(soldSkuListItem)
            soldSkuLayout.addView(soldSkuView)
        }

        return view
    }

    /**
     * Builds a new view tree on each bind, with group to goods to SKU nesting; nothing is reused
     * between binds.
     */
    fun createGroupView(soldGroupListItem: SoldGroupListItem): View {
        val view = LayoutInflater.from(mContext).inflate(GroupBuyLayouts.item_sold_group, null)
        val nameTv = view.findViewById<TextView>(GroupBuyIds.tv_sold_group_activity_name)
        nameTv.text = soldGroupListItem.activity_name ?: defaultActivityName

        val groupNoTv = view.findViewById<TextView>(GroupBuyIds.tv_group_no)
        // The format takes the group's min_no, max_no and order_num in that order.
        groupNoTv.text = ResourceUtils.getString(
            StringRes.group_no_format,
            soldGroupListItem.min_no,
            soldGroupListItem.max_no,
            soldGroupListItem.order_num
        )

        val noHelpIv = view.findViewById<ImageView>(GroupBuyIds.iv_group_qa)
        // The lambda's view parameter shadows the inflated view above; it is the clicked icon.
        noHelpIv.setOnClickListener { view -> onGroupQaClick(view) }

        val goodsLayout = view.findViewById<LinearLayout>(GroupBuyIds.ll_goods_container)
        goodsLayout.removeAllViews()
        soldGroupListItem.sold_goods_list?.forEach { soldGoodsListItem ->
            val soldGoodsView = createGoodsView(soldGoodsListItem)
            goodsLayout.addView(soldGoodsView)
        }

        return view
    }

    fun createSkuView(soldSkuListItem: SoldSkuListItem): View {
        val view = LayoutInflater.from(mContext).inflate(GroupBuyLayouts.item_sold_sku, null)

        val specTv = view.findViewById<TextView>(GroupBuyIds.tv_sku_spec_desc)
        if (soldSkuListItem.sku_spec_desc.isNullOrEmpty()) {
            specTv.text = ResourceUtils.getString(StringRes.default_sku_spec)
        } else {
            specTv.text = soldSkuListItem.sku_spec_desc
        }

        val priceTv = view.findViewById<TextView>(GroupBuyIds.tv_sku_price)
        val price = soldSkuListItem.price
        // A null price or one whose toInt() is zero or less shows the no-price text and color, so
        // a price of 0 is not shown as a zero amount.
        if (price != null && price.toInt() > 0) {
            priceTv.text = PriceFormatUtils.formatFenToYuanWithUnit(price.toLong())
            priceTv.setTextColor(ResourceUtils.getColor(ColorRes.sku_price_color))
        } else {
            priceTv.text = ResourceUtils.getString(StringRes.no_price_text)
            priceTv.setTextColor(ResourceUtils.getColor(ColorRes.no_price_color))
        }

        val numTv = view.findViewById<TextView>(GroupBuyIds.tv_sku_num)
        // A null sold_num leaves the count empty rather than showing 0.
        numTv.text = soldSkuListItem.sold_num?.toString() ?: ""

        return view
    }

    /**
     * A cancelled status hides the whole row. Otherwise share and detail are always shown, close
     * is always hidden, pay is shown unless the order is payed or to-confirm, and cancel is shown
     * only when can_close is true.
     */
    fun updateActions(status: SettleStatus, item: PurchaseListItem) {
        val isCancel = status.isCancel
        mActionView.setVisibleIf(!isCancel)

        val purchaseOrderBaseInfo = item.purchase_order_base_info

        // A missing base info or a null can_close counts as not closable, so the cancel button
        // stays hidden.
        val canClose = purchaseOrderBaseInfo?.can_close ?: false
        // The close button is hidden whatever canClose is; canClose only controls the cancel
        // button below.
        mActionCloseTv.gone()

        // 转发
        mActionGoShareTv.visible()
        mActionGoShareTv.setOnClickListener { view -> onShareClick(item, view) }

        // 查看详情
        mActionDetailTv.visible()
        mActionDetailTv.setOnClickListener { view -> onDetailClick(item, view) }

        // 去支付
        mActionGoPayTv.setVisibleIf(!status.isPayed && !status.isToConfirm)
        // Pay and share both lead to shareOrder and the same pay list dialog.
        mActionGoPayTv.setOnClickListener { shareOrder(item) }

        // 撤单
        mActionCancelTv.setVisibleIf(canClose)
        mActionCancelTv.setOnClickListener { view -> onCancelClick(item, view) }
    }

    fun showCancelDialog(item: PurchaseListItem) {
        // Only the positive button has a listener here, and it leads to onCancelConfirmed; the
        // negative button is given only its text.
        KttDialog.builder(mContext)
            .withTitle(ResourceUtils.getString(StringRes.cancel_order_title))
            .withMessage(ResourceUtils.getString(StringRes.cancel_order_message))
            .withPositiveListener { view -> onCancelConfirmed(item, view) }
            .withNegativeText(ResourceUtils.getString(StringRes.cancel_order_negative))
            .withPositiveText(ResourceUtils.getString(StringRes.cancel_order_positive))
            .show()
    }

    /**
     * 打开和团长聊天窗口
     */
    fun openCustomerChat(managerUserNo: String, managerAvatar: String, managerNickName: String, view: View) {
        // The view argument is not used, and the last argument is passed as null.
        ChatApi.getApiImpl().navToCustomerChatPage(mContext, managerUserNo, managerAvatar, managerNickName, null)
    }

    /**
     * 复制订单号
     */
    fun copyOrderSn(orderSn: String, view: View) {
        // The toast is shown right after the copy call, without checking its result.
        ClipboardUtils.copyToClipboard(mContext, orderSn)
        ToastUtils.showToastById(StringRes.copy_success_toast)
    }

    /**
     * 修改价格记录查询
     */
    fun onPriceChangeClick(view: View) {
    }

    /**
     * 拼团疑问
     */
    fun onGroupQaClick(view: View) {
    }

    /**
     * 转发
     */
    fun onShareClick(item: PurchaseListItem, view: View) {
        // Share has the same behavior as the pay button.
        shareOrder(item)
    }

    /**
     * 查看详情
     */
    fun onDetailClick(item: PurchaseListItem, view: View) {
        // Passes the bound item to the listener registered on the base holder.
        invokeListener(item)
    }

    /**
     * 撤单
     */
    fun onCancelClick(item: PurchaseListItem, view: View) {
        // Nothing is cancelled here; the extra listener fires only after the user confirms the
        // dialog.
        showCancelDialog(item)
    }

    /**
     * 撤单确定
     */
    fun onCancelConfirmed(item: PurchaseListItem, view: View) {
        // Reached only through the positive button of showCancelDialog.
        invokeExtraListener(item)
    }

}
