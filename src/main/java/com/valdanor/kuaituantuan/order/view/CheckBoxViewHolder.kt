/*
 * Holds a check box and its label for one selectable row, both looked up once at construction;
 * callers set their state and text through the two getters.
 */
package com.valdanor.kuaituantuan.order.view

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.order.OrderViewIds

class CheckBoxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val checkBox: CheckBox = itemView.findViewById(OrderViewIds.select_check_box)
    private val textView: TextView = itemView.findViewById(OrderViewIds.select_text_tv)

    fun getCheckBox(): CheckBox {
        return checkBox
    }

    fun getTextView(): TextView {
        return textView
    }
}
