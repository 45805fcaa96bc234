/*
 * Enumerates five operation entries. Each pairs a numeric type code with a string resource for its
 * name and a drawable resource for its image. The codes run from 0 to 4 in declaration order.
 */
package com.valdanor.kuaituantuan.user_center.group_share

import com.valdanor.kuaituantuan.user_center.R

enum class OperateItemType(val type: Int, val nameId: Int, val imgId: Int) {
    LOCAL_PIC(
        0,
        R.string.operate_item_local_pic,
        R.drawable.img_local_pic,
    ),
    OWNER_MATERIAL(
        1,
        R.string.operate_item_owner_material,
        R.drawable.img_owner_material,
    ),
    OWNER_ACTIVITY(
        2,
        R.string.operate_item_owner_activity,
        R.drawable.img_owner_activity,
    ),
    KTT_LINK(
        3,
        R.string.operate_item_ktt_link,
        R.drawable.img_ktt_link,
    ),
    ALBUM_LINK(
        4,
        R.string.operate_item_album_link,
        R.drawable.img_album_link,
    )
}
