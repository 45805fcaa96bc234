package com.xm.kuaituantuan.groupbuy_common

import android.content.DialogInterface

/**
 * Result of the material (moment) editing sheet: [t] holds the moment ids just added, [dialog] is
 * the sheet, which the callback may dismiss.
 */
interface MomentEditCallback<T> {
    fun onResult(t: T, dialog: DialogInterface)
}
