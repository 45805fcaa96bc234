package com.valdanor.kuaituantuan.widget.list

import android.view.View
import androidx.annotation.IdRes

/**
 * Events of the list items: the adapter reports them through onItemEvent, the holder through
 * onItemChildEvent; eventType names the event and data is what the item attached to it.
 */
interface ItemEventListener {
    fun onItemEvent(holder: BaseRecyclerViewHolder, view: View, @IdRes eventType: Int, position: Int, data: Any?)

    fun onItemChildEvent(holder: BaseRecyclerViewHolder, view: View, @IdRes eventType: Int, position: Int, data: Any?)
}
