/*
 * Callback that hands a result of type T to success.
 */
package com.valdanor.kuaituantuan.home.launch

interface ResultCallback<T> {
    fun success(data: T)
}
