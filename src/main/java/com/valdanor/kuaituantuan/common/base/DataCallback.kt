package com.valdanor.kuaituantuan.common.base

import androidx.annotation.MainThread

interface DataCallback<T> {

    /**
     * [onDataReceived] is always called on the UI thread so clients do not have to check.
     */
    @MainThread
    fun onDataReceived(data: T)
}
