/*
 * Shows a list of media URL strings as full-page previews, each page either a BigImageView or a
 * KttVideoView. getItemViewType picks the view type with isVideoUrl, onCreateViewHolder builds the
 * matching view, and onBindViewHolder passes the URL to that holder. Tapping any page finishes the
 * host activity.
 */
package com.valdanor.kuaituantuan.goods_publish.ui.activity

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.piasy.biv.view.BigImageView
import com.valdanor.kuaituantuan.common.utils.isVideoUrl
import com.valdanor.kuaituantuan.gallery.view.KttVideoView
import app.imageview.ImageViewFactory

class MediaPreviewAdapter(
    private val activity: AppCompatActivity,
    private val enableController: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dataList = mutableListOf<String>()

    /**
     * Read on each video bind, so a change affects only holders bound after it. Image holders
     * ignore it.
     */
    var autoPlay = false

    companion object {
        const val TYPE_IMAGE = 1

        const val TYPE_VIDEO = 2
    }

    /**
     * Each image page fills its parent. A tap on it finishes the host activity and closes the
     * preview.
     */
    private fun createImageView(context: Context): BigImageView {
        return BigImageView(context).apply {
            imageViewFactory = ImageViewFactory()
            layoutParams =
                RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            setOnClickListener { activity.finish() }
        }
    }

    private fun createVideoView(context: Context): KttVideoView {
        val videoView = KttVideoView(context)
        videoView.layoutParams =
            RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        // initPlayer runs once for each created view, before the controller flags are set.
        videoView.initPlayer()
        // When enableController is true, the controller is turned on and set to show
        // automatically. When it is false, the controller is only turned off.
        if (enableController) {
            videoView.exoVideoView.useController = true
            videoView.setControllerAutoShowEnabled(true)
        } else {
            videoView.exoVideoView.useController = false
        }
        videoView.setOnClickListener { activity.finish() }
        return videoView
    }

    /**
     * The holder's class decides which bind call runs. Because holders are built from
     * getItemViewType, each holder matches its URL.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImagePreviewVH) {
            holder.bind(dataList[position], activity)
        }
        if (holder is VideoPreviewVH) {
            holder.bindData(dataList[position], autoPlay)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than TYPE_VIDEO gets an image page.
        return if (viewType == TYPE_VIDEO) {
            VideoPreviewVH(createVideoView(parent.context), activity)
        } else {
            ImagePreviewVH(createImageView(parent.context))
        }
    }

    /**
     * Replaces the whole list and redraws every page. The items are copied into dataList, so later
     * changes to inputData don't reach the adapter.
     */
    fun setData(inputData: List<String>) {
        dataList.clear()
        dataList.addAll(inputData)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Decided by the URL string alone. A URL that isVideoUrl accepts gets TYPE_VIDEO, and anything
     * else gets TYPE_IMAGE.
     */
    override fun getItemViewType(position: Int): Int {
        return if (dataList[position].isVideoUrl()) {
            TYPE_VIDEO
        } else {
            TYPE_IMAGE
        }
    }
}
