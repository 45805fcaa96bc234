/*
 * Wraps an activity with display flags; more options and star group default off, goods GIF on.
 */
package com.xm.kuaituantuan.groupbuy

import com.valdanor.kuaituantuan.data.bean.KttActivityInfo

class ActivityDisplayOptions(val activity: KttActivityInfo, val showMoreOpt: Boolean = false, val starGroup: Boolean = false, val enableGoodsGif: Boolean = true)
