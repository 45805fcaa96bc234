/*
 * Holds a list row that shows one chosen item's name next to a delete image. bindData sets only
 * the name, and this holder attaches no listener to the delete image.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.user_center.R

@StabilityInferred(parameters = 0)
class ChosenItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var nameText: TextView = view.findViewById(R.id.chosen_item_name_tv)
    val deleteImage: ImageView = view.findViewById(R.id.delete_chosen_item_img)

    fun bindData(name: String) {
        nameText.text = name
    }
}
