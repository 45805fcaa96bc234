/*
 * Renders a profile's group-buy activities in a RecyclerView as one header row, one row per
 * activity and a trailing "no more" footer. Adapter position p therefore maps to
 * activityInfoList[p - 1]. Callers push data through setActivityList and setHasMore, and each of
 * them triggers a full refresh. onBindViewHolder then fills the text fields, builds a three-slot
 * picture grid through bindPicGrid and bindPicItem, and sets click handlers. Each handler ignores
 * rapid taps, then either navigates or opens a share dialog, and logs a tracking event.
 */
package com.valdanor.kuaituantuan.talvivex

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import callback.ResultCallback

import com.xm.kuaituantuan.groupbuy_common.group_buy.GroupBuyActivityStatus
import com.valdanor.im.common.utils.ResourceUtils
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.data.bean.GoodsPicInfo
import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.bean.MomentsPicInfo
import com.valdanor.pinduoduo.glide.GlideUtils
import com.valdanor.pinduoduo.tiny.share.ShareManager
import com.valdanor.pinduoduo.tiny.share.ui.dialog.GalleryShareDialog
import com.valdanor.router.Router

import event.tracking.EventTracker

import groupbuy.GroupBuyHelper

import java.text.SimpleDateFormat

import me.ele.lancet.base.annotations.Inject

class PersonalGroupBuyAdapter(
    private val context: Context,
    private val viewModel: PersonalViewModel,
    private val personalCurUin: String,
    private val pageSn: String,
    private val pageId: String,
    private val callback: ResultCallback<Bundle>?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds only non-null activities, because setActivityList filters nulls out before adding.
     */
    private val activityInfoList: ArrayList<KttActivityInfo> = ArrayList()
    private val picLayoutIndices = arrayOf(
        arrayOf(0),
        arrayOf(1, 2),
        arrayOf(1, 5, 6),
        arrayOf(3, 4, 5, 6)
    )
    /**
     * The pattern comes from a string resource; format(Long) treats the parsed createdTime as
     * milliseconds since the epoch.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat(context.getString(R.string.feeds_personal_date_format))
    private var pageNo = 0
    private var pageSize = 0
    private var isLoading = false
    private var recyclerView: RecyclerView? = null
    /**
     * Assigned by the injection framework rather than the constructor. onBindViewHolder reads it
     * for every activity row, and reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var priceFormatter: GroupBuyHelper

    init {
        PersonalDialogHelper.showPersonalDialog(this, context, viewModel, personalCurUin, pageSn, pageId, callback)
    }
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this is set to
     * false only after the init block above has run. After that it changes only through
     * setHasMore.
     */
    private var hasMore = false

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * With three activities, position 0 is the header, 1 to 3 are activities and 4 (size + 1) is
     * the footer. An empty list gives the header at 0 and the footer at 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_FIRST_ITEM
            activityInfoList.size + 1 -> TYPE_LAST_ITEM
            else -> TYPE_ACTIVITY_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_FIRST_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.feeds_personal_group_buy_header, parent, false)
                HeaderViewHolder(view)
            }
            TYPE_LAST_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.feeds_personal_group_buy_no_more, parent, false)
                NoMoreViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.feeds_personal_group_buy_item, parent, false)
                ActivityViewHolder(view)
            }
        }

    }

    /**
     * Activity rows are offset by one for the header, so position 3 binds activityInfoList[2]. The
     * header row binds nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ActivityViewHolder) {
            val kttActivityItem = activityInfoList[position - 1]
            holder.titleView.text = kttActivityItem.activityTitle
            // A null moments id list counts as zero, which getMaterialCountText turns into the
            // no-material text.
            holder.materialView.text = getMaterialCountText(kttActivityItem.momentsIdList?.size ?: 0)
            // A missing or non-numeric createdTime falls back to 0L, so the row shows the epoch
            // start instead of throwing.
            holder.dateView.text = dateFormat.format(kttActivityItem.createdTime?.toLongOrNull() ?: 0L)
            holder.priceView.text = priceFormatter.formatPriceRange(kttActivityItem.goodsMaxPrice, kttActivityItem.goodsMinPrice)
            // A null status is looked up as 0.
            holder.statusView.text = GroupBuyActivityStatus.getString(kttActivityItem.activityStatus ?: 0)

            bindPicGrid(holder.leftImageContainer, holder.middleImageContainer, holder.rightImageContainer, kttActivityItem.goodsPicList?.filterNotNull(), kttActivityItem.momentsPicList)
            // Listeners are reassigned on every bind, so a recycled holder's clicks go to the
            // activity it now shows rather than the one it showed before.
            holder.rootView.setOnClickListener {
                openActivityDetail(kttActivityItem, it)
            }

            holder.shareButton.setOnClickListener {
                showShareDialog(kttActivityItem, it)
            }
            return
        }

        if (holder is NoMoreViewHolder) {
            // The footer shows only when there is at least one activity and hasMore is false. An
            // empty list always hides it.
            holder.noMoreView.visibility = if (activityInfoList.size > 0 && !hasMore) {
                View.VISIBLE
            } else {
                View.GONE
            }
            return
        }
    }

    /**
     * Zero and negative counts both get the no-material text; any positive count fills the format
     * argument.
     */
    private fun getMaterialCountText(count: Int): String {
        return if (count <= 0) {
            ResourceUtils.getString(R.string.feeds_personal_material_no)
        } else {
            ResourceUtils.getString(R.string.feeds_personal_material_count, count)
        }
    }

    /**
     * Drops taps that ClickThrottle reports as rapid. Otherwise it routes to the detail page keyed
     * by activityNo with is_immersive=1, then logs the click with this page's sn and id, so a
     * throttled tap is neither navigated nor logged.
     */
    private fun openActivityDetail(kttActivityItem: KttActivityInfo, view: View) {
        if (ClickThrottle.isRapidClick()) {
            return
        }
        Router.build("wsa_chain_detail.html?collection_activity_no=${kttActivityItem.activityNo}&is_immersive=1")
            .go(view.context)
        EventTracker.newEventBuilder()
            .putParam("page_sn", pageSn)
            .putParam("page_id", pageId)
            .pageElementSn(6492236)
            .opClick()
            .track()
    }

    /**
     * Uses the same throttle as openActivityDetail. It builds a GalleryShareDialog for the
     * activity, passing this page's sn and id through, shows it, and then logs the click under its
     * own element id.
     */
    private fun showShareDialog(kttActivityItem: KttActivityInfo, view: View) {
        if (ClickThrottle.isRapidClick()) {
            return
        }

        val shareDialog = GalleryShareDialog.newInstance(view.context, ShareManager.getInstance(view.context), kttActivityItem, null, null, pageSn, pageId)
        shareDialog.show()

        EventTracker.newEventBuilder()
            .putParam("page_sn", pageSn)
            .putParam("page_id", pageId)
            .pageElementSn(6492235)
            .opClick()
            .track()
    }

    /**
     * Replaces the list wholesale, skips null entries, and redraws every row, including the
     * footer, whose visibility depends on the list size.
     */
    fun setActivityList(list: List<KttActivityInfo?>) {
        activityInfoList.clear()
        list.forEach { item ->
            if (item != null) {
                activityInfoList.add(item)
            }
        }
        notifyDataSetChanged()
    }


    /**
     * Makes the slot and its image visible. A video moment loads its coverUrl and shows the video
     * icon, while a still moment loads url. Without a moment, the goods picUrl is used, or null
     * when goodsPicInfo is also null. bindPicGrid passes showMaterialFlag as true only for moment
     * pictures.
     */
    private fun bindPicItem(layout: View, showMaterialFlag: Boolean, momentsPicInfo: MomentsPicInfo?, goodsPicInfo: GoodsPicInfo? = null) {
        val videoIcon = layout.findViewById<ImageView>(R.id.iv_video_sym)
        val image = layout.findViewById<ImageView>(R.id.iv_material)
        val materialFlag = layout.findViewById<TextView>(R.id.tv_material_flag)
        layout.visibility = View.VISIBLE
        image.visibility = View.VISIBLE
        val imgUrl = if (momentsPicInfo != null) {
            if (momentsPicInfo.isVideo()) {
                videoIcon.visibility = View.VISIBLE
                momentsPicInfo.coverUrl
            } else {
                videoIcon.visibility = View.GONE
                momentsPicInfo.url
            }
        } else {
            videoIcon.visibility = View.GONE
            goodsPicInfo?.picUrl
        }
        GlideUtils.with(context).load(imgUrl)
            .imageCDNParams(GlideUtils.ImageCDNParams.HALF_SCREEN)
            .into(image)
        if (showMaterialFlag) {
            materialFlag.visibility = View.VISIBLE
        } else {
            materialFlag.visibility = View.GONE
        }
    }

    // Moments pictures take the first slots; goods pictures fill the remaining ones.
    private fun bindPicGrid(leftContainer: View, middleContainer: View, rightContainer: View, goodsPicList: List<GoodsPicInfo>?, momentsPicList: List<MomentsPicInfo>?) {
        // All three slots are hidden first because holders are recycled, so a slot from a previous
        // activity stays hidden unless a picture is bound to it below.
        leftContainer.visibility = View.GONE
        middleContainer.visibility = View.GONE
        rightContainer.visibility = View.GONE
        val materialCount = momentsPicList?.size ?: 0
        val goodsCount = goodsPicList?.size ?: 0
        // Example: one moment and three goods put the moment on the left, goods[0] in the middle
        // and goods[1] on the right. Two or more moments fill left and middle with the first two
        // moments and the right slot with goods[0]. Moments past the second are not shown.
        if (materialCount > 0) {
            bindPicItem(leftContainer, true, momentsPicList?.get(0))
            if (materialCount > 1) {
                bindPicItem(middleContainer, true, momentsPicList?.get(1))
                if (goodsCount > 0) {
                    bindPicItem(rightContainer, false, null, goodsPicList?.get(0))
                }
            } else {
                if (goodsCount > 0) {
                    bindPicItem(middleContainer, false, null, goodsPicList?.get(0))
                    if (goodsCount > 1) {
                        bindPicItem(rightContainer, false, null, goodsPicList?.get(1))
                    }
                }
            }
        } else {
            // With no moments, the first three goods at most fill left, middle and right in order.
            if (goodsCount > 0) {
                bindPicItem(leftContainer, false, null, goodsPicList?.get(0))
                if (goodsCount > 1) {
                    bindPicItem(middleContainer, false, null, goodsPicList?.get(1))
                    if (goodsCount > 2) {
                        bindPicItem(rightContainer, false, null, goodsPicList?.get(2))
                    }
                }
            }
        }
    }


    /**
     * One extra row each for the header and the footer, so an empty list still has two rows.
     */
    override fun getItemCount(): Int {
        return activityInfoList.size + 1 + 1
    }

    /**
     * setLoading, setPageNo and setPageSize only store their values and trigger no redraw.
     */
    fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    fun setPageNo(pageNo: Int) {
        this.pageNo = pageNo
    }

    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
    }

    /**
     * Redraws because the footer's visibility is computed from this flag at bind time.
     */
    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    /**
     * The header row has no bound fields; its content comes entirely from the inflated layout.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class NoMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val noMoreView: TextView = itemView.findViewById(R.id.no_more_data)
    }

    /**
     * Looks up the activity row's views once per holder, so each bind reuses them instead of
     * searching the view tree again.
     */
    class ActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val dateView: TextView = itemView.findViewById(R.id.tv_date)
        val priceView: TextView = itemView.findViewById(R.id.tv_price)
        val materialView: TextView = itemView.findViewById(R.id.tv_material)
        val leftImageContainer: View = itemView.findViewById(R.id.rl_left_img)
        val middleImageContainer: View = itemView.findViewById(R.id.rl_middle_img)
        val rightImageContainer: View = itemView.findViewById(R.id.rl_right_img)
        val rootView: View = itemView.findViewById(R.id.personal_group_buy_root_view)
        val statusView: TextView = itemView.findViewById(R.id.tv_status)
        val shareButton: TextView = itemView.findViewById(R.id.tv_share_quick)
    }

    /**
     * RecyclerView only needs these view-type values to differ from one another; getItemViewType
     * maps each position to one of them.
     */
    companion object {
        private const val TYPE_FIRST_ITEM = 0
        private const val TYPE_ACTIVITY_ITEM = 1
        private const val TYPE_LAST_ITEM = 3
    }
}
