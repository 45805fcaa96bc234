package com.valdanor.kuaituantuan.widget.list

import kotlin.reflect.KClass

/**
 * Marks a view holder of list items: it shows items of the given view type in the lists of
 * collectionTag, and viewInterface is the view contract its binding talks to.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ItemHolder(
    val type: Int,
    val collectionTag: String,
    val viewInterface: KClass<*>
)
