/*
 * Binds one order card in a RecyclerView list from a KttOrderItem: the status badge, buyer row,
 * sub-order and gift rows, totals, an expandable price breakdown, filled-in application entries,
 * and a stacked block of delivery, self-pickup, receiver and remark sections. bind is the single
 * entry point. It resets every view whose state could survive recycling and hands the lower
 * sections to private helpers, which build fresh child views through ItemViewFactory on each call.
 * Most taps go to a companion handler that may first check ClickThrottle, then sends result code
 * 10 to the caller's ResultReceiver with an operate type and the adapter position, and leaves the
 * real action to the host. Other taps act locally: dialing, copying to the clipboard, opening
 * previews or the map through Router, playing audio, and expanding the price detail.
 */
package app.log3

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.ResultReceiver
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.OrderBadgeBinding
import app.ui.binding.OrderCardBinding

import com.google.android.flexbox.FlexboxLayout
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.baseview.CenteredDrawableSpan
import com.valdanor.kuaituantuan.baseview.ColorBlockDrawable
import com.valdanor.kuaituantuan.baseview.DrawableSizeTextView.DrawableClickListener.DrawablePosition
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.common.CancelUnderlineSpan
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.common.utils.SingletonSoundPlayer
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.bean.AudioInfo
import com.valdanor.kuaituantuan.data.bean.KttApplicationInfo
import com.valdanor.kuaituantuan.data.bean.KttApplyLocation
import com.valdanor.kuaituantuan.data.bean.KttOrderItem
import com.valdanor.kuaituantuan.data.bean.KttOrderLogistics
import com.valdanor.kuaituantuan.data.enums.KttDisplayTypeEnum
import com.valdanor.kuaituantuan.order.OrderActionHelper
import com.valdanor.kuaituantuan.order.OrderAttrs
import com.valdanor.kuaituantuan.order.R
import com.valdanor.kuaituantuan.order.enums.ActivityTypeEnum
import com.valdanor.kuaituantuan.order.enums.KttOrderAfterSalesStatusEnum
import com.valdanor.kuaituantuan.order.enums.KttOrderOperateType
import com.valdanor.kuaituantuan.order.view.StateTextView
import com.valdanor.pinduoduo.basekit.date.DateUtil
import com.valdanor.pinduoduo.basekit.util.JsonUtils2
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router

import app.ui2.DisplayAdapter

import kotlin.math.ceil

/**
 * Looks up every fixed view of the card once per holder, through itemView, which is the itemRoot
 * passed to the ViewHolder. Dynamic children are never cached. Sub-order rows, price rows and
 * section blocks are removed and rebuilt on each bind or toggle.
 */
class OrderViewHolder(
    val itemRoot: View
) : RecyclerView.ViewHolder(itemRoot) {

    // 组头信息布局
    private val groupTitleInfoLayout: LinearLayout = itemView.findViewById(R.id.group_title_info_ll)

    // 参与编号
    private val participateNoText: TextView = itemView.findViewById(R.id.participate_no_tv)

    //推广人信息布局
    private val helpInfoLayout: LinearLayout = itemView.findViewById(R.id.help_info_ll)

    //推广人名称
    private val helperNameText: TextView = itemView.findViewById(R.id.helper_name_tv)

    //订单状态
    private val orderStatusText: StateTextView = itemView.findViewById(R.id.ktt_order_status)

    // 头像布局
    private val avatarImage: RoundImageView = itemView.findViewById(R.id.avatar)

    // 名字
    private val nameText: TextView = itemView.findViewById(R.id.name_tv)

    // 描述
    private val descText: TextView = itemView.findViewById(R.id.desc_tv)

    //Vip等级
    private val vipLevelText: TextView = itemView.findViewById(R.id.ktt_vip_level_btn)

    // 聊天
    private val chatWithMemberImage: ImageView = itemView.findViewById(R.id.chat_with_member_img)

    // 组头
    private val groupTitleContainer: FrameLayout = itemView.findViewById(R.id.group_title_info_rl)

    // 组头文字
    private val groupTitleText: TextView = itemView.findViewById(R.id.group_title_tv)

    /**
     * Entry arrow beside the activity title. bind hides it when displayType equals
     * KttDisplayTypeEnum.WHEEL.code and shows it for any other value, including null.
     */
    private val groupTitleDetailView: View = itemView.findViewById(R.id.group_title_go_to_detail)

    // 商品容器
    private val subOrderContainer: LinearLayout = itemView.findViewById(R.id.sub_order_info_container)

    // 商品价格信息布局
    private val goodsPriceInfoLayout: LinearLayout = itemView.findViewById(R.id.order_goods_price_info_ll)

    // 商品数量、价格、展示商品价格布局
    private val goodsNumPriceLayout: View = itemView.findViewById(R.id.order_goods_num_price_rl)

    //日期
    private val orderDateText: TextView = itemView.findViewById(R.id.order_date_tv)

    //商品总数量
    private val orderPiecesText: TextView = itemView.findViewById(R.id.order_pieces_tv)

    //实付
    private val orderPayText: TextView = itemView.findViewById(R.id.order_pay_tv)

    //订单商品价格显示隐藏
    private val expandHideImage: ImageView = itemView.findViewById(R.id.expand_hide_img)

    //平台补贴
    private val platformDiscountText: TextView = itemView.findViewById(R.id.platform_discount_tv)

    // 用户区域
    private val customerAreaView: View = itemView.findViewById(R.id.llOrderCustomerArea)

    // 底部可扩展布局容器
    private val followDetailContainer: LinearLayout = itemView.findViewById(R.id.order_follow_detail_container)

    // 物流信息容器
    private val expressInfoLayout: LinearLayout = itemView.findViewById(R.id.order_express_info_ll)

    // 退款
    private val refundButton: Button = itemView.findViewById(R.id.order_refund_btn)

    // 复制订单
    private val copyOrderButton: Button = itemView.findViewById(R.id.order_copy_order_btn)

    // 更多操作
    private val moreOperateButton: Button = itemView.findViewById(R.id.order_more_operate_btn)

    // 售后
    private val afterSaleOperateButton: Button = itemView.findViewById(R.id.after_sale_operate_btn)

    // 售后提示Layout
    private val afterSalesInfoLayout: View = itemView.findViewById(R.id.after_sales_info_ll)

    // 售后信息描述文本
    private val afterSalesInfoDescText: TextView =
        itemView.findViewById(R.id.after_sales_info_desc_tv)

    // 售后信息描述补充文本
    private val afterSalesSubInfoText: TextView =
        itemView.findViewById(R.id.after_sales_sub_info_tv)


    /**
     * Fills the card for the item at position and wires every listener to the given receiver. A
     * null item is tolerated throughout: texts become null or empty, optional blocks hide, and the
     * lower sections stay empty. Because the holder is recycled, each view the item can change is
     * set on both branches, with the status badge as the one exception noted below. position is
     * captured by each listener, so the host receives the position that was current when this bind
     * ran.
     */
    fun bind(position: Int, item: KttOrderItem?, receiver: ResultReceiver?) {
        LogUtil.info(TAG, "order item $item")
        val itemContext = itemView.context
        // Defaults to an empty list, so the later contains checks in the section helpers work for
        // a null item or a null helper result.
        var orderActions: List<String> = ArrayList()
        if (item != null) {
            orderActions = OrderActionHelper.getOrderActions(item) ?: ArrayList()
        }
        // The helper name is the item's ixviLinNickname. It is replaced with the fixed text "我的"
        // only when the order is a copy order, requesterIdentity is 1 and isShareIxviLinOrder is
        // not true. Example: a copy order with identity 1 and isShareIxviLinOrder null shows "我的";
        // identity 2 keeps the original nickname.
        var ixviLinNickname = item?.ixviLinNickname
        if (item != null && item.isCopyIxviLinOrder == true && item.requesterIdentity == 1 && item.isShareIxviLinOrder != true) {
            ixviLinNickname = "我的"
        }
        // TextUtils.isEmpty treats null and "" alike, so the helper row hides whenever there is no
        // name to show.
        if (TextUtils.isEmpty(ixviLinNickname)) {
            helpInfoLayout.visibility = View.GONE
        } else {
            helpInfoLayout.visibility = View.VISIBLE
            helperNameText.text = ixviLinNickname
        }


        //聚合状态
        when (item?.aggregateStatus) {
            // Each aggregateStatus value sets a visual state from OrderAttrs and a fixed label.
            // Several values share a state: 1, 2 and 7 use the done state, 3, 4 and 6 the warning
            // state, and -1 and 5 the closed state. The when has no else branch, so a null or
            // unlisted value leaves the badge as the previous bind of this holder set it.
            0 -> {
                orderStatusText.state = OrderAttrs.pendingStateAttr
                orderStatusText.text = "待支付"
            }

            1 -> {
                orderStatusText.state = OrderAttrs.doneStateAttr
                orderStatusText.text = "已支付"
            }

            -1 -> {
                orderStatusText.state = OrderAttrs.closedStateAttr
                orderStatusText.text = "已关闭"
            }

            2 -> {
                orderStatusText.state = OrderAttrs.doneStateAttr
                orderStatusText.text = "已发货"
            }

            3 -> {
                orderStatusText.state = OrderAttrs.warningStateAttr
                orderStatusText.text = "已提货"
            }

            4 -> {
                orderStatusText.state = OrderAttrs.warningStateAttr
                orderStatusText.text = "部分提货"
            }

            5 -> {
                orderStatusText.state = OrderAttrs.closedStateAttr
                orderStatusText.text = "已取消"
            }

            6 -> {
                orderStatusText.state = OrderAttrs.warningStateAttr
                orderStatusText.text = "部分发货"
            }
            7 -> {
                orderStatusText.state = OrderAttrs.doneStateAttr
                orderStatusText.text = "已收货"
            }
        }


        //进入详情
        groupTitleInfoLayout.setOnClickListener { v ->
            onOrderDetailClick(receiver, position, v)
        }

        //进入用户订单详情
        customerAreaView.setOnClickListener { v ->
            onOrderContainerClick(receiver, position, v)
        }

        // participateNo is converted only when present. A null item or number passes null to the
        // TextView, which then shows nothing.
        participateNoText.text = item?.participateNo?.toString()


        // Loads the avatar with the quarter-screen CDN sizing parameters. Avatar and name taps
        // both report CHECK_MEMBER_INFO, while the customer area and group title report
        // CHECK_ORDER_DETAIL.
        GlideUtils.with(itemContext).load(item?.avatar)
            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(avatarImage)


        //用户信息
        avatarImage.setOnClickListener { v ->
            onAvatarClick(receiver, position, v)
        }

        //进入用户订单详情
        nameText.setOnClickListener { v ->
            onNameClick(receiver, position, v)
        }
        nameText.text = item?.nickName

        //聊天
        chatWithMemberImage.setOnClickListener { v ->
            onChatWithMemberClick(item, receiver, position, v)
        }



        //VIP等级
        if (item?.vipLevel != null && (item.vipLevel ?: 0) > 0) {
            // The VIP label appears only for a level above 0; null or 0 hides it. Example: level 3
            // shows "VIP3".
            vipLevelText.visibility = View.VISIBLE
            vipLevelText.text = "VIP" + item.vipLevel
        } else {
            vipLevelText.visibility = View.GONE
        }




        // 组头名称
        if (item?.activityTitle.isNullOrEmpty()) {
            // isNullOrEmpty on the safe-call chain is also true for a null item, so the whole
            // title block hides when there is no activity title.
            groupTitleContainer.visibility = View.GONE
        } else {
            groupTitleContainer.visibility = View.VISIBLE
            groupTitleText.text = item?.activityTitle
        }


        // 轮盘活动隐藏入口图标
        if (item?.displayType == KttDisplayTypeEnum.WHEEL.code) {
            // The wheel display type hides only the arrow. The title stays tappable, and
            // onActivityInfoClick applies its own displayType check.
            groupTitleDetailView.visibility = View.GONE
        } else {
            groupTitleDetailView.visibility = View.VISIBLE
        }

        // 点击跳到活动详情
        groupTitleContainer.setOnClickListener { v ->
            onActivityInfoClick(item, receiver,position, v)
        }

        // 订单商品信息
        subOrderContainer.removeAllViews()
        // The container was emptied just above, so rows from an earlier bind never pile up. Each
        // sub-order gets one inflated row. When giftOrderMap holds an entry under that row's
        // subOrderSn, a gift row is added directly after it, which keeps each gift under its own
        // goods.
        if (item != null) {
            val subOrderList = item.subOrderList
            if (subOrderList != null) {
                for (subOrder in subOrderList) {
                    // Inflated without a parent, then added to subOrderContainer further down.
                    val subItemView = LayoutInflater.from(itemContext)
                        .inflate(R.layout.item_sub_order, null)

                    // 商品标签，仅轮盘活动展示
                    val subOrderTagTv = subItemView.findViewById<TextView>(R.id.sub_order_tag_tv)
                    // The tag depends on the order's displayType, not on the sub-order, so every
                    // row of a wheel order carries the same tag text.
                    if (item.displayType == KttDisplayTypeEnum.WHEEL.code) {
                        subOrderTagTv.visibility = View.VISIBLE
                        subOrderTagTv.text = AppContextHolder.getContext().getString(R.string.sub_order_wheel_tag)
                    } else {
                        subOrderTagTv.visibility = View.GONE
                    }

                    //商品名称
                    val subOrderGoodsNameTv =
                        subItemView.findViewById<TextView>(R.id.sub_order_goods_name_tv)

                    //商品信息
                    val goodsSpan = SpannableStringBuilder()
                    // Goods name and specification are built as one spannable. Each part gets a
                    // normal style span and a CancelUnderlineSpan in the order_goods_text colour.
                    // Example: name "Apple" and spec "500g" give "Apple (500g)", with spans over 0
                    // to 5 and over 5 to 12.
                    goodsSpan.append(subOrder.goodsName ?: "")
                    // An empty name gets no spans, since a zero-length span would cover nothing.
                    if (goodsSpan.isNotEmpty()) {
                        goodsSpan.setSpan(
                            StyleSpan(Typeface.NORMAL),
                            0,
                            goodsSpan.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        //取消下划线
                        goodsSpan.setSpan(
                            CancelUnderlineSpan(itemContext, R.color.order_goods_text),
                            0,
                            goodsSpan.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    // Start offset of the specification part, equal to the name length, so the
                    // second pair of spans covers only the appended text.
                    val goodsInfoStartIndex = goodsSpan.length

                    //增加文案--规格
                    if (!subOrder.goodsSpecification.isNullOrEmpty()) {
                        goodsSpan.append(" (" + subOrder.goodsSpecification + ")")
                        goodsSpan.setSpan(
                            StyleSpan(Typeface.NORMAL),
                            goodsInfoStartIndex,
                            goodsSpan.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        //取消下划线
                        goodsSpan.setSpan(
                            CancelUnderlineSpan(itemContext, R.color.order_goods_text),
                            goodsInfoStartIndex,
                            goodsSpan.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    subOrderGoodsNameTv.text = goodsSpan

                    //商品价格/件数
                    val goodsPriceSpan = SpannableStringBuilder()
                    //文字
                    val numText = goodsPriceSpan.length
                    // numText is 0 because the builder is still empty. The count and any cancelled
                    // count form the bold part. The price is appended after the span end and,
                    // under SPAN_EXCLUSIVE_EXCLUSIVE, stays outside it. Example: goodsNumber 3,
                    // alreadyCancelNumber 1 and goodsAmount 1500 give " +3件， (已取消1件)¥" followed by
                    // formatFenToYuanPlain(1500), with only the part before "¥" in bold.
                    goodsPriceSpan.append(" +" + subOrder.goodsNumber + "件，")
                    //已取消的
                    if ((subOrder.alreadyCancelNumber ?: 0) > 0) {
                        // A null or zero cancelled count adds nothing.
                        goodsPriceSpan.append(" (已取消" + subOrder.alreadyCancelNumber + "件)")
                    }
                    //加粗
                    goodsPriceSpan.setSpan(
                        StyleSpan(Typeface.BOLD),
                        numText,
                        goodsPriceSpan.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    //取消下划线
                    goodsPriceSpan.setSpan(
                        CancelUnderlineSpan(itemContext, R.color.order_goods_text),
                        numText,
                        goodsPriceSpan.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    //价格
                    goodsPriceSpan.append("¥" + PriceFormatUtils.formatFenToYuanPlain(subOrder.goodsAmount ?: 0L))

                    val subOrderGoodsPriceTv =
                        subItemView.findViewById<TextView>(R.id.goods_price_tv)
                    subOrderGoodsPriceTv.text = goodsPriceSpan
                    // The sub-order row is added before its gift row so that the gift appears
                    // beneath it.
                    subOrderContainer.addView(subItemView)

                    //赠品信息
                    val giftOrderMap = item.giftOrderMap
                    // containsKey guards the lookup, but the value stored under the key can still
                    // be null. Gift fields are therefore read with safe calls, and the name falls
                    // back to empty.
                    if (!giftOrderMap.isNullOrEmpty() && giftOrderMap.containsKey(subOrder.subOrderSn)) {
                        val giftOrderInfo = giftOrderMap[subOrder.subOrderSn]
                        val giftItemView = LayoutInflater.from(itemContext)
                            .inflate(R.layout.item_gift_order, null)
                        val giftNameTv = giftItemView.findViewById<TextView>(R.id.gift_goods_name_tv)
                        val giftNumTv = giftItemView.findViewById<TextView>(R.id.gift_goods_num_tv)
                        giftNameTv.text = giftOrderInfo?.goodsName ?: ""
                        // The count text is set only when goodsNumber is present, converted with
                        // toInt, so 2 shows "+2件". Without it the gift row keeps its layout's
                        // default text.
                        giftOrderInfo?.goodsNumber?.let {
                            giftNumTv.text = "+${it.toInt()}件"
                        }
                        subOrderContainer.addView(giftItemView)
                    }
                }
            }
        }

        //商品--进入用户订单详情
        subOrderContainer.setOnClickListener { v ->
            onSubOrderContainerClick(receiver, position, v)
        }


        //创建时间
        if (item?.createdAt == null) {
            // A missing createdAt hides the date. Otherwise the date is shown in the "yyyy/MM/dd
            // HH:mm" pattern; the fallback to 0 is never reached in this branch.
            orderDateText.visibility = View.GONE
        } else {
            orderDateText.visibility = View.VISIBLE
            orderDateText.text =
                DateUtil.longToString(item.createdAt ?: 0L, "yyyy/MM/dd HH:mm")
        }

        //商品总数量
        orderPiecesText.text = "共" + item?.totalGoodsQuantity + "件"

        //平台补贴
        val platformDiscount = item?.platformDiscount ?: 0L
        // The received amount adds the platform subsidy back onto the paid amount. Example:
        // payAmount 1990 and platformDiscount 500 give 2490, shown after "实收¥" through
        // formatFenToYuanPlain. The subsidy line also appears because 500 > 0. When both are null,
        // or the sum is not positive, the text is cleared.
        val payAmount = item?.payAmount ?: 0L
        val totalPayAmount = payAmount + platformDiscount
        if (totalPayAmount > 0) {
            orderPayText.text = "实收¥" + PriceFormatUtils.formatFenToYuanPlain(totalPayAmount)
        } else {
            orderPayText.text = ""
        }

        // The subsidy line depends only on platformDiscount being positive, whatever happens to
        // the total line.
        if (platformDiscount > 0) {
            platformDiscountText.visibility = View.VISIBLE
            platformDiscountText.text =
                "含平台补贴" + PriceFormatUtils.formatFenToYuanPlain(platformDiscount) + "元"
        } else {
            platformDiscountText.visibility = View.GONE
        }

        // 价格信息
        goodsPriceInfoLayout.visibility = View.GONE

        //是隐藏就是打开，否则是关闭
        expandHideImage.setImageDrawable(AppContextHolder.getContext().getDrawable(R.drawable.icon_ktt_kaiqi))

        // bind always starts with the price detail collapsed and the open icon, so a recycled
        // holder never shows the previous order's breakdown. onPriceDetailToggle treats the
        // visibility of goodsPriceInfoLayout as the only record of expansion: it builds rows on
        // expand and clears them on collapse. The holder itself is passed because the static
        // handler needs its private views.
        goodsNumPriceLayout.setOnClickListener(View.OnClickListener { v: View ->
            onPriceDetailToggle(
                receiver,
                position,
                this,
                item,
                v
            )
        })

        // 底部可扩展布局
        bindApplicationInfos(followDetailContainer, item)

        // 物流信息
        bindItemSections(expressInfoLayout, item, orderActions, position, receiver)

        // 售后信息
        afterSalesInfoLayout.visibility = View.GONE

        // Any of the four codes below marks the order as awaiting after-sales handling. That shows
        // the handle button and, through showDriveRefund, keeps the refund button hidden.
        val afterSaleStatus = item?.afterSalesStatusV2
        // 以下售后状态需要处理售后
        val orderViaAfterSale = afterSaleStatus == KttOrderAfterSalesStatusEnum.TO_REFUND.code ||
            afterSaleStatus == KttOrderAfterSalesStatusEnum.HELP_SELL_AGREE.code ||
            afterSaleStatus == KttOrderAfterSalesStatusEnum.RETURN_GOODS_WAITING.code ||
            afterSaleStatus == KttOrderAfterSalesStatusEnum.RETURN_GOODS_ACK_WAITING.code

        // The refundable amount is the same sum as the received total. Example: payAmount 0 and
        // platformDiscount 300 still give 300, so a fully subsidised order can pass the amount
        // check.
        val canRefundAmount = (item?.payAmount ?: 0L) + (item?.platformDiscount ?: 0L)
        val refundAmount = item?.refundAmount ?: 0L
        val refundDiscount = item?.refundDiscount ?: 0L

        // A refund is considered only when something was paid or subsidised and the order is in
        // none of the after-sales states above. A null item always fails here, because its amount
        // is 0.
        val showDriveRefund = canRefundAmount > 0 && !orderViaAfterSale
        // A null status is compared as 0 against NONE.code. Any value other than NONE.code counts
        // as having an after-sales record.
        val hasAfterSalesDetail = (item?.afterSalesStatusV2 ?: 0) != KttOrderAfterSalesStatusEnum.NONE.code
        PLog.d(
            TAG,
            "handleAfterSales : $orderViaAfterSale" +
                "  canRefundAmount : $canRefundAmount" +
                "  showDriveRefund : $showDriveRefund" +
                "  afterSalesDetail : $hasAfterSalesDetail" +
                "  orderItem?.afterSalesStatusV2 : ${item?.afterSalesStatusV2}"
        )

        //更多操作、复制操作默认显示
        moreOperateButton.visibility = View.VISIBLE
        // The more and copy buttons show for every order. Only the after-sale and refund buttons
        // vary, and both are reset on each bind.
        copyOrderButton.visibility = View.VISIBLE

        //售后按钮默认不显示
        afterSaleOperateButton.visibility = View.GONE

        // Pending handling takes priority over a plain after-sales record. The handle text and
        // style are used first, and the detail style applies only when nothing is pending. With
        // neither, the button stays hidden from the reset above. Text colour and background are
        // set in both branches so that a recycled holder does not keep the other style.
        if (orderViaAfterSale) {
            //待处理售后
            afterSaleOperateButton.text =
                AppContextHolder.getContext().getString(R.string.after_sale_handle)
            afterSaleOperateButton.setTextColor(ResourceUtils.getColor(R.color.after_sale_handle_text))
            afterSaleOperateButton.setBackground(ResourceUtils.getDrawable(R.drawable.bg_after_sale_handle_btn))
            afterSaleOperateButton.visibility = View.VISIBLE
        } else if (hasAfterSalesDetail) {
            //有售后记录，查看详情
            afterSaleOperateButton.text =
                AppContextHolder.getContext().getString(R.string.orderBtnInfo)
            afterSaleOperateButton.setTextColor(ResourceUtils.getColor(R.color.order_text_secondary))
            afterSaleOperateButton.setBackground(ResourceUtils.getDrawable(R.drawable.bg_after_sale_detail_btn))
            afterSaleOperateButton.visibility = View.VISIBLE
        }


        // The refund button is decided in stages. Without showDriveRefund it is hidden. For orders
        // flagged isIxviLinOrder, isCopyIxviLinOrder or isShareIxviLinOrder, the choice depends on
        // requesterIdentity: 1 needs status TO_REFUND and no full refund, 4 needs only no full
        // refund, and any other identity hides it. Other orders hide it on a full refund and
        // otherwise show it unless requesterIdentity is 2. Example: a plain order paid 1000,
        // status NONE, isFullRefund null, identity 3 shows the button.
        val reFundShow: Boolean
        if (showDriveRefund) {
            if (item != null && (item.isIxviLinOrder == true || item.isCopyIxviLinOrder == true || item.isShareIxviLinOrder == true)) {
                if (item.requesterIdentity == 1) {
                    reFundShow =
                        item.afterSalesStatusV2 == KttOrderAfterSalesStatusEnum.TO_REFUND.code && item.isFullRefund != true
                } else if (item.requesterIdentity == 4) {
                    reFundShow = if (item.isFullRefund == true) {
                        false
                    } else {
                        true
                    }
                } else {
                    reFundShow = false
                }
            } else {
                reFundShow = if (item?.isFullRefund == true) {
                    false
                } else {
                    item?.requesterIdentity != 2
                }
            }
        } else {
            reFundShow = false
        }

        // Set on every bind, so the refund button's visibility never carries over between orders.
        refundButton.visibility = if (reFundShow) View.VISIBLE else View.GONE

        // 加载更多按钮点击事件
        moreOperateButton.setOnClickListener { v ->
            onMoreOperateClick(receiver, position, v)
        }
        // 复制订单
        copyOrderButton.setOnClickListener { v ->
            onCopyOrderClick(receiver, position, v)
        }
        // 退款
        refundButton.setOnClickListener { v ->
            onRefundClick(receiver, position, v)
        }
        // 售后
        afterSaleOperateButton.setOnClickListener { v ->
            onAfterSaleClick(receiver, position, v)
        }
    }

    /**
     * 创建扩展项视图
     */
    @SuppressLint("WrongConstant")
    private fun createFollowItemView(
        index: Int,
        follow: KttApplicationInfo,
        inflater: LayoutInflater, context: Context
    ): View? {
        // Builds one row for a filled-in application entry, chosen by follow.type. It returns null
        // for unlisted types, and for image or audio entries with nothing to show; the caller then
        // adds nothing. Titles are numbered from the entry's position in the full list, not from
        // the rows actually built, so a skipped second entry leaves titles 1 and 3. Text-like
        // types with isHidden 1 render through Html.fromHtml with a coloured "(不公开)" suffix.
        when (follow.type) {
            1000 -> {
                //文字
                val bindingFollowContent =
                    ItemViewFactory.createTextItem(inflater)
                // Types 1000 and 1005 render the same way: the value as plain text, or as HTML
                // with the suffix when isHidden is 1.
                bindingFollowContent.root.setTitle(
                    (index + 1).toString() + ". " + follow.name
                )
                bindingFollowContent.tvMarketPrice.text =
                    if (follow.isHidden == 1) Html.fromHtml(
                        "<font >" + follow.value + "</font><font color=#9C9C9C>(不公开)</font>"
                    ) else follow.value
                return bindingFollowContent.root
            }

            1005 -> {
                //数字1005  文字展示
                val bindingFollowContent =
                    ItemViewFactory.createTextItem(inflater)
                bindingFollowContent.root.setTitle(
                    (index + 1).toString() + ". " + follow.name
                )

                bindingFollowContent.tvMarketPrice.text =
                    if (follow.isHidden == 1) Html.fromHtml(
                        "<font >" + follow.value + "</font><font color=#9C9C9C>(不公开)</font>"
                    ) else follow.value
                return bindingFollowContent.root
            }

            1007 -> {
                //日期
                val bindingFollowContent =
                    ItemViewFactory.createTextItem(inflater)
                bindingFollowContent.root.setTitle(
                    (index + 1).toString() + ". " + follow.name
                )

                // The value is read as epoch milliseconds. A null or non-numeric value becomes 0
                // and is still formatted, so the row is always shown.
                val millisTime= follow.value?.toLongOrNull() ?:0L
                val dateValue = DateUtil.longToString(millisTime, "yyyy/MM/dd")

                bindingFollowContent.tvMarketPrice.text =
                    if (follow.isHidden == 1) Html.fromHtml(
                        "<font >" + dateValue + "</font><font color=#9C9C9C>(不公开)</font>"
                    ) else dateValue
                return bindingFollowContent.root
            }
            1004 -> {
                //地理位置
                val bindingFollowContent =
                    ItemViewFactory.createTextItem(inflater)

                // The location JSON is parsed once and captured by the click listener. A null
                // parse result leaves the text empty and turns the tap into a no-op in
                // onLocationClick.
                val location = JsonUtils2.fromJson(follow.value, KttApplyLocation::class.java)
                bindingFollowContent.root.setTitle(
                    (index + 1).toString() + ". " + follow.name
                )
                bindingFollowContent.root.setOnClickListener { v: View -> onLocationClick(location, v) }
                val textView = bindingFollowContent.tvMarketPrice
                // The left icon size is set before the drawable, giving a 20dp square icon.
                textView.setDrawableLeftSize(
                    DisplayAdapter.dpToPx(20f),
                    DisplayAdapter.dpToPx(20f)
                )
                textView.setCompoundDrawables2(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_location
                    ), null, null, null
                )
                var addressName = ""
                // The shown text prefers the place name, then the address, then empty. With
                // isHidden 1, the same text is wrapped in HTML with the suffix.
                if (follow.isHidden != null && follow.isHidden == 1) {
                    addressName = "<font >" + (location?.name ?: location?.address ?: "") + "</font>" +
                        "<font color=#9C9C9C>(不公开)</font>"
                    textView.text = Html.fromHtml(addressName)
                } else {
                    addressName = location?.name ?: location?.address ?: ""
                    textView.text = addressName
                }
                return bindingFollowContent.root
            }
            1006 -> {
                //文字--集合
                val bindingFollowContent =
                    ItemViewFactory.createTextItem(inflater)
                bindingFollowContent.root.setTitle(
                    (index + 1).toString() + ". " + follow.name
                )

                // The value is a JSON string array, and the options are joined with a full-width
                // comma. Example: ["A","B","C"] gives "A，B，C". Because the fold tests whether the
                // accumulator is empty, leading empty options add no separator, so ["","B"] gives
                // "B". An empty array gives "", and a null parse leaves optionText null.
                val optionList: Array<String>? =
                    JsonUtils2.fromJson(follow.value, Array<String>::class.java)

                var optionText: String? = null
                if (optionList != null) {
                    optionText = optionList.fold("") { acc, next ->
                        if (TextUtils.isEmpty(acc)) {
                            next
                        } else {
                            (acc + "，" + next)
                        }
                    }
                }

                bindingFollowContent.tvMarketPrice.text =
                    if (follow.isHidden != null && follow.isHidden == 1) Html.fromHtml(
                        "<font >" + optionText + "</font><font color=#9C9C9C>(不公开)</font>"
                    ) else optionText
                return bindingFollowContent.root
            }

            1001 -> {
                //图像
                val imageList = follow.attachmentList
                // An image entry without attachments builds no row and falls through to the final
                // return null.
                if (!imageList.isNullOrEmpty()) {
                    val bindingFollowImage =
                        ItemViewFactory.createTitleItem(inflater)
                    bindingFollowImage.root.setTitle(
                        (index + 1).toString() + ". " + follow.name
                    )

                    //对图片适配
                    val flexBoxLayout: FlexboxLayout = bindingFollowImage.tagsView

                    // 设置分隔线
                    flexBoxLayout.setDividerDrawable(
                        ColorBlockDrawable(
                            DisplayAdapter.dpToPx(4f),
                            DisplayAdapter.dpToPx(4f)
                        )
                    )
                    // SHOW_DIVIDER_MIDDLE places the 4dp block only between images, giving 4dp
                    // gaps with no space before the first image or after the last.
                    flexBoxLayout.setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE)
                    // The lambda's index shadows the entry index. Inside the lambda it is the
                    // image's position in attachmentList, which is where the preview opens.
                    imageList.forEachIndexed { index, imageUrl ->
                        //动态view index
                        val imageView = RoundImageView(context)
                        imageView.layoutParams = ViewGroup.LayoutParams(
                            DisplayAdapter.dpToPx(84f),
                            DisplayAdapter.dpToPx(84f)
                        )
                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        imageView.setRadiusPx(DisplayAdapter.dpToPxFloat(4f))
                        // Each attachment is cast to String? for loading, while the preview
                        // receives the whole attachmentList.
                        GlideUtils.with(context).load(imageUrl as String?)
                            .into(imageView)
                        imageView.setOnClickListener { v: View -> onPreviewImageClick(follow, index, v) }
                        bindingFollowImage.tagsView.addView(imageView)
                    }
                    // The hidden suffix is a separate full-width flex child, so it wraps onto its
                    // own line below the images. The negative bottom margin pulls later content
                    // 2dp closer.
                    if (follow.isHidden != null && follow.isHidden == 1) {
                        val hideTag =
                            AppCompatTextView(context)

                        hideTag.setTextColor(Color.parseColor("#9C9C9C"))
                        hideTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                        hideTag.text = "(不公开)"
                        hideTag.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                        val containLp =
                            FlexboxLayout.LayoutParams(
                                FlexboxLayout.LayoutParams.MATCH_PARENT,
                                FlexboxLayout.LayoutParams.WRAP_CONTENT
                            )
                        containLp.setMargins(
                            0, DisplayAdapter.dpToPx(3f), 0, DisplayAdapter.dpToPx(-2f)
                        )
                        bindingFollowImage.tagsView.addView(hideTag, containLp)
                    }
                    return bindingFollowImage.root
                }
            }

            1002 -> {
                //录音
                val audio = follow.audio
                // An audio row is built only when a URL exists; otherwise the entry falls through
                // to return null.
                if (audio != null && !audio.audioUrl.isNullOrEmpty()) {

                    val bindingFollowAudio =
                        ItemViewFactory.createLoadingItem(context, inflater)
                    bindingFollowAudio.root.setTitle(
                        (index + 1).toString() + ". " + follow.name
                    )
                    // The hidden marker is only switched on here, never off. The binding is
                    // created in this call, so its starting visibility comes from ItemViewFactory.
                    if (follow.isHidden != null && follow.isHidden == 1) {
                        bindingFollowAudio.followContentText.visibility = View.VISIBLE
                    }
                    val textView = bindingFollowAudio.followTagText
                    // The duration in milliseconds is rounded up to whole seconds. Example: 2500
                    // becomes 2.5, ceil gives 3, and the tag shows 3 followed by a double quote
                    // mark. A null duration shows 0.
                    textView.text = "${ceil((audio.duration ?: 0L) / 1000.0).toInt()}\""
                    textView.setOnClickListener { v: View -> onAudioClick(audio, v) }
                    return bindingFollowAudio.root
                }
            }

            else -> {
                return null
            }
        }
        // Reached only by types 1001 and 1002 when their content is missing.
        return null
    }


    /**
     * 展示商品价格
     */
    @SuppressLint("SetTextI18n")
    private fun bindPriceDetail(layout: LinearLayout, order: KttOrderItem?) {
        // Clears the layout first, so a null order leaves it empty rather than showing the
        // previous order's rows.
        layout.removeAllViews()
        if (order == null) {
            return
        }
        val itemContext = layout.context
        val inflater = LayoutInflater.from(itemContext)
        //优惠
        val merchantColor: Int = itemContext.getColor(R.color.order_text_highlight)
        // 6dp blocks between children act as vertical spacing. SHOW_DIVIDER_MIDDLE keeps them off
        // the top and bottom edges.
        layout.dividerDrawable = ColorBlockDrawable(
            DisplayAdapter.dpToPx(6f),
            DisplayAdapter.dpToPx(6f)
        )
        layout.setDividerPadding(DisplayAdapter.dpToPx(6f))
        layout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        //分隔线
        val divider = ItemViewFactory.createDividerView(itemContext)
        divider.setBackgroundResource(R.color.price_divider)
        val dividerLp =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayAdapter.dpToPx(1f)
            )
        // The negative right margin lets the 1dp line run 12dp past the layout's right edge.
        dividerLp.setMargins(
            0,
            DisplayAdapter.dpToPx(3f),
            DisplayAdapter.dpToPx(-12f),
            DisplayAdapter.dpToPx(3f)
        )
        layout.addView(divider, dividerLp)
        // The goods amount row is always added, even for 0. Every other row appears only for a
        // positive amount, in this fixed order: shipping, service, full reduction, multi-price,
        // member, first order, assist, no-threshold coupon, goods coupon, full-reduction coupon.
        val categoryFee: OrderBadgeBinding = ItemViewFactory.createEmptyItem(inflater)
        categoryFee.labelText.setText(R.string.goods_amount_label)
        categoryFee.tvAuctionTag.text = "¥" + PriceFormatUtils.formatFenToYuanPlain(order.goodsAmount ?: 0L)
        layout.addView(categoryFee.root, ViewGroup.LayoutParams(-1, -2))

        // 运费不为0时展示
        if ((order.shippingAmount ?: 0L) > 0) {
            val shippingFee: OrderBadgeBinding = ItemViewFactory.createEmptyItem(inflater)
            shippingFee.labelText.setText(R.string.shipping_amount_label)
            shippingFee.tvAuctionTag.text = "¥" + PriceFormatUtils.formatFenToYuanPlain(order.shippingAmount ?: 0L)
            layout.addView(shippingFee.root, ViewGroup.LayoutParams(-1, -2))
        }

        //服务费
        if ((order.serviceAmount ?: 0L) > 0) {
            val serviceFee: OrderBadgeBinding = ItemViewFactory.createEmptyItem(inflater)
            serviceFee.labelText.setText(R.string.service_amount_label)
            serviceFee.tvAuctionTag.text = "¥" + PriceFormatUtils.formatFenToYuanPlain(order.serviceAmount ?: 0L)
            layout.addView(serviceFee.root, ViewGroup.LayoutParams(-1, -2))
        }

        // 全店满减优惠
        if ((order.merchantFullReductionDiscount ?: 0L) > 0) {
            val merchantDiscount: OrderBadgeBinding = ItemViewFactory.createEmptyItem(inflater)
            merchantDiscount.labelText.text = itemContext.getString(R.string.full_reduction_discount_label)
            merchantDiscount.labelText.setCompoundDrawables2(
                ContextCompat.getDrawable(
                    itemContext,
                    R.drawable.ic_full_reduction_discount
                ), null, null, null
            )
            // Discount rows use the "- ¥ " prefix and the highlight colour, unlike the plain "¥"
            // fee rows. Example: merchantFullReductionDiscount 500 shows "- ¥ " followed by
            // formatFenToYuanPlain(500).
            merchantDiscount.tvAuctionTag.text =
                "- ¥ " + PriceFormatUtils.formatFenToYuanPlain(order.merchantFullReductionDiscount ?: 0L)
            merchantDiscount.tvAuctionTag.setTextColor(merchantColor)
            layout.addView(merchantDiscount.root, ViewGroup.LayoutParams(-1, -2))
        }

        // 阶梯价优惠
        if ((order.merchantMultiDiscount ?: 0L) > 0) {
            val merchantDiscount: OrderBadgeBinding = ItemViewFactory.createEmptyItem(inflater)
            merchantDiscount.labelText.text = itemContext.getString(R.string.multi_discount_label)
            merchantDiscount.labelText.setCompoundDrawables2(
                ContextCompat.getDrawable(
                    itemContext,
                    R.drawable.ic_multi_discount
                ), null, null, null
            )
            merchantDiscount.tvAuctionTag.text =
                "- ¥ " + PriceFormatUtils.formatFenToYuanPlain(order.merchantMultiDiscount ?: 0L)
            merchantDiscount.tvAuctionTag.setTextColor(merchantColor)
            layout.addView(merchantDiscount.root, ViewGroup.LayoutParams(-1, -2))
        }

        // 会员价优惠
        if ((order.merchantMemberDiscount ?: 0L) > 0) {

            val merchantMemberTitle = itemContext.getString(R.string.member_price_label)

            // For distribution-helper activities, the label gets the helper hint appended in a
            // second colour through HTML; otherwise the plain string is used. The same choice
            // repeats for the first-order, assist and three coupon rows. The full-reduction and
            // multi-price rows never get the hint.
            val memberOnlySpanned = if (order.activityType == ActivityTypeEnum.DISTRIBUTION_HELPER.code) {
                Html.fromHtml(
                    "<font >" + merchantMemberTitle + "</font>" +
                        "<font color=#9C9C9C>" + itemContext.getString(R.string.distribution_helper_hint) + "</font>"
                )
            } else {
                merchantMemberTitle
            }

            val merchantDiscount: OrderBadgeBinding = ItemViewFactory.createEmptyItem(inflater)
            merchantDiscount.labelText.text = memberOnlySpanned

            merchantDiscount.labelText.setCompoundDrawables2(
                ContextCompat.getDrawable(
                    itemContext,
                    R.drawable.ic_member_discount
                ), null, null, null
            )
            merchantDiscount.tvAuctionTag.text =
                "- ¥ " + PriceFormatUtils.formatFenToYuanPlain(order.merchantMemberDiscount ?: 0L)
            merchantDiscount.tvAuctionTag.setTextColor(merchantColor)
            layout.addView(merchantDiscount.root, ViewGroup.LayoutParams(-1, -2))
        }

        // 首单直降优惠
        if ((order.merchantFirstOrderDiscount ?: 0L) > 0) {

            val merchantMemberTitle = itemContext.getString(R.string.first_order_discount_label)
            val memberOnlySpanned = if (order.activityType == ActivityTypeEnum.DISTRIBUTION_HELPER.code) {
                Html.fromHtml(
                    "<font >" + merchantMemberTitle + "</font>" +
                        "<font color=#9C9C9C>" + itemContext.getString(R.string.distribution_helper_hint) + "</font>"
                )
            } else {
                merchantMemberTitle
            }

            val merchantDiscount: OrderBadgeBinding = ItemViewFactory.createEmptyItem(inflater)
            merchantDiscount.labelText.text = memberOnlySpanned

            merchantDiscount.labelText.setCompoundDrawables2(
                ContextCompat.getDrawable(
                    itemContext,
                    R.drawable.ic_first_order_discount
                ), null, null, null
            )
            merchantDiscount.tvAuctionTag.text =
                "- ¥ " + PriceFormatUtils.formatFenToYuanPlain(order.merchantFirstOrderDiscount ?: 0L)
            merchantDiscount.tvAuctionTag.setTextColor(merchantColor)
            layout.addView(merchantDiscount.root, ViewGroup.LayoutParams(-1, -2))
        }

        // 助力优惠
        if ((order.merchantAssistOrderDiscount ?: 0L) > 0) {

            val merchantMemberTitle = itemContext.getString(R.string.assist_order_discount_label)
            val memberOnlySpanned = if (order.activityType == ActivityTypeEnum.DISTRIBUTION_HELPER.code) {
                Html.fromHtml(
                    "<font >" + merchantMemberTitle + "</font>" +
                        "<font color=#9C9C9C>" + itemContext.getString(R.string.distribution_helper_hint) + "</font>"
                )
            } else {
                merchantMemberTitle
            }

            val merchantDiscount: OrderBadgeBinding = ItemViewFactory.createEmptyItem(inflater)
            merchantDiscount.labelText.text = memberOnlySpanned

            merchantDiscount.labelText.setCompoundDrawables2(
                ContextCompat.getDrawable(
                    itemContext,
                    R.drawable.ic_first_order_discount
                ), null, null, null
            )
            merchantDiscount.tvAuctionTag.text =
                "- ¥ " + PriceFormatUtils.formatFenToYuanPlain(order.merchantAssistOrderDiscount ?: 0L)
            merchantDiscount.tvAuctionTag.setTextColor(merchantColor)
            layout.addView(merchantDiscount.root, ViewGroup.LayoutParams(-1, -2))
        }

        // 无门槛优惠券优惠
        if ((order.merchantNoThresholdCoupon ?: 0L) > 0) {
            val couponList = itemContext.getString(R.string.no_threshold_coupon_discount_label)
            val couponOnlySpanned = if (order.activityType == ActivityTypeEnum.DISTRIBUTION_HELPER.code) {
                Html.fromHtml(
                    "<font >" + couponList + "</font>" +
                        "<font color=#9C9C9C>" + itemContext.getString(R.string.distribution_helper_hint) + "</font>"
                )
            } else {
                couponList
            }

            val merchantDiscount: OrderBadgeBinding = ItemViewFactory.createEmptyItem(inflater)
            merchantDiscount.labelText.text = couponOnlySpanned

            merchantDiscount.labelText.setCompoundDrawables2(
                ContextCompat.getDrawable(
                    itemContext,
                    R.drawable.ic_coupon_discount
                ), null, null, null
            )
            merchantDiscount.tvAuctionTag.text =
                "- ¥ " + PriceFormatUtils.formatFenToYuanPlain(order.merchantNoThresholdCoupon ?: 0L)
            merchantDiscount.tvAuctionTag.setTextColor(merchantColor)
            layout.addView(merchantDiscount.root, ViewGroup.LayoutParams(-1, -2))
        }

        // 商品券
        if ((order.merchantGoodsCoupon ?: 0L) > 0) {
            val itemCoupon = itemContext.getString(R.string.no_threshold_coupon_discount_label)
            val itemCouponSpanned = if (order.activityType == ActivityTypeEnum.DISTRIBUTION_HELPER.code) {
                Html.fromHtml(
                    "<font >" + itemCoupon + "</font>" +
                        "<font color=#9C9C9C>" + itemContext.getString(R.string.distribution_helper_hint) + "</font>"
                )
            } else {
                itemCoupon
            }

            val merchantDiscount: OrderBadgeBinding = ItemViewFactory.createEmptyItem(inflater)
            merchantDiscount.labelText.text = itemCouponSpanned

            merchantDiscount.labelText.setCompoundDrawables2(
                ContextCompat.getDrawable(
                    itemContext,
                    R.drawable.ic_coupon_discount
                ), null, null, null
            )
            merchantDiscount.tvAuctionTag.text =
                "- ¥ " + PriceFormatUtils.formatFenToYuanPlain(order.merchantGoodsCoupon ?: 0L)
            merchantDiscount.tvAuctionTag.setTextColor(merchantColor)
            layout.addView(merchantDiscount.root, ViewGroup.LayoutParams(-1, -2))
        }

        // 满减券优惠
        if ((order.merchantFullReductionCoupon ?: 0L) > 0) {
            val fullCoupon = itemContext.getString(R.string.full_reduction_coupon_discount_label)
            val fullCouponSpanned = if (order.activityType == ActivityTypeEnum.DISTRIBUTION_HELPER.code) {
                Html.fromHtml(
                    "<font >" + fullCoupon + "</font>" +
                        "<font color=#9C9C9C>" + itemContext.getString(R.string.distribution_helper_hint) + "</font>"
                )
            } else {
                fullCoupon
            }

            val merchantDiscount: OrderBadgeBinding = ItemViewFactory.createEmptyItem(inflater)
            merchantDiscount.labelText.text = fullCouponSpanned

            merchantDiscount.labelText.setCompoundDrawables2(
                ContextCompat.getDrawable(
                    itemContext,
                    R.drawable.ic_coupon_discount
                ), null, null, null
            )
            merchantDiscount.tvAuctionTag.text =
                "- ¥ " + PriceFormatUtils.formatFenToYuanPlain(order.merchantFullReductionCoupon ?: 0L)
            merchantDiscount.tvAuctionTag.setTextColor(merchantColor)
            layout.addView(merchantDiscount.root, ViewGroup.LayoutParams(-1, -2))
        }
    }

    /**
     * 展示收货人
     */
    @SuppressLint("WrongConstant")
    private fun bindReceiverInfo(
        context: Context,
        layout: LinearLayout,
        position: Int,
        order: KttOrderItem,
        orderActions: List<String>,
        receiver: ResultReceiver?,
        orderItemBinding: OrderCardBinding
    ) {
        // 收货地址信息
        orderItemBinding.checkIcon.setImageResource(R.drawable.ic_order_receiver)
        // Fills the receiver part of the shared OrderCardBinding. bindRemark later fills the
        // remark part of the same binding, and bindItemSections adds its root. The edit button
        // appears only when orderActions contains canEditAddressInfo. onModifyReceiverClick then
        // checks canModifyReceiverInfo as well, and shows a toast instead of reporting when it is
        // not true.
        if (orderActions.contains("canEditAddressInfo")) {
            orderItemBinding.actionButton.visible()
            orderItemBinding.actionButton.setOnClickListener { v: View ->
                onModifyReceiverClick(
                    order,
                    receiver,
                    position,
                    v
                )
            }
        } else {
            orderItemBinding.actionButton.gone()
        }


        //姓名和手机号都没有就无需展示
        if (!TextUtils.isEmpty(order.receiverName) || !TextUtils.isEmpty(order.receiverMobile)) {
            // A name or a mobile alone is enough for the contact line; with neither, no line is
            // added.
            val receiverView = ItemViewFactory.createPriceText(context)
            val showCallMobile = orderActions.contains("canCallPhone")

            //裁剪名称
            val nameStr = order.receiverNameX
            // textSize is used as a width: 80dp in pixels, the most space the name may take.
            // breakText measures with the view's paint and returns how many leading characters
            // fit. Example: a 10-character name of which 6 fit shows those 6 followed by "..."; a
            // name that fits is kept whole.
            val textSize = DisplayAdapter.dpToPxFloat(80f)
            //超过80dp宽度则裁剪
            val widths = FloatArray(1)
            val breakIndex = receiverView.paint.breakText(nameStr, true, textSize, widths)
            //裁剪名称
            val settledName = if (breakIndex < nameStr.length) {
                nameStr.substring(0, breakIndex) + "..."
            } else {
                nameStr
            }

            // receiverNameX and receiverMobileX are what the line shows and what the dial uses.
            // receiverName and receiverMobile only decide whether the line exists.
            val receiverSpan = SpannableStringBuilder()
            receiverSpan.append(settledName)
                .append("  ")
                .append(order.receiverMobileX)
                .append(" ")

            //展示拨号
            if (showCallMobile && order.needShowDetailInfo) {
                val spanStart = receiverSpan.length
                receiverSpan.append("  ")
                val width = DisplayAdapter.dpToPx(18f)
                receiverSpan.setSpan(
                    ItemViewFactory.createSizedDrawable(
                        context, width, width, R.drawable.ic_dial_phone
                    ), spanStart, receiverSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                receiverView.setOnClickListener { v: View -> onReceiverMobileClick(this, order, v) }
            }
            receiverView.text = receiverSpan
            // isWrapBefore forces each line onto a new flex row.
            orderItemBinding.auctionTagContainer.addView(receiverView, FlexboxLayout.LayoutParams(-2, -2).apply {
                isWrapBefore = true
            })
        }

        // 展开
        var expandDrawableId = R.drawable.ic_receiver_detail_collapsed
        // The icon reflects needShowDetailInfo. The tap only reports RECEIVER_DETAIL_TOGGLE, and
        // the holder never changes the flag itself.
        if (order.needShowDetailInfo) {
            expandDrawableId = R.drawable.ic_receiver_detail_expanded
        }
        orderItemBinding.titleIcon.setOnClickListener { v: View -> onReceiverDetailToggle(receiver, position, v) }
        orderItemBinding.titleIcon.setImageResource(expandDrawableId)

        //需要合并信息详细数据--复制及其详细地址
        if (!TextUtils.isEmpty(order.getFullReceiverAddress())) {

            //复制区域
            val address = ItemViewFactory.createPriceText(context)
            // The copy button appears only when there is a full address. onCopyInfoClick reads
            // getFullReceiverAddress again at tap time.
            address.setText(order.getFullReceiverAddress())
            orderItemBinding.auctionTagContainer.addView(address, FlexboxLayout.LayoutParams(-1, -2).apply {
                isWrapBefore = true
            })

            // 复制按钮
            orderItemBinding.contentImage.visible()

            // 点击复制按钮复制
            orderItemBinding.contentImage.setOnClickListener { v: View -> onCopyInfoClick(context, order, v) }

        } else {

            //无地址无需复制按钮
            orderItemBinding.contentImage.gone()
        }

        val isInvalidAddress = order.invalidAddress == true

        //自定义信息
        val customList = order.customList
        if (customList != null) {

            // 自定义属性
            for (info in customList) {
                // Special items are skipped here. bindCustomInfo keeps only those, so the two
                // helpers split customList between them.
                if (OrderActionHelper.isSpecialItem(info)) {
                    continue
                }
                val customItemView = ItemViewFactory.createPriceText(context)
                val customSpan = SpannableStringBuilder()
                customSpan.append(info.name)
                customSpan.append(": ")
                // A type 5 entry gets the image icon even without attachments. Such an entry then
                // shows its value text and has no tap action.
                if (info.type == 5) {
                    customItemView.setDrawableLeftSize(
                        DisplayAdapter.dpToPx(16f),
                        DisplayAdapter.dpToPx(14f)
                    )
                    customItemView.setCompoundDrawables2(
                        ContextCompat.getDrawable(
                            context, R.drawable.ic_custom_image
                        ), null, null, null
                    )
                }
                // Cleared first, so only image entries with attachments and type 2 entries respond
                // to taps.
                customItemView.setOnClickListener(null)
                // Image entries show a count and a view icon instead of the value. Example: 3
                // attachments give the name, ": 3张 " and the icon, and a tap opens the preview at
                // the first image.
                if (info.type == 5 && !info.attachmentList.isNullOrEmpty()) {
                    // 图片类型
                    customSpan.append(info.attachmentList!!.size.toString() + "张 ")
                    val imageStart = customSpan.length
                    customSpan.append("  ")
                    customSpan.setSpan(
                        CenteredDrawableSpan(
                            context, R.drawable.ic_view_image
                        ),
                        imageStart,
                        customSpan.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    customItemView.setOnClickListener { v: View -> onCustomImageClick(info, v) }
                } else {
                    customSpan.append(info.value ?: "")
                }
                // Type 2 keeps its value text and adds a dial icon, and a tap dials info.value.
                if (info.type == 2) {
                    // 电话类型
                    val dialStart = customSpan.length
                    customSpan.append("  ")
                    val width = DisplayAdapter.dpToPx(18f)
                    customSpan.setSpan(
                        ItemViewFactory.createSizedDrawable(
                            context, width, width, R.drawable.ic_dial_phone
                        ), dialStart, customSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    customItemView.setOnClickListener { v: View -> onCustomDialClick(this, info, v) }
                }
                customItemView.text = customSpan
                orderItemBinding.auctionTagContainer.addView(customItemView, FlexboxLayout.LayoutParams(-1, -2).apply {
                    isWrapBefore = true
                })
            }
        }
    }

    /**
     * 展示备注
     */
    private fun bindRemark(
        context: Context,
        layout: LinearLayout,
        position: Int,
        order: KttOrderItem,
        orderActions: List<String>,
        receiver: ResultReceiver?,
        orderItemBinding: OrderCardBinding
    ) {
        // Two colour spans are created once and reused: the secondary colour for every label and
        // the highlight colour for every remark text, across the buyer, seller and private
        // remarks.
        val centerAlignSpan: CancelUnderlineSpan = CancelUnderlineSpan(context, R.color.order_text_secondary)
        val defaultAlignSpan: CancelUnderlineSpan = CancelUnderlineSpan(context, R.color.order_text_highlight)
        // 买家备注
        if (TextUtils.isEmpty(order.buyerMemo)) {
            // The buyer memo block hides when the memo is empty, and its copy icon is wired only
            // when the block is shown.
            orderItemBinding.layoutContent.gone()
        } else {
            orderItemBinding.layoutContent.visible()
            val buyerRemarkSpan = SpannableStringBuilder()
            buyerRemarkSpan.append(context.getString(R.string.buyer_remark_label))
            val spanEnd = buyerRemarkSpan.length
            buyerRemarkSpan.setSpan(
                centerAlignSpan,
                0,
                spanEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            buyerRemarkSpan.append(order.buyerMemo)
            buyerRemarkSpan.setSpan(
                defaultAlignSpan,
                spanEnd,
                buyerRemarkSpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            orderItemBinding.auctionPriceIcon.setOnClickListener { v: View ->
                onCopyMemoClick(receiver, position, context, order, v)
            }
            orderItemBinding.priceText.movementMethod = LinkMovementMethod.getInstance()
            orderItemBinding.priceText.text = buyerRemarkSpan
        }
        // The remark edit icon depends only on canEditRemark, not on whether a buyer memo exists.
        if (orderActions.contains("canEditRemark")) {
            orderItemBinding.auctionPriceIcon2.visible()
            orderItemBinding.auctionPriceIcon2.setOnClickListener { v: View -> onModifyRemarkClick(receiver, position, v) }
        } else {
            orderItemBinding.auctionPriceIcon2.gone()
        }
        // 卖家备注
        val sellerRemarkSpan = SpannableStringBuilder()
        sellerRemarkSpan.append(ResourceUtils.getString(R.string.business_note_label))
        val spanEnd = sellerRemarkSpan.length
        sellerRemarkSpan.setSpan(
            centerAlignSpan,
            0,
            spanEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The seller note line always shows. An empty note shows the placeholder "暂无" without the
        // highlight span.
        if (!TextUtils.isEmpty(order.businessNote)) {
            sellerRemarkSpan.append(order.businessNote)
            sellerRemarkSpan.setSpan(
                defaultAlignSpan,
                spanEnd,
                sellerRemarkSpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            sellerRemarkSpan.append("暂无")
        }
        // LinkMovementMethod lets any clickable spans in the text react to taps.
        orderItemBinding.subtitleText.movementMethod = LinkMovementMethod.getInstance()
        orderItemBinding.subtitleText.text = sellerRemarkSpan

        // 私密备注
        if (TextUtils.isEmpty(order.secretRemark)) {
            // The private remark block appears only when a secret remark exists. Its edit icon
            // additionally needs canEditPrivateRemark.
            orderItemBinding.layoutBottom.gone()
        } else {
            orderItemBinding.layoutBottom.visible()
            val secretRemarkSpan = SpannableStringBuilder()
            secretRemarkSpan.append(context.getString(R.string.secret_remark_label))
            val secretSpanEnd = secretRemarkSpan.length
            secretRemarkSpan.setSpan(
                centerAlignSpan,
                0,
                secretSpanEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            secretRemarkSpan.append(order.secretRemark)
            secretRemarkSpan.setSpan(
                defaultAlignSpan,
                secretSpanEnd,
                secretRemarkSpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (orderActions.contains("canEditPrivateRemark")) {
                orderItemBinding.auctionPriceIcon3.visible()
                orderItemBinding.auctionPriceIcon3.setOnClickListener { v: View ->
                    onModifyPrivateRemarkClick(
                        receiver,
                        position,
                        v
                    )
                }
            } else {
                orderItemBinding.auctionPriceIcon3.gone()
            }
            orderItemBinding.tvCountdown.movementMethod = LinkMovementMethod.getInstance()
            orderItemBinding.tvCountdown.text = secretRemarkSpan
        }
    }

    /**
     * 展示自提信息
     */
    private fun bindSelfPickUp(
        context: Context,
        layout: LinearLayout,
        position: Int,
        order: KttOrderItem,
        orderActions: List<String>,
        receiver: ResultReceiver?
    ) {
        // Builds a self-pickup block and appends it to layout: site name, address, an optional
        // contact line and a row of photos.
        val inflater = LayoutInflater.from(context)

        val selfPickItem = ItemViewFactory.createImageItem(inflater)
        selfPickItem.leftBottomIcon.setImageResource(R.drawable.ic_self_pick_up)

        //可修改自提地址
        if (orderActions.contains("canEditMentionAddress")) {
            // The edit controls are made visible only with canEditMentionAddress. The binding is
            // created in this call, so otherwise they keep their initial visibility.
            selfPickItem.avatarBorder.visibility = View.VISIBLE
            selfPickItem.auctionParticipantsIcon.visibility = View.VISIBLE
            selfPickItem.auctionParticipantsIcon.setOnClickListener { v: View ->
                onModifyPickupAddressClick(receiver, position, v)
            }
        }

        // 提货点名称
        val selfPickNameTv = ItemViewFactory.createPriceText(context)
        selfPickNameTv.text = order.selfPickUpSiteName
        selfPickItem.auctionTagContainer.addView(selfPickNameTv, FlexboxLayout.LayoutParams(-1, -2).apply {
            isWrapBefore = true
        })

        //地址
        val selfPickAddressTv = ItemViewFactory.createPriceText(context)
        selfPickAddressTv.text = order.selfPickUpAddress
        selfPickItem.auctionTagContainer.addView(selfPickAddressTv, FlexboxLayout.LayoutParams(-1, -2).apply {
            isWrapBefore = true
        })

        //提货人信息
        if (!TextUtils.isEmpty(order.selfPickUpContactMobile) || !TextUtils.isEmpty(order.selfPickUpContactName)) {

            val contactView = ItemViewFactory.createPriceText(context)

            val contactSpan = SpannableStringBuilder()
            // Name and mobile are appended back to back with no separator between them.
            contactSpan
                .append(order.selfPickUpContactName)
                .append(order.selfPickUpContactMobile)
                .append(" ")

            // The dial icon and tap appear only when a mobile exists, so a contact with a name
            // alone is not tappable.
            if (!TextUtils.isEmpty(order.selfPickUpContactMobile)) {
                //没有手机号不展示拨号
                val width = DisplayAdapter.dpToPx(18f)
                val dialDrawable = ItemViewFactory.createSizedDrawable(
                    context, width, width, R.drawable.ic_dial_phone
                )
                val spanStart = contactSpan.length
                contactSpan.append("  ")
                contactSpan.setSpan(
                    dialDrawable, spanStart, contactSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                contactView.setOnClickListener { v: View -> onPickupDialClick(this, context, order, v) }
            }

            contactView.text = contactSpan
            //联系人电话
            selfPickItem.auctionTagContainer.addView(contactView, FlexboxLayout.LayoutParams(-1, -2).apply {
                isWrapBefore = true
            })
        }

        //图片列表
        val imageSize = DisplayAdapter.dpToPx(56f)
        // Each photo is a 56dp square with 2dp corners. A tap opens the preview of the whole list
        // at that photo's index.
        for (index in order.selfPickImageList.orEmpty().iterator()
            .withIndex()) {
            val pickImageItem = ItemViewFactory.createRoundImage(context)
            pickImageItem.setRadiusPx(DisplayAdapter.dpToPxFloat(2f))
            GlideUtils.with(context).load(index.value).into(pickImageItem)
            pickImageItem.setOnClickListener { v: View -> onPickupImageClick(order, index.index, v) }
            selfPickItem.auctionTagContainer.addView(
                pickImageItem,
                FlexboxLayout.LayoutParams(imageSize, imageSize)
            )
        }
        layout.addView(selfPickItem.root, LinearLayout.LayoutParams(-1, -2))
    }

    /**
     * 展示自定义信息
     */
    private fun bindCustomInfo(
        context: Context, layout: LinearLayout, order: KttOrderItem
    ) {
        // Lists only the special custom entries, as "name：value". return@forEach skips every other
        // entry, and bindReceiverInfo shows those instead.
        val inflater = LayoutInflater.from(context)
        val selfPickItem = ItemViewFactory.createImageItem(inflater)
        selfPickItem.leftBottomIcon.setImageResource(R.drawable.ic_order_receiver)

        // 自定义属性
        order.customList?.forEach { info ->
            if (!OrderActionHelper.isSpecialItem(info)) {
                return@forEach
            }
            val customItemView = ItemViewFactory.createPriceText(context)
            customItemView.text = "${info.name}：${info.value}"
            selfPickItem.auctionTagContainer.addView(customItemView, FlexboxLayout.LayoutParams(-1, -2).apply {
                isWrapBefore = true
            })
        }
        layout.addView(selfPickItem.root, LinearLayout.LayoutParams(-1, -2))
    }

    /**
     * 展示扩展信息 用户填写的信息
     */
    @SuppressLint("WrongConstant", "SetTextI18n")
    private fun bindApplicationInfos(
        layout: LinearLayout,
        order: KttOrderItem?
    ) {
        // A null order, a null list and an empty list all hide the container and return before
        // removeAllViews. Earlier children therefore stay attached but hidden until a later
        // non-empty bind clears them.
        if (order == null) {
            layout.visibility = View.GONE
            return
        }
        val followList = order.applicationInfoList
        if (followList == null) {
            layout.visibility = View.GONE
            return
        }
        if (followList.isEmpty()) {
            layout.visibility = View.GONE
            return
        }
        layout.removeAllViews()
        layout.visibility = View.VISIBLE
        val context = layout.context
        val inflater = LayoutInflater.from(context)

        //分隔线
        val divider = ItemViewFactory.createDividerView(context)
        divider.setBackgroundResource(R.color.order_divider)
        val dividerLp =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayAdapter.dpToPx(1f)
            )
        dividerLp.setMargins(
            0,
            DisplayAdapter.dpToPx(12f),
            DisplayAdapter.dpToPx(-12f),
            0
        )
        // A 1dp divider, with a 12dp top margin and a -12dp right margin, comes before the
        // entries.
        layout.addView(divider, dividerLp)

        //更多信息
        for (follow in followList.iterator().withIndex()) {
            // follow.index is the position in the full list, and it numbers the title even when
            // earlier entries built no view.
            val itemView = createFollowItemView(follow.index, follow.value, inflater, context)
            if (itemView != null) {
                layout.addView(itemView, LinearLayout.LayoutParams(-1, -2))
            }
        }
    }

    /**
     * 展示物流、自提、收货人及备注信息
     */
    private fun bindItemSections(
        layout: LinearLayout,
        order: KttOrderItem?,
        orderActions: List<String>,
        position: Int,
        receiver: ResultReceiver?
    ) {
        // Rebuilds the delivery block in a fixed order. Sections come in this order: express
        // title, express entries for express or platform-express orders, special custom entries,
        // self-pickup when selfPickSiteNo is set, and finally one shared card with receiver and
        // remarks. 8dp blocks between children act as spacing. A null order leaves the layout
        // empty.
        layout.removeAllViews()
        if (order == null) {
            return
        }
        layout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        layout.dividerDrawable = ColorBlockDrawable(
            DisplayAdapter.dpToPx(8f),
            DisplayAdapter.dpToPx(8f)
        )
        layout.setDividerPadding(DisplayAdapter.dpToPx(8f))
        val context = layout.context

        // 物流标题
        bindExpressTitle(context, layout, position, order, receiver)

        //物流信息
        if (order.isExpressOrder() || order.isPlatformExpressOrder()) {
            bindLogistics(context, layout, position, order, receiver)
        }
        if (OrderActionHelper.containsSpecialItem(order.customList)) {
            bindCustomInfo(context, layout, order)
        }

        // 自提信息
        if (!TextUtils.isEmpty(order.selfPickSiteNo)) {
            bindSelfPickUp(context, layout, position, order, orderActions, receiver)
        }

        // 顾客信息
        val inflater = LayoutInflater.from(context)
        // One binding is shared by bindReceiverInfo and bindRemark and added last, so the receiver
        // and remark parts appear together at the bottom.
        val orderItemBinding =
            ItemViewFactory.createTagItem(inflater)
        // Receiver info is filled when there is a name, mobile or address, or failing that when
        // customList has entries; both branches make the same call. With none of these, the
        // receiver part stays as ItemViewFactory created it.
        if (!TextUtils.isEmpty(order.receiverName) || !TextUtils.isEmpty(order.receiverMobile) || !TextUtils.isEmpty(
                order.getFullReceiverAddress()
            )
        ) {
            bindReceiverInfo(
                context, layout, position, order, orderActions, receiver, orderItemBinding
            )
        } else if (!order.customList.isNullOrEmpty()) {
            bindReceiverInfo(
                context, layout, position, order, orderActions, receiver, orderItemBinding
            )
        }

        // 备注信息
        bindRemark(
            context, layout, position, order, orderActions, receiver, orderItemBinding
        )
        layout.addView(
            orderItemBinding.root,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }


    /**
     * 展示物流title
     */
    private fun bindExpressTitle(
        context: Context, layout: LinearLayout,
        position: Int, order: KttOrderItem, receiver: ResultReceiver?
    ) {
        val inflater = LayoutInflater.from(context)
        // Header row showing expressName followed by "订单".
        val statusItem = ItemViewFactory.createStatusItem(inflater)
        //展示配送方式
        statusItem.statusIconAndCount.text = order.expressName + "订单"

        //有物流数据才展示查看入口
        val expressList = order.orderLogistics
        // The view entry is visible only when orderLogistics has entries. Its listener is set
        // either way, but a view that is GONE takes no taps.
        if (expressList != null && expressList.isNotEmpty()) {
            statusItem.tvRightText.visibility = View.VISIBLE
        } else {
            statusItem.tvRightText.visibility = View.GONE
        }

        //点击事件
        statusItem.tvRightText.setOnClickListener { view -> onViewExpressClick(receiver, position, view) }
        layout.addView(statusItem.root, LinearLayout.LayoutParams(-1, DisplayAdapter.dpToPx(32f)))
    }

    /**
     * 拨打电话
     */
    private fun dialPhone(context: Context, phoneNum: String?) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. If
        // starting the dialer throws, a toast is shown and the message is logged.
        try {
            val uri = Uri.parse("tel:$phoneNum")
            // 打开系统拨号器
            val intent = Intent(Intent.ACTION_DIAL, uri)
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.kttdeliverPhone))
            PLog.i(TAG, e.message ?: "")
        }
    }

    /**
     * 展示物流信息
     */
    @SuppressLint("WrongConstant")
    private fun bindLogistics(
        context: Context,
        layout: LinearLayout,
        position: Int,
        order: KttOrderItem, receiver: ResultReceiver?
    ) {
        // Lists each logistics entry that has a shipping number as "company：number" with a 17dp
        // edit icon on the right, optionally followed by a one-line trace. An add entry and a
        // divider always follow.
        val editSize = DisplayAdapter.dpToPx(17f)
        val editDrawable = ContextCompat.getDrawable(context, R.drawable.ic_edit_express)

        //存在物流信息
        val logisticsList = order.orderLogistics
        if (logisticsList != null) {
            for (orderLogistic in logisticsList) {
                //没有物流单号不展示
                if (orderLogistic.shippingNo.isNullOrEmpty()) {
                    continue
                }
                val expressItemView = ItemViewFactory.createPriceText(context)
                expressItemView.setDrawableRightSize(editSize, editSize)
                expressItemView.setCompoundDrawablePadding(DisplayAdapter.dpToPx(1f))
                expressItemView.setCompoundDrawables2(
                    null, null, editDrawable, null
                )
                // A null company falls back to "无配送方".
                expressItemView.text = (orderLogistic.shippingCompany
                    ?: "无配送方") + "：" + orderLogistic.shippingNo
                // The drawable listener reports which side was tapped, and onExpressEditClick acts
                // only on the right-hand edit icon. position is the adapter position; position1 is
                // the side.
                expressItemView.setDrawableClickListener { position1 ->
                    onExpressEditClick(
                        receiver, orderLogistic, position, position1
                    )
                }

                layout.addView(expressItemView, ViewGroup.LayoutParams(-1, -2))

                //物流轨迹开关开启时展示物流状态
                if (order.showExpressTraceConfigOn == true) {

                    //新增文案
                    val expressInfoItem = ItemViewFactory.createPriceText(context)
                    // With showTrace true the trace status name is used, otherwise the fixed
                    // "已发货". An empty description becomes "暂无物流信息". Example: showTrace false with
                    // description null gives "【已发货】暂无物流信息", cut to one line with an ellipsis.
                    val expressStatus =
                        if (orderLogistic.showTrace == true) orderLogistic.traceStatusName
                        else "已发货"
                    expressInfoItem.text =
                        "【" + expressStatus + "】" + (if (orderLogistic.description.isNullOrEmpty()) "暂无物流信息" else orderLogistic.description)
                    expressInfoItem.maxLines = 1
                    expressInfoItem.ellipsize = TextUtils.TruncateAt.END
                    val infoLp =
                        ViewGroup.MarginLayoutParams(-1, -2)
                    // A negative top margin of 4dp tucks the trace line under its shipping line.
                    infoLp.setMargins(0, DisplayAdapter.dpToPx(-4f), 0, 0)
                    layout.addView(expressInfoItem, infoLp)
                }

            }
        }

        // 添加物流信息入口
        val addExpressItemView = ItemViewFactory.createPriceText(context)
        addExpressItemView.setDrawableLeftSize(
            DisplayAdapter.dpToPx(17f),
            DisplayAdapter.dpToPx(17f)
        )
        addExpressItemView.setCompoundDrawables2(
            ContextCompat.getDrawable(
                context, R.drawable.ic_add_express
            ), null, null, null
        )
        // The wording depends on whether orderLogistics is empty, not on how many entries were
        // shown. A list whose entries all lack a number still gets the add-more text.
        addExpressItemView.text = if (order.orderLogistics.isNullOrEmpty()) {
            context.getString(R.string.ktt_add_express_info)
        } else {
            context.getString(R.string.ktt_add_more_express_info)
        }
        addExpressItemView.setOnClickListener { v ->
            onAddExpressClick(receiver, position, v)
        }
        layout.addView(addExpressItemView, ViewGroup.LayoutParams(-2, -2))
        val expressDivider = ItemViewFactory.createDividerView(context)
        expressDivider.setBackgroundResource(R.color.order_divider)
        val expressDividerLp =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayAdapter.dpToPx(1f)
            )
        expressDividerLp.setMargins(
            0,
            DisplayAdapter.dpToPx(7f),
            0,
            DisplayAdapter.dpToPx(7f)
        )
        // A 1dp divider with 7dp above and below closes the express block.
        layout.addView(expressDivider, expressDividerLp)
    }

    /**
     * The handlers are static and take the holder, order and position as arguments, so each
     * listener works with the values captured at bind time. Every reporting handler sends code 10
     * with the "order_operate_type" and "choose_item_position" keys. A null receiver drops the
     * event.
     */
    companion object {

        /**
         * Log tag used by bind, the after-sales log line and dialPhone.
         */
        private const val TAG = "KttOrderViewHolder"

        /**
         * Not throttled, unlike most handlers. onOrderContainerClick, onAvatarClick, onNameClick,
         * onPreviewImageClick and onAddExpressClick also skip the throttle.
         */
        private fun onOrderDetailClick(receiver: ResultReceiver?, position: Int, view: View) {
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.CHECK_ORDER_DETAIL
                    ), Pair("choose_item_position", position)
                )
            )
        }

        private fun onPriceDetailToggle(
            receiver: ResultReceiver?,
            position: Int,
            viewHolder: OrderViewHolder,
            order: KttOrderItem?,
            view: View
        ) {
            // The event is sent before the local toggle, so the host hears of every accepted tap,
            // whether it expands or collapses.
            if (ClickThrottle.isRapidClick()) {
                return
            }
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.PRICE_DETAIL_TOGGLE
                    ), Pair("choose_item_position", position)
                )
            )
            // Expanding shows the layout and builds rows from the order captured at bind time.
            // Collapsing hides it and drops the rows, so the next expand rebuilds them.
            if (viewHolder.goodsPriceInfoLayout.visibility == View.GONE) {

                //价格详情
                viewHolder.goodsPriceInfoLayout.visibility = View.VISIBLE
                viewHolder.bindPriceDetail(viewHolder.goodsPriceInfoLayout, order)
                // The shouqi icon shows while expanded and the kaiqi icon while collapsed,
                // matching the reset in bind.
                viewHolder.expandHideImage.setImageDrawable(AppContextHolder.getContext().getDrawable(R.drawable.icon_ktt_shouqi))

            } else {
                viewHolder.goodsPriceInfoLayout.visibility = View.GONE
                viewHolder.goodsPriceInfoLayout.removeAllViews()
                viewHolder.expandHideImage.setImageDrawable(AppContextHolder.getContext().getDrawable(R.drawable.icon_ktt_kaiqi))
            }
        }


        /**
         * 更多按钮点击
         */
        private fun onMoreOperateClick(
            receiver: ResultReceiver?, position: Int, view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // 通知点击事件
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.MORE_OPERATE
                    ), Pair("choose_item_position", position)
                )
            )
        }

        /**
         * 复制订单
         */
        private fun onCopyOrderClick(
            receiver: ResultReceiver?, position: Int, view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // 通知点击事件
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.COPY_ORDER
                    ), Pair("choose_item_position", position)
                )
            )
        }

        /**
         * 退款按钮点击
         */
        private fun onRefundClick(
            receiver: ResultReceiver?, position: Int, view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // 通知点击事件
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.REFUND_ORDER
                    ), Pair("choose_item_position", position)
                )
            )
        }

        /**
         * 售后按钮点击
         */
        private fun onAfterSaleClick(
            receiver: ResultReceiver?, position: Int, view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // 通知点击事件
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.AFTER_SALE
                    ), Pair("choose_item_position", position)
                )
            )
        }


        /**
         * 进入订单详情
         */
        private fun onOrderContainerClick(
            receiver: ResultReceiver?,
            position: Int,
            view: View
        ) {
            // 通知点击事件
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.CHECK_ORDER_DETAIL
                    ), Pair("choose_item_position", position)
                )
            )
        }

        /**
         * 用户信息-头像
         */
        private fun onAvatarClick(
            receiver: ResultReceiver?,
            position: Int,
            view: View
        ) {
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.CHECK_MEMBER_INFO
                    ), Pair("choose_item_position", position)
                )
            )
        }

        /**
         * 用户信息-名字
         */
        private fun onNameClick(
            receiver: ResultReceiver?,
            position: Int,
            view: View
        ) {
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.CHECK_MEMBER_INFO
                    ), Pair("choose_item_position", position)
                )
            )
        }

        /**
         * 聊天
         */
        private fun onChatWithMemberClick(
            order: KttOrderItem?,
            receiver: ResultReceiver?,
            position: Int,
            view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // Chat is reported when requesterIdentity is 1 or the order is not a copy order. A
            // copy order with any other identity gets a toast instead. A null order reports,
            // because its copy flag does not read as true.
            val isKol = order != null && order.requesterIdentity == 1
            if (isKol || order?.isCopyIxviLinOrder != true) {
                receiver?.send(
                    10, bundleOf(
                        Pair(
                            "order_operate_type",
                            KttOrderOperateType.CHAT_WITH_MEMBER
                        ), Pair("choose_item_position", position)
                    )
                )
            } else {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.kttaccessOrderIm))
            }
        }


        private fun onActivityInfoClick(
            order: KttOrderItem?,
            receiver: ResultReceiver?,
            position: Int,
            view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // Returns without reporting when displayType is 5; this check runs after the throttle.
            if (order?.displayType == 5) {
                return
            }
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.ACTIVITY_INFO
                    ), Pair("choose_item_position", position)
                )
            )
        }


        /**
         * 商品区域--进入订单详情
         */
        private fun onSubOrderContainerClick(
            receiver: ResultReceiver?,
            position: Int,
            view: View
        ) {

            // 通知点击事件
            if (ClickThrottle.isRapidClick()) {
                return
            }
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.CHECK_ORDER_DETAIL
                    ), Pair("choose_item_position", position)
                )
            )
        }


        /**
         * 地理位置
         */
        private fun onLocationClick(
            location: KttApplyLocation?,
            v: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // 不可点击
            if (location == null) {
                return
            }
            // Missing coordinates, name or address are passed as empty strings.
            Router.build("map_view_page")
                .with("location_lat", location.latitude ?: "")
                .with("location_lng", location.longitude ?: "")
                .with("params_location_name", location.name ?: "")
                .with("params_location_address", location.address ?: "")
                .go(v.context)
        }

        /**
         * 查看图像
         */
        private fun onPreviewImageClick(
            follow: KttApplicationInfo, index: Int, v: View
        ) {
            // Opens the preview at the tapped image with the video controller enabled.
            Router.build("goods_publish_preview")
                .with("EXTRA_IMAGE_LIST", follow.attachmentList)
                .with("EXTRA_IMAGE_ENTER_INDEX", index)
                .with("EXTRA_ENABLE_VIDEO_CONTROLLER", true)
                .go(v.context)
        }


        /**
         * Casts without checking. Its only caller, onAudioClick, has already confirmed the
         * drawable is an AnimationDrawable.
         */
        private fun stopAnimation(drawable: Drawable) {
            (drawable as AnimationDrawable).stop()
        }

        /**
         * 播放音频
         */
        private fun onAudioClick(
            audio: AudioInfo,
            v: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // Returns unless the tapped view is a TextView whose left compound drawable is an
            // AnimationDrawable. compoundDrawables lists left, top, right, bottom, so index 0 is
            // the left slot.
            if (v !is TextView) { // 这里做类型兼容
                return
            }
            val compoundDrawable = v.compoundDrawables[0]
            if (compoundDrawable !is AnimationDrawable) {
                return
            }
            compoundDrawable.start()
            val audioUrl = audio.audioUrl
            if (audioUrl != null) {
                // The animation starts before playback, and the completion callback passed to
                // SingletonSoundPlayer stops it.
                SingletonSoundPlayer.play(audioUrl, null) {
                    stopAnimation(compoundDrawable)
                }
            }
        }


        /**
         * 修改收货人信息
         */
        private fun onModifyReceiverClick(
            orderItem: KttOrderItem,
            receiver: ResultReceiver?,
            position: Int,
            view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // A second guard after the canEditAddressInfo check in bindReceiverInfo. A
            // canModifyReceiverInfo of false or null gets a toast and no event.
            if (orderItem.canModifyReceiverInfo != true) {
                ToastUtils.showToastMessage(AppContextHolder.getContext().getString(R.string.receiver_info_not_modifiable))
                return
            }
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.MODIFY_RECEIVER_INFO
                    ), Pair("choose_item_position", position)
                )
            )
        }


        /**
         * 收货人拨打电话
         */
        private fun onReceiverMobileClick(
            viewHolder: OrderViewHolder,
            orderItem: KttOrderItem,
            view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // Dials receiverMobileX, the same value shown on the card.
            viewHolder.dialPhone(
                view.context, orderItem.receiverMobileX
            )
        }

        /**
         * 收货人详细信息切换
         */
        private fun onReceiverDetailToggle(
            receiver: ResultReceiver?,
            position: Int,
            view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.RECEIVER_DETAIL_TOGGLE
                    ), Pair("choose_item_position", position)
                )
            )
        }


        /**
         * 一键复制按钮点击
         */
        private fun onCopyInfoClick(
            context: Context,
            orderItem: KttOrderItem,
            view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // The toast appears before the copy, and the address is read from the order at tap
            // time.
            ToastUtils.showToastById(R.string.receiver_address_copied)
            ClipboardUtils.copyToClipboard(
                context, orderItem.getFullReceiverAddress()
            )
        }

        /**
         * 自定义图片
         */
        private fun onCustomImageClick(
            info: KttApplicationInfo,
            v: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // Custom image entries always open at the first image, without the video controller
            // flag.
            Router.build("goods_publish_preview")
                .with("EXTRA_IMAGE_LIST", info.attachmentList)
                .with("EXTRA_IMAGE_ENTER_INDEX", 0)
                .go(v.context)
        }


        /**
         * 自定义信息拨打电话
         */

        private fun onCustomDialClick(
            viewHolder: OrderViewHolder,
            info: KttApplicationInfo,
            view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // Dials the entry's value as entered.
            viewHolder.dialPhone(view.context, info.value)
        }

        /**
         * 复制买家备注
         */
        private fun onCopyMemoClick(
            receiver: ResultReceiver?,
            position: Int,
            context: Context,
            orderItem: KttOrderItem,
            view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // Reports the copy to the host and also copies locally with a toast, unlike the
            // address copy, which only copies.
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.COPY_GROUP_MEMBER_REMARK
                    ), Pair("choose_item_position", position)
                )
            )
            ToastUtils.showToastById(R.string.buyer_memo_copied)
            ClipboardUtils.copyToClipboard(context, orderItem.buyerMemo)
        }

        /**
         * 修改备注
         */
        private fun onModifyRemarkClick(
            receiver: ResultReceiver?,
            position: Int,
            view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.MODIFY_REMARK_INFO
                    ), Pair("choose_item_position", position)
                )
            )
        }

        /**
         * 修改私密备注
         */
        private fun onModifyPrivateRemarkClick(
            receiver: ResultReceiver?,
            position: Int,
            view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.MODIFY_REMARK_INFO
                    ), Pair("choose_item_position", position)
                )
            )
        }

        /**
         * 修改自提地址
         */
        private fun onModifyPickupAddressClick(
            receiver: ResultReceiver?,
            position: Int,
            view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.MODIFY_SELF_PICK_UP_ADDRESS_INFO
                    ), Pair("choose_item_position", position)
                )
            )
        }

        /**
         * 拨打联系人电话
         */
        private fun onPickupDialClick(
            viewHolder: OrderViewHolder,
            context: Context,
            orderItem: KttOrderItem,
            view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // The mobile is converted with toString before dialing.
            viewHolder.dialPhone(
                context,
                orderItem.selfPickUpContactMobile.toString()
            )
        }

        /**
         * 展示自提图片
         */
        private fun onPickupImageClick(
            orderItem: KttOrderItem,
            index: Int,
            view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            Router.build("goods_publish_preview")
                .with("EXTRA_IMAGE_LIST", orderItem.selfPickImageList)
                .with("EXTRA_IMAGE_ENTER_INDEX", index)
                .with("EXTRA_ENABLE_VIDEO_CONTROLLER", true)
                .go(view.context)
        }

        /**
         * 展示物流详情
         */
        private fun onViewExpressClick(
            receiver: ResultReceiver?, position: Int, view: View
        ) {
            if (ClickThrottle.isRapidClick()) {
                return
            }
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.VIEW_EXPRESS_DETAIL
                    ), Pair("choose_item_position", position)
                )
            )
        }


        /**
         * 编辑物流信息
         */
        private fun onExpressEditClick(
            receiver: ResultReceiver?,
            logistic: KttOrderLogistics,
            position: Int,
            positionSide: DrawablePosition
        ) {
            // The side check runs before the throttle, so taps on the text part never reach
            // ClickThrottle.
            if (positionSide != DrawablePosition.RIGHT) {
                return
            }
            if (ClickThrottle.isRapidClick()) {
                return
            }
            // Unlike the other events, this bundle also carries the tapped KttOrderLogistics under
            // "order_logistic_info". bundleOf accepts it only as a type a Bundle can hold, such as
            // Parcelable or Serializable.
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.EDIT_EXPRESS_INFO
                    ), Pair("order_logistic_info", logistic), Pair(
                        "choose_item_position", position
                    )
                )
            )
        }

        /**
         * 添加物流信息
         */
        private fun onAddExpressClick(receiver: ResultReceiver?, position: Int, view: View) {
            // Not throttled, so repeated taps each send an event.
            receiver?.send(
                10, bundleOf(
                    Pair(
                        "order_operate_type",
                        KttOrderOperateType.ADD_EXPRESS_INFO
                    ), Pair("choose_item_position", position)
                )
            )
        }

    }
}
