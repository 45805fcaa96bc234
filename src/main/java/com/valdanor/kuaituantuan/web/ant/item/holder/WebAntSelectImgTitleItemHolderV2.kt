/*
 * The header row above the image grid. It shows a hint or selection text, a select-all icon and a
 * filter switch. initViews must run first because it assigns the lateinit views and wires clicks.
 * The title and icon share one throttled handler that calls the main listener, and the switch
 * calls the extra listener. bindData stores the item and observes its selected list and switch
 * state. Any change redraws the whole row through refreshUi, which also writes the item's checked
 * flag.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.web.ant.ImageItem
import com.valdanor.kuaituantuan.web.ant.ImageTitleItem
import com.valdanor.kuaituantuan.web.ant.WebAntResId
import com.valdanor.kuaituantuan.web.ant.WebAntStrings

class WebAntSelectImgTitleItemHolderV2(itemView: View) : BaseViewHolder<ImageTitleItem>(itemView) {
    private lateinit var titleTv: TextView
    private lateinit var selectCb: ImageView
    private lateinit var filterSc: Switch

    /**
     * This stays null until the first bind, so a click before that passes null to the listener.
     */
    private var item: ImageTitleItem? = null

    private fun onTitleClick(view: View) {
        if (ClickThrottle.isRapidClick()) return
        invokeListener(item)
    }

    override fun initViews() {
        selectCb = itemView.findViewById(WebAntResId.imgTitleSelectIcon)
        titleTv = itemView.findViewById(WebAntResId.imgTitleSelectHint)
        filterSc = itemView.findViewById(WebAntResId.imgTitleFilterSwitch)
        // This is throttled with ClickThrottle like the title. A rapid repeat tap is dropped and
        // does not reach the extra listener.
        filterSc.setOnClickListener {
            if (ClickThrottle.isRapidClick()) return@setOnClickListener
            invokeExtraListener(item)
        }

        // refreshUi overrides this starting state as soon as data arrives.
        selectCb.isActivated = true
        titleTv.setOnClickListener { onTitleClick(it) }
        selectCb.setOnClickListener { onTitleClick(it) }
    }

    override fun bindData(data: ImageTitleItem) {
        super.bindData(data)
        item = data

        data.selected.observe(mLifecycleOwner) {
            onSelectionChange(it)
        }

        data.switchState.observe(mLifecycleOwner) {
            onFilterStateChange(it)
        }
    }

    /**
     * The argument is ignored and refreshUi reads the current values from item, so both observers
     * produce the same result.
     */
    private fun onSelectionChange(list: List<ImageItem>?) {
        refreshUi()
    }

    private fun onFilterStateChange(isFilter: Boolean?) {
        refreshUi()
    }

    private fun refreshUi() {
        // Without a bound item, a LiveData callback leaves the row unchanged.
        val data = item ?: return

        filterSc.isChecked = data.switchState.value == true

        val maxImageCount = data.maxImageSize.value
        // A null or zero limit means nothing can be selected. The row then shows the hint and
        // deactivates the icon.
        if (maxImageCount == null || maxImageCount == 0) {
            titleTv.setText(WebAntStrings.selectHint)
            selectCb.isSelected = false
            data.checked = false
            selectCb.isActivated = false
        } else {
            selectCb.isActivated = true
            if (data.selected.value.isNullOrEmpty()) {
                // "select all N images", capped at 20
                titleTv.text = "全选${if (maxImageCount <= 20) maxImageCount else 20}张图片"
                selectCb.isSelected = false
                data.checked = false
            } else {
                // The selection text uses the size of the current list, for example three items
                // gives 3.
                data.selected.value?.let {
                    titleTv.text = "已选${it.size}张图片"
                }
                selectCb.isSelected = true
                // data.checked always follows selectCb.isSelected, so other code can read the icon
                // state from the item.
                data.checked = true
            }
        }
    }
}
