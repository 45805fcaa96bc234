/*
 * Boolean callback that ignores its argument and makes the adapters of both channelList and opList
 * rebind all their items.
 */
package com.valdanor.pinduoduo.tiny.share.ui.dialog

import androidx.recyclerview.widget.RecyclerView

internal class GalleryPanelAdapterRefreshLambda(
    private val channelList: RecyclerView,
    private val opList: RecyclerView
) :
    (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        channelList.adapter?.notifyDataSetChanged()
        opList.adapter?.notifyDataSetChanged()
    }
}
