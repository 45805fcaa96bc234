package com.xm.kuaituantuan.groupbuy

/**
 * Row telling the state of the user's shared group buys; it carries its own view type.
 */
class ShareStatusItem(val viewType: Int)
