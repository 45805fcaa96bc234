/*
 * Holds a radio button and a label for one row of a single-choice list. It binds nothing itself,
 * so its user must set the check state and the text.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.user_center.R

@StabilityInferred(parameters = 0)
class SingleChoiceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val radioButton: RadioButton = view.findViewById(R.id.r_button)
    val labelText: TextView = view.findViewById(R.id.tv_label)
}
