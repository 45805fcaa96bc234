/*
 * Shows one video in a selectable grid, with its thumbnail, its duration and a checkbox. bindData
 * observes both the selected and the selectable LiveData, and each change reruns updateSelection
 * to set the checkbox and the mask. The thumbnail is loaded through GlideUtils with the item's URL
 * and headers. Checkbox clicks go to invokeExtraListener rather than the main listener.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.web.ant.VideoItem
import com.valdanor.kuaituantuan.web.ant.WebAntDrawables
import com.valdanor.kuaituantuan.web.ant.WebAntResId
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.pinduoduo.glide.GlideUtils
import params.TagParams

class WebAntSelectVideoItemHolderV2(itemView: View) : BaseViewHolder<VideoItem>(itemView) {
    val checkBox: CheckBox = itemView.findViewById(WebAntResId.id_checkbox)
    val thumbnail: ImageView = itemView.findViewById(WebAntResId.id_thumbnail)
    val durationText: TextView = itemView.findViewById(WebAntResId.id_duration)

    override fun initViews() {

    }

    override fun bindData(data: VideoItem) {
        super.bindData(data)
        data.selected.observe(mLifecycleOwner) {
            updateSelection(data)
        }
        data.selectable.observe(mLifecycleOwner) {
            updateSelection(data)
        }
        GlideUtils.with(itemView.context).load(
            TagParams(
                data.url,
                data.headers
            )
        ).into(thumbnail)
        // Shows the raw value of duration as text, without formatting.
        durationText.text = data.duration.toString()
        checkBox.setOnClickListener {
            onItemClick(data, it)
        }
    }

    private fun updateSelection(item: VideoItem) {
        // A LiveData with no value yet counts as unchecked.
        checkBox.isChecked = item.selected.value ?: false
        // Items that are neither selectable nor selected are covered with a mask
        if (item.selectable.value == true || item.selected.value == true) {
            itemView.foreground = null
        } else {
            itemView.foreground =
                AppCompatResources.getDrawable(AppContextHolder.getContext(), WebAntDrawables.mediaMask)
        }
    }

    private fun onItemClick(data: VideoItem, it: View) {
        invokeExtraListener(data)
    }
}
