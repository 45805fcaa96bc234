/*
 * Single-method callback that passes one boolean result to the caller.
 */
package com.valdanor.kuaituantuan.web.ant

interface BooleanCallback {

    fun onResult(value: Boolean)
}
