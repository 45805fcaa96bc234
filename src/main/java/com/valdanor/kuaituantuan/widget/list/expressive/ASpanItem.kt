package com.valdanor.kuaituantuan.widget.list.expressive

/**
 * Span of an item in a grid list: the item takes 1/spanDivisor of the row.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ASpanItem(val spanDivisor: Int)
