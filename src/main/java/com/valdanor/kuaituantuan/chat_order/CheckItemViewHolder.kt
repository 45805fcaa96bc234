/*
 * Looks up a check box and a label once from the item view and exposes them through getters, so
 * the caller binds and listens to them.
 */
package com.valdanor.kuaituantuan.chat_order

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class CheckItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val checkBox: CheckBox = itemView.findViewById(R.id.cb_item)
    private val label: TextView = itemView.findViewById(R.id.tv_item)

    fun getCheckBox() = checkBox

    fun getLabel() = label
}
