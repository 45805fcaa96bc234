/*
 * Fills one recycled RecyclerView row from an OrderSummaryEntity: header labels and status,
 * inflated goods and SKU rows, an optional group-buy panel with five avatar slots and a countdown,
 * a styled price line, and action buttons. bind does all of this in one pass. It first resets what
 * a previous order may have left behind, by removing child views, hiding optional views and
 * cancelling the old timer. Most clicks go to the OnActionClickListener set through
 * setActionListener. Group share clicks instead send result code 2 with a GroupShareInfo bundle to
 * the ResultReceiver given to bind. The countDownTimer field is shared by bind and the timer
 * callbacks, and each started timer is also stored in the caller's map. Calls that use
 * requireContext need the fragment to be attached when bind runs.
 */
package app.log3

import android.graphics.Paint
import android.os.CountDownTimer
import android.os.ResultReceiver
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView.ScaleType
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.valdanor.kuaituantuan.baseview.CenteredDrawableSpan
import com.valdanor.kuaituantuan.baseview.MoreMenuPopup
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.order.OrderAttrs
import com.valdanor.kuaituantuan.order.OrderColorIds
import com.valdanor.kuaituantuan.order.OrderDrawableIds
import com.valdanor.kuaituantuan.order.OrderLayoutIds
import com.valdanor.kuaituantuan.order.OrderViewIds
import com.valdanor.kuaituantuan.order.enums.OrderListType
import com.valdanor.kuaituantuan.order.enums.OrderState
import com.valdanor.kuaituantuan.order.enums.OrderStateAction
import com.valdanor.kuaituantuan.order.enums.OrderType
import com.valdanor.kuaituantuan.order.enums.PaySource
import com.valdanor.kuaituantuan.order.model.GroupShareInfo
import com.valdanor.kuaituantuan.order.model.OrderSummaryEntity
import com.valdanor.kuaituantuan.order.view.StateTextView
import com.valdanor.pinduoduo.glide.GlideUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import app.util.bundle.createBundle

/**
 * The orderListType given at construction is fixed for the holder's life. It decides the detail
 * action for a row tap, the wording for marked payments and merged groups, and whether group share
 * entry points are shown at all.
 */
class OrderViewHolder2(
    val fragment: BaseFragment,
    val root: View,
    private val orderListType: OrderListType
) :
    RecyclerView.ViewHolder(root) {
    /**
     * Goods items, SKU rows and action buttons are inflated with attachToRoot false and then added
     * by hand, so each container holds only what the current bind added.
     */
    val inflater: LayoutInflater = LayoutInflater.from(root.context)

    // Header
    val orderLabelText: StateTextView = root.findViewById(OrderViewIds.tv_order_label)
    val orderTimeText: TextView = root.findViewById(OrderViewIds.tv_order_time)
    val userAvatarView: RoundImageView = root.findViewById(OrderViewIds.iv_user_avatar)
    val userNameText: TextView = root.findViewById(OrderViewIds.tv_user_name)
    val orderStatusText: StateTextView = root.findViewById(OrderViewIds.order_status)
    val goodsListContainer: LinearLayout = root.findViewById(OrderViewIds.goods_list_container)
    val shippingAmountLayout: RelativeLayout = root.findViewById(OrderViewIds.shipping_amount_rl)
    val shippingAmountText: TextView = root.findViewById(OrderViewIds.shipping_amount_tv)

    // Bottom Actions
    val totalPriceText: TextView = root.findViewById(OrderViewIds.tv_total_price)
    val actionsContainer: LinearLayout = root.findViewById(OrderViewIds.actions_container)

    /**
     * Shown only when there are five or more actions; it then opens a popup holding every action
     * except the last three.
     */
    var moreButton: TextView = root.findViewById(OrderViewIds.more_button)

    val paySourceText: TextView = root.findViewById(OrderViewIds.tv_pay_source)
    val goodsFlagText: TextView = root.findViewById(OrderViewIds.tv_goods_flag)

    // 拼团信息
    val groupInfoLayout: View = root.findViewById(OrderViewIds.group_info_layout)

    // 拼团成员头像
    val groupAvatarViews = arrayOf(
        root.findViewById<RoundedImageView>(OrderViewIds.group_avatar_1),
        root.findViewById<RoundedImageView>(OrderViewIds.group_avatar_2),
        root.findViewById<RoundedImageView>(OrderViewIds.group_avatar_3),
        root.findViewById<RoundedImageView>(OrderViewIds.group_avatar_4),
        root.findViewById<RoundedImageView>(OrderViewIds.group_avatar_5)
    )

    // 拼团进行中信息
    val joinInfoLayout: LinearLayout = root.findViewById(OrderViewIds.join_info_layout)

    // 还差多少人成团
    val remainNumText: TextView = root.findViewById(OrderViewIds.remain_num_tv)

    // 拼团剩余时间
    val expireTimeText: TextView = root.findViewById(OrderViewIds.expire_time_tv)

    val inviteFriendJoinButton: Button = root.findViewById(OrderViewIds.invite_friend_join_btn)

    // 拼团成功信息
    val joinGroupSuccessLayout: LinearLayout = root.findViewById(OrderViewIds.join_group_success_layout)

    // 参团用户昵称
    val joinUserInfoText: TextView = root.findViewById(OrderViewIds.join_user_info_tv)

    // 商家已为你成团
    val autoGenerateGroupText: TextView = root.findViewById(OrderViewIds.auto_generate_group_tv)

    // 拼团失败
    val joinGroupFailedText: TextView = root.findViewById(OrderViewIds.join_group_failed_tv)

    /**
     * Captured once at construction, before any countdown onFinish can overwrite the text. Group
     * status 3 writes it back.
     */
    private val failedTextDefault: CharSequence? = joinGroupFailedText.text

    /**
     * TextView.textSize is in pixels, so the restore for status 3 must use COMPLEX_UNIT_PX, or the
     * size would be scaled a second time.
     */
    private val failedTextSizeDefault: Float = joinGroupFailedText.textSize

    /**
     * countDownTimerSet receives every timer started here, keyed by orderGroupSn, or by "" when
     * that is null, so a later timer with the same key replaces the earlier entry. receiver may be
     * null, in which case share taps do nothing.
     */
    fun bind(orderSummary: OrderSummaryEntity, countDownTimerSet: HashMap<String, CountDownTimer>, receiver: ResultReceiver?) {
        // The holder is reused across orders, so the previous order's timer is stopped first;
        // otherwise its ticks would keep writing the old remaining time into expireTimeText.
        countDownTimer?.cancel()
        // cell点击
        goodsListContainer.setOnClickListener {
            // Chooses the action when the tap happens: any refund order opens REFUND_DETAIL, a
            // non-refund row on the SALES list opens SALES_DETAIL, and every other row opens
            // PURCHASE_DETAIL. actionListener is read at click time, so a listener set after bind
            // still receives the tap.
            actionListener?.onActionClick(
                if (orderSummary.refund) OrderStateAction.REFUND_DETAIL
                else if (!orderSummary.refund && OrderListType.SALES == orderListType) OrderStateAction.SALES_DETAIL
                else OrderStateAction.PURCHASE_DETAIL,
                orderSummary
            )
        }

        // Header
        val orderType = OrderType.fromCode(orderSummary.orderType, orderListType)
        // OrderState.fromCode can return null for an unknown code, which leaves the status text
        // and state null.
        val orderState = OrderState.fromCode(orderSummary.orderStatus)
        // A refund overrides the type and state: the label text is cleared and the status shows a
        // fixed refunded text with the refunded attribute.
        if (orderSummary.refund) {
            orderLabelText.text = null
            orderStatusText.text = "已退款"
            orderStatusText.state = OrderAttrs.refunded
        } else {
            orderLabelText.text = orderType?.desc
            orderLabelText.state = orderType?.attrId
            orderStatusText.text = orderState?.desc
            orderStatusText.state = orderState?.attrId
        }

        // A null time sets null text, which clears a date left over from the row's previous order.
        orderTimeText.text = (orderSummary.time?.let {
            DateFormatHolder.getDateFormat().format(it)
        })

        // apply returns its non-null receiver, so the elvis branch runs only when userAvatar is
        // null and clears the image instead of keeping a stale avatar.
        orderSummary.userAvatar?.apply {
            GlideUtils.with(userAvatarView.context)
                .load(this)
                .into(userAvatarView)
        } ?: userAvatarView.setImageDrawable(null)
        userNameText.text = orderSummary.userName

        val paySource = PaySource.fromCode(orderSummary.paySource)

        // On the PURCHASE list a MARK_PAY source gets a fixed seller-marked wording. Otherwise the
        // enum's desc is used, or null when the code is unknown.
        paySourceText.text = if (paySource == PaySource.MARK_PAY && orderListType == OrderListType.PURCHASE) "卖家标记收款" else paySource?.desc

        // The color is applied only when the pay source code is recognised.
        if (paySource != null) {
            paySourceText.setTextColor(
                ResourcesCompat.getColor(
                    root.resources, paySource.color, root.context.theme
                )
            )
        }

        // Goods List
        goodsListContainer.removeAllViews()

        // Hidden up front and shown again only if some goods entry below has hasRefund == true.
        goodsFlagText.visibility = View.GONE

        // maxPrice and minPrice track the base goodsPrice of every SKU across all goods, without
        // the delta, and are sent in GroupShareInfo. With no SKUs they stay at Long.MIN_VALUE and
        // Long.MAX_VALUE.
        var maxPrice = Long.MIN_VALUE

        var minPrice = Long.MAX_VALUE

        // goodsPicUrl, momentsId and title each end up with the last non-empty value found across
        // the goods list. For goods A (thumb "x") and B (thumb ""), goodsPicUrl is "x"; if B's
        // thumb were "y", it would be "y".
        var goodsPicUrl = ""

        var momentsId = ""

        var title = ""

        orderSummary.goodsList?.forEach { goods ->
            val goodsItemView =
                inflater.inflate(OrderLayoutIds.goodsItem, goodsListContainer, false)
            val ivThumb = goodsItemView.findViewById<RoundImageView>(OrderViewIds.iv_goods_thumb)
            val tvName = goodsItemView.findViewById<TextView>(OrderViewIds.tv_goods_name)
            val tvExternalId = goodsItemView.findViewById<TextView>(OrderViewIds.tv_goods_external_id)
            val skuContainer = goodsItemView.findViewById<LinearLayout>(OrderViewIds.sku_container)

            // TextUtils.isEmpty also treats null as empty, so only a non-empty thumbnail replaces
            // the earlier one.
            if (goods.goodsThumbUrl != null && !TextUtils.isEmpty(goods.goodsThumbUrl)) {
                goodsPicUrl = goods.goodsThumbUrl ?: ""
            }

            if (goods.momentsId != null && !TextUtils.isEmpty(goods.momentsId)) {
                momentsId = goods.momentsId ?: ""
            }

            if (goods.goodsName != null && !TextUtils.isEmpty(goods.goodsName)) {
                title = goods.goodsName ?: ""
            }

            // A null thumbnail skips loading. The item view was inflated just above, so no image
            // from an earlier order can remain.
            goods.goodsThumbUrl?.apply {
                GlideUtils.with(goodsListContainer.context)
                    .load(this)
                    .into(ivThumb)
            }

            // For group orders the name becomes "拼团 " plus the goods name. The span over indexes 0
            // to 2 draws the group tag drawable in place of those first two characters.
            if (orderSummary.groupInfo != null) {
                val ssb = SpannableStringBuilder()
                val drawable = CenteredDrawableSpan(
                    fragment.requireContext(),
                    OrderDrawableIds.groupTag
                )
                ssb.append("拼团 ${goods.goodsName}")
                ssb.setSpan(drawable, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tvName.text = ssb
            }else{
                tvName.text = goods.goodsName
            }
            // 显示商品外部ID
            tvExternalId.text = if (TextUtils.isEmpty(goods.goodsExternalId)) "" else "货号:${goods.goodsExternalId}"
            // Written as == true because hasRefund is a nullable Boolean; null counts as no
            // refund.
            if (goods.hasRefund == true) {
                goodsFlagText.text = "含退款"
                goodsFlagText.visibility = View.VISIBLE
            }

            // 动态填充SKU列表
            skuContainer.removeAllViews()
            // A null skuList leaves the freshly cleared container empty.
            goods.skuList?.forEach { sku ->
                val skuView =
                    inflater.inflate(OrderLayoutIds.skuItem, skuContainer, false)
                val tvSpec = skuView.findViewById<TextView>(OrderViewIds.tv_goods_spec)
                val tvPrice = skuView.findViewById<TextView>(OrderViewIds.tv_goods_price)
                val tvDeprecatedPrice =
                    skuView.findViewById<TextView>(OrderViewIds.tv_goods_price_deprecated)
                val tvCount = skuView.findViewById<TextView>(OrderViewIds.tv_goods_count)

                tvSpec.text = sku.goodsSpec
                // The shown price is base plus delta in fen, formatted as yuan. For example,
                // goodsPrice 1000 with goodsPriceDelta -200 formats 800.
                tvPrice.text = "¥${PriceFormatUtils.formatFenToYuanPlain((sku.goodsPrice + sku.goodsPriceDelta))}"
                // The base price appears struck through only when the delta is non-zero. The
                // strike flag is always set, but null text leaves nothing to draw.
                tvDeprecatedPrice.text = if (sku.goodsPriceDelta != 0L) "¥${PriceFormatUtils.formatFenToYuanPlain(sku.goodsPrice)}" else null
                tvDeprecatedPrice.paintFlags =
                    tvDeprecatedPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                tvCount.text = sku.goodsCount?.toString()
                skuContainer.addView(skuView)

                // Only the base goodsPrice counts toward the range, not the delta-adjusted price
                // shown in tvPrice.
                if (maxPrice < sku.goodsPrice) {
                    maxPrice = sku.goodsPrice
                }

                if (minPrice > sku.goodsPrice) {
                    minPrice = sku.goodsPrice
                }
            }

            goodsListContainer.addView(goodsItemView)
        }
        // The shipping row appears only for refund orders with a non-null, non-zero shipping
        // amount, and tapping it opens the refund detail. Every non-refund order hides it.
        if (orderSummary.refund) {
            if (orderSummary.totalShippingAmount == null || orderSummary.totalShippingAmount == 0L) {
                shippingAmountLayout.visibility = View.GONE
            } else {
                shippingAmountLayout.visibility = View.VISIBLE
                shippingAmountText.text = "¥${orderSummary.totalShippingAmount?.let {
                    PriceFormatUtils.formatFenToYuanPlain(it)
                }}"
                shippingAmountLayout.setOnClickListener {
                    actionListener?.onActionClick(OrderStateAction.REFUND_DETAIL, orderSummary)
                }
            }
        } else {
            shippingAmountLayout.visibility = View.GONE
        }

        // Group panel. Slot rules and the status sub-panels below rely on groupAvatarViews holding
        // five slots.
        if (orderSummary.groupInfo != null) {
            groupInfoLayout.visibility = View.VISIBLE
            val usersSize: Int = orderSummary.groupInfo?.joinGroupUsers?.size ?: 0
            val remainNum: Int = orderSummary.groupInfo?.remainGroupNum ?: 0
            val expireTime: Long = orderSummary.groupInfo?.expireTime ?: 0L
            // Uses the server time when present and the device clock otherwise. For example,
            // expireTime 10_000_000 and serverTime 9_400_000 give 600_000 ms, which is ten
            // minutes. A missing expireTime counts as 0, so remainTime is negative and status 1
            // takes the expired branch.
            val remainTime = expireTime - (orderSummary.serverTime
                ?: Calendar.getInstance().timeInMillis)

            // size is the slot count, five. size - 1 is the rightmost slot, the one that can carry
            // the share click.
            val size = groupAvatarViews.size
            // The share listener from a previous bind is removed. It is set again below only for
            // PURCHASE, status 1 and remainNum > 0.
            groupAvatarViews[size - 1].setOnClickListener(null)

            var usersName = ""
            // This branch draws empty seats. It runs when members are still missing, unless status
            // is 2 with seats left, which means the group was completed for the buyer. That case,
            // like remainNum 0, falls through to the filled-avatar layout.
            if (remainNum != 0 && !(orderSummary.groupInfo?.groupStatus == 2 && remainNum > 0)) {
                //显示剩余空位
                for (groupAvatarView in groupAvatarViews) {
                    groupAvatarView.visibility = View.GONE
                }
                // Slot 0 always shows the first joiner's avatar in bordered, rounded style; the
                // joiner loop below loads the same user there again.
                groupAvatarViews[0].cornerRadius = dpToPx(4.0f) * 1.0f
                groupAvatarViews[0].setBorderWidth(1 * dpToPx(1.0f).toFloat())
                groupAvatarViews[0].setBorderColor(
                    fragment.requireContext().getColor(OrderColorIds.borderColor)
                )
                groupAvatarViews[0].scaleType = ScaleType.CENTER_CROP
                groupAvatarViews[0].visibility = View.VISIBLE
                GlideUtils.with(fragment.requireContext())
                    .load(orderSummary.groupInfo?.joinGroupUsers?.get(0)?.avatar ?: "")
                    .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                    .into(groupAvatarViews[0])

                // When the server gives no totalGroupNum, it is joined plus remaining; for example
                // 2 joined and 3 remaining give 5.
                val totalGroupNum = orderSummary.groupInfo?.totalGroupNum
                    ?: (usersSize + remainNum)
                // Traced with five slots. If the total is 5 or fewer, up to four empty seats fill
                // from the right: total 3 with remainNum 2 uses slots 4 and 3 and leaves index 3.
                // If the total is above 5, at most three empty seats are drawn and index starts at
                // 2: total 10 with remainNum 8 uses slots 4, 3 and 2, leaving index 2.
                val groupMaxSize = if (totalGroupNum > size) size - 1 else size
                var index = if (totalGroupNum > size) 2 else 1
                // Each loop pass moves one slot to the left of the last one, so index ends at the
                // leftmost empty seat drawn. A remainNum of zero or less runs no passes.
                for (i in 1..remainNum) {
                    if (i < groupMaxSize) {
                        index = size - i
                        groupAvatarViews[index].visibility = View.VISIBLE
                        groupAvatarViews[index].scaleType = ScaleType.CENTER_INSIDE
                        groupAvatarViews[index].cornerRadius = 0 * dpToPx(1.0f).toFloat()
                        groupAvatarViews[index].setBorderWidth(0 * dpToPx(1.0f).toFloat())
                        groupAvatarViews[index].setImageDrawable(
                            fragment.requireContext().getDrawable(OrderDrawableIds.emptyAvatar)
                        )
                    }
                }

                // With an oversized group, the "more" placeholder goes just left of the empty
                // seats. In the total-10 example, index drops to 1, so slot 1 shows "more", slots
                // 2 to 4 are empty seats, and only user 0 fits before it.
                if (totalGroupNum > size) {
                    index--
                    groupAvatarViews[index].visibility = View.VISIBLE
                    groupAvatarViews[index].cornerRadius = dpToPx(4.0f) * 1.0f
                    groupAvatarViews[index].setBorderWidth(1 * dpToPx(1.0f).toFloat())
                    groupAvatarViews[index].scaleType = ScaleType.CENTER_INSIDE
                    groupAvatarViews[index].setBorderColor(
                        fragment.requireContext().getColor(OrderColorIds.borderColor)
                    )
                    groupAvatarViews[index].background = fragment.requireContext().getDrawable(OrderColorIds.placeholderBackground)
                    groupAvatarViews[index].setImageDrawable(fragment.requireContext().getDrawable(OrderDrawableIds.moreAvatar))
                }

                // Joiners fill the slots left of index, in order; any joiner at or beyond index is
                // not shown.
                orderSummary.groupInfo?.joinGroupUsers?.forEachIndexed { userIndex, userItem ->
                    if (userIndex < index) { //空的头像数量
                        groupAvatarViews[userIndex].cornerRadius = dpToPx(4.0f) * 1.0f
                        groupAvatarViews[userIndex].setBorderWidth(1 * dpToPx(1.0f).toFloat())
                        groupAvatarViews[userIndex].setBorderColor(
                            fragment.requireContext().getColor(OrderColorIds.borderColor)
                        )
                        groupAvatarViews[userIndex].scaleType = ScaleType.CENTER_CROP
                        groupAvatarViews[userIndex].visibility = View.VISIBLE
                        GlideUtils.with(fragment.requireContext())
                            .load(userItem.avatar ?: "")
                            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                            .into(groupAvatarViews[userIndex])
                    }
                }

                // Collects nicknames of everyone except the current user, each followed by "、",
                // for example "A、B、". The status 2 text uses them.
                orderSummary.groupInfo?.joinGroupUsers?.forEachIndexed { index, userItem ->
                    if (userItem.isSelf != true) {
                        usersName += userItem.nickname + "、"
                    }
                }

                // On the purchase list, while the group is open and short of members, tapping the
                // rightmost slot, which is an empty seat here, sends the same share payload as the
                // invite button.
                if (orderListType == OrderListType.PURCHASE) {
                    if (orderSummary.groupInfo?.groupStatus == 1 && remainNum > 0) {
                        val index1 = size - 1
                        groupAvatarViews[index1].setOnClickListener {
                            receiver?.send(
                                2, createBundle(
                                    "group_share_info" to GroupShareInfo(
                                        orderSummary.userAvatar,
                                        goodsPicUrl,
                                        momentsId,
                                        orderSummary.groupInfo?.orderGroupSn,
                                        orderSummary.userName,
                                        minPrice,
                                        maxPrice,
                                        title
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                // Every slot is first reset to the rounded, bordered, center-crop avatar style and
                // hidden, undoing placeholder styling from an earlier bind.
                for (groupAvatarView in groupAvatarViews) {
                    groupAvatarView.cornerRadius = dpToPx(4.0f) * 1.0f
                    groupAvatarView.setBorderWidth(1 * dpToPx(1.0f).toFloat())
                    groupAvatarView.setBorderColor(
                        fragment.requireContext().getColor(OrderColorIds.borderColor)
                    )
                    groupAvatarView.scaleType = ScaleType.CENTER_CROP
                    groupAvatarView.visibility = View.GONE
                }

                // With five users or fewer, user i goes into slot i. With more, users 0 to 2 fill
                // slots 0 to 2, user 3's slot shows "more", and the last user goes into slot 4.
                // With 8 users, that gives users 0, 1, 2, then "more", then user 7.
                orderSummary.groupInfo?.joinGroupUsers?.forEachIndexed { index, userItem ->
                    if (usersSize > size) {
                        if (index < size - 2) {
                            groupAvatarViews[index].visibility = View.VISIBLE
                            GlideUtils.with(fragment.requireContext())
                                .load(userItem.avatar ?: "")
                                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                                .into(groupAvatarViews[index])
                        } else if (index == size - 2) {
                            groupAvatarViews[index].visibility = View.VISIBLE
                            groupAvatarViews[index].scaleType = ScaleType.CENTER_INSIDE
                            groupAvatarViews[index].setImageDrawable(fragment.requireContext().getDrawable(OrderDrawableIds.moreAvatar))
                            groupAvatarViews[index].background = fragment.requireContext().getDrawable(OrderColorIds.placeholderBackground)
                        } else if (index == usersSize - 1) {
                            groupAvatarViews[size - 1].visibility = View.VISIBLE
                            GlideUtils.with(fragment.requireContext())
                                .load(userItem.avatar ?: "")
                                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                                .into(groupAvatarViews[size - 1])
                        }
                    } else {
                        groupAvatarViews[index].visibility = View.VISIBLE
                        GlideUtils.with(fragment.requireContext())
                            .load(userItem.avatar ?: "")
                            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                            .into(groupAvatarViews[index])
                    }
                    // Names are gathered here too, because the status 2 text below can follow
                    // either avatar layout.
                    if (userItem.isSelf != true) {
                        usersName += userItem.nickname + "、"
                    }
                }
            }

            // Per the inline comments, status 1 is in progress, 2 is success and 3 is failed. Any
            // other value, including null, leaves these sub-views as they were.
            when (orderSummary.groupInfo?.groupStatus) {
                1 -> { //拼团中
                    val groupSn = orderSummary.groupInfo?.orderGroupSn ?: ""
                    // A countdown starts only while time remains; otherwise the failed text is
                    // shown right away.
                    if (remainTime > 0) {
                        joinInfoLayout.visibility = View.VISIBLE
                        joinGroupSuccessLayout.visibility = View.GONE
                        joinGroupFailedText.visibility = View.GONE
                        autoGenerateGroupText.visibility = View.GONE

                        // Reads remainGroupNum directly, so a missing value shows as 0.
                        remainNumText.text = "${orderSummary.groupInfo?.remainGroupNum ?: 0}人"

                        countDownTimer?.cancel()

                        // A 100 ms interval keeps the tenth-of-a-second part of formatRemainTime's
                        // output moving.
                        countDownTimer = object : CountDownTimer(remainTime, 100) {
                            override fun onTick(millisUntilFinished: Long) {
                                expireTimeText.text = formatRemainTime(millisUntilFinished)
                            }

                            // When time runs out without a rebind, the row switches to the failed
                            // text with a smaller size and a refresh hint, and the share tap on
                            // the last slot is removed. Status 3 later restores the captured
                            // defaults.
                            override fun onFinish() {
                                joinInfoLayout.visibility = View.GONE
                                joinGroupSuccessLayout.visibility = View.GONE
                                joinGroupFailedText.visibility = View.VISIBLE
                                joinGroupFailedText.textSize = 12f
                                joinGroupFailedText.text = "拼团已到期，请下拉刷新查看状态"
                                groupAvatarViews[size - 1].setOnClickListener(null)
                            }

                        }.apply {
                            start()
                            // The timer goes into the caller's map under the group serial, so the
                            // caller holds it as well; an entry with the same key is replaced.
                            countDownTimerSet.put(groupSn, this)
                        }

                        // The invite button appears only on the purchase list. It sends result
                        // code 2 with GroupShareInfo built from this order and the values gathered
                        // from the goods loop.
                        if (orderListType == OrderListType.PURCHASE) {
                            inviteFriendJoinButton.visibility = View.VISIBLE
                            inviteFriendJoinButton.setOnClickListener {
                                receiver?.send(
                                    2, createBundle(
                                        "group_share_info" to GroupShareInfo(
                                            orderSummary.userAvatar,
                                            goodsPicUrl,
                                            momentsId,
                                            orderSummary.groupInfo?.orderGroupSn,
                                            orderSummary.userName,
                                            minPrice,
                                            maxPrice,
                                            title
                                        )
                                    )
                                )
                            }
                        } else {
                            inviteFriendJoinButton.visibility = View.GONE
                        }
                    } else {
                        joinInfoLayout.visibility = View.GONE
                        joinGroupSuccessLayout.visibility = View.GONE
                        joinGroupFailedText.visibility = View.VISIBLE
                        autoGenerateGroupText.visibility = View.GONE
                        countDownTimer?.cancel()
                    }
                }

                2 -> { //拼团成功
                    joinInfoLayout.visibility = View.GONE
                    // A successful group that still has seats left was completed for the buyer. It
                    // shows a merged-group message worded for the sales or the purchase side
                    // instead of member names.
                    if (remainNum > 0) {
                        joinGroupSuccessLayout.visibility = View.GONE
                        autoGenerateGroupText.visibility = View.VISIBLE
                        if (orderListType == OrderListType.SALES) {
                            autoGenerateGroupText.text = "已免拼成功"
                        } else {
                            autoGenerateGroupText.text = "商家已为你免拼成功"
                        }
                    } else {
                        autoGenerateGroupText.visibility = View.GONE
                        joinGroupSuccessLayout.visibility = View.VISIBLE
                        if (orderListType == OrderListType.SALES) {
                            if (!TextUtils.isEmpty(usersName)) {
                                // Drops the trailing "、". When no other users joined, the sales
                                // list shows no names.
                                joinUserInfoText.text =
                                    usersName.substring(0, usersName.length - 1)
                                        ?.toString()
                            } else {
                                joinUserInfoText.text = ""
                            }
                        } else {
                            // Purchase wording: "你已" alone when no other member joined, or "你已与"
                            // plus the names without the trailing "、". For example, "A、B、" becomes
                            // "你已与A、B".
                            if (TextUtils.isEmpty(usersName)) {
                                joinUserInfoText.text = "你已"
                            } else {
                                joinUserInfoText.text =
                                    "你已与${usersName.substring(0, usersName.length - 1)}"
                            }
                        }
                    }
                    joinGroupFailedText.visibility = View.GONE
                }

                3 -> { //未成团
                    // Puts back the layout's original size and text, which a finished countdown on
                    // this recycled view may have changed.
                    joinGroupFailedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, failedTextSizeDefault)
                    joinGroupFailedText.text = failedTextDefault
                    joinInfoLayout.visibility = View.GONE
                    joinGroupSuccessLayout.visibility = View.GONE
                    joinGroupFailedText.visibility = View.VISIBLE
                    autoGenerateGroupText.visibility = View.GONE
                }
            }
        } else {
            groupInfoLayout.visibility = View.GONE
        }

        // Pricing Info
        val totalPriceStr = orderSummary.totalPrice ?: ""
        // Counts goods entries, not SKU quantities; for example, three goods on a non-refund order
        // give "共3件,实际支付：".
        val infoText =
            "共${orderSummary.goodsList?.size ?: 0}件,${if (orderSummary.refund) "合计" else "实际支付"}："
        // The shipping note is appended only for non-refund orders with a non-zero shipping
        // amount. totalPrice is used as an already formatted string, while shipping is in fen and
        // goes through PriceFormatUtils.
        val text =
            if ((orderSummary.refund) || (orderSummary.totalShippingAmount == null) || (orderSummary.totalShippingAmount == 0L)) infoText + "¥" + totalPriceStr else {
                val shippingAmount =
                    orderSummary.totalShippingAmount?.let {
                        "(含运费${
                            PriceFormatUtils.formatFenToYuanPlain(
                                it
                            )
                        }元)"
                    }
                infoText + "¥" + totalPriceStr + "${shippingAmount}"
            }
        // Without shipping, the color runs from "¥" to the end and the enlarged size covers only
        // the price digits. With shipping, both spans cover "¥" plus the price, so the shipping
        // note stays in the default color and size.
        val priceRange = SpannableStringBuilder(text).apply {
            val color =
                ResourcesCompat.getColor(itemView.context.resources, OrderColorIds.priceColor, null)
            setSpan(
                ForegroundColorSpan(color),
                infoText.length,
                if ((orderSummary.refund) || (orderSummary.totalShippingAmount == null) || (orderSummary.totalShippingAmount == 0L)) this.length else infoText.length + totalPriceStr.length + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            setSpan(
                RelativeSizeSpan(1.1428572f),
                if ((orderSummary.refund) || (orderSummary.totalShippingAmount == null) || (orderSummary.totalShippingAmount == 0L)) this.length - totalPriceStr.length else infoText.length,
                if ((orderSummary.refund) || (orderSummary.totalShippingAmount == null) || (orderSummary.totalShippingAmount == 0L)) this.length else infoText.length + totalPriceStr.length + 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        totalPriceText.text = priceRange

        // Actions
        actionsContainer.removeAllViews()
        // Refund orders get only FORWARD. Other orders get every OrderStateAction whose show()
        // accepts this order and list type, in enum declaration order.
        val actions = if (orderSummary.refund) {
            listOf(OrderStateAction.FORWARD)
        } else OrderStateAction.values().filter { it.show(orderSummary, orderListType) }

        var showDialogActions: List<OrderStateAction>? = null
        var buttonsActions: List<OrderStateAction>? = null
        // With five or more actions, the last three become buttons and the rest go into the popup.
        // For six actions a to f, the buttons are d, e and f, and the popup lists c, b, a. With
        // four or fewer, every action is a button.
        if (actions.size >= 5) {
            showDialogActions = actions.subList(0, actions.size - 3)
            buttonsActions = actions.subList(actions.size - 3, actions.size)
            moreButton.visibility = View.VISIBLE
            moreButton.setOnClickListener {
                val popup = MoreMenuPopup(root.context)

                // The popup entries are added in reverse of the action order.
                showDialogActions.reversed().forEach { action ->
                    popup.addItem(action.text(orderSummary)) {
                        actionListener?.onActionClick(action, orderSummary)
                    }
                }
                popup.show(moreButton)
            }
        } else {
            moreButton.visibility = View.GONE
        }

        (buttonsActions ?: actions).forEach { action ->
            val actionButtonView =
                inflater.inflate(OrderLayoutIds.actionButton, actionsContainer, false)
            // The actionButton layout's root must be a StateTextView, otherwise this cast throws
            // ClassCastException.
            val button = actionButtonView as StateTextView
            button.text = action.text(orderSummary)
            button.state = action.attrId
            actionsContainer.addView(button)
            if (action == OrderStateAction.GO_PAY ||
                action == OrderStateAction.VIEW_SALES ||
                action == OrderStateAction.FORWARD ||
                action == OrderStateAction.VIEW_EXPRESS ||
                action == OrderStateAction.SHIP ||
                action == OrderStateAction.SELL_CLOSE
            ) {
            }
            // The listener is read at click time, so actions work whichever listener is current
            // when the user taps.
            actionButtonView.setOnClickListener { clickView ->
                actionListener?.onActionClick(action, orderSummary)
            }
        }

    }

    /**
     * Days are whole 86_400_000 ms units. The remainder is formatted as a time of day in UTC, so
     * no local offset shifts it. For example, 90_061_500 ms gives day 1 and remainder 3_661_500,
     * producing "1天01:01:01.500", because "S" prints the millisecond count rather than a fraction.
     */
    private fun formatRemainTime(remainTime: Long): String {
        val day = remainTime / (1000 * 60 * 60 * 24);
        val dayStr = if (day > 0) day.toString() + "天" else ""
        val hourAndMinuteAndSecond =
            SimpleDateFormat("HH:mm:ss.S").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(remainTime % (1000 * 60 * 60 * 24))

        return dayStr + hourAndMinuteAndSecond
    }

    /**
     * The result is truncated by toInt. For example, 1 dp at density 2.75 gives 2.75, which
     * becomes 2 px. It needs the fragment to be attached.
     */
    private fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            fragment.requireContext().resources?.displayMetrics
        ).toInt()
    }

    /**
     * Passing null stops all row clicks from reaching a listener. Click handlers already set pick
     * up the new value, because they read the field when tapped.
     */
    fun setActionListener(listener: OnActionClickListener?) {
        actionListener = listener
    }

    private var actionListener: OnActionClickListener? = null

    /**
     * Shared by bind and the timer's own callbacks. It holds only the timer from the most recent
     * status-1 bind, which the next bind cancels.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Receives the chosen action together with the order that was bound when the click handler was
     * set.
     */
    interface OnActionClickListener {
        fun onActionClick(action: OrderStateAction, order: OrderSummaryEntity)
    }

}
