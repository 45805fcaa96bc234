/*
 * Shows a saved web page as an editable list row with icon, title, url, and edit and delete
 * buttons. Each bind loads the icon, falling back to the site's favicon, and fills in the texts.
 * It then sends each of the three clickable views to a different base listener: plain click,
 * anchored click and extra click.
 */
package com.valdanor.kuaituantuan.web.ant.item.holder

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valdanor.im.uikit.widget.holder.BaseViewHolder
import com.valdanor.kuaituantuan.web.ant.WebAntDrawables
import com.valdanor.kuaituantuan.web.ant.WebAntResId
import com.valdanor.kuaituantuan.web_ant.WebPageItem
import com.valdanor.pinduoduo.glide.CircleTransform
import com.valdanor.pinduoduo.glide.GlideUtils

class WebPageViewHolder(itemView: View) : BaseViewHolder<WebPageItem>(itemView) {
    val mainView: View = itemView.findViewById(WebAntResId.main)

    val iconView: ImageView = itemView.findViewById(WebAntResId.icon)

    val titleView: TextView = itemView.findViewById(WebAntResId.title)

    val urlView: TextView = itemView.findViewById(WebAntResId.web_url)

    val editButton: TextView = itemView.findViewById(WebAntResId.edit_btn)

    val deleteButton: TextView = itemView.findViewById(WebAntResId.del_btn)

    override fun bindData(data: WebPageItem) {
        // Without an icon, fall back to the site's favicon
        val iconUrl = if (TextUtils.isEmpty(data.icon)) {
            val uri = Uri.parse(data.pageUrl ?: "")
            "${uri.scheme}://${uri.host}/favicon.ico"
        } else {
            data.icon
        }
        GlideUtils.with(itemView.context).load(iconUrl)
            .transform(CircleTransform(itemView.context, 0.0f))
            .placeholder(WebAntDrawables.web_icon_placeholder).error(WebAntDrawables.web_icon_placeholder).into(iconView)
        titleView.text = data.pageName ?: ""
        urlView.text = data.pageUrl ?: ""
        // All three listeners are set again on every bind, so a recycled row always reports the
        // item it currently shows.
        mainView.setOnClickListener {
            onItemClick(data, it)
        }
        editButton.setOnClickListener {
            onEditClick(data, it)
        }
        deleteButton.setOnClickListener {
            onDeleteClick(data, it)
        }
    }

    override fun initViews() {
    }

    private fun onItemClick(data: WebPageItem, v: View) {
        invokeListener(data)
    }

    private fun onEditClick(data: WebPageItem, v: View) {
        // The edit button is passed as the anchor, alongside the item.
        invokeAnchorListener(editButton, data)
    }

    private fun onDeleteClick(data: WebPageItem, v: View) {
        invokeExtraListener(data)
    }
}
