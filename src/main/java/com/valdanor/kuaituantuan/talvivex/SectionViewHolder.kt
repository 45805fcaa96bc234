/*
 * Caches the two views of a section row, a LinearLayout container and a title text, both found
 * once when the holder is created.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    val contentLayout = itemView.findViewById<LinearLayout>(R.id.tvMyComment)
    val titleText = itemView.findViewById<TextView>(R.id.tvMomentProject)
}
