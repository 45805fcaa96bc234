package com.xm.kuaituantuan.groupbuy

import android.view.ViewGroup
import fi.FeedsHolder
import fi.FeedsItem
import fi.TextRowHolder

/**
 * Row shown in place of a list that has no entries; it carries its own view type.
 */
class EmptyItem(val message: String, val viewType: Int = 32804) : FeedsItem {
    override fun createHolder(parent: ViewGroup): FeedsHolder =
        TextRowHolder(parent, { (it as EmptyItem).message })
}
