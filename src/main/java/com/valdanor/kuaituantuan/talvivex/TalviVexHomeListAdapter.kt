/*
 * Drives a RecyclerView feed made of an optional header row, one row per moment, and a single tail
 * row. Each moment row uses one of three layouts: a detailed card, a compact card, or a fold entry
 * that expands or collapses a nested list. setUp fills every field and must run before any bind.
 * setPosts replaces the list and, when owner actions are on, first marks long runs of posts by one
 * user with a skip prompt. Views pulled out of image and option containers go into a shared
 * viewPool for reuse. Per-moment result receivers pass results from opened pages back into the
 * view model.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.ResultReceiver
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.logger.Log
import com.valdanor.kuaituantuan.baseview.CenteredDrawableSpan
import com.valdanor.kuaituantuan.baseview.ColorBlockDrawable
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.baseview.util.setVisibleIf
import com.valdanor.kuaituantuan.baseview.util.visible
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.base.BaseFragment
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ClipboardUtils
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.FeedsSkipStatus
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.talvivex.view.FeedsListGridImage
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router

import app.util.bundle.createBundle
import compat.ColorCompat
import app.ui2.DisplayAdapter
import groupbuy.GroupBuyHelper
import app.info.LoginSession
import app.callback.ShareService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.ele.lancet.base.annotations.Inject

import java.lang.ref.WeakReference

/**
 * The constructor keeps none of its arguments itself. init passes them to the injector, and the
 * lateinit fields are only assigned inside setUp, so reading any of them before setUp has run
 * throws UninitializedPropertyAccessException.
 */
class TalviVexHomeListAdapter(
    fragment: BaseFragment,
    recyclerView: RecyclerView,
    viewModel: TalviVexHomeViewModel,
    header: View?,
    tail: View
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var fragment: BaseFragment
    lateinit var context: Context
    private lateinit var recyclerView: RecyclerView
    lateinit var viewModel: TalviVexHomeViewModel
    /**
     * 1 when a header view was supplied, else 0. toDataPosition subtracts it from every adapter
     * position, so it must stay in step with header.
     */
    private var headerCount: Int = 0
    /**
     * setUp always sets this to 1, so the last adapter position is always the tail row, which gets
     * view type 200.
     */
    private var tailCount: Int = 0
    private var header: View? = null
    private lateinit var tail: View
    /**
     * Backing list for the moment rows. Fold entries insert their foldList into it and remove it
     * again, so its size can change without setPosts.
     */
    private lateinit var moments: MutableList<MomentInfo>
    private var savedCount: Int = 0
    var savedOffset: Int = 0
    /**
     * Last non-zero width of a description's tagLayout. setupDesc uses it to measure text for rows
     * bound before their own layout has produced a width.
     */
    private var cachedDescWidth: Int = 0
    private var dirtyFlag: Boolean = false
    /**
     * 0 selects the detailed card (type 100) for ordinary moments; any other value selects the
     * compact card (type 101).
     */
    private var layoutMode: Int = 0
    /**
     * setUp turns this on, but every setPosts call overwrites it, and setPosts defaults to false.
     * It gates both the report button and skip marking.
     */
    private var showOwnerAction: Boolean = false

    /**
     * Four index groups passed to TalviVexCommon.bindImageGrid; the group at index i holds i + 1
     * entries (1, 2, 3 and 4 entries).
     */
    private lateinit var optGroups: Array<Array<Int>>
    /**
     * Holds views detached from image and option containers. It is handed to the FeedsItemHelper
     * getOrCreate helpers when rows are rebuilt.
     */
    private lateinit var viewPool: MutableList<View>

    @Inject
    lateinit var injectedDep: GroupBuyHelper

    @Inject
    lateinit var shareService: ShareService

    /**
     * Forwards the same five arguments that setUp accepts.
     */
    init {
        TalviVexHomeAdapterInjector.initHomeAdapter(
            this,
            fragment,
            recyclerView,
            viewModel,
            header,
            tail
        )
    }

    companion object {

    }

    /**
     * Call once, before the adapter is attached. fragment.requireContext() throws if the fragment
     * has no context yet.
     */
    fun setUp(
        fragment: BaseFragment,
        recyclerView: RecyclerView,
        viewModel: TalviVexHomeViewModel,
        header: View?,
        tail: View
    ) {
        this.fragment = fragment
        this.recyclerView = recyclerView
        this.viewModel = viewModel
        this.header = header
        this.tail = tail
        this.context = fragment.requireContext()
        this.headerCount = if (header == null) 0 else 1
        this.tailCount = 1
        // A fresh empty list; calling setUp again drops the current moments without notifying the
        // RecyclerView.
        this.moments = ArrayList()
        this.optGroups = arrayOf(
                arrayOf(0),
                arrayOf(1, 2),
                arrayOf(1, 5, 6),
                arrayOf(3, 4, 5, 6)
        )
        this.showOwnerAction = true
        this.viewPool = ArrayList()
    }

    /**
     * Rebuilds the image area for one moment. A single resource gets one 159 dp square; any other
     * count gets up to nine 78 dp squares in the flexbox. Tapping the container opens the detail
     * page, and tapping an image opens the viewer at that image.
     */
    private fun bindImages(holder: MomentViewHolder, info: MomentInfo) {
        holder.imgContainer.setOnClickListener {
            if (!ClickThrottle.isRapidClick()) {
                goMomentDetail(info)
            }
        }
        // detached children go back to the pool for reuse
        this.viewPool.addAll(holder.imgContainer.children)
        holder.imgContainer.removeAllViews()
        // Capped at nine. For 12 resources only 9 views are made, and bindRemainMask receives that
        // 9-element array.
        var resourceCount = info.contentInfo?.resources?.size ?: 0
        resourceCount = minOf(resourceCount, 9)
        var imageView: FeedsListGridImage? = null
        // A count of 0 takes the else branch: no views are added, and bindGridImages and
        // bindRemainMask get an empty array.
        if (resourceCount == 1) {
            imageView = FeedsItemHelper.getOrCreateGridImg(context, viewPool)
            TalviVexCommon.bindGridImages(
                context,
                info,
                imageView,
                emptyArray<FeedsListGridImage>()
            )
            imageView.setOnClickListener { view: View ->
                if (!ClickThrottle.isRapidClick()) {
                    TalviVexCommon.openImageViewerSingle(
                        view.context,
                        info,
                        0,
                        createResultReceiver(info)
                    )
                }
            }
            val imageWidth = DisplayAdapter.dpToPx(159f)
            holder.imgContainer.addView(imageView, FlexboxLayout.LayoutParams(imageWidth, imageWidth))
        } else {
            val imageList = mutableListOf<FeedsListGridImage>()
            for (index in 0 until resourceCount) {
                val img = FeedsItemHelper.getOrCreateGridImg(context, viewPool)
                imageList.add(img)
            }
            val imageArray = imageList.toTypedArray()
            val timerStart = SystemClock.elapsedRealtime()
            try {
                TalviVexCommon.bindGridImages(context, info, null, imageArray)
            } finally {
                // Sits in finally, so the cost is logged even when binding throws.
                PLog.i(
                    "DEBUG_COST",
                    "execute FeedsItem, setupImg setGridImagesSrc cost:" + (SystemClock.elapsedRealtime() - timerStart)
                )
            }
            // Only the exactly-four case forces a wrap. For other counts, wrapping is left to the
            // flexbox and the container width.
            val isFourImages = resourceCount == 4
            val imageWidth = DisplayAdapter.dpToPx(78f)
            for (index in imageList.indices) {
                val img = imageList[index]
                val layout = FlexboxLayout.LayoutParams(imageWidth, imageWidth)
                // Index 2 is the third tile. Wrapping before it with four images leaves two tiles
                // on each row.
                val isThridImage = index == 1 + 1
                // four images are laid out as a 2x2 grid
                layout.isWrapBefore = isThridImage && isFourImages
                holder.imgContainer.addView(img, layout)
                // Each listener captures its own loop index, so tapping the third tile opens the
                // viewer at index 2.
                img.setOnClickListener { view: View ->
                    if (!ClickThrottle.isRapidClick()) {
                        TalviVexCommon.openImageViewerSingle(
                            view.context,
                            info,
                            index,
                            createResultReceiver(info)
                        )
                    }
                }
            }
            TalviVexCommon.bindRemainMask(info, imageArray)
        }
    }

    /**
     * Works out which operations to show. On the viewer's own post that is every id in optIds
     * except opt_owner_hidden; otherwise only SAVE, EDIT, SHARE and TRANSFER. The first 3 (own) or
     * 4 (others) become inline labels, and any extra ids reveal bottomView, which opens
     * popMoreMenu with the whole list.
     */
    private fun bindMoreOpts(holder: MomentViewHolder, info: MomentInfo) {
        val visibleOpts = holder.optIds.toList().filter {
            if (isOwnPost(info)) it != ViewIds.opt_owner_hidden
            else it == FeedsOperateType.SAVE.value || it == FeedsOperateType.EDIT.value || it == FeedsOperateType.SHARE.value || it == FeedsOperateType.TRANSFER.value
        }
        // Old labels go back to the pool before rebuilding, so rebinding a row never stacks a
        // second set of labels.
        this.viewPool.addAll(holder.llFeedsOptContainer.children)
        holder.llFeedsOptContainer.removeAllViews()
        // Hidden by default and only shown from the loop. Example: an own post with 5 ids puts
        // indices 0 to 2 inline, and indices 3 and 4 turn bottomView on.
        holder.bottomView.visibility = View.GONE
        holder.bottomView.setOnClickListener { view: View ->
            if (!ClickThrottle.isRapidClick()) {
                popMoreMenu(info, view, visibleOpts)
            }
        }
        for ((index, itemId) in visibleOpts.withIndex()) {
            val threshold = if (isOwnPost(info)) 3 else 4
            if (index >= threshold) {
                holder.bottomView.visibility = View.VISIBLE
            } else {
                val ctx = holder.llFeedsOptContainer.context
                val tv = FeedsItemHelper.getOrCreateTextView(ctx, viewPool)
                tv.setTextColor(ResourcesCompat.getColor(tv.resources, ColorRes2.opt_text, null))
                tv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    DisplayAdapter.dpToPxFloat(13f)
                )
                tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
                // The id is the operation type. updateOptLabel and optItemClick read it back to
                // decide the text and the action.
                tv.id = itemId
                tv.gravity = Gravity.CENTER
                holder.llFeedsOptContainer.addView(
                    tv,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
        // A second pass over every TextView child sets its current label and click handler.
        for (child in holder.llFeedsOptContainer.children) {
            if (child is TextView) {
                updateOptLabel(child, info)
                child.setOnClickListener { view: View ->
                    if (!ClickThrottle.isWithinGap(500)) {
                        optItemClick(view, info)
                    }
                }
            }
        }
    }

    /**
     * Example: a header and 3 moments give itemCount 5. Position 0 returns 0, positions 1 to 3 are
     * moments (for position 3, 5 - 3 = 2 > 1), and position 4 gives 5 - 4 = 1, which is not > 1,
     * so it returns 200.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < headerCount) {
            return 0
        }
        if (itemCount - position > tailCount) {
            val moment = getMoment(position)
            // A fold entry wins over layoutMode, so fold rows look the same in both modes.
            if (moment.foldListEntry) {
                return 105
            }
            if (layoutMode == 0) {
                return 100
            }
            return 101
        }
        return 200
    }

    /**
     * Binds the compact card. On an own post, the action button shares the moment and is
     * highlighted until the first share. On other posts, it opens the publish page to transfer the
     * moment, or only shows a toast once the moment has been transferred.
     */
    private fun onBindNormalIntroViewHolder(holder: AllItemViewHolder, position: Int) {
        val info = getMoment(position)
        holder.itemView.setOnClickListener { view: View ->
            if (!ClickThrottle.isRapidClick()) {
                goMomentDetail(info)
            }
        }
        holder.summaryText.text = context.getResources().getString(StringRes.buy_now)
        holder.countText.visibility = View.GONE
        val isOwn = isOwnPost(info)
        if (isOwn) {
            holder.summaryText.visibility = View.GONE
            // Only an exact 0 counts as never shared. A null extraInfo gives null, which is not 0,
            // so the button shows the share-again style.
            if (info.extraInfo?.shareCnt == 0) {
                holder.actionText.text = context.getString(StringRes.share_first)
                holder.actionText.setTextColor(ColorCompat.getColor(context, ColorRes2.action_text_highlight))
                holder.actionText.background = context.getDrawable(DrawableRes.bg_action_highlight)
            } else {
                holder.actionText.text = context.getString(StringRes.share_again)
                holder.actionText.setTextColor(ColorCompat.getColor(context, ColorRes2.action_text_normal))
                holder.actionText.background = context.getDrawable(DrawableRes.bg_action_normal)
            }
            holder.actionText.setOnClickListener { view: View ->
                if (ClickThrottle.isRapidClick()) {
                    return@setOnClickListener
                }
                // Checked again at click time on the same info object, so the reported element
                // follows shareCnt as it is then.
                if (info.extraInfo?.shareCnt == 0) {
                    fragment.reportElementClick(4265235)
                } else {
                    fragment.reportElementClick(4265236)
                }
                shareService.shareMomentPage(
                    context,
                    info.contentInfo,
                    null,
                    fragment.getPageSn(),
                    fragment.getPageID(),
                    null,
                    0,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            }
        } else {
            holder.summaryText.visibility = View.VISIBLE
            // A null extraInfo or null transferred flag fails this test, so such moments are shown
            // as already transferred.
            if (info.extraInfo?.transferred == false) {
                holder.actionText.text = context.getString(StringRes.transfer_now)
                holder.actionText.setTextColor(ColorCompat.getColor(context, ColorRes2.action_text_highlight))
                holder.actionText.background = context.getDrawable(DrawableRes.bg_action_highlight)
            } else {
                holder.actionText.text = context.getString(StringRes.transferred)
                holder.actionText.setTextColor(ColorCompat.getColor(context, ColorRes2.action_text_normal))
                holder.actionText.background = context.getDrawable(DrawableRes.bg_action_normal)
            }
            holder.actionText.setOnClickListener { view: View ->
                if (ClickThrottle.isRapidClick()) {
                    return@setOnClickListener
                }
                if (info.extraInfo?.transferred == false) {
                    fragment.reportElementClick(4265238)
                    Router.build("publish_page")
                        .with(
                            createBundle(
                                "moment_id" to info.contentInfo?.momentId,
                                "KEY_MOMENT_CONTENT_INFO" to info.contentInfo,
                                "callback" to createResultReceiver(info)
                            )
                        )
                        .go(context)
                } else {
                    // Launched in lifecycleScope, so the toast coroutine is cancelled if the
                    // fragment's lifecycle is destroyed first.
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        ToastUtils.showToastById(StringRes.transferred)
                    }
                }
            }
        }
        // The grid and all its cells are reset first, so nothing from the row's previous moment
        // stays visible unless bindImageGrid shows it again.
        holder.gridLayout.visibility = View.GONE
        for (img in holder.gridImages) {
            img.visibility = View.GONE
        }
        TalviVexCommon.bindImageGrid(
            context,
            info,
            optGroups,
            holder.gridImages,
            createResultReceiver(info)
        )
        // Newlines become spaces, so the description runs on as one stream after any tag icons.
        val text = info.contentInfo?.momentDescInfo?.content?.replace("\n", " ")
        // A null onTop, or a null contentInfo, does not equal false, so it takes the pinned branch
        // below.
        if (info.contentInfo?.onTop == false) {
            if (TalviVexCommon.hasMarketActivity(info)) {
                holder.footerText.visibility = View.VISIBLE
                holder.dividerView.visibility = View.GONE
                val ssBuilder = SpannableStringBuilder()
                val spSpan = CenteredDrawableSpan(
                    context,
                    DrawableRes.ic_group_buy_tag
                )
                if (!TextUtils.isEmpty(text)) {
                    ssBuilder.append("拼团 $text")
                } else {
                    ssBuilder.append("拼团 ")
                }
                // The span covers characters 0 to 2, the two-character tag word, and
                // CenteredDrawableSpan draws the icon in its place.
                ssBuilder.setSpan(spSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.footerText.text = ssBuilder
            } else if (!TextUtils.isEmpty(text)) {
                holder.footerText.visibility = View.VISIBLE
                holder.dividerView.visibility = View.GONE
                holder.footerText.text = text
            } else {
                holder.footerText.visibility = View.GONE
                holder.dividerView.visibility = View.VISIBLE
            }
        } else {
            holder.dividerView.visibility = View.GONE
            holder.footerText.visibility = View.VISIBLE
            val ssBuilder = SpannableStringBuilder()
            if (TalviVexCommon.hasMarketActivity(info)) {
                val cSpn = CenteredDrawableSpan(
                    context,
                    DrawableRes.ic_top_tag
                )
                val spSpan = CenteredDrawableSpan(
                    context,
                    DrawableRes.ic_group_buy_tag
                )
                // Two tag words joined by a space. The first span covers 0 to 2, index 2 is the
                // space, and the second span covers 3 to 5.
                ssBuilder.append("置顶 拼团 ${text ?: ""}")
                ssBuilder.setSpan(cSpn, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                ssBuilder.setSpan(
                    spSpan,
                    3,
                    5,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                holder.footerText.text = ssBuilder
            } else {
                val cSpn = CenteredDrawableSpan(
                    context,
                    DrawableRes.ic_top_tag
                )
                ssBuilder.append("置顶 ${text ?: ""}")
                ssBuilder.setSpan(cSpn, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.footerText.text = ssBuilder
            }
        }
        // The price section needs goods. The range text is set only when the first good has both
        // minPrice and maxPrice. Visibility then needs maxPrice > 0 and showPrice not explicitly
        // false.
        if (info.contentInfo?.goods?.isNotEmpty() == true) {
            if (info.contentInfo?.goods?.get(0)?.minPrice != null &&
                info.contentInfo?.goods?.get(0)?.maxPrice != null
            ) {
                holder.dateText2.typeface = TalviVexTypefaceProvider.getTypeface()
                if (TalviVexCommon.hasMarketActivity(info)) {
                    holder.dateText2.text = TalviVexCommon.getGroupPriceRange(info)
                } else {
                    holder.dateText2.text = TalviVexCommon.getGoodsPriceRange(info)
                }
            }
            // A null maxPrice counts as 0, so the whole price area is hidden.
            if ((info.contentInfo?.goods?.get(0)?.maxPrice ?: 0L) > 0L) {
                if (info.contentInfo?.showPrice != false) {
                    holder.extraLayout.visibility = View.VISIBLE
                    val priceTag = TalviVexCommon.getPriceTypeLabel(context, info)
                    if (priceTag.isEmpty()) {
                        holder.dateText.visibility = View.GONE
                    } else {
                        holder.dateText.visibility = View.VISIBLE
                    }
                    holder.dateText.text = priceTag
                    // The buy label is hidden when buying is explicitly off or the post is the
                    // viewer's own.
                    if (info.contentInfo?.canBuy == false || isOwn) {
                        holder.summaryText.visibility = View.GONE
                    } else {
                        holder.summaryText.visibility = View.VISIBLE
                    }
                    // One purchase window is built on each bind but only shown on tap. Dismissing
                    // it asks the view model to refresh the cart amount.
                    val dlg: Any
                    if (TalviVexCommon.hasMarketActivity(info)) {
                        dlg = GroupPurchaseWindow(context).setMoment(info)
                    } else {
                        dlg = PurchaseWindow(context).setMoment(info)
                    }
                    holder.summaryText.setOnClickListener { view: View ->
                        val dialog = dlg as SafeBottomSheetDialog
                        dialog.setOnDismissListener { viewModel.queryCartAmount() }
                        dialog.show()
                    }
                } else {
                    holder.extraLayout.visibility = View.GONE
                    holder.summaryText.visibility = View.GONE
                }
            } else {
                holder.extraLayout.visibility = View.GONE
                holder.summaryText.visibility = View.GONE
            }
        } else {
            // Without goods, summaryText keeps the visibility set earlier: hidden for own posts
            // and visible for others.
            holder.extraLayout.visibility = View.GONE
        }
        // The cover opens the option menu. The callback wraps this adapter, so menu actions can
        // reach its methods.
        holder.coverImage.setOnClickListener { view: View ->
            if (!ClickThrottle.isRapidClick()) {
                TalviVexCommon.showOptionMenu(
                    context,
                    info,
                    ItemActionCallback(this@TalviVexHomeListAdapter)
                )
            }
        }
    }

    /**
     * Header and tail holders match none of these branches, so binding does nothing for them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MomentViewHolder) {
            val timerStart = SystemClock.elapsedRealtime()
            try {
                bindNormalItem(holder, position)
            } finally {
                PLog.i(
                    "DEBUG_COST",
                    "execute FeedsItem, bind normal detail cost:" + (SystemClock.elapsedRealtime() - timerStart)
                )
            }
        } else if (holder is AllItemViewHolder) {
            onBindNormalIntroViewHolder(holder, position)
        } else if (holder is FoldViewHolder) {
            bindFoldView(holder, position)
        }
    }

    /**
     * Type 100 and any unknown type fall into else and get the detailed card. Type 200 returns the
     * one shared tail view each time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            0 -> {
                // The supplied header is reset to full width and content height before it is
                // wrapped.
                header?.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                var view = header
                if (view == null) {
                    view = inflater.inflate(LayoutRes2.feeds_flow_header_empty, parent, false)
                }
                // view is non-null here: either the header was given, or inflate returned a view.
                return PlaceholderViewHolder(view!!)
            }
            101 -> {
                val binding = inflater.inflate(LayoutRes2.feeds_flow_all_item, parent, false)
                return AllItemViewHolder(binding)
            }
            105 -> {
                val binding = inflater.inflate(LayoutRes2.feeds_flow_list_fold, parent, false)
                return FoldViewHolder(binding)
            }
            200 -> {
                return EmptyViewHolder(tail)
            }
            else -> {
                val binding = inflater.inflate(LayoutRes2.feeds_flow_list_item, parent, false)
                return MomentViewHolder(binding)
            }
        }
    }

    /**
     * Compact-card cells have their Glide requests cleared and their drawables dropped, so a late
     * load cannot land on a reused cell. Detailed cards hand their dynamic children back to the
     * pool for other rows.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is AllItemViewHolder) {
            for (grid in holder.gridImages) {
                Glide.clear(grid.getImageView())
                grid.getImageView().setImageDrawable(null)
            }
        } else if (holder is MomentViewHolder) {
            this.viewPool.addAll(holder.imgContainer.children)
            holder.imgContainer.removeAllViews()
            this.viewPool.addAll(holder.llFeedsOptContainer.children)
            holder.llFeedsOptContainer.removeAllViews()
        }
        super.onViewRecycled(holder)
    }

    /**
     * view.id carries the operation type. "mine" uses the same uin comparison as isOwnPost. The
     * operation result comes back through OptItemClickReceiver, which is tied to the fragment's
     * lifecycle and wrapped in WeakMainResultReceiver.
     */
    fun optItemClick(view: View, info: MomentInfo) {
        reportOperateClick(
            fragment,
            view.id, info.contentInfo?.postUin == LoginSession.getUin()
        )
        TalviVexCommon.onMomentOperate(
            context,
            info,
            view.id,
            WeakMainResultReceiver(
                OptItemClickReceiver(info, view, this, fragment.lifecycle)
            )
        )
    }

    /**
     * Shows the options from index 3 onward as a 106 dp wide vertical list in a balloon below the
     * anchor. Choosing an item clears the anchor tag, dismisses the balloon and runs optItemClick.
     */
    fun popMoreMenu(info: MomentInfo, view: View, visibleOpts: List<Int>) {
        // an open popup is kept as a weak tag on the anchor; a second click closes it
        val tag = view.getTag(DrawableRes.more_opt_popup)
        if (tag is WeakReference<*>) {
            val curBalloon = tag.get()
            if (curBalloon is Balloon) {
                curBalloon.dismiss()
                view.setTag(DrawableRes.more_opt_popup, null)
                return
            }
        }
        val popupContext = view.getContext()
        val container = LinearLayout(popupContext)
        container.layoutParams = FrameLayout.LayoutParams(
            DisplayAdapter.dpToPx(106f),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        container.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val drawable = ColorBlockDrawable(Color.WHITE, DisplayAdapter.dpToPx(1f))
        container.dividerDrawable = drawable
        container.orientation = LinearLayout.VERTICAL
        // The divider is built white, then recolored from menu_divider using the popup's context.
        drawable.setColor(popupContext.getColor(ColorRes2.menu_divider))
        val getText = { AppCompatTextView(popupContext) }
        val menuBalloon = Balloon.Builder(popupContext)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setCornerRadius(4f)
            .setPaddingVertical(8)
            .setElevation(2)
            .setArrowSize(8)
            .setArrowColor(Color.WHITE)
            .setArrowOrientation(ArrowOrientation.TOP)
            .setBackgroundColor(Color.WHITE)
            .setLayout(container)
            .setMarginRight(8)
            .setMarginLeft(12)
            .setIsVisibleOverlay(false)
            .setDismissWhenTouchOutside(true)
            .setDismissWhenShowAgain(true)
            .setDismissWhenLifecycleOnPause(true)
            .setBalloonAnimation(BalloonAnimation.OVERSHOOT)
            .build()
        // Only reached through bottomView, which bindMoreOpts shows only when the list has at
        // least 4 entries, so subList's start of 3 is in range. Example: with 5 ids, the popup
        // lists ids 3 and 4.
        for (opt in visibleOpts.subList(3, visibleOpts.size)) {
            val tv = getText()
            tv.id = opt
            updateOptLabel(tv, info)
            tv.setOnClickListener {
                if (!ClickThrottle.isRapidClick()) {
                    view.setTag(DrawableRes.more_opt_popup, null)
                    menuBalloon.dismiss()
                    optItemClick(tv, info)
                }
            }
            container.addView(tv)
        }
        // Stored before show, so a second tap on the anchor while the balloon is open takes the
        // dismiss path at the top.
        view.setTag(DrawableRes.more_opt_popup, WeakReference<Balloon>(menuBalloon))
        try {
            menuBalloon.showAlignBottom(view)
        } catch (e: Exception) {
            TalviVexHomeAdapterInjector.logError("Exception", "ignore exception", e)
        }
    }

    /**
     * Reports only on the page whose sn is "82627"; every other page returns at once. SAVE and
     * EDIT report a different element for own and other posts. SHARE and TRANSFER report only for
     * other posts. REFRESH, DELIST, REMOVE and TOP report only for own posts.
     */
    fun reportOperateClick(fragment: BaseFragment, id: Int, mine: Boolean) {
        if (fragment.getPageSn() != "82627") {
            return
        }
        if (id == FeedsOperateType.EDIT.value) {
            fragment.reportElementClick(if (mine) 6004200 else 6004205)
        } else if (id == FeedsOperateType.TRANSFER.value) {
            if (!mine) {
                fragment.reportElementClick(6004198)
            }
        } else if (id == FeedsOperateType.SHARE.value) {
            if (!mine) {
                fragment.reportElementClick(6004197)
            }
        } else if (id == FeedsOperateType.SAVE.value) {
            fragment.reportElementClick(if (mine) 6004199 else 6004196)
        } else if (id == FeedsOperateType.REFRESH.value) {
            if (mine) {
                fragment.reportElementClick(6004204)
            }
        } else if (id == FeedsOperateType.DELIST.value) {
            if (mine) {
                fragment.reportElementClick(6004203)
            }
        } else if (id == FeedsOperateType.REMOVE.value) {
            if (mine) {
                fragment.reportElementClick(6004202)
            }
        } else if (id == FeedsOperateType.TOP.value) {
            if (mine) {
                fragment.reportElementClick(6004201)
            }
        }
    }

    /**
     * Labels follow the moment's current state: DELIST flips on status 2, SAVE depends on whether
     * any resources exist, TOP flips on onTop and TRANSFER on transferred. An id matched by no
     * branch keeps the view's existing text.
     */
    fun updateOptLabel(view: TextView, info: MomentInfo) {
        if (view.id == FeedsOperateType.DELIST.value) {
            view.text = if (info.contentInfo?.status == 2) {
                "上架"
            } else {
                "下架"
            }
        } else if (view.id == FeedsOperateType.SAVE.value) {
            view.text = if ((info.contentInfo?.resources?.size
                    ?: 0) > 0
            ) "下载" else "复制"
        } else if (view.id == FeedsOperateType.TOP.value) {
            view.text = if (info.contentInfo?.onTop == true) "取消置顶" else "置顶"
        } else if (view.id == FeedsOperateType.TRANSFER.value) {
            view.text = if (info.extraInfo?.transferred == true) "已转存" else "转存"
        } else if (view.id == FeedsOperateType.REMOVE.value) {
            view.setText(StringRes.opt_remove)
        } else if (view.id == FeedsOperateType.REFRESH.value) {
            view.setText(StringRes.opt_refresh)
        } else if (view.id == FeedsOperateType.EDIT.value) {
            view.setText(StringRes.opt_edit)
        } else if (view.id == FeedsOperateType.SHARE.value) {
            view.setText(StringRes.opt_share)
        }
    }

    /**
     * Sets the description, with an icon prefix when there is a market activity, and measures it
     * with StaticLayout at the tag area's width. Text over 7 lines is capped at 6 and gets an
     * expand toggle in dateText. A posted block measures once more when no width had been cached
     * yet.
     */
    private fun setupDesc(
        holder: MomentViewHolder,
        info: MomentInfo,
        isMarketActivity: Boolean
    ) {
        val ssBuilder = SpannableStringBuilder()
        val content = info.contentInfo?.momentDescInfo?.content
        // Empty content with an activity shows only the tag. Empty content without one hides
        // tagLayout. Neither case sets the listeners set further down.
        if (TextUtils.isEmpty(content)) {
            if (isMarketActivity) {
                holder.tagLayout.visibility = View.VISIBLE
                val spSpan = CenteredDrawableSpan(
                    context,
                    DrawableRes.ic_group_buy_tag
                )
                ssBuilder.append("拼团 ")
                ssBuilder.setSpan(spSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.authorText.text = ssBuilder
                holder.dateText.visibility = View.GONE
            } else {
                holder.tagLayout.visibility = View.GONE
            }
        } else {
            holder.tagLayout.visibility = View.VISIBLE
            if (isMarketActivity) {
                val spSpan = CenteredDrawableSpan(
                    context,
                    DrawableRes.ic_group_buy_tag
                )
                ssBuilder.append("拼团 $content")
                ssBuilder.setSpan(spSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.authorText.setText(ssBuilder)
            } else {
                holder.authorText.text = content
            }
            val displayText: CharSequence = if (isMarketActivity) {
                ssBuilder
            } else {
                content ?: ""
            }
            // With an activity, the length includes the three-character tag prefix, because
            // ssBuilder is what gets measured.
            val length = if (isMarketActivity) {
                ssBuilder.length
            } else {
                content?.length ?: 0
            }
            val textPaint = holder.authorText.paint
            // A width of 0 means this row has not been laid out yet, so the last known width is
            // used. A non-zero width refreshes the cache for later rows.
            val canvasWidth = if (holder.tagLayout.width == 0) cachedDescWidth else {
                cachedDescWidth = holder.tagLayout.width
                holder.tagLayout.width
            }
            var staticLayout = StaticLayout.Builder.obtain(
                displayText,
                0,
                length,
                textPaint, canvasWidth,
            ).build()
            // Example: 9 measured lines set maxLines 6 and show the toggle. Exactly 7 lines sets
            // maxLines 7 with no toggle, so such text is never collapsed.
            if (staticLayout.lineCount > 7) {
                holder.authorText.setMaxLines(6)
                holder.dateText.visibility = View.VISIBLE
                updateDescText(holder, info)
            } else {
                holder.authorText.setMaxLines(7)
                holder.dateText.visibility = View.GONE
            }
            // the first bind may happen before layout; measure again once the width is known
            holder.tagLayout.post {
                // Once any row has filled the cache, this block does nothing, so later rows rely
                // only on the measurement made at bind time.
                if (cachedDescWidth == 0) {
                    cachedDescWidth = holder.tagLayout.width
                    val displayText2: CharSequence = if (isMarketActivity) {
                        ssBuilder
                    } else {
                        content ?: ""
                    }
                    val length2 = if (isMarketActivity) {
                        ssBuilder.length
                    } else {
                        content?.length ?: 0
                    }
                    staticLayout = StaticLayout.Builder.obtain(
                        displayText2,
                        0,
                        length2,
                        holder.authorText.paint, holder.tagLayout.width,
                    ).build()
                    if (staticLayout.lineCount > 7) {
                        holder.authorText.setMaxLines(6)
                        holder.dateText.visibility = View.VISIBLE
                        updateDescText(holder, info)
                    } else {
                        holder.authorText.setMaxLines(7)
                        holder.dateText.visibility = View.GONE
                    }
                }
            }
            holder.dateText.setOnClickListener { view: View ->
                if (!ClickThrottle.isRapidClick()) {
                    // The expanded flag is stored on the MomentInfo, so it survives recycling. The
                    // next bind of a long text reapplies it through updateDescText.
                    info.descExpanded = !info.descExpanded
                    updateDescText(holder, info)
                }
            }
            // Copies the raw content, without the tag prefix. Returning true consumes the event,
            // so the click handler does not also fire.
            holder.authorText.setOnLongClickListener { view: View ->
                val text = info.contentInfo?.momentDescInfo?.content
                if (ClipboardUtils.copyToClipboard(
                        context,
                        text
                    )
                ) {
                    ToastUtils.showToastMessage("文本复制成功")
                }
                true
            }
            // Opens the detail page through Router directly rather than goMomentDetail, so this
            // path reports no element click.
            holder.authorText.setOnClickListener { view: View ->
                if (ClickThrottle.isRapidClick()) {
                    return@setOnClickListener
                }
                Router.build("moment_detail")
                    .with(
                        createBundle(
                            "moment_id" to info.contentInfo?.momentId,
                            "callback" to createResultReceiver(info)
                        )
                    )
                    .go(view.context)
            }
        }
    }

    /**
     * Binds the detailed card in a fixed order and logs the cost of each heavy step. An impression
     * is reported on every bind, including rebinds of the same row.
     */
    private fun bindNormalItem(holder: MomentViewHolder, position: Int) {
        val info = getMoment(position)
        val isOwn = isOwnPost(info)
        val isMarketActivity = TalviVexCommon.hasMarketActivity(info)
        fragment.reportElementImpr(7475841)
        holder.itemView.setOnClickListener { view: View ->
            if (!ClickThrottle.isRapidClick()) {
                goMomentDetail(info)
            }
        }
        GlideUtils.with(context)
            .load(info.userInfo?.avatar ?: "")
            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
            .into(holder.avatarImage)
        holder.avatarImage.setOnClickListener { view: View -> goFeedsUserHomePage(info) }
        holder.contentText.text = info.name()
        holder.contentText.setOnClickListener { view: View ->
            if (!ClickThrottle.isRapidClick()) {
                Router.build("album_main")
                    .with(createBundle("uin" to (info.contentInfo?.postUin ?: "")))
                    .go(context)
            }
        }
        // Any user tag whose type is 100 makes titleText visible.
        var hasUserTag = false
        info.userInfo?.userTags?.let {
            for (tag in it) {
                if (tag.type == 100) {
                    hasUserTag = true
                }
            }
        }
        holder.titleText.visibility = if (hasUserTag) View.VISIBLE else View.GONE
        val hasSource = info.extraInfo?.source == true
        holder.moreView.visibility = if (hasSource) View.VISIBLE else View.GONE
        holder.moreView.setOnClickListener { view: View ->
            if (ClickThrottle.isRapidClick()) {
                return@setOnClickListener
            }
            // Source types 2, 4, 5 and 6 fetch a URL asynchronously. Type 1 opens the parent
            // moment. Any other type leaves the tap with no effect.
            val srcType = info.extraInfo?.sourceType
            if (srcType == 2 || srcType == 4 || srcType == 5 || srcType == 6) {
                goToImageSourceUrl(info.contentInfo?.momentId ?: "")
            } else if (srcType == 1) {
                Router.build("moment_detail")
                    .with(createBundle("moment_id" to info.contentInfo?.parentMomentId))
                    .go(context)
            }
        }
        // The report button appears only on other users' posts, and only while showOwnerAction is
        // on.
        val canShowShare = info.contentInfo?.postUin != LoginSession.getUin() && showOwnerAction
        holder.shareView.visibility = if (canShowShare) View.VISIBLE else View.GONE
        holder.shareView.setOnClickListener { view: View ->
            if (!ClickThrottle.isRapidClick()) {
                TalviVexCommon.showReportMenu(context, info)
            }
        }
        if (isMarketActivity) {
            holder.timeText.text = TalviVexCommon.getGroupPriceRange(info)
        } else {
            holder.timeText.text = TalviVexCommon.getGoodsPriceRange(info)
        }
        // A null showPrice counts as shown; only a blank range or an explicit false hides the
        // price row.
        if (holder.timeText.text.isNullOrBlank() || info.contentInfo?.showPrice == false) {
            holder.commentView.visibility = View.GONE
        } else {
            holder.commentView.visibility = View.VISIBLE
        }
        val tag = TalviVexCommon.getPriceTypeLabel(
                    AppContextHolder.getContext(),
                    info
                )
        if (tag.isEmpty()) {
            holder.likeCountText.visibility = View.GONE
        } else {
            holder.likeCountText.visibility = View.VISIBLE
        }
        holder.likeCountText.text = tag
        // The cost range is shown only to the poster, and its row is hidden when the range is
        // blank.
        if (isOwn) {
            val costRange = TalviVexCommon.getGoodsCostRange(info)
            holder.likeView.visibility = if (costRange.isBlank()) View.GONE else View.VISIBLE
            holder.locationText.typeface = TalviVexTypefaceProvider.getTypeface()
            holder.locationText.findViewById<TextView>(ViewIds.tv_cost_range).text = costRange
        } else {
            holder.likeView.visibility = View.GONE
        }
        val descStart = SystemClock.elapsedRealtime()
        try {
            setupDesc(holder, info, isMarketActivity)
        } finally {
            PLog.i(
                "DEBUG_COST",
                "execute FeedsItem, setupDesc cost:" + (SystemClock.elapsedRealtime() - descStart)
            )
        }
        val timerStart = SystemClock.elapsedRealtime()
        try {
            TalviVexCommon.bindLabels(
                holder.labelsWrap,
                info
            )
        } finally {
            PLog.i(
                "DEBUG_COST",
                "execute FeedsItem, setupLabels cost:" + (SystemClock.elapsedRealtime() - timerStart)
            )
        }
        val extraText = holder.time2
        val statusText = holder.visibilityText2
        val rightText = holder.lastShareTime2
        val publishTime = info.contentInfo?.publishTime ?: 0L
        // A missing publish time defaults to 0 and hides the publish label.
        if (publishTime == 0L) {
            extraText.visibility = View.GONE
        } else {
            extraText.visibility = View.VISIBLE
            extraText.text = TalviVexCommon.formatRelativeTime(
                AppContextHolder.getContext(),
                publishTime
            ) + "发布"
        }
        if (isOwn) {
            // Only on own posts. Null visibility or type 1 hides the status. Type 0 shows the name
            // without a tap action. Any other type opens the member page with the moment id and
            // the type.
            if (info.contentInfo?.visibility != null && info.contentInfo?.visibility?.type != 1) {
                statusText.visibility = View.VISIBLE
                statusText.text = info.contentInfo?.visibility?.name
                if (info.contentInfo?.visibility?.type != 0) {
                    statusText.setOnClickListener { view: View ->
                        if (!ClickThrottle.isRapidClick()) {
                            val pageUrl =
                                "wsa_visible_group_members.html?moments_id=" + info.contentInfo!!.momentId + "&type=" + info.contentInfo!!.visibility!!.type
                            Router.build(pageUrl).go(view.context)
                        }
                    }
                } else {
                    statusText.setOnClickListener(null)
                }
            } else {
                statusText.visibility = View.GONE
            }
        } else {
            statusText.visibility = View.GONE
        }
        // The share label appears only when shareTime is present.
        if (info.extraInfo?.shareTime != null) {
            rightText.visibility = View.VISIBLE
            rightText.text = TalviVexCommon.formatDate(
                        AppContextHolder.getContext(),
                        info.extraInfo?.shareTime!!
                    ) + "分享"
        } else {
            rightText.visibility = View.GONE
        }
        val moreOptStart = SystemClock.elapsedRealtime()
        try {
            bindMoreOpts(holder, info)
        } finally {
            PLog.i(
                "DEBUG_COST",
                "execute FeedsItem, setupMoreOpt cost:" + (SystemClock.elapsedRealtime() - moreOptStart)
            )
        }
        val imgStart = SystemClock.elapsedRealtime()
        try {
            bindImages(holder, info)
        } finally {
            PLog.i(
                "DEBUG_COST",
                "execute FeedsItem, setupImg cost:" + (SystemClock.elapsedRealtime() - imgStart)
            )
        }
        val extrasStart = SystemClock.elapsedRealtime()
        try {
            TalviVexCommon.bindGoodsInfo(holder.extraInfo, info)
        } finally {
            PLog.i(
                "DEBUG_COST",
                "execute FeedsItem, setupMomentExtras cost:" + (SystemClock.elapsedRealtime() - extrasStart)
            )
        }
        val kttActStart = SystemClock.elapsedRealtime()
        try {
            TalviVexCommon.bindKttActivity(
                fragment,
                holder.binding,
                info
            )
        } finally {
            PLog.i(
                "DEBUG_COST",
                "execute FeedsItem, setupKttAct cost:" + (SystemClock.elapsedRealtime() - kttActStart)
            )
        }
        // seeMoreView acts as the skip prompt and dividerLineView as the spacer that replaces it.
        val extraView = holder.seeMoreView
        val adView = holder.dividerLineView
        bindSkipView(info, extraView, adView)
    }

    /**
     * Splits the posts into consecutive runs where theSameUser holds against the run's first post,
     * and hands each run to markSkipTag. shownSkips is a new copy of viewModel.uinSet, so one user
     * is marked at most once per call. Example with skipCount 10: runs A×12, B×3, A×10 mark only
     * A's 10th post, with 12.
     */
    private fun markSkipTags(posts: List<MomentInfo>, skipCount: Int) {
        val skipCountList = ArrayList<MomentInfo>()
        val shownSkips = viewModel.uinSet.toHashSet()
        for (post in posts) {
            // Every post loses any earlier mark first, so a mark never outlives a new call.
            post.skipMoreCount = 0
            if (skipCountList.isEmpty() || post.theSameUser(skipCountList[0])) {
                skipCountList.add(post)
            } else {
                markSkipTag(skipCountList, skipCount, shownSkips)
                skipCountList.clear()
                skipCountList.add(post)
            }
        }
        // Handles the last run, which the loop never flushes.
        markSkipTag(skipCountList, skipCount, shownSkips)
        Log.i("TalviVexHomeListAdapter", "tryMarkSkipTag, posts.size:" + posts.size)
    }

    /**
     * holder is the prompt view, and spacing is shown whenever the prompt is hidden. skipStatus
     * moves from Normal to Clicked and back through the check view, and the confirm button moves
     * it to Confirmed, which hides the prompt.
     */
    private fun bindSkipView(
        info: MomentInfo,
        holder: View,
        spacing: View
    ) {
        val skipMore = info.skipMoreCount > 0
        holder.setVisibleIf(skipMore)
        spacing.setVisibleIf(!skipMore)
        if (skipMore) {
            val userAvatarIv = holder.findViewById<ImageView>(ViewIds.iv_skip_avatar)
            val userNameTv = holder.findViewById<TextView>(ViewIds.tv_skip_name)
            val skipCountTv = holder.findViewById<TextView>(ViewIds.tv_skip_count)
            val confirmSkipTv = holder.findViewById<TextView>(ViewIds.tv_skip_sure)
            val closeTv = holder.findViewById<View>(ViewIds.skip_check)
            GlideUtils.with(context)
                .load(info.userInfo?.avatar ?: "")
                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                .into(userAvatarIv)
            userNameTv.text = info.name()
            skipCountTv.text = ResourceUtils.getString(StringRes.skip_more_tip)
            // Further limits the visibility set above by whether skipStatus allows showing.
            holder.setVisibleIf(info.skipStatus.canShow())
            if (info.skipStatus == FeedsSkipStatus.Normal) {
                confirmSkipTv.gone()
                closeTv.background = ResourceUtils.getDrawable(DrawableRes.skip_check_normal)
                // The handler reads skipStatus again at tap time, so repeated taps toggle between
                // Normal and Clicked.
                closeTv.setOnClickListener {
                    if (info.skipStatus == FeedsSkipStatus.Normal) {
                        info.skipStatus = FeedsSkipStatus.Clicked
                        confirmSkipTv.visible()
                        closeTv.background = ResourceUtils.getDrawable(DrawableRes.skip_check_selected)
                    } else {
                        info.skipStatus = FeedsSkipStatus.Normal
                        confirmSkipTv.gone()
                        closeTv.background = ResourceUtils.getDrawable(DrawableRes.skip_check_normal)
                    }
                }
            } else if (info.skipStatus == FeedsSkipStatus.Clicked) {
                confirmSkipTv.visible()
                closeTv.background = ResourceUtils.getDrawable(DrawableRes.skip_check_selected)
            } else if (info.skipStatus == FeedsSkipStatus.Confirmed) {
                holder.gone()
                spacing.visible()
            }
            confirmSkipTv.setOnClickListener {
                info.skipStatus = FeedsSkipStatus.Confirmed
                // Zeroing the count makes the next bind take the no-prompt path, so the prompt
                // stays hidden after a rebind.
                info.skipMoreCount = 0
                viewModel.recordUserMoment(info)
                holder.gone()
                spacing.visible()
                ToastUtils.showToastById(StringRes.skip_confirmed_toast)
            }
        } else {
            holder.setOnClickListener(null)
        }
    }

    /**
     * The incoming MomentInfo objects are mutated by skip marking before they are added. With
     * showOwnerAction false, their skip fields are left as they were. The whole list is then
     * redrawn.
     */
    fun setPosts(posts: List<MomentInfo>, showOwnerAction: Boolean = false) {
        this.showOwnerAction = showOwnerAction
        moments.clear()
        if (showOwnerAction) {
            markSkipTags(posts, 10)
        }
        moments.addAll(posts)
        notifyDataSetChanged()
    }

    /**
     * setLayoutMode below changes the same field without notifying, so callers of it must refresh
     * themselves.
     */
    fun setLayoutModeAndRefresh(value: Int) {
        this.layoutMode = value
        notifyDataSetChanged()
    }

    fun goFeedsUserHomePage(info: MomentInfo) {
        if (!ClickThrottle.isRapidClick()) {
            // A missing poster uin is sent as an empty string.
            val pageUin = info.contentInfo?.postUin ?: ""
            Log.i(
                "TalviVexHomeListAdapter",
                "goFeedsUserHomePage, album uin:" + pageUin
            )
            val bundle = Bundle()
            bundle.putString("uin", pageUin)
            Router.build("album_main")
                .with(bundle)
                .go(context)
        }
    }

    /**
     * Applies no click throttle itself; the listeners that call it check first. It reports element
     * 7475841, the same id bindNormalItem reports as an impression.
     */
    fun goMomentDetail(info: MomentInfo) {
        Log.i(
            "TalviVexHomeListAdapter",
            "goMomentDetail, info:$info"
        )
        fragment.reportElementClick(7475841)
        Router.build("moment_detail")
            .with("moment_id", info.contentInfo?.momentId ?: "")
            .with("callback", createResultReceiver(info))
            .go(context)
    }

    /**
     * Ignores empty runs and the viewer's own runs. A run of at least skipCount posts whose uin is
     * not yet in shownSkips gets its skipCount-th post (index skipCount - 1) marked with the run
     * length. Status only moves from None to Normal, so Clicked or Confirmed is kept.
     */
    fun markSkipTag(skipCountList: ArrayList<MomentInfo>, skipCount: Int, shownSkips: HashSet<String>) {
        if (skipCountList.isEmpty()) {
            return
        }
        val uin = skipCountList[0].userInfo?.uin ?: ""
        if (TextUtils.equals(uin, LoginSession.getUin())) return
        if (skipCountList.size >= skipCount && !shownSkips.contains(uin)) {
            val marked = skipCountList[skipCount - 1]
            marked.skipMoreCount = skipCountList.size
            if (marked.skipStatus == FeedsSkipStatus.None) {
                marked.skipStatus = FeedsSkipStatus.Normal
            }
            Log.i(
                "TalviVexHomeListAdapter",
                "markSkipTag, skipMoreCount:" + marked.skipMoreCount
            )
            shownSkips.add(uin)
        }
    }

    /**
     * Expanding inserts foldList at this entry's data index, which pushes the entry below the new
     * items. Example: with a header, an entry at position 5 and 3 fold items, the items land at 5
     * to 7 and the entry moves to 8. Collapsing from 8 removes them and scrolls to 8 - 3 - 1 = 4.
     */
    private fun bindFoldView(holder: FoldViewHolder, position: Int) {
        val info: MomentInfo = getMoment(position)
        if (info.foldListExpanded) {
            holder.titleText.text = context.getString(StringRes.fold_collapse)
            holder.iconImage.setImageResource(DrawableRes.ic_fold_up)
        } else {
            holder.titleText.text = context.getString(StringRes.fold_expand)
            holder.iconImage.setImageResource(DrawableRes.ic_fold_down)
        }
        // Both branches read foldListExpanded before it is flipped below, so the flip must stay
        // after the list change and the scrollToPosition call.
        holder.itemView.setOnClickListener { view: View? ->
            if (info.foldListExpanded) {
                // removeAll matches by equality, so every element equal to a fold item is removed
                // from moments.
                moments.removeAll(info.foldList)
            } else {
                moments.addAll(
                    toDataPosition(position),
                    info.foldList
                )
            }
            if (info.foldListExpanded) {
                recyclerView.scrollToPosition(position - info.foldList.size - 1)
            }
            info.foldListExpanded = !info.foldListExpanded
            notifyDataSetChanged()
        }
    }

    /**
     * Only valid for moment rows. A header or tail position maps outside moments and throws.
     */
    protected fun getMoment(pos: Int): MomentInfo {
        return this.moments[toDataPosition(pos)]
    }

    fun setSavedCount(count: Int) {
        savedCount = count
    }

    protected fun toDataPosition(adapterPos: Int): Int {
        return adapterPos - headerCount
    }

    fun setLayoutMode(layoutMode: Int) {
        this.layoutMode = layoutMode
    }

    fun setDirtyFlag(value: Boolean) {
        dirtyFlag = value
    }

    /**
     * The query runs on the IO dispatcher and navigation on Main. A null or empty URL does
     * nothing, and viewModelScope cancels the work if the view model is cleared.
     */
    fun goToImageSourceUrl(id: String) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            val url = viewModel.queryImageSourceUrl(id)
            if (!url.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    Router.build(url).go(context)
                }
            }
        }
    }

    /**
     * Reads the session uin on each call, so a change of login shows up on the next bind.
     */
    private fun isOwnPost(info: MomentInfo): Boolean {
        return LoginSession.getUin() == info.contentInfo?.postUin
    }


    /**
     * Example: no header and no moments gives 1, the tail row alone.
     */
    override fun getItemCount(): Int {
        return headerCount + moments.size + tailCount
    }

    private fun updateDescText(holder: MomentViewHolder, info: MomentInfo) {
        // 99 lines serves as the expanded limit; collapsed text returns to the 6 lines set in
        // setupDesc.
        holder.authorText.maxLines = if (info.descExpanded) 99 else 6
        holder.dateText.text = if (info.descExpanded) AppContextHolder.getContext().getString(
            StringRes.desc_collapse
        ) else AppContextHolder.getContext().getString(StringRes.desc_expand)
    }

    /**
     * Each receiver captures one moment. Codes 1 and 3 refresh it, 2 deletes it, 5 and 6 set its
     * sale flag to false and true, and any other code is ignored. A moment without an id ignores
     * every result.
     */
    private fun createResultReceiver(info: MomentInfo): ResultReceiver {
        return WeakMainResultReceiver(
            object : LifecycleReceiver(fragment.lifecycle) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    val momentId = info.contentInfo?.momentId ?: return
                    when (resultCode) {
                        1, 3 -> viewModel.updateMoment(momentId)
                        2 -> viewModel.deleteMoment(momentId)
                        5 -> viewModel.setMomentSale(momentId, false)
                        6 -> viewModel.setMomentSale(momentId, true)
                    }
                }
            }
        )
    }
}
