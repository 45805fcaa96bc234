/*
 * Binds a WebPageItem to the default-site row, which shows only an icon and a name and responds
 * only to a tap. When the item has no icon, it falls back to the favicon at the page's scheme and
 * host, using the same rule as the custom binding.
 */
package com.valdanor.kuaituantuan.web.ant.item.binding

import android.net.Uri
import android.text.TextUtils
import com.valdanor.kuaituantuan.web.ant.ResourceIds
import com.valdanor.kuaituantuan.web.ant.item.holder.WebAntDefaultViewHolder
import com.valdanor.kuaituantuan.web_ant.WebPageItem
import com.valdanor.kuaituantuan.widget.list.BaseRecyclerViewHolder
import com.valdanor.kuaituantuan.widget.list.ItemBindClass
import fi.ClickCallbacks
import hk.BaseBinding

/**
 * 默认网址数据绑定
 *
 */
@ItemBindClass(collectionTag = "ktt_default")
class WebAntDefaultBinding : BaseBinding<WebAntDefaultViewHolder, WebPageItem>() {
    override fun bindData(viewHolder: WebAntDefaultViewHolder, data: WebPageItem) {
        var icon: String
        // A null or empty icon takes the fallback path.
        if (TextUtils.isEmpty(data.icon)) {
            // Fall back to the site's favicon when no icon is set
            val uri = Uri.parse(data.pageUrl)
            icon = uri.scheme + "://" + uri.host + "/favicon.ico"
        } else {
            icon = data.icon
        }
        viewHolder.setIcon(icon)
        viewHolder.setName(data.pageName)
        // Unlike the custom row, this row sets no URL, long press or more action; a tap reports
        // the item under ResourceIds.itemClick.
        viewHolder.setOnClick(ClickCallbacks.wrap { holder, view -> holder.performItemChildClick(view, ResourceIds.itemClick, data) })
    }

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder?, item: WebPageItem?) {
        super.onBindViewHolder(holder, item)
    }


}
