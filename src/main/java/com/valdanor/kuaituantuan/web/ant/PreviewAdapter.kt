/*
 * Shows WebMediaItem entries as image or video pages in a RecyclerView. Each entry's type becomes
 * its view type. onCreateViewHolder inflates an image holder for TYPE_IMAGE and a video holder for
 * any other value, and onBindViewHolder hands the entry to whichever holder it got. The click
 * listener and lifecycle owner are copied into a holder only when it is created. So
 * setLifecycleOwner must run before the first row appears, and a listener set later reaches only
 * holders made after that.
 */
package com.valdanor.kuaituantuan.web.ant

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.im.uikit.widget.holder.OnClickListener
import com.valdanor.kuaituantuan.web.ant.item.holder.PageImageViewHolder
import com.valdanor.kuaituantuan.web.ant.item.holder.WebVideoPreviewHolder

class PreviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<WebMediaItem>()

    private var clickListener: OnClickListener<WebMediaItem>? = null

    fun setOnClickListener(clickListener: OnClickListener<WebMediaItem>?) {
        this.clickListener = clickListener
    }

    private lateinit var mLifecycleOwner: LifecycleOwner

    fun setLifecycleOwner(owner: LifecycleOwner) {
        this.mLifecycleOwner = owner
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PageImageViewHolder -> {
                val item = items[position]
                holder.bindData(item)
            }

            is WebVideoPreviewHolder -> {
                val item = items[position]
                holder.bindData(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: BaseViewHolder<WebMediaItem>
        if (viewType == WebMediaItem.TYPE_IMAGE) {
            val view = LayoutInflater.from(parent.context).inflate(WebAntLayouts.page_image_item, parent, false)
            holder = PageImageViewHolder(view)
            holder.setOnClickListener(clickListener)
            holder.setLifecycleOwner(mLifecycleOwner)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(WebAntLayouts.page_video_item, parent, false)
            holder = WebVideoPreviewHolder(view)
            holder.setOnClickListener(clickListener)
            holder.setLifecycleOwner(mLifecycleOwner)
        }
        return holder
    }

    /**
     * Copies the entries into the adapter's own list, so later structural changes to data do not
     * reach the adapter. It then redraws every row.
     */
    fun refreshData(data: MutableList<WebMediaItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }
}
