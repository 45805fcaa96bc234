/*
 * A grid cell holder for a selectable image. Binding hides the duration label and observes the
 * item's selected and selectable LiveData on the holder's lifecycle owner. Each change re-runs
 * refreshSelectState, which updates the checkbox and a dimming foreground. A checkbox tap goes to
 * the extra listener and is not applied here. The image loads through Glide from the source chosen
 * by WebAntTextUtils, sends the item's headers, and reports failures to WebAntImageLoadListener.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.baseview.util.gone
import com.valdanor.kuaituantuan.common.base.AppContextHolder
import com.valdanor.kuaituantuan.web.ant.ImageItem
import com.valdanor.kuaituantuan.web.ant.WebAntDrawables
import com.valdanor.kuaituantuan.web.ant.WebAntResId
import com.valdanor.kuaituantuan.web.ant.WebAntTextUtils
import com.valdanor.pinduoduo.glide.GlideUtils
import image.monitor.LoadRecord

class WebAntSelectImgItemHolderV2(itemView: View) : BaseViewHolder<ImageItem>(itemView) {
    private val checkBox: CheckBox = itemView.findViewById(WebAntResId.selectionMediaCheck)
    private val imageView: ImageView = itemView.findViewById(WebAntResId.selectionMediaRes)
    private val durationView: TextView = itemView.findViewById(WebAntResId.selectionMediaDuration)

    override fun initViews() {
    }

    override fun bindData(data: ImageItem) {
        super.bindData(data)
        durationView.gone()

        // Both observers call the same refresh, so the cell redraws from both values whichever one
        // changes.
        data.selected.observe(mLifecycleOwner) {
            refreshSelectState(data)
        }

        data.selectable.observe(mLifecycleOwner) {
            refreshSelectState(data)
        }

        checkBox.setOnClickListener {
            invokeExtraListener(data)
        }
        // For example, an item with an empty optLocalPath and a non-empty optCdnUrl loads from
        // optCdnUrl.
        val imageUrl = WebAntTextUtils.pickDisplayName(data)
        // Caches everything on disk and sends data.headers with the request, for sources that need
        // request headers.
        GlideUtils.with(itemView.context)
            .addRequestHeader(data.headers)
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .loadMonitorListener(WebAntImageLoadListener(data))
            .into(imageView)
    }

    /**
     * Null LiveData values count as false. An item that is neither selectable nor selected gets
     * the overlay. An item that is already selected stays clear even when it is no longer
     * selectable.
     */
    private fun refreshSelectState(data: ImageItem) {
        checkBox.isChecked = data.selected.value == true
        if (data.selectable.value == true || data.selected.value == true) {
            itemView.foreground = null
        } else {
            itemView.foreground =
                AppCompatResources.getDrawable(AppContextHolder.getContext(), WebAntDrawables.selectedForeground)
        }
    }

    /**
     * Only failed loads have an effect: they log a warning with data.url, even when a different
     * source was the one tried. A successful load does nothing.
     */
    internal class WebAntImageLoadListener(
        private val data: ImageItem
    ) : GlideUtils.LoadMonitorListener {
        override fun onLoadFailed(
            record: LoadRecord?,
            e: Exception?,
            model: Any?,
            target: Target<*>?,
            isFirstResource: Boolean
        ) {
            WebAntLogUtil.logWarning("WebAnt", "load web ant image error ${data.url}", e)
        }

        override fun onResourceReady(
            record: LoadRecord?,
            resource: Any?,
            model: Any?,
            target: Target<*>?,
            isFromCache: Boolean,
            isFirstResource: Boolean
        ) {
        }
    }
}
