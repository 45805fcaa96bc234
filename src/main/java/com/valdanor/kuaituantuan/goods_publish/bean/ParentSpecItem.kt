/*
 * Holds a parent spec name with its child spec names and its selection and visibility flags.
 */
package com.valdanor.kuaituantuan.goods_publish.bean

import androidx.annotation.Keep

@Keep
class ParentSpecItem(
    var selected: Boolean = false,
    var parentName: String? = null,
    var childSpecList: MutableList<String>? = null,
    var visible: Boolean = true,
    var newCommonSpec: Boolean = false
) {
    /**
     * Two items are equal when their classes match exactly and their parentName values match; the
     * flags and the child list are ignored.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o == null || ParentSpecItem::class.java != o.javaClass) {
            return false
        }
        val that = o as ParentSpecItem
        return parentName == that.parentName
    }

    /**
     * Hashes only parentName, as equals compares only that field; a null name gives 0.
     */
    override fun hashCode(): Int {
        return parentName?.hashCode() ?: 0
    }
}
