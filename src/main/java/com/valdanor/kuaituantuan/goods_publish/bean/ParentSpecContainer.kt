/*
 * Wraps a nullable, mutable list of parent spec items.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep

@Keep
class ParentSpecContainer(
    var list: MutableList<ParentSpecItem>? = null
)
