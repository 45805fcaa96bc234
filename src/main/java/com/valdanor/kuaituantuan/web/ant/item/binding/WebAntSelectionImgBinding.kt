/*
 * Binds a WebAntSelectionImgItem to its image holder: the holder draws the image from the item, a
 * tap reports the item under ResourceIds.imageClick, and a long press reports it under
 * ResourceIds.selectionLongClick.
 */
package com.valdanor.kuaituantuan.web.ant.item.binding

import com.valdanor.kuaituantuan.web.ant.ResourceIds
import com.valdanor.kuaituantuan.web.ant.WebAntSelectionImgItem
import com.valdanor.kuaituantuan.web.ant.item.holder.WebAntSelectionImgViewHolder
import com.valdanor.kuaituantuan.widget.list.ItemBindClass
import fi.ClickCallbacks
import hk.BaseBinding

/**
 * 图片集数据绑定
 *
 */
@ItemBindClass(collectionTag = "ktt_default")
class WebAntSelectionImgBinding : BaseBinding<WebAntSelectionImgViewHolder, WebAntSelectionImgItem>() {
    override fun bindData(viewHolder: WebAntSelectionImgViewHolder, data: WebAntSelectionImgItem) {
        viewHolder.bindImage(data)
        viewHolder.setOnClick(ClickCallbacks.wrap { holder, view -> holder.performItemChildClick(view, ResourceIds.imageClick, data) })
        // The video binding uses the same long-press key, so a listener on selectionLongClick
        // receives both image and video items and has to tell them apart by type.
        viewHolder.setOnLongClick(ClickCallbacks.wrap { holder, view -> holder.performItemChildClick(view, ResourceIds.selectionLongClick, data) })
    }
}
