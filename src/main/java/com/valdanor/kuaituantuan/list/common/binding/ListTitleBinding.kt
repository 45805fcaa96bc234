/*
 * Binds a TitleItem to a TitleHolder for the "ktt_default" list collection. It applies optional
 * padding, margins and text style, and wires a click that reports a title click along with the
 * item's payload.
 */
package com.valdanor.kuaituantuan.list.common.binding

import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.kuaituantuan.widget.list.ItemBindClass
import listbinding.BaseBinding
import listholder.TitleHolder
import listitem.ClickCallbacks
import listitem.ClickTypes
import listitem.TitleItem

@ItemBindClass(
    collectionTag = "ktt_default"
)
open class ListTitleBinding : BaseBinding<TitleHolder, TitleItem>() {
    override fun isSpanEnabled(): Boolean {
        return true
    }

    override fun bindData(viewHolder: TitleHolder, data: TitleItem) {
        // Padding is set only when rect is present; otherwise this method leaves the holder's
        // padding as it is.
        data.rect?.let { viewHolder.setPaddingRect(it.left, it.top, it.right, it.bottom) }
        viewHolder.setMargins(data.marginLeft, data.marginTop, data.marginRight, data.marginBottom)
        viewHolder.setTextStyle(data.textColor, data.textSize, data.textBold)
        // A click is forwarded as a child click of type TITLE carrying data.payload; clickEnabled
        // is passed to the holder along with the callback.
        viewHolder.setClick(
            ClickCallbacks.create { holder: BaseRecyclerViewHolder, view -> holder.performItemChildClick(view, ClickTypes.TITLE, data.payload) },
            data.clickEnabled
        )
    }
}
