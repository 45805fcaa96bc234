package com.xm.kuaituantuan.groupbuy

import com.valdanor.kuaituantuan.data.bean.KttActivityInfo

/**
 * One group buy of a ranking list, with its place in the list (starting at 1).
 */
class GroupBuyItem(val participantInfo: KttActivityInfo, val rank: Int)
