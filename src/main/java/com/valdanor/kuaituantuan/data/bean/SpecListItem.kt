/*
 * One spec value and its parent spec name, as listed in SkuListItem.specList.
 */
package com.valdanor.kuaituantuan.data.bean

import androidx.annotation.Keep

@Keep
class SpecListItem(
    val parentName: String? = null,
    val specId: Long? = null,
    val name: String? = null
)
