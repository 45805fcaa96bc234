/*
 * Binds a WebPageItem to the custom-site row. It first picks an icon URL, then fills the icon,
 * name and URL fields. It also wires three gestures (tap, long press and the more control), and
 * each gesture reports the same item to performItemChildClick under its own ResourceIds key.
 */
package com.valdanor.kuaituantuan.web.ant.item.binding

import android.net.Uri
import android.text.TextUtils
import com.valdanor.kuaituantuan.web.ant.ResourceIds
import com.valdanor.kuaituantuan.web.ant.item.holder.WebAntCustomViewHolder
import com.valdanor.kuaituantuan.web_ant.WebPageItem
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.kuaituantuan.widget.list.ItemBindClass
import fi.ClickCallbacks
import hk.BaseBinding

/**
 * 自定义网址数据绑定
 *
 */
@ItemBindClass(collectionTag = "ktt_default")
class WebAntCustomBinding : BaseBinding<WebAntCustomViewHolder, WebPageItem>() {
    override fun bindData(viewHolder: WebAntCustomViewHolder, data: WebPageItem) {
        var icon: String
        // TextUtils.isEmpty treats both null and "" as missing, so in either case the icon is
        // derived from pageUrl.
        if (TextUtils.isEmpty(data.icon)) {
            // Fall back to the site's favicon when no icon is set
            val uri = Uri.parse(data.pageUrl)
            icon = uri.scheme + "://" + uri.host + "/favicon.ico"
        } else {
            icon = data.icon
        }
        viewHolder.setIcon(icon)
        viewHolder.setName(data.pageName)
        viewHolder.setUrl(data.pageUrl)
        // Each lambda captures the data passed to this call, so the item reported on a gesture is
        // the one bound here.
        viewHolder.setOnClick(ClickCallbacks.wrap { holder, view -> holder.performItemChildClick(view, ResourceIds.itemClick, data) })
        viewHolder.setOnLongClick(ClickCallbacks.wrap { holder, view -> holder.performItemChildClick(view, ResourceIds.itemLongClick, data) })
        viewHolder.setOnMoreClick(ClickCallbacks.wrap { holder, view -> holder.performItemChildClick(view, ResourceIds.moreClick, data) })

    }

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder?, item: WebPageItem?) {
        super.onBindViewHolder(holder, item)
    }

}
