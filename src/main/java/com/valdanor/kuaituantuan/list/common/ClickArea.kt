/*
 * Declares a marker annotation that is kept only in source code.
 */
package com.valdanor.kuaituantuan.list.common

import kotlin.annotation.AnnotationRetention

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
annotation class ClickArea
