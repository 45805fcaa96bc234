/*
 * Renders one ActivityDisplayOptions into a row showing title, state text, three title tags,
 * price, a statistics block, up to three thumbnails, two rows of tag chips and an optional
 * supplier block. initViews must run first: it fills the lateinit view fields and builds the price
 * TextView in code. bindData then reads feeds.activity and calls the bind and set helpers in a
 * fixed order. The price view is kept at index 0 of the group-buy tag FlexboxLayout and is put
 * back there whenever that row is rebuilt. Item, share, more and supplier clicks are routed to
 * listener fields set from outside, and the first three are throttled.
 */
package app.groupbuy.detail

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.children
import com.google.android.flexbox.AlignSelf
import com.google.android.flexbox.FlexboxLayout
import com.xm.kuaituantuan.groupbuy.ActivityDisplayOptions
import com.xm.kuaituantuan.groupbuy.ColorRes
import com.xm.kuaituantuan.groupbuy.DrawableRes
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.groupbuy.TextStyle
import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper
import com.xm.kuaituantuan.groupbuy_common.KttUserServiceImpl
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.im.uikit.widget.image.NickNameUtils
import com.valdanor.kuaituantuan.baseview.ColorBlockDrawable
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.baseview.RoundSquareTransform
import com.valdanor.kuaituantuan.baseview.util.UIUtils
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils
import com.valdanor.kuaituantuan.data.bean.GoodsPicInfo
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.pinduoduo.glide.GlideUtils
import app.ui2.DisplayAdapter

class GroupBuyManageItemHolder(itemView: View) : BaseViewHolder<ActivityDisplayOptions>(
    itemView
) {
    /**
     * Side length in pixels of each thumbnail built in bindImages, from 106dp.
     */
    private val imageSize = DisplayAdapter.dpToPx(106f)
    /**
     * Horizontal padding applied to both sides of every tag chip in both tag rows.
     */
    private val tagPadding = DisplayAdapter.dpToPx(4f)
    /**
     * Fixed chip height for both tag rows; the price view is instead added with a 30dp height.
     */
    private val tagHeight = DisplayAdapter.dpToPx(16f)
    /**
     * The lateinit view fields are assigned only in initViews, so calling any bind or set method
     * before it throws UninitializedPropertyAccessException.
     */
    private lateinit var titleTv: TextView
    private lateinit var descTv: TextView
    private lateinit var moreTv: ImageView
    private lateinit var tag1: View
    private lateinit var tag2: TextView
    private lateinit var tag3: View
    private lateinit var publishTimeTv: TextView
    private lateinit var shareTv: TextView
    private lateinit var stateTv: TextView
    private lateinit var priceView: TextView
    private lateinit var imageListContainer: LinearLayout
    private lateinit var groupBuyTagContainer: FlexboxLayout
    private lateinit var groupBuyCouponContainer: FlexboxLayout
    private lateinit var supplyOwnerContainer: View
    /**
     * The most recently bound item. The supplier click reads this field when the click happens, so
     * it reports whatever item is bound at that moment.
     */
    private lateinit var groupBuyData: ActivityDisplayOptions
    /**
     * When hidden, the click listener is also cleared so a recycled row cannot forward supplier
     * clicks for an item that has none. When shown, both child views are looked up inside the
     * container on every call, and the avatar is loaded with 2dp rounded corners.
     */
    fun bindSupplyOwner(showSupplyOwner: Boolean, nickname: String?, avatar: String?) {
        if (!showSupplyOwner) {
            supplyOwnerContainer.visibility = View.GONE
            supplyOwnerContainer.setOnClickListener(null)
            return
        }
        supplyOwnerContainer.visibility = View.VISIBLE
        val nameView = supplyOwnerContainer.findViewById<TextView>(GroupBuyIds.supplyOwnerName)
        val avatarView = supplyOwnerContainer.findViewById<ImageView>(GroupBuyIds.supplyOwnerAvatar)
        nameView?.setText(nickname)
        GlideUtils.with(itemView.context).load(avatar)
            .transform(
                RoundSquareTransform(
                    itemView.context,
                    DisplayAdapter.dpToPxFloat(2f)
                )
            )
            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(avatarView)
        supplyOwnerContainer.setOnClickListener {
            supplyOwnerClickListener?.onClick(groupBuyData)
        }
    }

    /**
     * Rebuilds the group-buy tag row from scratch. removeAllViews also detaches priceView, and
     * that is what lets the final addView put it back at index 0 without an existing-parent error.
     * With an empty list the row ends up holding only priceView.
     */
    @SuppressLint("WrongConstant")
    fun showGroupBuyTags(tags: List<TextStyle>) {
        val context = itemView.context
        val container: FlexboxLayout = groupBuyTagContainer
        container.removeAllViews()
        for (tag in tags) {
            val tv = AppCompatTextView(context)
            // FlexboxLayout.LayoutParams is needed here so alignSelf can centre each chip
            // vertically against the taller 30dp price view in the same line.
            val layoutParams: FlexboxLayout.LayoutParams =
                FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    tagHeight
                )
            layoutParams.alignSelf = AlignSelf.CENTER
            tv.setLayoutParams(layoutParams)
            tv.setGravity(Gravity.CENTER_VERTICAL)
            tv.setText(tag.text)
            tv.setTextColor(tag.textColor)
            tv.setBackground(tag.bg)
            tv.setTextSize(11f)
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            tv.setPadding(tagPadding, 0, tagPadding, 0)
            tv.setGravity(Gravity.CENTER)
            container.addView(tv)
        }
        container.addView(
            priceView, 0, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DisplayAdapter.dpToPx(30f)
            )
        )
    }

    fun setStateText(text: String?, textColor: Int) {
        stateTv.setText(text)
        stateTv.setTextColor(textColor)
    }

    fun setTag1Visible(visible: Boolean) {
        tag1.setVisibility(if ((visible)) View.VISIBLE else View.GONE)
    }

    /**
     * A null or empty text hides the tag and leaves its previous background and text in place;
     * they are only replaced the next time a non-empty text arrives.
     */
    fun setTag2(text: String?, background: Drawable?) {
        if (text.isNullOrEmpty()) {
            tag2.setVisibility(View.GONE)
        } else {
            tag2.setVisibility(View.VISIBLE)
            tag2.setBackground(background)
            tag2.setText(text)
        }
    }

    fun setTag3Visible(visible: Boolean) {
        tag3.setVisibility(if ((visible)) View.VISIBLE else View.GONE)
    }

    /**
     * The title is passed through NickNameUtils.replaceNewLine before it is displayed.
     */
    fun setTitle(title: String?) {
        var title = title
        title = NickNameUtils.replaceNewLine((title))
        titleTv.setText(title)
    }

    /**
     * Sets the activated state first, even for an empty price, so the view's look follows the
     * activity state. Example: price "12.5" gives "¥12.5", and the span over index 0 to 1 shrinks
     * only the "¥" to 14dp while the digits keep the 22dp set in initViews.
     */
    fun bindPrice(price: String?, active: Boolean) {
        priceView.isActivated = active
        val text = if (price.isNullOrEmpty()) "" else "¥$price"
        // With no price the view is given empty text and stays wherever it already sits in the
        // layout; it is not re-inserted.
        if (TextUtils.isEmpty(text)) {
            priceView.text = text
            return
        }
        val spannable = SpannableString(text)
        // Smaller currency sign in front of the price
        spannable.setSpan(AbsoluteSizeSpan(DisplayAdapter.dpToPx(14f)), 0, 1, 0)
        priceView.text = spannable
        (priceView.parent as? ViewGroup)?.removeView(priceView)
        groupBuyTagContainer.addView(
            priceView, 0, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DisplayAdapter.dpToPx(30f)
            )
        )
    }

    /**
     * The steps run in order: price, title, statistics, title tags, state, publish time, images,
     * the commission tag row, promo chips, supplier block, then click listeners. Because
     * showGroupBuyTags re-inserts priceView, the commission step must come after bindPrice.
     */
    override fun bindData(feeds: ActivityDisplayOptions) {
        this.groupBuyData = feeds
        val kttActivityInfo: KttActivityInfo = feeds.activity
        // A null status is treated as 0 only for the validity check; bindStatus reads the raw
        // field itself.
        val status: Int = kttActivityInfo.status ?: 0
        val price: String = KttGroupBuyHelper.formatPriceRange(
            kttActivityInfo.goodsMinPrice,
            kttActivityInfo.goodsMaxPrice
        )
        val active: Boolean = KttGroupBuyHelper.isValidState(status)
        bindPrice(price, active)
        setTitle(kttActivityInfo.title)
        bindDesc(kttActivityInfo)
        val sort = kttActivityInfo.sort
        // A null sort counts as 0, so the first title tag shows only when sort is positive.
        setTag1Visible((sort ?: 0) > 0)
        bindStatus(kttActivityInfo)
        val subActivityType = kttActivityInfo.subActivityType
        // Only subActivityType 1 and 2 get a second title tag with its own label and background;
        // any other value, including null, hides it.
        if (subActivityType == 1) {
            setTag2(
                "报名", ResourceUtils.getDrawable(
                    DrawableRes.bgSolid07c160R2
                )
            )
        } else if (subActivityType == 2) {
            setTag2(
                "抽奖", ResourceUtils.getDrawable(
                    DrawableRes.lotteryTagBackground
                )
            )
        } else {
            setTag2(null, null)
        }
        // A null tagIdList hides the third tag, because the safe call yields null and null == true
        // is false.
        setTag3Visible(kttActivityInfo.tagIdList?.contains(1) == true)
        // A createdTime that is missing or not a whole number becomes null, and the publish time
        // text is cleared.
        val time = kttActivityInfo.createdTime?.toLongOrNull()
        if (time == null) {
            setPublishTime(null)
        } else {
            setPublishTime(KttGroupBuyHelper.formatDateLabel(time))
        }
        bindImages(kttActivityInfo.displayImageList?.filterNotNull())
        // Commission tags are skipped only when all three hold: isShow is not false (null counts),
        // isShare is 0, and the formatted price is exactly "0". Example: isShow null, isShare 0,
        // price "0" gives false; the same data with isShow false gives true.
        val showCommission =
            !(kttActivityInfo.isShow != false && kttActivityInfo.isShare == 0 && TextUtils.equals(
                price,
                "0"
            ))
        // When commission tags are skipped, the tag row is cleared of the views that a previous
        // item left, keeping only priceView, which setPriceVisible(false) hides.
        if (showCommission) {
            addCommissionTags(kttActivityInfo)
        } else {
            showGroupBuyTags(emptyList())
        }
        setPriceVisible(showCommission)
        collectPromoTags(kttActivityInfo)
        // The supplier block needs both a non-empty supplyUserNo and the "jump_supply_act_in_act"
        // permission.
        val hasSupply =
            !TextUtils.isEmpty(kttActivityInfo.supplyUserNo) && KttUserServiceImpl
                .hasPermission("jump_supply_act_in_act")
        bindSupplyOwner(
            hasSupply,
            kttActivityInfo.supplyNickname,
            kttActivityInfo.supplyAvatar
        )
        // Listeners are set again on every bind, so each click lambda holds the feeds of the
        // current bind. ClickThrottle.isRapidClick drops clicks that come too quickly.
        itemView.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            invokeListener(feeds)
        }
        shareTv.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            // The listener field is read when the click happens, so a listener set after binding
            // still receives clicks.
            shareClickListener?.onClick(feeds)
        }
        moreTv.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            moreClickListener?.onClick(feeds)
        }
    }

    override fun initViews() {
        titleTv = itemView.findViewById(GroupBuyIds.groupBuyItemTitle)
        descTv = itemView.findViewById(GroupBuyIds.groupBuyManageItemDesc)
        tag1 = itemView.findViewById(GroupBuyIds.groupBuyItemTitleTag1)
        tag2 = itemView.findViewById(GroupBuyIds.groupBuyItemTitleTag2)
        tag3 = itemView.findViewById(GroupBuyIds.groupBuyItemTitleTag3)
        stateTv = itemView.findViewById(GroupBuyIds.groupBuyState)
        publishTimeTv = itemView.findViewById(GroupBuyIds.groupBuyItemPublishTime)
        shareTv = itemView.findViewById(GroupBuyIds.groupBuyShareAction)
        moreTv = itemView.findViewById(GroupBuyIds.groupBuyMoreAction)
        groupBuyCouponContainer = itemView.findViewById(GroupBuyIds.groupBuyCouponTagContainer)
        groupBuyTagContainer = itemView.findViewById(GroupBuyIds.groupBuyTagContainer)
        // The price view is built in code and never inflated from the layout. Its later placement
        // is handled entirely by bindPrice and showGroupBuyTags.
        priceView = AppCompatTextView(itemView.context).apply {
            setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    ColorRes.priceText,
                    null
                )
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayAdapter.dpToPxFloat(22f))
            gravity = Gravity.CENTER
            setTypeface(UIUtils.getNumTypeface(), Typeface.BOLD)
        }
        imageListContainer = itemView.findViewById(GroupBuyIds.groupBuyImageList)
        supplyOwnerContainer = itemView.findViewById(GroupBuyIds.groupBuyManageSupplyOwner)
        // Dividers are drawn only between children (SHOW_DIVIDER_MIDDLE), which puts a 4.5dp gap
        // between thumbnails and none at either end. dividerPadding is set to the same width.
        val dividerWidth = DisplayAdapter.dpToPx(4.5.toFloat())
        val drawable = ColorBlockDrawable(dividerWidth, 1)
        imageListContainer.dividerDrawable = drawable
        imageListContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        imageListContainer.dividerPadding = dividerWidth
    }

    /**
     * Chips are added in this order: red packet, new-user coupon, discountInfoMap entries,
     * quantity-discount rules, then activity tags. Everything goes to the coupon row through
     * showCouponTags, which hides the row when no chip was added.
     */
    fun collectPromoTags(kttActivityInfo: KttActivityInfo) {
        AppContextHolder.getContext().resources
        val tags = mutableListOf<TextStyle>()
        kttActivityInfo.promoInfo?.discountInfoMap?.let {
            it.mapNotNull { entry -> entry.value }
        }
        if (kttActivityInfo.redPacketGroup == true) {
            val drawable = ResourceUtils.getDrawable(
                DrawableRes.redPacketTag
            )
            // The red-packet chip has spaces as text and transparent text colour, so the chip's
            // width comes from the text and padding while the drawable supplies the visible
            // content.
            tags.add(
                TextStyle(
                    "    ",
                    Color.TRANSPARENT, drawable
                )
            )
        }
        kttActivityInfo.mallCouponEventVo?.couponAmountDesc?.let {
            Log.i("GroupBuyManageDetailItemHolderV2", "新人立减$it")
            tags.add(
                TextStyle(
                    "新人立减$it",
                    Color.WHITE,
                    ResourceUtils.getDrawable(
                        DrawableRes.shapeSolidFf6722R2
                    )
                )
            )
        }
        // Every list in discountInfoMap is flattened into one sequence of chips. Map iteration
        // order sets the chip order, and a null map adds nothing.
        kttActivityInfo.promoInfo?.discountInfoMap?.let {
            it.values.flatten()
        }?.forEach {
            tags.add(
                TextStyle(
                    "${it.discountDesc}", colorOrange, ResourceUtils.getDrawable(
                        DrawableRes.shapeBorder80ff6722R2
                    )
                )
            )
        }
        kttActivityInfo.quantityDiscountInfo?.ruleList?.forEach {
            tags.add(
                TextStyle(
                    "${it.discountDesc}", colorOrange, ResourceUtils.getDrawable(
                        DrawableRes.shapeBorder80ff6722R2
                    )
                )
            )
        }
        kttActivityInfo.activityTagVo?.tagShowVolist?.filterNotNull()?.forEach {
            tags.add(
                TextStyle(
                    "${it.desc}", Color.WHITE, ResourceUtils.getDrawable(
                        DrawableRes.shapeSolidFf6722R2
                    )
                )
            )
        }
        showCouponTags(tags)
    }

    /**
     * The status checks come before the subActivityType branch, so status -10, -5, 20 or 30 always
     * wins. Only -10 and -5 use orange, and 20 and 30 use light gray. Any other status uses green,
     * with a label built from the sub-type or, for sub-type 2, chosen by drawStatus.
     */
    fun bindStatus(kttActivityInfo: KttActivityInfo) {
        val resources = AppContextHolder.getContext().resources
        val status = kttActivityInfo.status
        if (status == -10) {
            setStateText(resources.getString(StringRes.stateTextMinus10), colorOrange)
        } else if (status == -5) {
            setStateText(resources.getString(StringRes.stateTextMinus5), colorOrange)
        } else if (status == 20) {
            setStateText(resources.getString(StringRes.stateText20), colorLightGray)
        } else if (status == 30) {
            setStateText(resources.getString(StringRes.stateText30), colorLightGray)
        } else if (kttActivityInfo.subActivityType != 2) {
            setStateText(
                "正在" + KttGroupBuyHelper.getSubActivityTypeLabel(kttActivityInfo.subActivityType) + "中",
                colorGreen
            )
        } else {
            // Any drawStatus other than 0 selects the drawStatusOther string.
            if (kttActivityInfo.drawStatus != 0) {
                setStateText(resources.getString(StringRes.drawStatusOther), colorGreen)
            } else {
                setStateText(resources.getString(StringRes.drawStatusZero), colorGreen)
            }
        }
    }

    /**
     * 设置赚金和返佣
     */
    fun addCommissionTags(kttActivityInfo: KttActivityInfo) {
        AppContextHolder.getContext().resources
        val tags = mutableListOf<TextStyle>()
        // Set only in the activityType 2, 4 and 3 branches. Any other type adds neither the type
        // tag nor the commission tag.
        var commissionLabel: String? = null
        // Only an explicit false adds the "已隐藏" chip; a null isShow adds nothing.
        if (kttActivityInfo.isShow == false) {
            tags.add(
                TextStyle(
                    "已隐藏",
                    colorDarkGray,
                    ResourceUtils.getDrawable(
                        DrawableRes.trans40R2Stroke05
                    )
                )
            )
        }
        if (kttActivityInfo.isShare == 0) {
            tags.add(
                TextStyle(
                    "仅发布者可转发",
                    colorDarkGray,
                    ResourceUtils.getDrawable(
                        DrawableRes.trans40R2Stroke05
                    )
                )
            )
        }
        // Types 2 and 4 take the commission range from the goods' own min and max commission
        // prices. Type 3 takes it from the ...FromHighestAct fields instead.
        when (kttActivityInfo.activityType) {
            2, 4 -> {
                tags.add(
                    TextStyle(
                        "已开启帮卖", colorGreen, ResourceUtils.getDrawable(
                            DrawableRes.stroke07c160R2
                        )
                    )
                )
                commissionLabel = KttGroupBuyHelper.formatPriceOrRange(
                    kttActivityInfo.goodsMinCommissionPrice,
                    kttActivityInfo.goodsMaxCommissionPrice
                )
            }

            3 -> {
                tags.add(
                    TextStyle(
                        "正在帮卖", colorGreen, ResourceUtils.getDrawable(
                            DrawableRes.stroke07c160R2
                        )
                    )
                )
                commissionLabel = KttGroupBuyHelper.formatPriceOrRange(
                    kttActivityInfo.goodsMinCommissionPriceFromHighestAct,
                    kttActivityInfo.goodsMaxCommissionPriceFromHighestAct
                )
            }
        }
        if (kttActivityInfo.supplyTypeList?.contains(2) == true) {
            tags.add(
                TextStyle(
                    "自由定价", Color.WHITE,
                    ResourceUtils.getDrawable(
                        DrawableRes.bgSolid07c160R2
                    )
                )
            )
            Log.d("GroupBuyManageDetailItemHolderV2", "add free price")
        }
        // The commission chip comes after the free-pricing chip, so those two chips keep that
        // order within the row.
        commissionLabel?.let {
            Log.i("GroupBuyManageDetailItemHolderV2", "¥佣金$it")
            tags.add(
                TextStyle(
                    "¥佣金$it",
                    Color.WHITE,
                    ResourceUtils.getDrawable(DrawableRes.bgSolid07c160R2)
                )
            )
        }

        // A non-null relatedMmpMoments adds a chip even when its desc is null, falling back to the
        // "素材" literal.
        kttActivityInfo.activityTagVo?.relatedMmpMoments?.let {
            tags.add(
                TextStyle(
                    it.desc ?: "素材",
                    colorGreen,
                    ResourceUtils.getDrawable(DrawableRes.stroke07c160R2)
                )
            )
            Log.d("GroupBuyManageDetailItemHolderV2", "add purchase rate ")
        }
        // Handing off to showGroupBuyTags clears the previous chips and puts priceView back at
        // index 0.
        showGroupBuyTags(tags)
    }

    fun setPriceVisible(visible: Boolean) {
        priceView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Unlike showGroupBuyTags, an empty list only hides the row and returns before removeAllViews,
     * so chips from the previous bind stay attached while hidden. These chips use plain
     * ViewGroup.LayoutParams, so no alignSelf is set.
     */
    @SuppressLint("WrongConstant")
    fun showCouponTags(
        tags: MutableList<TextStyle>
    ) {
        val container: FlexboxLayout = groupBuyCouponContainer
        if (tags.isEmpty()) {
            container.visibility = View.GONE
            return
        }
        val context = itemView.context
        container.visibility = View.VISIBLE
        container.removeAllViews()
        for (tag in tags) {
            val tv = AppCompatTextView(context)
            val layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                tagHeight
            )
            tv.setLayoutParams(layoutParams)
            tv.setGravity(Gravity.CENTER_VERTICAL)
            tv.setText(tag.text)
            tv.setTextColor(tag.textColor)
            tv.setBackground(tag.bg)
            tv.setTextSize(11f)
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            tv.setPadding(tagPadding, 0, tagPadding, 0)
            tv.setGravity(Gravity.CENTER)
            container.addView(tv)
        }
    }

    /**
     * Builds up to three lines, joined with "\n". Line one shows income and refund when the
     * "view_groupbalance" permission is held, and asterisks otherwise, followed by the
     * alreadyIxviLinCount count. Line two shows participation, cancellation and view counts. Line
     * three appears only when the replenish-remind count is positive.
     */
    fun bindDesc(feeds: KttActivityInfo) {
        val labelBuilder = StringBuilder()
        if (KttUserServiceImpl.hasPermission("view_groupbalance")) {
            // actualIncome is inserted as-is, while the refund is passed through
            // formatFenToYuanPlain with null treated as 0.
            labelBuilder.append("实际收入 ¥${feeds.actualIncome}")
            labelBuilder.append("   ")
            labelBuilder.append("退款金额 ¥" + PriceFormatUtils.formatFenToYuanPlain((feeds.totalRefundAmount ?: 0L)))
            labelBuilder.append("   ")
        } else {
            labelBuilder.append("实际收入 *")
            labelBuilder.append("   ")
            labelBuilder.append("退款金额 *")
            labelBuilder.append("   ")
        }
        val help = feeds.alreadyIxviLinCount
        help?.let {
            // A value of -1 leaves out this part of line one, and null also leaves it out.
            if (it.toInt() != -1) {
                labelBuilder.append("帮卖${it}人")
            }
        }
        labelBuilder.append("\n")
        // subActivityType 1 selects "报名" for both the participation and cancellation phrases;
        // every other value, including null, selects "跟团". Example: type 1 with participateCount 5
        // yields "已报名 5人次".
        val type = when (feeds.subActivityType) {
            1 -> "报名"
            else -> "跟团"
        }
        labelBuilder.append("已$type ${feeds.participateCount}人次")
        labelBuilder.append("   ")
        labelBuilder.append("取消$type ${feeds.cancelCount}人次")
        labelBuilder.append("   ")
        labelBuilder.append("浏览 ${feeds.pageViewCount}人")
        val remindCount = feeds.totalGoodsReplenishRemind
        remindCount?.let {
            // Example: a count of 0 adds no third line, and 3 adds a third line with the count 3.
            if (remindCount.toLong() > 0) {
                labelBuilder.append("\n")
                labelBuilder.append("提醒补货 ${remindCount}人次")
            }
        }
        descTv.text = labelBuilder.toString()
    }

    /**
     * A null list keeps the container visible but empty, while an empty list hides it. Old
     * children are taken out first and reused in order, so loading a new URL replaces the old
     * picture in the same view.
     */
    fun bindImages(images: List<GoodsPicInfo>?) {
        val imageContainer = imageListContainer

        // Reuse the previously added image views, showing at most three images
        val views = imageContainer.children.toMutableList()
        imageContainer.removeAllViews()
        imageContainer.visibility =
            if (images != null && images.isEmpty()) View.GONE else View.VISIBLE
        images?.forEachIndexed { index, info ->
            if (index >= 3) return
            // A reused child that is not an ImageView is dropped and a new RoundImageView is built
            // instead. Reused children still in the list after the loop are never added back.
            val imageView = views.removeFirstOrNull()?.takeIf {
                it is ImageView
            } as? ImageView ?: RoundImageView(itemView.context).apply {
                layoutParams = ViewGroup.LayoutParams(imageSize, imageSize)
                setRadiusPx(DisplayAdapter.dpToPxFloat(2f))
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            GlideUtils.with(imageContainer.context).load(info.picUrl)
                .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN)
                .into(imageView)
            // The foreground is reset on every pass, so a reused view does not keep the overlay
            // from an image of type 1 that it showed before.
            imageView.foreground = when (info.type) {
                1 -> ResourceUtils.getDrawable(
                    DrawableRes.picTypeForeground
                )

                else -> null
            }
            // A reused view keeps its existing layout params; the 106dp square is only a fallback
            // for a view that has none.
            imageContainer.addView(imageView, imageView.layoutParams ?: ViewGroup.LayoutParams(imageSize, imageSize))
        }
    }

    /**
     * Read when a click happens, so the setter may be called before or after bindData.
     */
    private var moreClickListener: OnClickListener<ActivityDisplayOptions>? = null
    fun setMoreClickListener(moreClickListener: OnClickListener<ActivityDisplayOptions>?) {
        this.moreClickListener = moreClickListener
    }

    private var shareClickListener: OnClickListener<ActivityDisplayOptions>? = null
    fun setShareClickListener(shareClickListener: OnClickListener<ActivityDisplayOptions>?) {
        this.shareClickListener = shareClickListener
    }

    private var supplyOwnerClickListener: OnClickListener<ActivityDisplayOptions>? = null
    fun setSupplyOwnerClickListener(supplyOwnerClickListener: OnClickListener<ActivityDisplayOptions>?) {
        this.supplyOwnerClickListener = supplyOwnerClickListener
    }

    fun setPublishTime(time: String?) {
        publishTimeTv.setText(time)
    }

    companion object {
        /**
         * Parsed once for all holders. Colours without an alpha byte, such as colorDarkGray and
         * colorLightGray, are treated as fully opaque by toColorInt.
         */
        private val colorGreen = "#FF07C160".toColorInt()
        private val colorOrange = "#FFFF6722".toColorInt()
        private val colorDarkGray = "#58595B".toColorInt()
        private val colorLightGray = "#9c9c9c".toColorInt()
    }
}
