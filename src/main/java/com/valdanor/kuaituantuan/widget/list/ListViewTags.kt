package com.valdanor.kuaituantuan.widget.list

/**
 * Keys of the tags that list views carry.
 */
object ListViewTags {
    /**
     * The holder of a content view taken out of its item to stand as the sticky header.
     */
    @JvmField
    val STICKY_HOLDER = R.id.view_holder_tag
}
