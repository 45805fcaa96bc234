/*
 * Shows moments in a RecyclerView, with one row per entry of images and one tail row always
 * appended after them. Entries map to view type 1, an image cell, and null entries map to type 0,
 * a date row; the tail is type 2. setImages replaces the data and redraws everything, while
 * setHasMore and setEmptyResult decide what the tail shows. Tapping an image cell opens the
 * moment_detail route with a result receiver. That receiver removes or updates the moment in
 * viewModel and may forward a page index to callback, and the lifecycle it uses is captured when
 * the adapter is attached.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mars.xlog.PLog
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.common.LifecycleReceiver
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import app.image3.ScreenUtils2
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.router.Router
import java.text.SimpleDateFormat

@Suppress("DEPRECATION")
class GalleryAdapter(private val context: Context, private val viewModel: PersonalViewModel, private val callback: ResultReceiver?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dateFormat = SimpleDateFormat(context.getString(StringRes.galleryDateFormat))
    private val images = ArrayList<MomentInfo>()
    /**
     * When true and images is non-empty, the tail shows noMoreLayout.
     */
    private var hasMore = false
    private var imageWidth = 0
    /**
     * Chooses between the two empty-list texts of the tail.
     */
    private var emptyResult = false

    companion object

    internal class GalleryImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemLayout: RelativeLayout = itemView.findViewById(ViewIds.galleryItem)
        val imageView: ImageView = itemView.findViewById(ViewIds.galleryItemImage)
        val videoSymbol: ImageView = itemView.findViewById(ViewIds.galleryItemVideoSym)
        val amountText: TextView = itemView.findViewById(ViewIds.galleryItemAmount)
    }

    internal class GalleryDateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateText: TextView = itemView.findViewById(ViewIds.galleryItemDate)
    }

    internal class GalleryTailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emptyLayout: View = itemView.findViewById(ViewIds.emptyLayout)
        val emptyText: TextView = itemView.findViewById(ViewIds.emptyText)
        val noMoreLayout: View = itemView.findViewById(ViewIds.noMoreLayout)
    }

    /**
     * Stays null until onAttachedToRecyclerView runs, and clicks hand it to the result receiver.
     */
    private var lifecycle: Lifecycle? = null

    override fun getItemViewType(position: Int): Int {
        //因为总是最后一个是Tail
        return if (itemCount - position <= 1) 2
        else {
            if (images[position] == null) 0 else 1
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        lifecycle = recyclerView.findViewTreeLifecycleOwner()?.lifecycle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Type 0 falls to the else branch and gets the date layout.
            1 -> GalleryImageViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes2.galleryImage, parent, false))
            2 -> GalleryTailViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes2.galleryTail, parent, false))
            else -> GalleryDateViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes2.galleryDate, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GalleryTailViewHolder -> {
                if (images.isEmpty()) {
                    holder.emptyLayout.visibility = View.VISIBLE
                    holder.emptyText.text = ResourceUtils.getString(if (emptyResult) StringRes.galleryEmptyResult else StringRes.galleryEmpty)
                    holder.noMoreLayout.visibility = View.GONE
                } else {
                    holder.emptyLayout.visibility = View.GONE
                    if (hasMore) {
                        holder.noMoreLayout.visibility = View.VISIBLE
                    } else {
                        holder.noMoreLayout.visibility = View.GONE
                    }
                }
            }
            is GalleryImageViewHolder -> {
                val imageViewLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // Gives 1 for the first column, 0 for the fourth and 2 or 3 for the middle ones;
                // position 4 gives 5 % 4 = 1, the first cell of the second row. Outer columns get
                // no margin on their outer side, the first row gets no top margin, and every cell
                // gets a 1dp bottom margin.
                val columnNum = (position + 1) % 4
                if (columnNum == 1 || columnNum == 0) {
                    if (position + 1 <= 4) {
                        if (columnNum == 1) {
                            imageViewLayoutParams.setMargins(0, 0, dpToPx(1f), dpToPx(1f))
                        } else {
                            imageViewLayoutParams.setMargins(dpToPx(1f), 0, 0, dpToPx(1f))
                        }
                    } else {
                        if (columnNum == 1) {
                            imageViewLayoutParams.setMargins(0, dpToPx(1f), dpToPx(1f), dpToPx(1f))
                        } else {
                            imageViewLayoutParams.setMargins(dpToPx(1f), dpToPx(1f), 0, dpToPx(1f))
                        }
                    }
                } else {
                    if (position + 1 <= 4) {
                        imageViewLayoutParams.setMargins(dpToPx(1f), 0, dpToPx(1f), dpToPx(1f))
                    } else {
                        imageViewLayoutParams.setMargins(dpToPx(1f), dpToPx(1f), dpToPx(1f), dpToPx(1f))
                    }
                }
                holder.itemLayout.layoutParams = imageViewLayoutParams
                // Adjacent cells each give 1dp, so the three gaps total 6dp; at 1080px width and
                // density 3, (1080 - 18) / 4 = 265px after integer division, and the image height
                // is set to that width.
                imageWidth = (ScreenUtils2.getScreenWidth(context) - dpToPx(6f)) / 4
                PLog.i("PersonalGalleryFragment", "imageWidth : $imageWidth")
                holder.imageView.layoutParams.height = imageWidth

                val momentInfo = images[position]
                var isVideo = false
                // Holders are recycled, so the old image, badge, count and click listener are
                // cleared first; a moment without resources stays blank and cannot be clicked.
                holder.imageView.setImageDrawable(null)
                holder.videoSymbol.visibility = View.INVISIBLE
                holder.amountText.text = ""
                holder.itemView.setOnClickListener(null)
                momentInfo?.contentInfo?.resources?.takeIf { it.isNotEmpty() }?.let {
                    var url = ""
                    // The first video resource wins and its cover is shown; without one, the url
                    // of the first resource is used.
                    for (resource in it) {
                        if (resource.isVideo()) {
                            url = resource.cover
                            isVideo = true
                            break
                        }
                    }
                    if (!isVideo) {
                        url = it[0].url
                    }
                    GlideUtils.with(context)
                            .load(url)
                            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                            .into(holder.imageView)

                    if (isVideo) {
                        holder.videoSymbol.visibility = View.VISIBLE
                    } else {
                        holder.videoSymbol.visibility = View.INVISIBLE
                    }
                    // The count covers all resources, videos included.
                    holder.amountText.text = context.getString(StringRes.galleryImageAmount, it.size)
                    // Read at bind time, so the click uses this value even if the list changes
                    // later.
                    val momentId = images[position]?.contentInfo?.momentId

                    holder.itemView.setOnClickListener {
                        // Repeated clicks in quick succession are dropped by ClickThrottle.
                        if (ClickThrottle.isRapidClick()) return@setOnClickListener
                        val momentDetailRouter = Router.build("moment_detail")
                        // A new receiver is built on each click and uses the lifecycle captured at
                        // attach.
                        val resultReceiver = WeakMainResultReceiver(object : LifecycleReceiver(lifecycle) {
                            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                // Code 1 removes the moment and sends 10 to callback with
                                // album_page_index 3 for a video or 2 for an image. Code 3 removes
                                // it without notifying. Codes 2, 5 and 6 update it and notify, and
                                // any other code is ignored. A null momentId reaches viewModel as
                                // "".
                                when (resultCode) {
                                    1 -> {
                                        if (isVideo) viewModel.removeVideo(momentId ?: "") else viewModel.removeImage(momentId
                                                ?: "")
                                        callback?.send(10, bundleOf(
                                                "album_page_index" to if (isVideo) 3 else 2
                                        ))
                                    }
                                    3 -> {
                                        if (isVideo) viewModel.removeVideo(momentId ?: "") else viewModel.removeImage(momentId
                                                ?: "")
                                    }
                                    2, 5, 6 -> {
                                        if (isVideo) viewModel.updateVideo(momentId
                                                ?: "") else viewModel.updateImage(momentId ?: "")
                                        callback?.send(10, bundleOf(
                                                "album_page_index" to if (isVideo) 3 else 2
                                        ))
                                    }
                                }
                            }
                        })
                        // moment_id may be null here; the receiver travels under the key
                        // "callback".
                        momentDetailRouter.with(bundleOf("moment_id" to momentId, "callback" to resultReceiver))
                                .go(context)
                    }
                }
            }

            is GalleryDateViewHolder -> {
                // A missing sortTime is formatted as 0L, the start of the epoch.
                holder.dateText.text = dateFormat.format(images[position]?.contentInfo?.sortTime ?: 0L)
            }
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen.
     */
    fun setImages(images: List<MomentInfo>) {
        this.images.clear()
        this.images.addAll(images)
        notifyDataSetChanged()
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
        // itemCount - 1 is the tail's position, so only the tail is rebound.
        notifyItemChanged(itemCount - 1)
    }

    override fun getItemCount(): Int {
        // The extra row is the tail, so an empty list still shows one row with the empty state.
        return images.size + 1
    }

    private fun dpToPx(dp: Float): Int {
        // Uses the application context's display metrics, not those of the adapter's context.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppContextHolder.getContext().resources?.displayMetrics).toInt()
    }

    /**
     * Does not notify the adapter, so the new text appears only when the tail is next bound.
     */
    fun setEmptyResult(emptyResult: Boolean) {
        this.emptyResult = emptyResult
    }
}
