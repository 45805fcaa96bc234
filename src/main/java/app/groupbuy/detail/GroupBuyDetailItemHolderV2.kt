/*
 * Binds one group-buy activity, wrapped in ActivityDisplayOptionsV2, to a list row. The row shows
 * the owner avatar and name, the title, a price with labels, up to three goods images, counters, a
 * status line and the help-sell buttons. The constructor sets homeApi, the pixel dimensions and
 * the showEditToIxviLin gate before any bind. initViews finds the child views and builds the price
 * TextView in code, and that view is later moved into the tag flexbox. bindData calls the setters
 * in turn, attaches throttled click handlers and then notifies the bound listener; stored
 * callbacks are read only when a click happens.
 */
package app.groupbuy.detail

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import com.google.android.flexbox.AlignSelf
import com.google.android.flexbox.FlexboxLayout
import com.tencent.mars.xlog.PLog
import com.xm.kuaituantuan.groupbuy.ActivityDisplayOptionsV2
import com.xm.kuaituantuan.groupbuy.ColorRes
import com.xm.kuaituantuan.groupbuy.DrawableRes
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.GroupBuyTracker
import com.xm.kuaituantuan.groupbuy.StringRes
import com.xm.kuaituantuan.groupbuy.utils.TextStyleHelper
import com.xm.kuaituantuan.groupbuy_common.KttGroupBuyHelper
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.im.uikit.widget.image.NickNameUtils
import com.valdanor.kuaituantuan.baseview.CenteredDrawableSpan
import com.valdanor.kuaituantuan.baseview.ColorBlockDrawable
import com.valdanor.kuaituantuan.baseview.PrefixImageTagTextView
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.baseview.util.UIUtils
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.data.bean.GoodsPicInfo
import com.valdanor.kuaituantuan.data.bean.KttActivityInfoV2
import com.valdanor.kuaituantuan.data.bean.LabelListItem
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.pinduoduo.glide.RoundedCornersTransformation
import com.valdanor.pinduoduo.glide.RoundedImageTransform2
import account.session.SessionManager
import app.registry.ServiceLocator
import app.ui2.DisplayAdapter
import app.ui2.DisplayAdapter.dpToPx
import app.ui2.DisplayAdapter.dpToPxFloat
import me.ele.lancet.base.annotations.Inject

/**
 * 团购活动详情信息
 */
class GroupBuyDetailItemHolderV2(itemView: View) :
    BaseViewHolder<ActivityDisplayOptionsV2>(itemView) {

    // region 尺寸与回调
    // 商品图片尺寸
    var itemImageSize = 0

    /**
     * 标签间距
     */
    @JvmField
    var labelPadding = 0

    /**
     * 标签间分隔图标高度
     */
    @JvmField
    var iconSpacing = 0

    /**
     * 标签内部padding
     */
    @JvmField
    var labelInnerPadding = 0

    /**
     * 标签高度
     */
    @JvmField
    var labelHeight = 0

    /**
     * 点击帮卖回调
     */
    private var editToIxviLinListener: OnClickListener<ActivityDisplayOptionsV2>? = null

    /**
     * 点击一键帮卖回调
     */
    private var oneKeyIxviLinListener: OnClickListener<ActivityDisplayOptionsV2>? = null

    /**
     * 点击分享帮卖回调
     */
    private var shareIxviLinListener: OnClickListener<ActivityDisplayOptionsV2>? = null

    /**
     * 绑定数据回调
     */
    private var boundListener: OnClickListener<ActivityDisplayOptionsV2>? = null

    // endregion
    @Inject
    lateinit var homeApi: SessionManager

    /**
     * Gate for the edit help-sell button. It starts false and only initDimensions sets it true;
     * setEditToIxviLinVisible shows the button only when this flag and its own argument are both
     * true.
     */
    private var showEditToIxviLin = false

    // region view
    /**
     * 头部
     */
    private lateinit var headerView: View

    /**
     * 价格及价格后标签容器
     */
    private lateinit var groupBuyTagContainer: FlexboxLayout

    /**
     * 标签容器
     */
    private lateinit var priceLabelContainer: FlexboxLayout

    /**
     * 图片列表
     */
    private lateinit var imageListContainer: LinearLayout

    /**
     * 服务标签容器
     */
    private lateinit var serviceTagContainer: View

    /**
     * 更多
     */
    private lateinit var moreIv: ImageView

    /**
     * 头像
     */
    private lateinit var avatarIv: ImageView

    /**
     * 尼称
     */
    private lateinit var nameTv: TextView

    /**
     * 标题
     */
    private lateinit var titleTv: PrefixImageTagTextView

    /**
     * 标签
     */
    private lateinit var serviceTagTv: TextView

    /**
     * 发布时间
     */
    private lateinit var publishTimeTv: TextView

    /**
     * 浏览数量
     */
    private lateinit var viewCountTv: TextView

    /**
     * 跟团人数
     */
    private lateinit var followCountTv: TextView

    /**
     * 帮卖状态提示
     */
    private lateinit var ixviLinInfoTv: TextView

    /**
     * 一键帮卖/分享帮卖团
     */
    private lateinit var oneKeyIxviLinTv: TextView

    /**
     * 帮卖
     */
    private lateinit var editToIxviLinTv: TextView

    // 价格显示
    private lateinit var priceView: TextView
    // endregion

    init {
        // homeApi is lateinit, so it must be set here, before bindData reads its token for
        // reporting.
        setHomeApi(this, ServiceLocator.getHomeApi())
        // Converts the dimensions to pixels once per holder and turns on showEditToIxviLin; the
        // label and image setters read these fields on every bind.
        initDimensionsFor(this, itemView)
    }

    /**
     * Looks up the child views once. The price view is created here rather than found in the
     * layout, because setPrice and setAfterPriceLabels re-insert it into the tag container on
     * every bind.
     */
    override fun initViews() {
        // region 初始化主要view
        priceView = AppCompatTextView(itemView.context).apply {
            setTextColor(ResourcesCompat.getColor(resources, ColorRes.priceText, null))
            // The unit is raw pixels, so the 20dp value is converted before it is passed; setPrice
            // later shrinks only the leading currency sign.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(20f))
            setGravity(Gravity.CENTER)
            setTypeface(UIUtils.getNumTypeface(), Typeface.BOLD)
            maxLines = 1
        }

        headerView = itemView.findViewById(GroupBuyIds.header_area)
        groupBuyTagContainer = itemView.findViewById(GroupBuyIds.tag_container)
        priceLabelContainer = itemView.findViewById(GroupBuyIds.over_price_label_container)
        // SHOW_DIVIDER_MIDDLE draws the 4dp ColorBlockDrawable only between images, so
        // setImageList needs no margins and the outer edges get no gap.
        imageListContainer = itemView.findViewById<LinearLayout>(GroupBuyIds.image_list).apply {
            // 启用自动分隔符
            dividerDrawable = ColorBlockDrawable(dpToPx(4f), dpToPx(4f))
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerPadding = dpToPx(4f)
        }
        serviceTagContainer = itemView.findViewById(GroupBuyIds.ll_service_tag)
        moreIv = itemView.findViewById(GroupBuyIds.item_more)
        avatarIv = itemView.findViewById(GroupBuyIds.item_avatar)
        nameTv = itemView.findViewById(GroupBuyIds.item_name)
        titleTv = itemView.findViewById(GroupBuyIds.item_title)
        serviceTagTv = itemView.findViewById(GroupBuyIds.item_service_tag)
        publishTimeTv = itemView.findViewById(GroupBuyIds.item_publish_time)
        viewCountTv = itemView.findViewById(GroupBuyIds.item_view_count)
        followCountTv = itemView.findViewById(GroupBuyIds.item_buy_count)
        ixviLinInfoTv = itemView.findViewById(GroupBuyIds.help_sell_info)
        oneKeyIxviLinTv = itemView.findViewById(GroupBuyIds.help_sale_or_share_action)
        editToIxviLinTv = itemView.findViewById(GroupBuyIds.tv_edit_to_help_sell)
        // endregion
    }

    fun initDimensions(view: View) {
        itemImageSize = dpToPx(112.0f)
        labelPadding = dpToPx(4.0f)
        iconSpacing = dpToPx(8.0f)
        labelInnerPadding = dpToPx(1.0f)
        labelHeight = dpToPx(17.0f)
        // Without this line the edit help-sell button stays hidden, whatever canShowEditToIxviLin
        // returns.
        showEditToIxviLin = true
    }

    /**
     * Rebuilds every part of the row from data, because the holder may be reused for another
     * activity. Order matters where setters share views: setPrice runs before setAfterPriceLabels,
     * which clears the tag row and re-inserts the price, and the status switch below can hide the
     * edit button again after it has been shown.
     */
    override fun bindData(data: ActivityDisplayOptionsV2) {
        // region 1.基础信息
        val activity = data.activity
        loadAvatar(activity.ownerAvatar)
        setName(activity.ownerName)
        // formatPriceRange receives the min and max goods price; a null or empty result leaves the
        // price text empty.
        setPrice(
            KttGroupBuyHelper.formatPriceRange(
                activity.goodsMinPrice,
                activity.goodsMaxPrice
            )
        )
        setTitle(activity.title, data.starGroup)

        // A null createdTime gives an empty string, which setPublishTime hides; otherwise the
        // relative time gets the fixed suffix.
        setPublishTime(
            activity.createdTime?.let {
                KttGroupBuyHelper.formatRelativeTime(it.toLong()) + "发布"
            } ?: ""
        )
        // takeIf drops zero and negative values, so the counter is hidden instead of showing 0.
        // The follow count below uses the same rule.
        setViewCount(
            activity.visitCount?.takeIf { it > 0 }?.let {
                KttGroupBuyHelper.formatCount(it) + "人查看"
            }
        )
        setFollowCount(
            activity.participateCount?.takeIf { it > 0 }?.let {
                KttGroupBuyHelper.formatCount(it) + "人跟团"
            }
        )

        // enableGoodsGif decides whether setImageList lets images animate or forces still bitmaps.
        setImageList(activity.displayImageList, data.enableGoodsGif)
        // endregion

        // region 2.活动标签
        val labelVo = activity.showLabelVo
        PLog.d("GroupBuyDetailItemHolderV2", "ktt feed over label\n${labelVo?.over_price_label_list}")
        // A null showLabelVo passes null to both setters. That hides the over-price row and leaves
        // only the price in the tag row.
        setPriceLabels(labelVo?.over_price_label_list)

        PLog.d("GroupBuyDetailItemHolderV2", "ktt feed after label\n${labelVo?.after_price_label_list}")
        setAfterPriceLabels(labelVo?.after_price_label_list)
        // endregion

        // region 3.帮卖 与 帮卖状态
        setActivityStatusText(activity)
        // 帮卖按钮可展示时上报
        if (data.activity.canShowEditToIxviLin()) {
            // Reported on every bind where canShowEditToIxviLin is true, so a rebind of the same
            // item reports again. It does not check showEditToIxviLin, and it does not check the
            // status-2 hiding below.
            GroupBuyTracker.reportClickWithActivity(
                homeApi.token,
                7620477,
                data.activity.activityNo
            )
        }
        // First pass at the edit button; showEditToIxviLin still gates it inside the setter.
        setEditToIxviLinVisible(data.activity.canShowEditToIxviLin())
        // 是否显示更多按钮
        moreIv.setVisibleIf(data.showMoreOpt)
        val ixviLinCopyActivity = activity.ixviLinCopyActivity
        // The copy activity's status picks the action button. Status 1 offers one-key help-sell
        // only when canShowOneKeyIxviLin allows it, status 2 offers sharing with an icon prefix,
        // and null or any other value hides the button.
        when (ixviLinCopyActivity?.status) {
            1 -> {
                val text = if (data.activity.canShowOneKeyIxviLin()) "一键帮卖" else ""
                setIxviLinText(text, false)
                // The handler is attached only when the button is shown. The listener field is
                // read at click time, so a listener set after binding still fires.
                if (text.isNotEmpty()) {
                    oneKeyIxviLinTv.setOnClickListener {
                        oneKeyIxviLinListener?.onClick(data)
                    }
                }
            }
            // 团长帮卖过
            2 -> {
                val text = "分享我的帮卖团"
                setIxviLinText(text, true)
                // Must run after the visibility set above. For status 2 the edit button is always
                // hidden, whatever canShowEditToIxviLin returned.
                setEditToIxviLinVisible(false)
                // As with status 1, shareIxviLinListener is read when the click happens, not when
                // the handler is attached.
                oneKeyIxviLinTv.setOnClickListener {
                    shareIxviLinListener?.onClick(data)
                }
            }
            // 其他情况不展示
            else -> {
                // Both arguments are null, so setIxviLinText takes the non-share path and hides
                // the button for empty text.
                setIxviLinText(null, null)
            }
        }
        // endregion

        itemView.setOnClickListener {
            // Every click handler here returns early when ClickThrottle reports a rapid click, so
            // a quick double tap fires the action only once.
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            invokeListener(data)
        }
        headerView.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            invokeExtraListener(data)
        }
        editToIxviLinTv.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            editToIxviLinListener?.onClick(data)
        }
        moreIv.setOnClickListener {
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            invokeAnchorListener(it, data)
        }
        // Runs last, after all views and handlers are set, so the listener sees the fully bound
        // row.
        boundListener?.onClick(data)
    }

    /**
     * Picks the status line text and colour. Activity statuses -10 and -5 use orange, and 20 and
     * 30 use light gray, each with its own string resource. Any other status falls through to the
     * help-sell count, and then to the draw state of the sub-activity.
     */
    private fun setActivityStatusText(
        activity: KttActivityInfoV2,
    ) {
        val resources = AppContextHolder.getContext().resources
        when (activity.activityStatus) {
            -10 -> {
                val ixviLinInfoString = resources.getString(StringRes.activity_status_minus_10)
                setIxviLinInfo(ixviLinInfoString, orangeColor)
            }
            -5 -> {
                val ixviLinInfoString = resources.getString(StringRes.activity_status_minus_5)
                setIxviLinInfo(ixviLinInfoString, orangeColor)
            }
            20 -> {
                val ixviLinInfoString = resources.getString(StringRes.activity_status_20)
                setIxviLinInfo(ixviLinInfoString, lightGrayColor)
            }
            30 -> {
                val ixviLinInfoString = resources.getString(StringRes.activity_status_30)
                setIxviLinInfo(ixviLinInfoString, lightGrayColor)
            }
            else -> {
                // Needs both a positive copy status and a positive helper count. For example,
                // count 3 with copy status 2 gives "3" plus the helper phrase plus the extra
                // suffix in green; status 1 with count 3 gives the same text without the suffix.
                if (
                    (activity.ixviLinCopyActivity?.status ?: 0) > 0
                    && (activity.ixviLinCopyActivity?.alreadyIxviLinCount ?: 0) > 0
                ) {
                    // 帮卖信息
                    val copyActivityIxviLinInfo =
                        "${activity.ixviLinCopyActivity?.alreadyIxviLinCount}位团长正在帮卖" +
                            if (activity.ixviLinCopyActivity?.status == 2) {
                                "，我已帮卖"
                            } else {
                                ""
                            }
                    setIxviLinInfo(copyActivityIxviLinInfo, greenColor)
                } else {
                    // When no helper info applies, a subActivityType other than 2 sets empty text,
                    // which clears stale text on a reused row. Type 2 shows one string for
                    // drawStatus 0 and another for every other value.
                    if (activity.subActivityType != 2) {
                        setIxviLinInfo("", greenColor)
                    } else {
                        if (activity.drawStatus == 0) {
                            val ixviLinInfoString = resources.getString(StringRes.drawStatusZero)
                            setIxviLinInfo(ixviLinInfoString, greenColor)
                        } else {
                            val ixviLinInfoString = resources.getString(StringRes.drawStatusOther)
                            setIxviLinInfo(ixviLinInfoString, greenColor)
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the avatar with 4dp rounded corners and quarter-screen CDN sizing; the url goes to
     * GlideUtils as given, null included.
     */
    private fun loadAvatar(avatar: String?) {
        GlideUtils.with(itemView.context).load(avatar).transform(
            RoundedCornersTransformation(itemView.context, DisplayAdapter.dpToPx(4.0f), 0)
        )
            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
            .into(avatarIv)
    }

    // region set
    private fun setIxviLinText(text: String?, isShareOperate: Boolean?) {
        // Share mode always shows the view with icon-prefixed text and returns before the enabled
        // and alpha reset below. Otherwise, visibility follows whether the text is empty.
        val view = oneKeyIxviLinTv
        if (isShareOperate == true) {
            val sb = SpannableStringBuilder()
            val span = CenteredDrawableSpan(itemView.context, DrawableRes.wechat_icon)
            // The first two characters are a placeholder that the span over indexes 0 to 2 draws
            // as the icon. The space keeps the icon apart from the text, and with
            // inclusive-exclusive flags text inserted at index 0 would join the span.
            val content = "微信 $text"
            sb.append(content)
            sb.setSpan(span, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            view.text = sb
            view.visibility = View.VISIBLE
            return
        }
        // 隐藏逻辑 当 text 空串，或 null 时隐藏
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.text = text ?: ""
        // On every non-share bind the view is reset to enabled and fully opaque.
        view.isEnabled = true
        view.alpha = 1f
    }

    /**
     * Text and colour are always set together, so a reused view never keeps the previous item's
     * colour.
     */
    private fun setIxviLinInfo(text: CharSequence?, @ColorInt color: Int) {
        ixviLinInfoTv.text = text
        ixviLinInfoTv.setTextColor(color)
    }

    /**
     * Rebuilds the over-price row from scratch: old children are removed, and the row is hidden
     * when the list is null or empty. label_type 2 becomes an image at labelHeight; any other type
     * becomes bordered text.
     */
    private fun setPriceLabels(labelList: List<LabelListItem>?) {
        // 清理旧控件
        priceLabelContainer.removeAllViews()
        priceLabelContainer.visibility = if (labelList?.size ?: 0 > 0) View.VISIBLE else View.GONE
        val ctx = priceLabelContainer.context
        labelList?.forEach {
            // Image labels use WRAP_CONTENT width and a fixed labelHeight, so FIT_CENTER scales
            // the image into that height. Unlike text labels, they get no right margin.
            val tv: View = if (it.label_type == 2) {
                val iv = AppCompatImageView(ctx)
                GlideUtils.with(ctx).load(it.img_url).into(iv)
                iv.scaleType = ImageView.ScaleType.FIT_CENTER
                iv.layoutParams = FlexboxLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    labelHeight
                ).apply {
                    alignSelf = AlignSelf.CENTER
                }
                iv
            } else {
                val tv = AppCompatTextView(ctx).apply {
                    // The one-argument setTextSize uses sp, so these labels scale with the user's
                    // font size, unlike the pixel-sized price.
                    setTextSize(11f)
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    setPadding(labelPadding, 0, labelPadding, 0)
                    gravity = Gravity.CENTER
                }
                tv.text = it.text
                tv.layoutParams = FlexboxLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    labelHeight
                ).apply {
                    alignSelf = AlignSelf.CENTER
                    setMargins(0, 0, labelPadding, 0)
                }

                // Gives 2dp corners and a 1dp orange stroke at alpha 127 of 255, about half
                // opacity.
                tv.background = GradientDrawable().apply {
                    cornerRadius = dpToPxFloat(2f)
                    setStroke(
                        dpToPx(1f),
                        Color.argb(127, 0xff, 0x67, 0x22)
                    )
                }

                // Applied after the defaults above, so the item's own style can override them.
                TextStyleHelper.applyInlineStyle(it.style, tv)
                tv
            }
            priceLabelContainer.addView(tv)

        }
    }

    /**
     * Rebuilds the row that starts with the price. Everything is removed, the price view goes back
     * at index 0 at 30dp high, and the labels follow with a divider icon between neighbours. For
     * three labels the row holds price, label, divider, label, divider, label: six children.
     */
    private fun setAfterPriceLabels(repLabel: List<LabelListItem>?) {
        Log.d("GroupBuyDetailItemHolderV2", "setAfterPriceLabel")
        val ctx = itemView.context
        groupBuyTagContainer.let {
            it.removeAllViews()
            // 价格重新添加到第一个 分类中
            val priceViewParams = ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                dpToPx(30f)
            )
            // removeAllViews has just detached priceView from this container, so it can be added
            // back here without already having a parent.
            it.addView(priceView, 0, priceViewParams)
        }

        repLabel?.forEachIndexed { index, labelListItem ->
            val labelView: View = if (labelListItem.label_type == 2) {
                val iv = AppCompatImageView(ctx)
                GlideUtils.with(ctx).load(labelListItem.img_url)
                    .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(iv)

                iv.scaleType = ImageView.ScaleType.FIT_CENTER
                iv.layoutParams = FlexboxLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    labelHeight
                ).apply {
                    alignSelf = AlignSelf.CENTER
                }
                iv
            } else {
                val tv = AppCompatTextView(ctx).apply {
                    // Text labels in this row are 14sp in the bold number typeface, with only
                    // labelInnerPadding on the sides and no margin; the divider icons provide the
                    // spacing.
                    setTextSize(14f)
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    setPadding(labelInnerPadding, 0, labelInnerPadding, 0)
                    gravity = Gravity.CENTER
                }

                tv.text = labelListItem.text
                tv.layoutParams = FlexboxLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    labelHeight
                ).apply {
                    alignSelf = AlignSelf.CENTER
                }

                tv.background = GradientDrawable().apply {
                    cornerRadius = dpToPxFloat(2f)
                }
                tv.setTypeface(UIUtils.getNumTypeface(), Typeface.BOLD)
                TextStyleHelper.applyInlineStyle(labelListItem.style, tv)
                tv
            }

            groupBuyTagContainer.addView(labelView)

            // No divider follows the last label, so a single label gets none.
            if (index < repLabel.size - 1) {
                val iconView = AppCompatImageView(ctx).apply {
                    setImageResource(DrawableRes.label_divider)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    // iconSpacing is used as the divider's height, not as a horizontal gap.
                    layoutParams = FlexboxLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        iconSpacing
                    ).apply {
                        alignSelf = AlignSelf.CENTER
                    }
                }
                groupBuyTagContainer.addView(iconView)
            }
        }
    }

    /**
     * A null or empty price clears the text and returns, leaving the price view where it is.
     * Otherwise, the currency sign is prefixed and the view is moved to index 0 of the tag
     * container.
     */
    private fun setPrice(price: String?) {
        Log.i("GroupBuyDetailItemHolderV2","setPrice:$price")
        val rawText = when {
            price.isNullOrEmpty() -> ""
            else -> "¥$price"
        }
        if (TextUtils.isEmpty(rawText)) {
            priceView.text = rawText
            return
        }
        // 创建可自定义样式的SpannableString
        val spannable = SpannableString(rawText).apply {
            // 首字符（¥）字号 14dp
            setSpan(
                AbsoluteSizeSpan(dpToPx(14f)),
                0, 1,
                0
            )
        }
        // The span covers only index 0, the currency sign, at 14dp converted to pixels, because
        // AbsoluteSizeSpan(int) takes pixels; the rest keeps the 20dp from initViews. For example,
        // "9.9" becomes "¥9.9" with a smaller sign.
        priceView.text = spannable
        // The view is detached from its current parent first, because a View can be added to only
        // one parent at a time.
        val parent = priceView.parent
        if (parent is ViewGroup) {
            parent.removeView(priceView)
        }
        val priceViewParams = ViewGroup.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            dpToPx(30f)
        )
        groupBuyTagContainer.addView(priceView, 0, priceViewParams)
    }

    private fun setPublishTime(publishTime: String?) {
        // Null or empty hides the counter. The text is assigned either way, and the view and
        // follow counters below use the same rule.
        publishTimeTv.visibility = if (publishTime.isNullOrEmpty()) View.GONE else View.VISIBLE
        publishTimeTv.text = publishTime
    }

    private fun setViewCount(viewCount: String?) {
        viewCountTv.visibility = if (viewCount.isNullOrEmpty()) View.GONE else View.VISIBLE
        viewCountTv.text = viewCount
    }

    private fun setFollowCount(followCount: String?) {
        followCountTv.visibility = if (followCount.isNullOrEmpty()) View.GONE else View.VISIBLE
        followCountTv.text = followCount
    }

    /**
     * Logs both inputs on every call; the button shows only when the holder gate and the per-item
     * argument are both true.
     */
    private fun setEditToIxviLinVisible(show: Boolean) {
        val debugMessage = "setEditToIxviLinStatus,showEditToIxviLin:$showEditToIxviLin, show:$show"
        Log.i("GroupBuyDetailItemHolderV2", debugMessage)
        editToIxviLinTv.setVisibleIf(showEditToIxviLin && show)
    }

    /**
     * Saves the current children before clearing, so ImageViews can be reused instead of being
     * created on each bind. Only the first three images are shown, and any extra list entries are
     * ignored.
     */
    private fun setImageList(imgList: List<GoodsPicInfo>?, enableGif: Boolean) {
        val container = imageListContainer
        val reusableViews = container.children.toMutableList()

        // 仅移除视图，不清理数据
        container.removeAllViews()

        container.visibility = when {
            imgList.isNullOrEmpty() -> View.GONE
            else -> View.VISIBLE
        }

        imgList?.take(3)?.forEachIndexed { index, item ->

            // 复用或创建视图
            val imageView = (reusableViews.removeFirstOrNull() as? ImageView)
                ?: RoundImageView(itemView.context).also {
                    it.layoutParams = ViewGroup.LayoutParams(itemImageSize, itemImageSize)
                    it.setRadiusPx(dpToPxFloat(4f))
                    it.scaleType = ImageView.ScaleType.CENTER_CROP
                }

            // 允许动图时直接加载，否则按静态图加载
            if (enableGif) {
                GlideUtils.with(container.context).load(item.picUrl).transform(
                    RoundedImageTransform2(imageView.context, dpToPxFloat(3.5f))
                )
                    .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN).into(imageView)
            } else {
                GlideUtils.with(container.context).load(item.picUrl).transform(
                    RoundedImageTransform2(imageView.context, dpToPxFloat(3.5f))
                )
                    .imageCDNParams(GlideUtils.ImageCDNParams.THIRD_SCREEN).asBitmap().into(imageView)
            }

            // 类型为 1 时设置前景标识
            val foreground = when (item.type) {
                1 -> ResourceUtils
                    .getDrawable(DrawableRes.picTypeForeground)

                else -> null
            }
            imageView.foreground = foreground

            // A reused view keeps its own layout params; the square fallback applies only when
            // none are set.
            val layoutParams = imageView.layoutParams
                ?: ViewGroup.LayoutParams(itemImageSize, itemImageSize)
            container.addView(imageView, layoutParams)
        }
    }

    private fun setName(name: String?) {
        nameTv.text = name
    }

    // endregion
    // region setListener
    fun setEditToIxviLinListener(listener: OnClickListener<ActivityDisplayOptionsV2>?) {
        // These setters only store the callback; it is read when the matching click happens, so it
        // can be set before or after bindData.
        editToIxviLinListener = listener
    }

    fun setOneKeyIxviLinListener(listener: OnClickListener<ActivityDisplayOptionsV2>?) {
        oneKeyIxviLinListener = listener
    }

    fun setShareIxviLinListener(listener: OnClickListener<ActivityDisplayOptionsV2>?) {
        shareIxviLinListener = listener
    }

    fun setBoundListener(boundListener: OnClickListener<ActivityDisplayOptionsV2>?) {
        // This listener is called at the end of every bindData, not on a click.
        this.boundListener = boundListener
    }
    // endregion

    private fun setTitle(title: String?, needFullContent: Boolean) {
        // Line breaks in the title pass through NickNameUtils.replaceNewLine first.
        // needFullContent comes from data.starGroup and chooses setContent on the tag text view
        // over a plain text assignment.
        val newTitle = NickNameUtils.replaceNewLine(title)
        if (needFullContent) {
            titleTv.setContent(newTitle)
        } else {
            titleTv.text = newTitle
        }
    }

    /**
     * Colours are parsed once and shared by all holders; the static helpers let the init block set
     * up a holder.
     */
    companion object {

        private val orangeColor = Color.parseColor("#FF6722")
        /**
         * This value has eight hex digits with an explicit full alpha byte; the six-digit values
         * are treated as opaque by Color.parseColor.
         */
        private val greenColor = Color.parseColor("#FF07C160")
        private val darkGrayColor = Color.parseColor("#58595B")
        private val lightGrayColor = Color.parseColor("#9c9c9c")

        @JvmStatic
        fun initDimensionsFor(holder: GroupBuyDetailItemHolderV2, view: View) {
            // Passes the view through unchanged to initDimensions.
            holder.initDimensions(view)
        }


        @JvmStatic
        fun setHomeApi(holder: GroupBuyDetailItemHolderV2, api: SessionManager) {
            // Assigns the lateinit homeApi; the init block calls this with the ServiceLocator
            // instance.
            holder.homeApi = api
        }
    }
}
