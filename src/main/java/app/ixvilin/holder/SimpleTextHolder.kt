/*
 * Looks up `tv_text` in `initViews`, and on every bind hides it with `gone()` without reading the
 * item. The row therefore never shows text.
 */
package app.ixvilin.holder

import android.view.View
import android.widget.TextView
import com.xm.kuaituantuan.groupbuy.GroupBuyIds
import com.xm.kuaituantuan.help_sell.pojo.ImageTextVosItem
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.baseview.util.gone

class SimpleTextHolder(itemView: View) : BaseViewHolder<ImageTextVosItem>(itemView) {
    private lateinit var textTv: TextView

    override fun bindData(data: ImageTextVosItem) {
        textTv.gone()
    }

    override fun initViews() {
        textTv = findViewById(GroupBuyIds.tv_text) as TextView
    }
}
