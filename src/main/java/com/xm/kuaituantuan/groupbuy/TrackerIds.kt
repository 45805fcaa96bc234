package com.xm.kuaituantuan.groupbuy

/**
 * Which part of a row of the personal and ranking group-buy lists was clicked or shown, as the
 * row bindings report it to the list's listener.
 */
object TrackerIds {
    const val GROUP_BUY_ITEM = 101
    const val GROUP_BUY_DETAIL = 102
    const val HELP_SELL = 103
    const val HELP_SELL_DIRECT = 104
    const val HELP_SELL_SHARE = 105
    const val OWNER_PAGE = 106
    const val REFRESH = 107
    const val MORE = 108
    const val IGNORED_EVENT = 109
    const val IGNORED_ITEM_EVENT = 110
    const val COMBINATION_DETAIL = 111
    const val RANKING_ITEM = 112
    const val RANKING_ITEM_SECOND = 113
}
