/*
 * Shows picked pictures, each with a close icon, followed by an add cell unless the count equals
 * maxPicNum. Taps do not change the list themselves. The add cell reports result code 2 with the
 * remaining room, and a close icon reports code 1 with the position and picture. The owner then
 * updates the list through addPics, removePicAt or setPics, each of which rebinds everything.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.util.bundle.createBundle
import callback.ResultCallback
import com.valdanor.kuaituantuan.common.utils.ClickThrottle
import com.valdanor.kuaituantuan.user_center.DrawableRes2
import com.valdanor.kuaituantuan.user_center.LayoutRes2
import com.valdanor.pinduoduo.glide.GlideUtils

@SuppressLint("NotifyDataSetChanged")
internal class PicAdapter(private val maxPicNum: Int, private val callback: ResultCallback<Bundle>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val pics = mutableListOf<PicItem>()

    /**
     * Returns the backing list itself, so it reflects later changes.
     */
    fun getPics(): List<PicItem> = pics

    fun getPicCount() = pics.size

    // An extra "add" cell is shown until the limit is reached
    override fun getItemCount(): Int {
        // With maxPicNum 9, three pictures give 4 cells and nine give 9; the add cell is always
        // the last position.
        return (if (pics.size == maxPicNum) 0 else 1) + pics.size
    }

    fun addPics(addPics: List<PicItem>) {
        pics.addAll(addPics)
        notifyDataSetChanged()
    }

    /**
     * A position at or past the end is ignored.
     */
    fun removePicAt(position: Int) {
        if (position < pics.size) {
            pics.removeAt(position)
            notifyDataSetChanged()
        }
    }

    fun setPics(updatePics: List<PicItem>) {
        pics.clear()
        pics.addAll(updatePics)
        notifyDataSetChanged()
    }

    private fun onAddClick(view: View) {
        if (ClickThrottle.isWithinGap(500)) {
            return
        }
        // With maxPicNum 9 and three pictures, 6 is sent as MAX_ADD_PIC_NUM.
        val remaining = maxPicNum - pics.size
        callback?.onResult(
            2,
            createBundle("MAX_ADD_PIC_NUM" to remaining)
        )
    }

    private fun onDeleteClick(position: Int, view: View) {
        if (ClickThrottle.isWithinGap(500)) {
            return
        }
        callback?.onResult(
            1,
            createBundle(
                "CLEAR_PIC_ITEM_POSITION" to position,
                "CLEAR_PIC_ITEM" to pics[position]
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ImageItemViewHolder(
            LayoutInflater.from(
                parent.context
            ).inflate(LayoutRes2.fragment_pic_content_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageItemViewHolder) {
            // One layout serves both kinds of cell, so each branch sets both views' visibility and
            // click listeners, overriding whatever a recycled holder showed before.
            if (position == pics.size) {
                holder.getImage()!!.visibility = View.GONE
                holder.getRoundImage()!!.visibility = View.VISIBLE
                holder.getRoundImage()!!.setImageResource(DrawableRes2.pic_add)
                holder.getRoundImage()!!.setOnClickListener {
                    onAddClick(it)
                }
            } else {
                holder.getImage()!!.visibility = View.VISIBLE
                holder.getImage()!!.setImageResource(DrawableRes2.pic_close)
                holder.getRoundImage()!!.visibility = View.VISIBLE
                GlideUtils.with(holder.itemView.context)
                    .load(pics[position].path)
                    .into(holder.getRoundImage()!!)
                // Clears the add listener that a recycled add cell may still carry.
                holder.getRoundImage()!!.setOnClickListener(null)
                holder.getImage()!!.setOnClickListener {
                    onDeleteClick(position, it)
                }
            }
        }
    }
}
