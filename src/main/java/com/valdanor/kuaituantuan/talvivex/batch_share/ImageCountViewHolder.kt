/*
 * Caches the image, the count overlay container and the count label of one RecyclerView item. They
 * are looked up once when the holder is created, so binding does not repeat the view lookups.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.talvivex.R

class ImageCountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(R.id.image)
    val countLayout: FrameLayout = itemView.findViewById(R.id.count_layout)
    val countText: TextView = itemView.findViewById(R.id.count)
}
