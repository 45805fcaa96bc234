/*
 * Binds an empty-state row, showing the item's icon and text in two views looked up once at
 * construction; initViews does nothing.
 */
package app.groupbuy.detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.groupbuy.IxviLinItem
import com.valdanor.im.uikit.widget.holder.BaseViewHolder

class EmptyViewHolder(itemView: View) : BaseViewHolder<IxviLinItem>(itemView) {
    private val iconView = itemView.findViewById<ImageView>(GroupBuyIds.iv_empty_image)
    private val textView = itemView.findViewById<TextView>(GroupBuyIds.tv_empty_text)

    override fun bindData(data: IxviLinItem) {
        // A null icon passes resource id 0, which clears any image left over from an earlier bind.
        iconView.setImageResource(data.icon ?: 0)
        textView.text = data.text
    }

    override fun initViews() {
    }

}
