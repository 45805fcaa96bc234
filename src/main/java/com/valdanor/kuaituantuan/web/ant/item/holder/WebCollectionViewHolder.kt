/*
 * Shows a saved web page as a list row: a round icon loaded with Glide and the page name. The
 * views are looked up when the holder is built, and each bind loads the item's icon and name into
 * them.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.web.ant.WebAntDrawables
import com.valdanor.kuaituantuan.web.ant.WebAntResId
import com.valdanor.kuaituantuan.web_ant.WebPageItem
import com.valdanor.pinduoduo.glide.CircleTransform
import com.valdanor.pinduoduo.glide.GlideUtils

class WebCollectionViewHolder(itemView: View) : BaseViewHolder<WebPageItem>(itemView) {
    val iconView: ImageView = itemView.findViewById(WebAntResId.iv_web_collection_icon)

    val nameView: TextView = itemView.findViewById(WebAntResId.tv_web_collection_name)

    override fun bindData(data: WebPageItem) {
        super.bindData(data)
        // One drawable serves as both placeholder and error image, so a row with a missing or
        // failed icon looks the same as one still loading.
        GlideUtils.with(itemView.context).load(data.icon)
            .transform(CircleTransform(itemView.context, 0.0f))
            .placeholder(WebAntDrawables.web_icon_placeholder).error(WebAntDrawables.web_icon_placeholder).into(iconView)
        // A null pageName shows as an empty label rather than the previous row's text.
        nameView.text = data.pageName ?: ""
    }

    override fun initViews() {
    }
}
