package com.valdanor.kuaituantuan.widget.list

/**
 * Marks a binding class of list items; collectionTag names the list collection it joins.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ItemBindClass(val collectionTag: String)
