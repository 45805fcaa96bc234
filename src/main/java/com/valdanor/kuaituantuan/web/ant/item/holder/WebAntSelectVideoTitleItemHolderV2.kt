/*
 * Header row of a video selection list, with a checkbox and a hint. When the item's total is
 * empty, it shows the unselect tip with the box cleared and attaches no observer. Otherwise it
 * observes the selected list and shows how many videos are chosen. The checked flag on the bound
 * item is kept in step with the checkbox.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.web.ant.VideoItem
import com.valdanor.kuaituantuan.web.ant.VideoTitleItem
import com.valdanor.kuaituantuan.web.ant.WebAntResId
import com.valdanor.kuaituantuan.web.ant.WebAntStrings

class WebAntSelectVideoTitleItemHolderV2(itemView: View) :
    BaseViewHolder<VideoTitleItem>(itemView) {
    val checkBox: CheckBox = itemView.findViewById(WebAntResId.id_title_checkbox)
    val hintText: TextView = itemView.findViewById(WebAntResId.id_hint)
    var boundData: VideoTitleItem? = null

    override fun initViews() {

    }

    override fun bindData(data: VideoTitleItem) {
        boundData = data
        checkBox.setOnClickListener {
            onItemClick(data, it)
        }
        if (data.total.isEmpty()) {
            setSelectionState(true)
        } else {
            data.selected.observe(mLifecycleOwner) {
                onSelectChange(it)
            }
        }
    }

    /**
     * Always clears the checkbox and the item's checked flag, whatever status is passed; status
     * only chooses which hint string to show.
     */
    private fun setSelectionState(status: Boolean) {
        checkBox.isChecked = false
        boundData?.checked = false
        if (status) {
            hintText.setText(WebAntStrings.unSelectTips)
        } else {
            hintText.setText(WebAntStrings.selectTitleTip)
        }
    }

    private fun updateSelectedCount(it: List<VideoItem>) {
        if (it.isNullOrEmpty()) {
            setSelectionState(false)
        } else {
            // Example: a list of 3 videos checks the box, sets the hint to "已选3个视频" and marks the
            // item as checked.
            checkBox.isChecked = true
            hintText.text = "已选${it.size}个视频"
            boundData?.checked = true
        }
    }

    private fun onSelectChange(it: List<VideoItem>) {
        updateSelectedCount(it)
    }

    private fun onItemClick(data: VideoTitleItem, view: View) {
        invokeListener(data)
    }
}
