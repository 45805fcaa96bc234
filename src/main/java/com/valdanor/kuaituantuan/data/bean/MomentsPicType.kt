/*
 * Limits lint-checked Int values to the two moments media type constants.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.IntDef

@IntDef(MomentsPicInfo.KTT_MOMENT_MEDIA_TYPE_PIC, MomentsPicInfo.KTT_MOMENT_MEDIA_TYPE_VIDEO)
annotation class MomentsPicType
