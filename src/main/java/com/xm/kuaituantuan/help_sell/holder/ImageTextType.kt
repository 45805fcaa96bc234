/*
 * Maps each numeric image-text template type to the layout resource that renders it.
 */
package com.xm.kuaituantuan.help_sell.holder

import androidx.annotation.LayoutRes
import com.xm.kuaituantuan.groupbuy.GroupBuyLayouts

/**
 * 图文类型
 */
enum class ImageTextType(val type: Int, @LayoutRes val layoutId: Int) {
    Unknown(-1, GroupBuyLayouts.imageTextUnknown), // 未知类型
    BigImage(1, GroupBuyLayouts.imageTextBigImage), // 大图模板
    SmallImage(2, GroupBuyLayouts.imageTextSmallImage), // 小图模板
    Text(3, GroupBuyLayouts.imageTextText), // 文本模板
    Video(4, GroupBuyLayouts.imageTextVideo), // 视频模板
    LabelList(5, GroupBuyLayouts.imageTextLabelList); // 标签模板

    companion object {
        /**
         * Scans the values in order, building a new array on each call. Any code not listed, such
         * as 0 or 6, falls back to Unknown instead of failing.
         */
        fun findByType(type: Int): ImageTextType {
            for (t in values()) {
                if (t.type == type) {
                    return t
                }
            }
            return Unknown
        }
    }
}
