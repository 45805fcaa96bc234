package com.xm.kuaituantuan.groupbuy

import android.view.ViewGroup
import com.valdanor.im.common.utils.ResourceUtils
import fi.FeedsHolder
import fi.FeedsItem
import fi.TextRowHolder

/**
 * Row shown when a group-buy list failed to load; a tap sends TrackerIds.REFRESH.
 */
class ShareHeaderItem : FeedsItem {
    override fun createHolder(parent: ViewGroup): FeedsHolder =
        TextRowHolder(parent, { ResourceUtils.getString(R.string.gb_list_load_failed_retry) }, TrackerIds.REFRESH)
}
