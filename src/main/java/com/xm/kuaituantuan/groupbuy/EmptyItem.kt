package com.xm.kuaituantuan.groupbuy

/**
 * Row shown in place of a list that has no entries.
 */
class EmptyItem(val message: String)
