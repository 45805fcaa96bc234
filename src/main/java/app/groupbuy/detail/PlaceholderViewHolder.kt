/*
 * Binds an ActionButton row that displays nothing: bindData and initViews are both empty, so only
 * the layout shows.
 */
package app.groupbuy.detail

import android.view.View
import com.xm.kuaituantuan.groupbuy.ActionButton
import com.valdanor.im.uikit.widget.holder.BaseViewHolder

class PlaceholderViewHolder(itemView: View) : BaseViewHolder<ActionButton>(itemView) {

    override fun bindData(data: ActionButton) {

    }

    override fun initViews() {

    }
}
