/*
 * Binds one site row: the name, a tick icon shown only when the item is checked, and a click that
 * sends the row position to the ResultReceiver with code 12.
 */
package com.valdanor.kuaituantuan.order.view

import android.os.ResultReceiver
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.order.OrderViewIds

class SiteInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val siteNameTv: TextView = itemView.findViewById(OrderViewIds.site_name_tv)
    private val checkedImg: ImageView = itemView.findViewById(OrderViewIds.checked_img)

    fun bind(position: Int, siteInfo: SiteInfoItem, receiver:ResultReceiver?) {
        //校区名称
        siteNameTv.text = siteInfo.siteName?:""
        // 选中的展示勾选图标
        checkedImg.visibility = if (siteInfo.checked == true) View.VISIBLE else View.GONE

        //校区item点击事件
        itemView.setOnClickListener {
            // 点击之后触发
            receiver?.send(
                12,
                bundleOf(
                    "choose_item_position" to position
                )
            )
        }
    }
}
