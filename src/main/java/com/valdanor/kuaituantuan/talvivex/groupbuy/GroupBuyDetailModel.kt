package com.valdanor.kuaituantuan.talvivex.groupbuy

import com.valdanor.kuaituantuan.data.bean.KttActivityInfo
import com.valdanor.kuaituantuan.data.bean.MomentsListItem
import com.valdanor.kuaituantuan.data.bean.UserInfoVo

/**
 * What the group-buy detail page shows: the activity, its owner and the moments linked to it (null
 * when the activity has none).
 */
class GroupBuyDetailModel(
    val activityPanel: KttActivityInfo?,
    val userInfo: UserInfoVo?,
    val momentList: List<MomentsListItem>?
)
