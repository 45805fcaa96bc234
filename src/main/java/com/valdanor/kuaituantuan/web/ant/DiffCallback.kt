/*
 * Compares list entries for the diffing adapter: the same or equal objects always match,
 * WebPageItem pairs are compared by field, and any other pair never matches. When both items have
 * pageId 0, only pageName decides, so unsaved entries are told apart by name. areItemsTheSame
 * checks identity by pageId, while areContentsTheSame also compares default, pageUrl, pageName and
 * icon.
 */
package com.valdanor.kuaituantuan.web.ant

import com.valdanor.kuaituantuan.web_ant.WebPageItem
import listdelegate.ItemDiffCallback

class DiffCallback : ItemDiffCallback {
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        if (oldItem == newItem) return true
        if (oldItem is WebPageItem && newItem is WebPageItem) {
            if (oldItem.pageId == 0L && newItem.pageId == 0L)
                return oldItem.pageName == newItem.pageName
            return oldItem.pageId == newItem.pageId &&
                    oldItem.default == newItem.default &&
                    oldItem.pageUrl == newItem.pageUrl &&
                    oldItem.pageName == newItem.pageName &&
                    oldItem.icon == newItem.icon
        }
        return false
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        if (oldItem == newItem) return true
        if (oldItem is WebPageItem && newItem is WebPageItem) {
            if (oldItem.pageId == 0L && newItem.pageId == 0L)
                return oldItem.pageName == newItem.pageName
            return oldItem.pageId == newItem.pageId
        }
        return false
    }
}
