/*
 * Pairs a V2 activity with three display flags, all passed explicitly since none has a default.
 */
package com.xm.kuaituantuan.groupbuy

import com.valdanor.kuaituantuan.data.bean.KttActivityInfoV2

class ActivityDisplayOptionsV2(val activity: KttActivityInfoV2,
                               val showMoreOpt: Boolean,
                               val starGroup: Boolean,
                               val enableGoodsGif: Boolean)
