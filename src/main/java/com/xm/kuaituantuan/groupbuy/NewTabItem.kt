package com.xm.kuaituantuan.groupbuy

/**
 * The tabs of the group-buy feed. id keys the page in the pager, dataType is the list type the
 * page loads (see GroupBuyHomeTabState), and starStatus is the star tab's state, kept on the
 * shared item between refreshes.
 */
enum class NewTabItem(val id: Long, val title: String, val dataType: Int) {
    Recommend(1L, "推荐", 3),
    TimeDesc(2L, "最新", 0),
    Star(3L, "明星团", 200);

    var starStatus: StarStatus = StarStatus.None
}
