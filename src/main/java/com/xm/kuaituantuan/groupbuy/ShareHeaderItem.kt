package com.xm.kuaituantuan.groupbuy

/**
 * Header row inviting the user to share group buys.
 */
class ShareHeaderItem
