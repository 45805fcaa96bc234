/*
 * Holds the red packet list for a RecyclerView and redraws every row after each add, remove or
 * replace. Rows get the listener and their position when bound, so the positions they report match
 * the list only until the next change.
 */
package app.ixvilin.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ixvilin.holder.RedPacketViewHolder
import com.xm.kuaituantuan.help_sell.RedPacketInfo

class RedPacketAdapter : RecyclerView.Adapter<RedPacketViewHolder>() {
    
    var listener: RedPacketListener? = null
    
    val redPackets = mutableListOf<RedPacketInfo>()
    
    fun setRedPackets(list: List<RedPacketInfo>) {
        redPackets.clear()
        redPackets.addAll(list)
        notifyDataSetChanged()
    }
    
    fun addRedPacket(redPacketInfo: RedPacketInfo) {
        redPackets.add(redPacketInfo)
        notifyDataSetChanged()
    }

    fun removeRedPacket(position: Int) {
        // Positions at or past the end are ignored.
        if(position < redPackets.size) {
            redPackets.removeAt(position)
            notifyDataSetChanged()
        }
    }

    /**
     * Returns null rather than throwing when the position is past the end.
     */
    fun getRedPacket(position: Int): RedPacketInfo? {
        return if(position < redPackets.size) {
            redPackets[position]
        } else {
            null
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RedPacketViewHolder {
        return RedPacketViewHolder(parent)
    }
    
    override fun onBindViewHolder(holder: RedPacketViewHolder, position: Int) {
        holder.bind(redPackets[position], position, listener)
    }
    
    override fun getItemCount(): Int = redPackets.size
}
