/*
 * Binds a MediaItem to any MediaPreviewView in the "web_media_preview" collection. It passes the
 * url and cover, and reports clicks as child clicks with ResourceIds.mediaPreview and the whole
 * item.
 */
package com.valdanor.kuaituantuan.web.ant

import com.valdanor.kuaituantuan.widget.list.ItemBindClass
import listbinding.BaseBinding
import listitem.ClickCallbacks

@ItemBindClass(collectionTag = "web_media_preview")
open class MediaPreviewBinding : BaseBinding<MediaPreviewView, MediaItem>() {
    override fun bindData(viewHolder: MediaPreviewView, data: MediaItem) {
        viewHolder.bindUrl(data.url)
        viewHolder.setCover(data.cover)
        viewHolder.setClickListener(ClickCallbacks.create { clickViewHolder, view ->
            clickViewHolder.performItemChildClick(view, ResourceIds.mediaPreview, data)
        })
    }
}
