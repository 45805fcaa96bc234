/*
 * Limits an annotated Int to GoodsPicInfo's three picture type codes, so lint can check them.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.IntDef

@Retention(AnnotationRetention.RUNTIME)
@IntDef(
    GoodsPicInfo.PIC_TYPE_IMG,
    GoodsPicInfo.PIC_TYPE_VIDEO_WITHOUT_ICON,
    GoodsPicInfo.PIC_TYPE_VIDEO_WITH_ICON
)
annotation class GoodsPicType
