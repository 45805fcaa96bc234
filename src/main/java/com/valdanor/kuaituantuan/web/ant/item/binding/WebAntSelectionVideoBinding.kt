/*
 * Binds a WebAntSelectionVideoItem to its video holder: bindVideo hands the item to the holder, a
 * tap reports it under ResourceIds.videoClick, and a long press reports it under the shared
 * selectionLongClick key.
 */
package com.valdanor.kuaituantuan.web.ant.item.binding

import com.valdanor.kuaituantuan.web.ant.ResourceIds
import com.valdanor.kuaituantuan.web.ant.WebAntSelectionVideoItem
import com.valdanor.kuaituantuan.web.ant.item.holder.WebAntSelectionVideoViewHolder
import com.valdanor.kuaituantuan.widget.list.ItemBindClass
import fi.ClickCallbacks
import hk.BaseBinding

/**
 * 视频集数据绑定
 *
 */
@ItemBindClass(collectionTag = "ktt_default")
class WebAntSelectionVideoBinding : BaseBinding<WebAntSelectionVideoViewHolder, WebAntSelectionVideoItem>() {
    override fun bindData(viewHolder: WebAntSelectionVideoViewHolder, data: WebAntSelectionVideoItem) {

        viewHolder.bindVideo(data)
        // Taps use videoClick, which is separate from the image binding's imageClick, so a tap
        // handler can tell images from videos by the key alone.
        viewHolder.setOnClick(ClickCallbacks.wrap { holder, view -> holder.performItemChildClick(view, ResourceIds.videoClick, data) })
        viewHolder.setOnLongClick(ClickCallbacks.wrap { holder, view -> holder.performItemChildClick(view, ResourceIds.selectionLongClick, data) })

    }
}
