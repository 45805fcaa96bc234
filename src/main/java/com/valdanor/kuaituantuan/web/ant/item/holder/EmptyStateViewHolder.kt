/*
 * Shows an empty-state placeholder in a list row. The icon and text views are looked up once when
 * the holder is built, and each bind copies the item's icon resource and message into them.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.web.ant.EmptyState
import com.valdanor.kuaituantuan.web.ant.WebAntResId

class EmptyStateViewHolder(itemView: View) : BaseViewHolder<EmptyState>(itemView) {

    val iconView: ImageView = itemView.findViewById(WebAntResId.item_layout_empty_icon)

    val textView: TextView = itemView.findViewById(WebAntResId.item_layout_empty_text)

    override fun initViews() {
    }

    /**
     * The text is set straight from emptyMsg, so each bind overwrites whatever a recycled row
     * showed before.
     */
    override fun bindData(data: EmptyState) {
        super.bindData(data)
        iconView.setImageResource(data.iconId)
        textView.text = data.emptyMsg
    }
}
