/*
 * Callbacks for deleting or clicking a red packet row, with its position.
 */
package app.ixvilin.adapter

import com.xm.kuaituantuan.help_sell.RedPacketInfo

interface RedPacketListener { 
    fun onItemDelete(position: Int, redPacketInfo: RedPacketInfo)
    fun onItemClick(position: Int, redPacketInfo: RedPacketInfo)
}
