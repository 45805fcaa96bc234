package com.xm.kuaituantuan.groupbuy

/**
 * Which part of a group-buy row was clicked, as the row bindings report it to the list's click
 * listener (performItemChildClick).
 */
object ClickId {
    const val itemBind = 1
    const val ownerClick = 2
    const val titleClick = 3
    const val priceClick = 4
    const val createClick = 5
    const val oneKeyIxviLinClick = 6
    const val shareIxviLinClick = 7
    const val oneCreateIxviLin = 8
    const val activityDetail = 9
    const val ixviLin = 10
    const val ixviLinAlbum = 11
    const val item_content = 12
    const val item_more = 13
    const val item_share = 14
    const val supply_info = 15
}
