/*
 * Maps image items to 20498, video items to 20500, and ItemHolder2 to its own viewType; all other
 * data falls back to ItemTypeDelegate.
 */
package com.valdanor.kuaituantuan.web.ant

import feeds.ItemTypeDelegate

private class ViewTypeResolver : ItemTypeDelegate() {
    override fun getItemType(data: Any): Int {
        return when (data) {
            is WebAntSelectionImgItem -> 20498
            is WebAntSelectionVideoItem -> 20500
            is ItemHolder2 -> data.viewType
            else -> super.getItemType(data)
        }
    }
}
