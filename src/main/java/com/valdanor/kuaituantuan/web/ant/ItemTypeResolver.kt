/*
 * Maps each list entry to a view type: a WebPageItem by its default flag, an ItemHolder2 by its
 * own viewType, and anything else to 0.
 */
package com.valdanor.kuaituantuan.web.ant

import com.valdanor.kuaituantuan.web_ant.WebPageItem
import listdelegate.DataDelegate

class ItemTypeResolver : DataDelegate {

    // 20480: 默认推荐条目，20481: 普通条目
    override fun getItemType(data: Any): Int {
        return if (data is WebPageItem) {
            if (data.default) {
                20480
            } else {
                20481
            }
        } else if (data is ItemHolder2) {
            data.viewType
        } else {
            0
        }
    }
}
