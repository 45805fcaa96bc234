/*
 * View holder for a refresh row. It looks up the refresh text view once, and each bind sets that
 * view's click handler to pass the bound marker to the holder's listener.
 */
package app.groupbuy.detail

import android.view.View
import android.widget.TextView
import com.xm.kuaituantuan.groupbuy.EmptyMarker
import com.xm.kuaituantuan.groupbuy.R
import com.valdanor.im.uikit.widget.holder.BaseViewHolder

class RefreshViewHolder constructor(itemView: View) : BaseViewHolder<EmptyMarker>(itemView) {

    private lateinit var refreshTv: TextView

    override fun initViews() {
        refreshTv = itemView.findViewById(R.id.tv_refresh)
    }

    override fun bindData(data: EmptyMarker?) {
        refreshTv.setOnClickListener { v ->
            handleRefreshClick(data, v)
        }
    }

    private fun handleRefreshClick(data: EmptyMarker?, v: View?) {
        invokeListener(data)
    }
}
