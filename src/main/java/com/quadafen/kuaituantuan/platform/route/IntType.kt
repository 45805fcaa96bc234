/*
 * Marker annotation for fields, kept only in source and dropped when compiled.
 */
package com.quadafen.kuaituantuan.platform.route

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD)
annotation class IntType
