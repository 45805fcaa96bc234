/*
 * Shows moments as thumbnail cells, each with a count of its resources, and can add one extra
 * "add" cell after them. setMoments replaces the moment list and redraws everything. getItemCount
 * adds one slot for that extra cell unless the type is FIXED_MOMENTS. onBindViewHolder treats the
 * position equal to moments.size as that cell, and a click on it reports result code 1 to the
 * callback.
 */
package com.valdanor.kuaituantuan.talvivex.batch_share

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callback.ResultCallback
import com.valdanor.kuaituantuan.data.service.MomentInfo
import com.valdanor.kuaituantuan.talvivex.DrawableRes
import com.valdanor.kuaituantuan.talvivex.LayoutRes2
import com.valdanor.pinduoduo.glide.GlideUtils


class BatchShareAdapter(
    private val context: Context,
    private val type: AdapterType,
    private val callback: ResultCallback<Bundle>
) : RecyclerView.Adapter<ImageCountViewHolder>() {

    /**
     * Holds its own copy of the moments, filled only by setMoments, so later edits to the caller's
     * list don't show until the next call.
     */
    private val moments: MutableList<MomentInfo> = arrayListOf()

    fun onFooterClicked(v: View) {
        // The Bundle passed back is null, so the receiver can only go by the code 1.
        callback.onResult(1, null)
    }

    override fun getItemCount(): Int {
        // For example, 3 moments give 3 items when fixed, and 4 otherwise, with position 3 as the
        // "add" cell.
        return if (type == AdapterType.FIXED_MOMENTS) {
            moments.size
        } else {
            moments.size + 1
        }
    }

    override fun onBindViewHolder(holder: ImageCountViewHolder, position: Int) {
        // The position after the last moment is the "add" footer
        if (position == moments.size) {
            holder.imageView.setImageDrawable(context.getDrawable(DrawableRes.batch_share_add))
            holder.imageView.setOnClickListener {
                onFooterClicked(it)
            }
            holder.countLayout.visibility = View.GONE
        } else {
            val resources = moments[position].contentInfo?.resources
            // Takes the url of the first type-0 resource, else the cover of the first type-1 one,
            // else "", which gives the placeholder below.
            val firstImageUrl=resources?.firstOrNull { it.type == 0 }?.url?: resources?.firstOrNull { it.type == 1 }?.cover?: ""
            val imageCount = resources?.count { it.type == 0 } ?: 0
            val videoCount = resources?.count { it.type == 1 } ?: 0

            if(TextUtils.isEmpty(firstImageUrl )){
                holder.imageView.setImageDrawable(context.getDrawable(DrawableRes.batch_share_placeholder))
            }else{
                GlideUtils.with(context).load(firstImageUrl)
                    .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(holder.imageView)
            }

            // Holders are recycled, so the click listener left by a previous "add" cell must be
            // cleared here.
            holder.imageView.setOnClickListener(null)
            // The "add" cell hides the count, so a reused holder needs it shown again.
            holder.countLayout.visibility = View.VISIBLE
            // For example, 2 type-0 and 1 type-1 resources show "3", and a moment with no
            // resources shows "0".
            holder.countText.text = (imageCount + videoCount).toString()

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageCountViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes2.batch_share_item, parent, false)
        return ImageCountViewHolder(view)
    }

    fun setMoments(mms: MutableList<MomentInfo>) {
        moments.clear()
        moments.addAll(mms)
        notifyDataSetChanged()
    }

}
