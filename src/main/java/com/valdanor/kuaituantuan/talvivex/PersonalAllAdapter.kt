/*
 * Shows a user's moments in a RecyclerView as dated cards with an image grid, tagged description,
 * price summary and an action button, followed by one extra row holding the supplied tailView. The
 * host loads data through replaceMoments, and onBindViewHolder reads that list, including the
 * previous item, to decide date headers and labels. Click handlers open detail, publish, share or
 * menu screens and map their result codes back onto PersonalViewModel calls and the host callback.
 * Paging is driven by the host through setHasMore, setPrefetchThreshold and setLoadingMore:
 * binding the prefetch position raises callback code 9 once, until loadingMore is cleared again.
 */
package com.valdanor.kuaituantuan.talvivex

import app.info.LoginSession
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.api2.MomentApi
import callback.ResultCallback
import com.bumptech.glide.Glide
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.im.thread.infra.Handlers
import com.valdanor.kuaituantuan.baseview.CenteredDrawableSpan
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.common.utils.ToastUtils
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.data.service.SetMomentReq
import com.valdanor.kuaituantuan.talvivex.view.FeedsListGridImage
import com.valdanor.router.Router
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.ele.lancet.base.annotations.Inject
import app.net.retrofit.RetrofitManager
import app.net.retrofit.awaitBody
import org.greenrobot.eventbus.EventBus
import app.callback.ShareService

/**
 * personalCurUin is compared with LoginSession.getUin() on every bind to choose the owner or the
 * visitor layout of the action area. callback receives code 9 (load more) and code 10 with
 * album_page_index 0; it may be null, and every use is null-guarded.
 */
class PersonalAllAdapter(
    private val context: Context,
    private val viewModel: PersonalViewModel,
    private val personalCurUin: String,
    private val pageSn: String,
    private val pageId: String,
    private val tailView: View,
    private val callback: ResultCallback<Bundle>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only the final adapter position is TYPE_PLACEHOLDER; every other position maps one-to-one
     * onto moments.
     */
    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_PLACEHOLDER = 1
    }

    /**
     * Backing list owned by the adapter. Position i shows moments[i], and position moments.size is
     * the tail row, so indexes here never include the tail.
     */
    private val moments = ArrayList<MomentInfo>()

    /**
     * Four index groups of sizes 1 to 4, handed unchanged to TalviVexCommon.bindImageGridWithList
     * on every bind together with the seven grid image views.
     */
    private val spanGroups = arrayOf(
        arrayOf(0),
        arrayOf(1, 2),
        arrayOf(1, 5, 6),
        arrayOf(3, 4, 5, 6)
    )

    /**
     * Both formatters are built once from string resources and reused on every bind, so they are
     * only touched from binding code on the main thread.
     */
    private val fullDateFormat = SimpleDateFormat(ResourceUtils.getString(R.string.feeds_date_format_with_year))
    private val monthDayFormat = SimpleDateFormat(ResourceUtils.getString(R.string.feeds_date_format_month_day))
    /**
     * Captured once at construction, not per bind, and used to decide whether a date is shown with
     * or without its year.
     */
    private val currentYear = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Number of rows before the end of the list at which the load-more request fires. 0 means the
     * last real moment.
     */
    private var prefetchThreshold: Int = 0
    /**
     * Non-zero means the host has more pages; only compared against 0.
     */
    private var hasMore = 0
    /**
     * Set true when code 9 is sent, so later binds of the same position don't send it again until
     * the host calls setLoadingMore(false).
     */
    private var loadingMore = false

    /**
     * Null until onAttachedToRecyclerView runs. Until then scrollToMoment does nothing and the
     * LifecycleReceivers built in binds get a null lifecycle.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * lateinit: it must be assigned before the owner's share button is tapped, because reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var shareService: ShareService

    init {
        // Runs during construction and passes this adapter and every constructor argument to the
        // dispatcher.
        PersonalAllAdapterDispatcher.dispatchAction(this, context, viewModel, personalCurUin, pageSn, pageId, tailView, callback)
    }

    /**
     * Full reset: no diffing, every row rebinds. The EventBus event carries the caller's list, not
     * the internal copy.
     */
    fun replaceMoments(newMoments: List<MomentInfo>) {
        moments.clear()
        moments.addAll(newMoments)
        notifyDataSetChanged()
        EventBus.getDefault().post(MomentListHolder(newMoments))
    }

    /**
     * Linear search for the first moment with this id. If none matches, pos stays 0 and the list
     * scrolls to the top. A null or empty id returns before any scrolling.
     */
    fun scrollToMoment(momentId: String?) {
        if (TextUtils.isEmpty(momentId)) {
            return
        }
        // 0 is the fallback target, so an unknown id still scrolls to the top rather than doing
        // nothing.
        var pos = 0
        for ((idx, moment) in moments.withIndex()) {
            if (moment.contentInfo?.momentId == momentId) {
                pos = idx
                break
            }
        }
        PLog.i("PersonalAllAdapter", "scrollToMomentId, momentId:${momentId}, pos:${pos}")
        recyclerView?.layoutManager?.scrollToPosition(pos)
    }

    /**
     * Waits 800 ms on the shared main handler, then asks the view model to refresh this uin from
     * 0. Each call posts its own refresh; earlier posts are not cancelled.
     */
    fun delayedRefresh() {
        Handlers.sharedMainThreadHandler().postDelayed(
            {
                viewModel.refresh(personalCurUin, 0)
            },
            800
        )
    }

    /**
     * Applies a local change to every moment whose id matches. State 0 pins, 1 unpins and 2
     * replaces sortTime only when extra is a Long; other states change nothing but still refresh
     * the row. pos ends at the last match.
     */
    fun onMomentOperated(operateInfo: MomentsOperateInfo) {
        var pos = -1
        for ((idx, moment) in moments.withIndex()) {
            if (moment.contentInfo?.momentId == operateInfo.momentsId) {
                when (operateInfo.operateState) {
                    0 -> moment.contentInfo?.curOnTop = true
                    1 -> moment.contentInfo?.curOnTop = false
                    2 -> {
                        val ts = operateInfo.extra
                        if (ts is Long) {
                            moment.contentInfo?.sortTime = ts
                        }
                    }
                }
                pos = idx
            }
        }
        // No match leaves pos at -1, so nothing is notified.
        if (pos !in 0 until moments.size) {
            return
        }

        // Changing sortTime can change this row's date and therefore the next row's header, which
        // compares against it. Rows pos and pos+1 rebind; for example pos 3 of 5 moments rebinds
        // rows 3 and 4. The last real moment has no follower, so only it rebinds.
        if (operateInfo.operateState == 2
            && pos < moments.size - 1) {
            notifyItemRangeChanged(pos, 2)
        } else {
            notifyItemChanged(pos)
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the tail view, so an empty list still has one item.
        return moments.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 moments itemCount is 4. Positions 0 to 2 give a difference of at least 2 and are
        // items; position 3 gives 1 and is the placeholder.
        return if (itemCount - position > 1) TYPE_ITEM else TYPE_PLACEHOLDER
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_PLACEHOLDER) {
            // The same tailView instance is wrapped every time a placeholder holder is created.
            PlaceholderViewHolder(tailView)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.personal_all_item, parent, false)
            MomentViewHolder(view)
        }
    }

    /**
     * Cancels pending Glide loads and drops the drawables on all seven grid images, so a reused
     * holder does not flash the previous moment's pictures.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is MomentViewHolder) {
            for (image in holder.images) {
                val innerImage = image.getImageView()
                Glide.clear(innerImage)
                innerImage.setImageDrawable(null)
            }
        }

        super.onViewRecycled(holder)
    }

    /**
     * Placeholder rows skip all card binding but still reach the prefetch check at the end.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MomentViewHolder) {
            val momentInfo = moments[position]

            val prevPos = position - 1
            // Only the last real moment gets the 80dp bottom margin. Every other row is reset to 0
            // because holders are reused.
            val isLastItem = moments.size - 1 == position

            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            if (isLastItem) {
                layoutParams.bottomMargin = dpToPx(80f)
            } else {
                layoutParams.bottomMargin = dpToPx(0f)
            }
            holder.itemView.layoutParams = layoutParams

            // May be null if the RecyclerView is not attached or has no lifecycle owner in its
            // tree. It is passed into every LifecycleReceiver created in this bind.
            val lifecycle = recyclerView?.findViewTreeLifecycleOwner()?.lifecycle

            // Opens moment_detail with a result receiver. Codes 1 and 3 reload this moment. Codes
            // 2, 5 and 6 schedule a full refresh and tell the host to go to album page 0.
            holder.cardView.setOnClickListener {
                Router.build("moment_detail").with(
                    bundleOf(
                        "moment_id" to momentInfo.contentInfo?.momentId,
                        "callback" to WeakMainResultReceiver(

                            object : LifecycleReceiver(lifecycle) {
                                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                    when (resultCode) {
                                        1 -> {
                                            viewModel.updateMoment(momentInfo.contentInfo?.momentId ?: "")
                                        }
                                        2, 5, 6 -> {
                                            delayedRefresh()
                                            callback?.onResult(10, bundleOf("album_page_index" to 0))
                                        }
                                        3 -> {
                                            viewModel.updateMoment(momentInfo.contentInfo?.momentId ?: "")
                                        }
                                    }
                                }
                        }
                        )
                    )
                ).go(context)
            }

            // 底部按钮区：基于当前 uin 是否为当前用户 展现不同样式
            if (personalCurUin == LoginSession.getUin()) {
                // 分享者视角：展示分享相关信息
                holder.buyButton.visibility = View.GONE

                // 分享时间文案（如无则隐藏）
                momentInfo.extraInfo?.shareTime?.let {
                    holder.shareCountText.visibility = View.VISIBLE
                    // Formatted share time plus a fixed suffix. A null shareTime (or null
                    // extraInfo) hides the text instead.
                    holder.shareCountText.text = TalviVexCommon.formatDate(context, it) + "分享"
                } ?: run {
                    holder.shareCountText.visibility = View.GONE
                }

                // Only an explicit 0 share count gives the primary "share" style. A null count,
                // including a null extraInfo, falls to the "share again" style.
                if (momentInfo.extraInfo?.shareCnt == 0) {
                    holder.actionButton.text = context.getString(R.string.personal_share)
                    holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.action_primary_text))
                    holder.actionButton.background = context.getDrawable(R.drawable.action_primary_bg)
                } else {
                    holder.actionButton.text = context.getString(R.string.personal_share_again)
                    holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.action_secondary_text))
                    holder.actionButton.background = context.getDrawable(R.drawable.action_secondary_bg)
                }

                holder.actionButton.setOnClickListener {
                    // Drops rapid repeat taps so the share flow is not opened twice.
                    if (ClickThrottle.isRapidClick()) {
                        return@setOnClickListener
                    }
                    // Shares this moment's contentInfo with the page identifiers. Every other
                    // optional argument is null or 0.
                    shareService.shareMomentPage(
                        context,
                        momentInfo.contentInfo,
                        null,
                        pageSn,
                        pageId,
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
                // 他人视角：隐藏购买按钮与分享时间，展示转存按钮
                holder.buyButton.visibility = View.GONE
                // Visitors never see the share-time text.
                holder.shareCountText.visibility = View.GONE

                // Only an explicit false shows the primary "transfer" style. A null flag is styled
                // as already transferred.
                if (momentInfo.extraInfo?.transferred == false) {
                    holder.actionButton.text = context.getString(R.string.personal_transfer)
                    holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.action_primary_text))
                    holder.actionButton.background = context.getDrawable(R.drawable.action_primary_bg)
                } else {
                    holder.actionButton.text = context.getString(R.string.personal_transferred)
                    holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.action_secondary_text))
                    holder.actionButton.background = context.getDrawable(R.drawable.action_secondary_bg)
                }

                holder.actionButton.setOnClickListener {
                    // Reads the moment captured at bind time. If it is not yet transferred, it
                    // opens the publish page, whose codes 1 and 3 reload this moment. Otherwise it
                    // falls through to goDetail.
                    if (momentInfo.extraInfo?.transferred == false) {
                        Router.build("publish_page").with(
                            bundleOf(
                                "moment_id" to momentInfo.contentInfo?.momentId,
                                "callback" to WeakMainResultReceiver(
                                    object : LifecycleReceiver(lifecycle) {
                                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                            when (resultCode) {
                                                1 -> {
                                                    viewModel.updateMoment(momentInfo.contentInfo?.momentId ?: "")
                                                }
                                                3 -> {
                                                    viewModel.updateMoment(momentInfo.contentInfo?.momentId ?: "")
                                                }
                                            }
                                        }
                                    }
                                )
                            )
                        ).go(context)
                        return@setOnClickListener
                    }

                    goDetail(momentInfo)
                }
            }

            // date and onTop
            val date = Date(momentInfo.contentInfo?.sortTime ?: 0)
            // A missing sortTime becomes epoch 0, whose year differs from currentYear, so it is
            // shown with the full format.
            val cal = Calendar.getInstance()
            cal.time = date
            
            val year = cal.get(Calendar.YEAR)
            // Dates in the current year use the month-day format, and all others use the format
            // with the year.
            val dateText = if (currentYear == year) {
                monthDayFormat.format(date)
            } else {
                fullDateFormat.format(date)
            }
            holder.dateText.text = dateText

            // Pinned moments never show a date header.
            if (momentInfo.contentInfo?.onTop == true) {
                holder.headerLayout.visibility = View.GONE
            }
            else {
                // The previous item's date is formatted with the same year rule its own row used,
                // so the string comparison below matches exactly when both rows showed the same
                // date text.
                var formatter: DateFormat = monthDayFormat
                var prevMoment: MomentInfo? = null
                if (prevPos >= 0) {
                    prevMoment = moments[prevPos]
                    val prevDate = Date(prevMoment.contentInfo?.sortTime ?: 0)
                    val cal = Calendar.getInstance()
                    cal.time = prevDate

                    val prevYear =cal.get(Calendar.YEAR)
                    if (currentYear != prevYear) {
                        formatter = fullDateFormat
                    }
                }

                if (position == 0) {
                    holder.headerLayout.visibility = View.VISIBLE
                } else if ((prevPos >= 0 && (prevMoment!!.contentInfo?.onTop == true || formatter.format(Date(prevMoment.contentInfo?.sortTime ?: 0)) != holder.dateText.text))) {
                    holder.headerLayout.visibility = View.VISIBLE
                } else {
                    holder.headerLayout.visibility = View.GONE
                }
            }

            val images = holder.images
            // Every grid image is hidden before binding, so a reused holder starts with none
            // visible.
            images.forEach { it.visibility = View.GONE }

            // The binder receives the whole list plus a receiver. Codes 1 and 2 reload or remove
            // the id in resultData. Code 3 reloads this row's moment. Code 5 tells the host to go
            // to page 0, and 6 also schedules a refresh. Code 7 sends the same code 9 as
            // load-more. Code 8 scrolls to the returned id.
            TalviVexCommon.bindImageGridWithList(
                context, momentInfo, moments, spanGroups, images,
                WeakMainResultReceiver(

                    object : LifecycleReceiver(lifecycle) {
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                            // A missing bundle or key becomes "", which is passed to the view
                            // model as is.
                            val momentId = resultData?.getString("moment_id", "") ?: ""
                            when (resultCode) {
                                1 -> {
                                    viewModel.updateMoment(momentId)
                                }
                                2 -> {
                                    viewModel.removeMoment(momentId)
                                }
                                3 -> {
                                    viewModel.updateMoment(momentInfo.contentInfo?.momentId ?: "")
                                }
                                5 -> {
                                    callback?.onResult(10, bundleOf("album_page_index" to 0))
                                }
                                6 -> {
                                    delayedRefresh()
                                    callback?.onResult(10, bundleOf("album_page_index" to 0))
                                }
                                7 -> {
                                    callback?.onResult(9, null)
                                }
                                8 -> if (resultData != null) {
                                    val momentId = resultData.getString("moment_id")
                                    scrollToMoment(momentId)
                                }
                            }
                        }
                    })
            )

            // Line breaks are flattened to spaces before the text goes into the single content
            // TextView.
            val desc = momentInfo.contentInfo?.momentDescInfo?.content?.replace("\n", " ")
            // A local pin state from onMomentOperated takes priority. null means no local change,
            // so the server onTop decides. For example, onTop true with curOnTop false shows no
            // pin tag.
            var showTopLabel = momentInfo.contentInfo?.curOnTop

            // 置顶动态：文案前加置顶标签（拼团时再加拼团标签）
            if ((momentInfo.contentInfo?.onTop == true && showTopLabel == null) ||
                showTopLabel == true) {
                holder.topLabelLayout.visibility = View.GONE
                holder.contentText.visibility = View.VISIBLE

                // Each tag is a drawable span over literal text. In "置顶 拼团 desc", characters 0 to
                // 2 get the pin icon and 3 to 5 the group-buy icon, and the spaces separate them.
                val span = SpannableStringBuilder()
                if (TalviVexCommon.hasMarketActivity(momentInfo)) {
                    val topTagSpan = CenteredDrawableSpan(context, R.drawable.ic_top_tag)
                    val groupBuyTagSpan: CenteredDrawableSpan = CenteredDrawableSpan(context, R.drawable.ic_group_buy_tag)
                    span.append("置顶 拼团 ${desc ?: ""}")
                    span.setSpan(topTagSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    span.setSpan(groupBuyTagSpan, 3, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    holder.contentText.text = span
                } else {
                    val onlyTopTagSpan: CenteredDrawableSpan = CenteredDrawableSpan(context, R.drawable.ic_top_tag)
                    span.append("置顶 ${desc ?: ""}")
                    span.setSpan(onlyTopTagSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.contentText.text = span
                }
            } else if (TalviVexCommon.hasMarketActivity(momentInfo)) {
                holder.contentText.visibility = View.VISIBLE
                holder.topLabelLayout.visibility = View.GONE

                val span = SpannableStringBuilder()
                val onlyGroupBuyTagSpan: CenteredDrawableSpan = CenteredDrawableSpan(context, R.drawable.ic_group_buy_tag)
                if (!TextUtils.isEmpty(desc)) {
                    span.append("拼团 $desc")
                } else {
                    span.append("拼团 ")
                }

                span.setSpan(onlyGroupBuyTagSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                holder.contentText.text = span
            } else if (!TextUtils.isEmpty(desc)) {
                holder.contentText.visibility = View.VISIBLE
                holder.topLabelLayout.visibility = View.GONE
                holder.contentText.text = desc
            } else {
                holder.contentText.visibility = View.GONE
                holder.topLabelLayout.visibility = View.VISIBLE
            }

            // Only the first goods entry drives the price. The range text is set only when both
            // its min and max price are present.
            val goods = momentInfo.contentInfo?.goods
            if (!goods.isNullOrEmpty()) {
                if (momentInfo.contentInfo?.goods?.get(0)?.minPrice != null
                    && momentInfo.contentInfo?.goods?.get(0)?.maxPrice != null
                ) {
                    holder.priceText.setTypeface(TalviVexTypefaceProvider.getTypeface())
                    if (TalviVexCommon.hasMarketActivity(momentInfo)) {
                        holder.priceText.text = TalviVexCommon.getGroupPriceRange(momentInfo)
                    } else {
                        holder.priceText.text = TalviVexCommon.getGoodsPriceRange(momentInfo)
                    }
                }

                // A missing max price counts as 0 and hides the summary. showPrice hides it only
                // when explicitly false, and null counts as shown.
                val maxPrice = momentInfo.contentInfo?.goods?.get(0)?.maxPrice ?: 0L
                if (maxPrice > 0) {
                    if (momentInfo.contentInfo?.showPrice != false) {
                        holder.summaryView.visibility = View.VISIBLE

                        val priceTypeLabel = TalviVexCommon.getPriceTypeLabel(context, momentInfo)
                        // An empty label hides priceDetail but is still assigned, so the view
                        // holds "" rather than older text.
                        if (priceTypeLabel.isEmpty()) {
                            holder.priceDetail.visibility = View.GONE
                        } else {
                            holder.priceDetail.visibility = View.VISIBLE
                        }
                        holder.priceDetail.text = priceTypeLabel
                        holder.buyButton.visibility = View.GONE

                        // One purchase window is built per bind for this moment, group style when
                        // a market activity exists. It is typed Any and cast to
                        // SafeBottomSheetDialog when clicked.
                        val purchaseWindow: Any = if (TalviVexCommon.hasMarketActivity(momentInfo)) {
                            GroupPurchaseWindow(context).setMoment(momentInfo)
                        } else {
                            PurchaseWindow(context).setMoment(momentInfo)
                        }

                        holder.buyButton.setOnClickListener {
                            (purchaseWindow as SafeBottomSheetDialog).setOnDismissListener { dialog: DialogInterface? -> viewModel.getCartNum() }
                            purchaseWindow.show()
                        }
                    } else {
                        holder.summaryView.visibility = View.GONE
                        holder.buyButton.visibility = View.GONE
                    }
                } else {
                    holder.summaryView.visibility = View.GONE
                    holder.buyButton.visibility = View.GONE
                }
            } else {
                // No goods: the summary is hidden. buyButton was already set GONE in both the
                // owner and visitor branches above.
                holder.summaryView.visibility = View.GONE
            }

            // The option menu's callbacks map onto view model calls under this uin. onDelete
            // republishes, onLikeChanged pins or unpins, onFollowChanged puts on or off sale, and
            // onReport deletes. The last two also send the host code 10 with page 0.
            holder.moreButton.setOnClickListener {
                TalviVexCommon.showOptionMenu(
                    context, momentInfo, object : OnFeedActionListener {
                        override fun onDelete(momentId: String) {
                            viewModel.republish(personalCurUin, momentId)
                        }

                        override fun onLikeChanged(momentId: String, liked: Boolean) {
                            if (liked) {
                                viewModel.putTop(personalCurUin, momentId)
                            } else {
                                viewModel.cancelTop(personalCurUin, momentId)
                            }
                        }

                        override fun onFollowChanged(momentId: String, followed: Boolean) {
                            if (followed) {
                                viewModel.onSale(momentId)
                            } else {
                                viewModel.offSale(momentId)
                            }
                            callback?.onResult(10, bundleOf("album_page_index" to 0))
                        }

                        override fun onReport(momentId: String) {
                            viewModel.delete(momentId)
                            callback?.onResult(10, bundleOf("album_page_index" to 0))
                        }
                    })
            }
        }

        // With 10 moments (itemCount 11) and a threshold of 3, preFetch is 7. max clamps it to 0
        // when the threshold exceeds the list, for example 2 moments and threshold 5. The check
        // runs for placeholder rows too.
        val preFetch = max(itemCount - 1 - prefetchThreshold, 0)
        // The request fires only when exactly this position is bound, the host reports more pages
        // and no request is already pending.
        if (position == preFetch && hasMore != 0 && !loadingMore) {
            loadingMore = true
            callback?.onResult(9, null)
        }
    }

    /**
     * Looks up every card view once per holder, and binds then only set their state and listeners.
     */
    class MomentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerLayout: LinearLayout = itemView.findViewById(R.id.timeHeaderLayout)
        val dateText: TextView = itemView.findViewById(R.id.timeHeaderText)

        /**
         * The seven grid slots in layout id order. onBindViewHolder hides all of them and
         * onViewRecycled clears all of them.
         */
        val images: Array<FeedsListGridImage> = arrayOf(
            itemView.findViewById(R.id.company_img_div_compat_1),
            itemView.findViewById(R.id.company_img_div_compat_2),
            itemView.findViewById(R.id.company_img_div_compat_3),
            itemView.findViewById(R.id.company_img_div_compat_4),
            itemView.findViewById(R.id.company_img_div_compat_5),
            itemView.findViewById(R.id.company_img_div_compat_6),
            itemView.findViewById(R.id.company_img_div_compat_7)
        )

        val contentText: TextView = itemView.findViewById(R.id.contentText)
        val topLabelLayout: View = itemView.findViewById(R.id.topLabelLayout)
        val summaryView: LinearLayout = itemView.findViewById(R.id.summaryView)
        val priceText: TextView = itemView.findViewById(R.id.priceText)
        val priceDetail: TextView = itemView.findViewById(R.id.priceDetail)
        val moreButton: ImageView = itemView.findViewById(R.id.moreButton)
        // 分享时间文案
        val shareCountText: TextView = itemView.findViewById(R.id.shareCountText)
        val buyButton: TextView = itemView.findViewById(R.id.buyButton)
        // 操作按钮：本人主页为分享，他人主页为转存
        val actionButton: TextView = itemView.findViewById(R.id.actionButton)
        val cardView: View = itemView.findViewById(R.id.cardView)
        val bottomSpacer: View = itemView.findViewById(R.id.bottomSpacer)
    }

    /**
     * Holds the shared tailView with no binding logic.
     */
    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Runs in the view model's scope on the IO dispatcher, so it lives as long as that view model.
     * It asks MomentApi.queryTransDetail for this moment and opens the first returned moment's
     * detail. If the response is null or has no moments, it posts a toast to the main looper.
     */
    fun goDetail(momentInfo: MomentInfo) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            // A missing id is sent as "".
            val momentId = momentInfo.contentInfo?.momentId ?: ""
            val momentApi = RetrofitManager.getInstance().createService(MomentApi::class.java)
            val resp = momentApi.queryTransDetail(
                SetMomentReq(momentId)
            ).awaitBody()

            if (resp != null && !resp.moments.isNullOrEmpty()) {
                Router.build("moment_detail").with(
                    bundleOf(
                        "moment_id" to resp.moments?.get(0)?.contentInfo?.momentId
                    )
                ).go(context)
            } else {
                Handler(Looper.getMainLooper()).post {
                    ToastUtils.showToastMessage("获取转存信息失败")
                }
            }
        }
    }

    /**
     * The host calls this with false once a page load finishes, so the prefetch position can
     * trigger again.
     */
    fun setLoadingMore(value: Boolean) {
        loadingMore = value
    }

    /**
     * Read on every bind, so a change applies from the next bound row.
     */
    fun setPrefetchThreshold(value: Int) {
        prefetchThreshold = value
    }

    /**
     * Any non-zero value enables the load-more trigger in onBindViewHolder.
     */
    fun setHasMore(value: Int) {
        hasMore = value
    }

    /**
     * Converts using the context's display density and truncates toward zero. For example, 80dp at
     * density 2.625 gives 210 pixels.
     */
    fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            context.resources?.displayMetrics
        ).toInt()
    }
}
