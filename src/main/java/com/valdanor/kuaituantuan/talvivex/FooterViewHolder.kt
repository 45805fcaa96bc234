/*
 * Shows a footer row whose message switches between a loading text and a no-more text, and passes
 * taps on the row to ItemClickHelper.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valdanor.im.common.utils.ResourceUtils

class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val messageText:TextView?  = itemView.findViewById(R.id.tvMyCreation)
    val loadingText = ResourceUtils.getString(R.string.feeds_flow_loading)
    val noMoreText = ResourceUtils.getString(R.string.feeds_flow_no_more)
    /**
     * Runs on each bind. Both strings were resolved once, at construction. The click listener is
     * replaced on every call, so the listener from the latest bind is the one used. Example: state
     * 0 with count 5 shows the loading text; state 0 with count 0 shows no-more.
     */
    fun bindState(state:Int,count:Int,listener: View.OnClickListener?) {
        // state 1 or an empty list shows the no-more text
        if(state == 1 ||
            count == 0){
            // Because of the safe call, a layout without tvMyCreation gets no text set and nothing
            // throws.
            messageText?.text = noMoreText
        }else {
            messageText?.text = loadingText
        }
        itemView.setOnClickListener{view ->
            val itemV = itemView
            val context = itemView.context
            ItemClickHelper.openAttentionPage(itemV,context,listener)
        }
    }


}
