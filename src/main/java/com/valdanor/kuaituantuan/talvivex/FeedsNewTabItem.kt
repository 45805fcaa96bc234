package com.valdanor.kuaituantuan.talvivex

/**
 * The tabs of the feeds home page: the page list of each tab is the feeds_flow_list fragment
 * for its data type (feeds_type).
 */
sealed class FeedsNewTabItem(val id: Long, val title: String, val dataType: Int) {
    object All : FeedsNewTabItem(0L, "全部", 0)
    object Following : FeedsNewTabItem(1L, "关注", 1)
    object Publish : FeedsNewTabItem(2L, "我发布的", 2)
}
