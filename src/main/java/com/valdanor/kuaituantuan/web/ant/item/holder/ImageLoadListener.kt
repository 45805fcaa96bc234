/*
 * Reports image load failures for one web ant selection image cell back to its holder. setImgData
 * creates one listener per call and hands it to the Glide request, and a failed load sends an
 * imageLoadError event for the image view and the item.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import com.bumptech.glide.request.target.Target
import com.valdanor.kuaituantuan.web.ant.ResourceIds
import com.valdanor.kuaituantuan.web.ant.WebAntSelectionImgItem
import com.valdanor.pinduoduo.glide.GlideUtils
import imageloader.LoadSource

class ImageLoadListener(
    private val data: WebAntSelectionImgItem,
    private val holder: WebAntSelectImgItemHolder
) : GlideUtils.LoadMonitorListener {
    /**
     * A successful load sends no event. Only failures are reported.
     */
    override fun onResourceReady(
        source: LoadSource?,
        resource: Any?,
        model: Any?,
        target: Target<*>?,
        dataSource: Boolean,
        isFirstResource: Boolean
    ) {

    }

    override fun onLoadFailed(
        source: LoadSource?,
        e: java.lang.Exception?,
        model: Any?,
        target: Target<*>?,
        isFirstResource: Boolean
    ) {
        // The error message is built but not logged
        "load web ant image error ${data.url()}"
        // The event uses the holder's own trackEvent, with the image view as its source.
        holder.trackEvent(holder.binding.ivWebAntSelectionMediaRes, ResourceIds.imageLoadError, data)
    }
}
