/*
 * A span that does nothing on a span click. On a plain click, it opens the visible-group-members
 * page route with the moment id, the remark's element id and its visibility type as query values.
 */
package com.valdanor.kuaituantuan.talvivex

import android.view.View

import com.valdanor.kuaituantuan.data.service.MomentRemarkInfo
import com.valdanor.router.Router

class VisibleMembersSpan(private val momentId: String, private val remarkInfo: MomentRemarkInfo) :
    ActionClickableSpan() {
    override fun onSpanClick(widget: View) {
    }

    override fun onClick(widget: View) {
        super.onClick(widget)
        // remarkInfo.visibility must be non-null when this runs, or the !! throws.
        Router.build("wsa_visible_group_members.html?moments_id=$momentId&element_id=${remarkInfo.elementId}&type=${remarkInfo.visibility!!.type}")
            .go(widget.context)
    }
}
