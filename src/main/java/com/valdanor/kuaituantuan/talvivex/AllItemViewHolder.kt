/*
 * Caches the child views of one list row so binding code can reuse them instead of searching the
 * view tree on every bind. All lookups run once, in the constructor. An id missing from the
 * inflated layout leaves that field null.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valdanor.kuaituantuan.talvivex.view.FeedsListGridImage

class AllItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val gridLayout = itemView.findViewById<LinearLayout>(R.id.tvMomentUserContainer)
    val actionText = itemView.findViewById<TextView>(R.id.tvMomentPreview)
    val countText = itemView.findViewById<TextView>(R.id.tvMyGroups)
    val dateText = itemView.findViewById<TextView>(R.id.tvMomentStamp)
    val extraLayout = itemView.findViewById<LinearLayout>(R.id.tvMomentTop)
    /**
     * coverImage is looked up as a TextView and extraLayout2 below as an ImageView; the lookup
     * types, not the names, decide which methods binding code can call.
     */
    val coverImage = itemView.findViewById<TextView>(R.id.tvMomentStick)
    val dateText2 = itemView.findViewById<TextView>(R.id.tvMomentProfile)
    val extraLayout2 = itemView.findViewById<ImageView>(R.id.tvMomentPlay)
    val dividerView = itemView.findViewById<View>(R.id.tvMomentThumbView)
    val summaryText = itemView.findViewById<TextView>(R.id.tvMomentPlayBtn)

    /**
     * Seven slots, each looked up as FeedsListGridImage, in a fixed order; any code that indexes
     * this array relies on that order and on the count of seven.
     */
    val gridImages = arrayOf<FeedsListGridImage>(
        itemView.findViewById(R.id.tvMomentPlayIcon),
        itemView.findViewById(R.id.tvMomentSnapShotLayout),
        itemView.findViewById(R.id.tvMomentSnapShot),
        itemView.findViewById(R.id.tvMomentSnapShot2),
        itemView.findViewById(R.id.tvMomentSnapShot3),
        itemView.findViewById(R.id.tvMomentSnapShot4),
        itemView.findViewById(R.id.tvMomentSnapShot5)
    )
    val footerText = itemView.findViewById<TextView>(R.id.tvMomentTextImage)
}
