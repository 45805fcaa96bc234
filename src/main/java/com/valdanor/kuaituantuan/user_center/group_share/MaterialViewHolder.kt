/*
 * Binds one material moment to a list row: its description with a copy action, its price range,
 * its publish date, up to five media thumbnails with selection markers, and the row checkbox.
 * Click listeners set in bind forward user actions through an optional ResultReceiver. Each action
 * has its own integer code from 3 to 6, and each bundle holds the item, the position minus one,
 * and extras for that action. Row, thumbnail and copy clicks are dropped while ClickThrottle
 * reports a gap of 800 has not passed, but the select toggle is never throttled. Selection markers
 * are read from checkedInfo only inside bind, so they change on screen only when bind runs again.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.data.service.MomentResourceInfo
import com.valdanor.kuaituantuan.talvivex.TalviVexCommon
import com.valdanor.kuaituantuan.user_center.ColorRes2
import com.valdanor.kuaituantuan.user_center.LayoutRes2
import com.valdanor.kuaituantuan.user_center.StringResExIds
import com.valdanor.kuaituantuan.user_center.ViewIds
import com.valdanor.pinduoduo.glide.GlideUtils
import java.text.SimpleDateFormat
import kotlin.math.min

class MaterialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val descInfoLayout: View = itemView.findViewById(ViewIds.item_desc_info_layout)

    val checkBox: CheckBox = itemView.findViewById(ViewIds.item_check_box)

    val descTextView: TextView = itemView.findViewById(ViewIds.material_moments_desc_tv)

    val priceTextView: TextView = itemView.findViewById(ViewIds.material_moments_price_tv)

    val dateTextView: TextView = itemView.findViewById(ViewIds.material_moments_date_tv)

    val copyTextView: TextView = itemView.findViewById(ViewIds.copy_tv)

    val imageContainer: LinearLayout = itemView.findViewById(ViewIds.image_container)

    val splitLineView: View = itemView.findViewById(ViewIds.split_line_view)

    /**
     * Month/day and 24-hour time with no year, in the default locale and time zone; the publish
     * time is read as epoch milliseconds.
     */
    private val dateFormat = SimpleDateFormat("MM/dd HH:mm")

    /**
     * A null resultReceiver still gets listeners attached, but every click then sends nothing;
     * each message reports position - 1 rather than position.
     */
    fun bind(materialItem: MaterialItem, position: Int, resultReceiver: ResultReceiver?) {
        val ctx = itemView.context
        val moment = materialItem.momentInfo
        val content = moment?.contentInfo
        var momentDesc = content?.momentDescInfo?.content ?: ""
        // A missing or empty description shows the placeholder string in the empty-text colour and
        // hides the copy action, so the placeholder cannot be copied.
        if (momentDesc.isEmpty()) {
            momentDesc = AppContextHolder.getContext().getString(StringResExIds.moments_no_desc)
            descTextView.setTextColor(AppContextHolder.getContext().getColor(ColorRes2.desc_empty_text))
            copyTextView.visibility = View.GONE
        } else {
            descTextView.setTextColor(AppContextHolder.getContext().getColor(ColorRes2.desc_text))
            copyTextView.visibility = View.VISIBLE
        }
        descTextView.text = momentDesc
        val checkedInfo = materialItem.checkedInfo

        if (moment != null) {
            // The price row is hidden both when the moment is null and when the price range text
            // is empty.
            val priceText = TalviVexCommon.getGoodsPriceRange(moment)
            if (priceText.isEmpty()) {
                priceTextView.visibility = View.GONE
            } else {
                priceTextView.visibility = View.VISIBLE
                priceTextView.text = priceText
            }
        } else {
            priceTextView.visibility = View.GONE
        }

        val resources = content?.resources ?: emptyList<MomentResourceInfo>()
        if (content != null) {
            // A publish time of 0 counts as unset and hides the date.
            if (content.publishTime != 0L) {
                dateTextView.visibility = View.VISIBLE
                dateTextView.text = dateFormat.format(content.publishTime)
            } else {
                dateTextView.visibility = View.GONE
            }
            if (resources.isEmpty()) {
                imageContainer.visibility = View.GONE
            } else {
                imageContainer.visibility = View.VISIBLE
                // Holders are recycled, so old thumbnails must be cleared or they would pile up
                // across binds.
                imageContainer.removeAllViews()
                // At most five thumbnails are shown; with 8 resources only indices 0 to 4 are
                // inflated.
                for (i in 0 until min(resources.size, 5)) {
                    val resource = resources[i]
                    val view =
                        LayoutInflater.from(ctx).inflate(LayoutRes2.item_material_media, null)
                    val imageView = view.findViewById<RoundImageView>(ViewIds.media_image)
                    val simpleCheckView = view.findViewById<TextView>(ViewIds.media_check_tv)
                    val indexView = view.findViewById<TextView>(ViewIds.media_index_tv)
                    val overlayView = view.findViewById<View>(ViewIds.media_mask_view)
                    val extraNumberTextView = view.findViewById<TextView>(ViewIds.media_more_count_tv)
                    // Only the fifth slot, and only when more resources exist than are shown, gets
                    // the mask and loses its select toggle.
                    if (i == 4 && resources.size > 5) {
                        overlayView.visibility = View.VISIBLE //重叠超过5个，展示蒙层
                        simpleCheckView.visibility = View.GONE
                    } else {
                        overlayView.visibility = View.GONE
                        // Videos get no select toggle, so only images can be picked one by one.
                        simpleCheckView.visibility =
                            if (resource.isVideo()) View.GONE else View.VISIBLE
                    }
                    // Marked selected when the whole item is checked or when this URL alone is in
                    // the checked map.
                    simpleCheckView.isSelected =
                        checkedInfo.itemChecked || checkedInfo.checkedUrlMap.containsKey(resource.url)

                    // The value stored in the map for this URL is shown as the index label; URLs
                    // not in the map show no label.
                    if (checkedInfo.checkedUrlMap.containsKey(resource.url)) {
                        val index = checkedInfo.checkedUrlMap[resource.url]
                        indexView.visibility = View.VISIBLE
                        indexView.text = index.toString()
                    } else {
                        indexView.text = ""
                        indexView.visibility = View.GONE
                    }

                    // The count covers the fifth slot plus the hidden ones: 8 resources give "+4".
                    // The text is set on every slot, though only the masked slot is meant to show
                    // it.
                    if (resources.size > 5) {
                        extraNumberTextView.text = "+" + (resources.size - 4)
                    } else {
                        extraNumberTextView.text = ""
                    }

                    view.findViewById<View>(ViewIds.video_icon).visibility =
                        if (resource.isVideo()) View.VISIBLE else View.GONE

                    // Videos load their cover image and images load their own URL, both at the
                    // quarter-screen CDN size.
                    GlideUtils.with(ctx).load(if (resource.isVideo()) resource.cover else resource.url)
                        .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                        .into(imageView)

                    // A thumbnail click passes the slot index i, so the receiver learns which of
                    // the shown media was tapped.
                    view.setOnClickListener {
                        sendMediaClick(
                            resultReceiver,
                            materialItem,
                            position,
                            resource,
                            i,
                            it
                        )
                    }

                    // The holder never flips isSelected itself, so the status it sends is the
                    // state before the tap, and the receiver decides the new one.
                    simpleCheckView.setOnClickListener {
                        sendMediaSelectClick(resultReceiver, materialItem, position, resource, simpleCheckView, it)
                    }

                    imageContainer.addView(view)
                }
            }
        } else {
            dateTextView.visibility = View.GONE
            imageContainer.visibility = View.GONE
        }
        // sendItemClick later reads this checkbox, so the bound value is what a row click reports.
        checkBox.isChecked = checkedInfo.itemChecked
        copyTextView.setOnClickListener {
            sendCopyClick(resultReceiver, materialItem, position, momentDesc, it)
        }
        itemView.setOnClickListener {
            // 子 Item 点击消息上抛
            sendItemClick(resultReceiver, materialItem, position, this, it)
        }
    }

    companion object {

        // 媒体项单击结果发送
        inline fun sendMediaClick(
            resultReceiver: ResultReceiver?,
            materialItem: MaterialItem,
            position: Int,
            resourceInfo: MomentResourceInfo,
            resourcePosition: Int,
            view: View
        ) {
            // A click that follows too soon after the last one is dropped.
            if (ClickThrottle.isWithinGap(800)) {
                return
            }
            // Code 5 is a media tap; it carries the media URL, its slot index and whether it is a
            // video.
            resultReceiver?.send(
                5,
                bundleOf( // 消息携带信息
                    "material_moments" to materialItem,
                    "material_item_position" to position - 1,
                    "material_choose_media_url" to resourceInfo.url,
                    "material_choose_media_index" to resourcePosition,
                    "material_choose_media_is_video" to resourceInfo.isVideo()
                )
            )
        }

        // 子项选择结果发送
        inline fun sendMediaSelectClick(
            resultReceiver: ResultReceiver?,
            materialItem: MaterialItem,
            position: Int,
            resourceInfo: MomentResourceInfo,
            simpleCheckView: TextView,
            view: View
        ) {
            // Code 4 is a select toggle and is not throttled, so every rapid tap is sent.
            resultReceiver?.send(4, bundleOf(
                "material_moments" to materialItem,
                "material_item_position" to position - 1,
                "material_choose_media_url" to resourceInfo.url,
                "material_choose_media_status" to simpleCheckView.isSelected,
                "material_choose_media_is_video" to resourceInfo.isVideo()
            ))
        }

        // 文案复制结果发送
        inline fun sendCopyClick(
            resultReceiver: ResultReceiver?,
            materialItem: MaterialItem,
            position: Int,
            desc: String,
            view: View
        ) {
            // Repeated copy taps inside the gap are ignored.
            if (ClickThrottle.isWithinGap(800)) {
                return
            }
            // Code 6 is a copy request carrying the description text bound to the row.
            resultReceiver?.send(6, bundleOf(
                "material_moments" to materialItem,
                "material_item_position" to position - 1,
                "material_choose_item_desc" to desc
            ))
        }

        // 子项的单击发送
        inline fun sendItemClick(
            resultReceiver: ResultReceiver?,
            materialItem: MaterialItem,
            position: Int,
            viewHolder: MaterialViewHolder,
            view: View
        ) {
            // 过滤非法的点击
            if (ClickThrottle.isWithinGap(800)) {
                // A row tap inside the gap is ignored.
                return
            }
            // Code 3 is a row tap carrying the checkbox state as it was bound.
            resultReceiver?.send(3, bundleOf(
                "material_moments" to materialItem,
                "material_item_position" to position - 1,
                "material_item_checked_status" to viewHolder.checkBox.isChecked
            ))
        }
    }
}
