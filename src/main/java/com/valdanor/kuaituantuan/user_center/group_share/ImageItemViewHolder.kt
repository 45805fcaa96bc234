/*
 * Holds the image views of one image item. Both lookups are nullable, so a layout may carry only
 * the rounded view or only the plain one, and callers must check which getter returned non-null.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valdanor.kuaituantuan.baseview.RoundImageView
import com.valdanor.kuaituantuan.user_center.ViewIds

class ImageItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val roundImage: RoundImageView? = itemView.findViewById(ViewIds.round_image_view)

    private val image: ImageView? = itemView.findViewById(ViewIds.image_view)

    fun getImage(): ImageView? {
        return image
    }

    fun getRoundImage(): RoundImageView? {
        return roundImage
    }
}
