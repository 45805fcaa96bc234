package com.valdanor.kuaituantuan.widget.list

/**
 * Gives the list items their stable ids; the data set caches items by these ids while
 * hasStableIds() is true.
 */
interface StableIdProvider {
    fun hasStableIds(): Boolean

    fun getId(item: Any): Long
}
