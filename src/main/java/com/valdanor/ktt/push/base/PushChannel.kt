package com.valdanor.ktt.push.base

import android.content.Context

/**
 * A push channel is started with init and stopped with deInit.
 */
interface PushChannel {
    fun init(context: Context)
    fun deInit(context: Context)
}
