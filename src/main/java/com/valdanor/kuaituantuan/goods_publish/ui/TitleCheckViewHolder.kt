/*
 * Binds one row of a checkable title list: it sets the title text and shows the check mark or
 * removes it from layout, depending on the checked flag.
 */
package com.valdanor.kuaituantuan.goods_publish.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.goods_publish.PublishViewIds

class TitleCheckViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val titleView: TextView = view.findViewById(PublishViewIds.tv_title)

    /**
     * Looked up once in the constructor, so bind only toggles visibility.
     */
    private val checkedView: ImageView = view.findViewById(PublishViewIds.iv_checked)

    private val dividerView: View = view.findViewById(PublishViewIds.v_divide_line)

    fun bind(context: Context, title: String, checked: Boolean) {
        titleView.text = title
        if (checked) {
            checkedView.visibility = View.VISIBLE
        } else {
            checkedView.visibility = View.GONE
        }
    }
}
