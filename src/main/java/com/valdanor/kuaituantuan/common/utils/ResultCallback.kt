/*
 * Single-method callback, usable as a lambda, that receives one result of type T.
 */
package com.valdanor.kuaituantuan.common.utils

fun interface ResultCallback<in T> {

    fun onResult(result: T)
}
