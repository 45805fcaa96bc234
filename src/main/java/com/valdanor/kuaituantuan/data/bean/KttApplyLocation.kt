/*
 * Holds a location whose coordinates are kept as strings; every field is optional and defaults to
 * null.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class KttApplyLocation(
    val latitude:String? = null,
    val longitude:String? = null,
    val name:String? = null,
    val address:String? = null
)
