/*
 * Fills one reused RecyclerView row from a SettingItem: an icon, a title, main and secondary
 * content text, and a status label. The status label's color depends on the item's type and, for
 * some types, on its extra data or its status text. The child views are looked up once in the
 * constructor and rewritten on every bind call. Each branch sets the status color explicitly, so
 * no color from a previously bound item survives recycling.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.baseview.util.UIUtils
import com.valdanor.kuaituantuan.data.bean.VisibleGroup
import com.valdanor.kuaituantuan.goods_publish.R

class FenveToItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var icon: ImageView = itemView.findViewById(R.id.iv_icon)
    var title: TextView = itemView.findViewById(R.id.tv_title)
    var content: TextView = itemView.findViewById(R.id.tv_content)
    var status: TextView = itemView.findViewById(R.id.tv_status)
    var infoLayout: View = itemView.findViewById(R.id.ll_info)
    var infoSubLayout: View = itemView.findViewById(R.id.ll_info_sub)
    var contentSub: TextView = itemView.findViewById(R.id.tv_content_sub)

    fun bind(item: SettingItem) {
        content.typeface = UIUtils.getNumTypeface()
        contentSub.typeface = UIUtils.getNumTypeface()
        icon.setImageResource(item.iconId)
        title.text = item.title
        content.text = item.content
        contentSub.text = item.subContent
        // The sub row is resolved first because the main row's rule below reads its visibility.
        // With blank content and subContent "x", the main row is hidden. With both blank, the main
        // row stays visible and the sub row is hidden.
        infoSubLayout.visibility = if (item.subContent.isBlank()) View.GONE else View.VISIBLE
        infoLayout.visibility =
            if (item.content.isNotBlank() || infoSubLayout.visibility == View.GONE) View.VISIBLE else View.GONE
        status.text = item.status
        when (item.type) {
            2 -> {
                // Type 2 items must carry a VisibleGroup in extra; anything else makes this cast
                // throw ClassCastException.
                val visibleGroup = item.extra as VisibleGroup
                when (visibleGroup.visibleType) {
                    2 -> {
                        status.setTextColor(
                            ContextCompat.getColor(
                                status.context,
                                R.color.color_visible_group
                            )
                        )
                    }
                    3 -> {
                        status.setTextColor(ContextCompat.getColor(status.context, R.color.color_visible_private))
                    }
                    else -> {
                        status.setTextColor(ContextCompat.getColor(status.context, R.color.color_highlight))
                    }
                }
            }
            5 -> {
                // Only an exact match on the literal 未添加 gets the default color; any other status,
                // blank included, is highlighted.
                if (item.status == "未添加") {
                    status.setTextColor(ContextCompat.getColor(status.context, R.color.color_default))
                } else {
                    status.setTextColor(ContextCompat.getColor(status.context, R.color.color_highlight))
                }
            }
            else -> {
                status.setTextColor(ContextCompat.getColor(status.context, R.color.color_default))
            }
        }
    }
}
