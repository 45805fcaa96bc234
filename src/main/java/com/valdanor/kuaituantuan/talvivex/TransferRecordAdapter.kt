/*
 * Displays a list of moments in a RecyclerView. Each item shows a date header, up to four images
 * placed in a seven-slot grid, a description with optional icon labels, and a price block. The
 * owner fills the list through replaceMoments and drives paging through setHasMore,
 * setPreloadOffset and setLoadingMore. onBindViewHolder reads those flags and sends
 * ACTION_PRELOAD_MORE to preloadCallback when binding reaches the preload position. Item actions
 * reported through the image grid receiver are forwarded to the PersonalViewModel by moment id,
 * and tapping an item routes to the moment detail page.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valdanor.kuaituantuan.baseview.CenteredDrawableSpan
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.talvivex.view.FeedsListGridImage
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds its own copy of the moments; the context is public so the companion's openMomentDetail can
 * route with it.
 */
class TransferRecordAdapter(
    val context: Context,
    private val viewModel: PersonalViewModel,
    private val preloadCallback: ResultReceiver?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for every position; only replaceMoments changes it, so getItemCount and all
     * bindings read from this copy.
     */
    private val moments: ArrayList<MomentInfo> = ArrayList()
    /**
     * Set once the adapter is attached, and stays null if the RecyclerView has no view-tree
     * lifecycle owner; each item's result receiver is built with it.
     */
    private var lifecycle: Lifecycle? = null
    /**
     * Built once from a string resource, so every date header and the previous-item comparison use
     * the same pattern.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat(
        context.getString(
            R.string.data_format_yymm
        )
    )
    /**
     * True from the moment a preload request is sent until the owner calls setLoadingMore(false);
     * while it is true no further request goes out.
     */
    private var loadingMore = false
    /**
     * How many items before the last one the preload fires; 0 means on the last item itself.
     */
    private var preloadOffset = 0
    /**
     * Used as a flag: any nonzero value allows preloading, and 0 stops it.
     */
    private var hasMore = 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        lifecycle = recyclerView.findViewTreeLifecycleOwner()?.lifecycle
    }

    /**
     * Replaces the whole list and redraws every item, so callers pass the full current list, not a
     * page to append.
     */
    fun replaceMoments(newMoments: List<MomentInfo>) {
        moments.clear()
        moments.addAll(newMoments)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return moments.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TransferRecordViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.transfer_record_item,
                parent,
                false
            )
        )
    }

    /**
     * Stops pending Glide loads and drops the drawables in all seven slots, so a reused holder
     * never shows images from the moment it last displayed.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is TransferRecordViewHolder) {
            for (imageView in holder.images) {
                Glide.clear(imageView.getImageView())
                imageView.getImageView().setImageDrawable(null)
            }
        }
        super.onViewRecycled(holder)
    }

    /**
     * Binds the sections of one item in a fixed order: margin, click, date, images, description,
     * price, then the preload check. Because holders are reused, each section sets visibility both
     * ways rather than only showing what is present.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TransferRecordViewHolder) {
            val momentInfo = moments[position]
            val isLast = moments.size - 1 == position

            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            // Only the last item gets a 50dp bottom margin; the else resets it to 0 because a
            // reused holder may have been the last one before.
            if (isLast) {
                layoutParams.bottomMargin = dpToPx(50F)
            } else {
                layoutParams.bottomMargin = dpToPx(0F)
            }
            holder.itemView.layoutParams = layoutParams

            // The listener captures this position's momentInfo, so it is replaced on each bind.
            holder.clickTarget.setOnClickListener {
                openMomentDetail(
                    momentInfo,
                    this, it
                )
            }

            // date, shown only when it differs from the previous item's date
            holder.dateText.text = dateFormat.format(Date(momentInfo.contentInfo?.publishTime ?: 0))
            // The header is hidden when this item's formatted date equals the previous item's, so
            // consecutive items with the same formatted date share one header; the first item
            // always shows it. A null publishTime formats as time 0 on either side of the
            // comparison.
            if (position != 0) {
                if (dateFormat.format(Date(moments[position - 1].contentInfo?.publishTime ?: 0))
                    == holder.dateText.text
                ) {
                    holder.dateContainer.visibility = View.GONE
                } else {
                    holder.dateContainer.visibility = View.VISIBLE
                }
            } else {
                holder.dateContainer.visibility = View.VISIBLE
            }

            // image
            for (image in holder.images) {
                // All seven slots start hidden; only the slots picked from gridIndexes below are
                // shown again.
                image.visibility = View.GONE
            }

            // The receiver maps result codes from the grid to view-model calls on this moment's
            // id: 1 and 3 update, 2 removes, 5 takes off sale, 6 puts on sale, and any other code
            // is ignored. A missing id is passed as an empty string.
            TalviVexCommon.bindImageGrid(
                context,
                momentInfo,
                gridIndexes,
                holder.images,
                WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        when (resultCode) {
                            1 -> {
                                viewModel.updateMoment(momentInfo.contentInfo?.momentId ?: "")
                            }
                            2 -> {
                                viewModel.removeMoment(
                                    momentInfo.contentInfo?.momentId ?: ""
                                )
                            }
                            3 -> {
                                viewModel.updateMoment(momentInfo.contentInfo?.momentId ?: "")
                            }
                            5 -> {
                                viewModel.offSale(momentInfo.contentInfo?.momentId ?: "")
                            }
                            6 -> {
                                viewModel.onSale(momentInfo.contentInfo?.momentId ?: "")
                            }
                        }
                    }

                })
            )
            // With no resources, every slot stays hidden from the reset above.
            if (momentInfo.contentInfo?.resources != null && momentInfo.contentInfo?.resources!!.isNotEmpty()) {
                val total = momentInfo.contentInfo?.resources?.size ?: 0
                // At most four images are bound. The row of gridIndexes is chosen by the count
                // clamped to 4. For example, 3 resources pick row 2, so resources 0, 1 and 2 go to
                // slots 1, 5 and 6; 6 resources pick row 3, slots 3, 4, 5 and 6.
                for (i in 0 until minOf(momentInfo.contentInfo?.resources!!.size, 4)) {
                    holder.images[gridIndexes[minOf(momentInfo.contentInfo?.resources!!.size - 1, 3)][i]].visibility =
                        View.VISIBLE
                    val imageView =
                        holder.images[gridIndexes[minOf(momentInfo.contentInfo?.resources!!.size - 1, 3)][i]]
                    // Type 0 loads the resource url; any other type loads its cover and gets the
                    // play icon below.
                    GlideUtils.with(
                        context
                    ).load(
                        if (momentInfo.contentInfo?.resources!![i].type == 0) momentInfo.contentInfo?.resources!![i].url
                        else momentInfo.contentInfo?.resources!![i].cover
                    )
                        .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).centerCrop()
                        .into(imageView.getImageView())

                    if (momentInfo.contentInfo?.resources!![i].type != 0) {
                        imageView.playIcon = true
                    } else {
                        imageView.playIcon = false
                    }

                    // Only the fourth shown slot carries a mask, set to the number of images not
                    // shown: with 6 resources it gets 6 - 4 = 2. Every other slot is reset to 0.
                    if (i == 3 && total > 4) {
                        imageView.mask = total - 4
                    } else {
                        imageView.mask = 0
                    }
                }
            }

            // desc
            val content: String? = momentInfo.contentInfo?.momentDescInfo?.content?.replace("\n", " ")
            // A null onTop counts as pinned. Pinned items always show the label and hide the
            // divider, even with empty content. The content already has its line breaks replaced
            // by spaces.
            if (momentInfo.contentInfo?.onTop != false) {
                holder.contentDivider.visibility = View.GONE
                holder.topLabel.visibility = View.VISIBLE
                val builder = SpannableStringBuilder()
                if (TalviVexCommon.hasMarketActivity(momentInfo)) {
                    val topImageSpan = CenteredDrawableSpan(context, R.drawable.feeds_flow_top)
                    val groupIconSpan = CenteredDrawableSpan(context, R.drawable.feeds_flow_group)
                    // The spans cover fixed character offsets: the first two-character word at 0
                    // to 2 and the second at 3 to 5, so the literal prefix and these ranges must
                    // change together.
                    builder.append("置顶 拼团 ${content ?: ""}")
                    builder.setSpan(topImageSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    builder.setSpan(groupIconSpan, 3, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    holder.topLabel.text = builder
                } else {
                    val topImageSpan = CenteredDrawableSpan(context, R.drawable.feeds_flow_top)
                    builder.append("置顶 ${content ?: ""}")
                    builder.setSpan(topImageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.topLabel.text = builder
                }
            } else {
                // Not pinned but in a market activity: the label starts with a two-character word
                // spanned at 0 to 2. With empty content the trailing space keeps that word in
                // place, so the icon still shows.
                if (TalviVexCommon.hasMarketActivity(momentInfo)) {
                    holder.contentDivider.visibility = View.GONE
                    holder.topLabel.visibility = View.VISIBLE
                    val builder = SpannableStringBuilder()
                    val groupIconSpan = CenteredDrawableSpan(context, R.drawable.feeds_flow_group)
                    if (!TextUtils.isEmpty(content)) {
                        builder.append("拼团 $content")
                    } else {
                        builder.append("拼团 ")
                    }
                    builder.setSpan(groupIconSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    holder.topLabel.text = builder
                } else {
                    // Neither pinned nor in a market activity: the label shows plain content if
                    // there is any; otherwise it is hidden and the divider takes its place.
                    if (!TextUtils.isEmpty(content)) {
                        holder.topLabel.visibility = View.VISIBLE
                        holder.contentDivider.visibility = View.GONE
                        holder.topLabel.text = content
                    } else {
                        holder.topLabel.visibility = View.GONE
                        holder.contentDivider.visibility = View.VISIBLE
                    }
                }
            }

            // price
            if (momentInfo.contentInfo?.goods != null && momentInfo.contentInfo?.goods!!.isNotEmpty() &&
                momentInfo.contentInfo?.goods!![0].minPrice != null &&
                momentInfo.contentInfo?.goods!![0].maxPrice != null
            ) {

                // Text is set only when the first goods entry has both a min and a max price; the
                // market-activity check picks the group price range over the plain goods range.
                holder.priceText.typeface = TalviVexTypefaceProvider.getTypeface()
                if (TalviVexCommon.hasMarketActivity(momentInfo)) {
                    holder.priceText.text = TalviVexCommon.getGroupPriceRange(momentInfo)
                } else {
                    holder.priceText.text = TalviVexCommon.getGoodsPriceRange(momentInfo)
                }
            }

            // Visibility is decided separately from the text: the block shows only when the first
            // goods entry has a max price above 0 and showPrice is not false, with null counting
            // as shown.
            if (momentInfo.contentInfo?.goods != null &&
                momentInfo.contentInfo?.goods!!.isNotEmpty() &&
                (momentInfo.contentInfo?.goods!![0].maxPrice ?: 0) > 0
            ) {
                if (momentInfo.contentInfo?.showPrice != false) {
                    holder.priceContainer.visibility = View.VISIBLE
                    val priceTypeLabel = TalviVexCommon.getPriceTypeLabel(context, momentInfo)
                    // The detail label is hidden when the price-type label is empty.
                    holder.priceDetailText.visibility = if (priceTypeLabel.isEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    holder.priceDetailText.text = priceTypeLabel
                } else {
                    holder.priceContainer.visibility = View.GONE
                }
            } else {
                holder.priceContainer.visibility = View.GONE
            }
        }

        // Runs for every holder type. With 20 items and an offset of 5, preIndex is 14; an offset
        // larger than the list clamps to 0, so the first item triggers it.
        val preIndex = maxOf(itemCount - 1 - preloadOffset, 0)
        if (position == preIndex) {
            // loadingMore is set before sending, so rebinding the same position cannot send twice.
            // The owner must clear it after the load finishes, or preloading stops for good.
            if (hasMore != 0 && !loadingMore) {
                loadingMore = true
                preloadCallback?.send(ACTION_PRELOAD_MORE, null)
            }
        }
    }

    /**
     * Looks up all views once per inflated item layout; the bind code only reads these fields.
     */
    class TransferRecordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateContainer: LinearLayout = view.findViewById(R.id.date_container)
        val dateText: TextView = view.findViewById(R.id.date)
        /**
         * Array order is the slot number used by gridIndexes: slot 0 is item_image1, through slot
         * 6, which is item_image7.
         */
        val images: Array<FeedsListGridImage> = arrayOf(
            view.findViewById(R.id.item_image1),
            view.findViewById(R.id.item_image2),
            view.findViewById(R.id.item_image3),
            view.findViewById(R.id.item_image4),
            view.findViewById(R.id.item_image5),
            view.findViewById(R.id.item_image6),
            view.findViewById(R.id.item_image7)
        )
        val topLabel: TextView = view.findViewById(R.id.item_content)
        val contentDivider: View = view.findViewById(R.id.item_content_divider)
        val priceContainer: LinearLayout = view.findViewById(R.id.item_goodsPrice_layout)
        val priceText: TextView = view.findViewById(R.id.item_goodsPrice)
        val priceDetailText: TextView = view.findViewById(R.id.item_goodsPriceWeightUnit)
        val iconView: ImageView = view.findViewById(R.id.cover)
        val priceDetailText2: TextView = view.findViewById(R.id.goods_mine_item_price_tv)
        val clickTarget: View = view.findViewById(R.id.item_click_target)
        val footerDivider: View = view.findViewById(R.id.item_footer_divider)
    }

    /**
     * Converts with the context's display metrics and truncates toward zero; for example, 50dp at
     * density 2.75 gives 137.5 and returns 137.
     */
    fun dpToPx(dp: Float): Int {
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            context.resources?.displayMetrics
        )
        return px.toInt()
    }

    companion object {
        /**
         * Result code sent through preloadCallback, with no bundle, when the preload position is
         * bound.
         */
        const val ACTION_PRELOAD_MORE = 9

        /**
         * Routes to the moment_detail page with the moment id under moment_id, using the adapter's
         * context; a null id is put in the bundle as null.
         */
        fun openMomentDetail(
            momentInfo: MomentInfo,
            adapter: TransferRecordAdapter,
            it: View
        ) {
            Router.build(
                "moment_detail"
            ).with(
                bundleOf("moment_id" to momentInfo.contentInfo?.momentId)
            ).go(adapter.context)
        }

        // image slots used for 1, 2, 3 and 4 or more images
        val gridIndexes: Array<Array<Int>> = arrayOf(
            arrayOf(0),
            arrayOf(1, 2),
            arrayOf(1, 5, 6),
            arrayOf(3, 4, 5, 6)
        )
    }

    /**
     * The owner calls this with false when a load finishes, so the next preload can fire.
     */
    fun setLoadingMore(loadingMore: Boolean) {
        this.loadingMore = loadingMore
    }

    fun setPreloadOffset(preloadOffset: Int) {
        this.preloadOffset = preloadOffset
    }

    fun setHasMore(hasMore: Int) {
        this.hasMore = hasMore
    }
}
