/*
 * Contract for a push channel; UnifyPushService calls init and deInit on each channel.
 */
package com.valdanor.kuaituantuan.push.base

import android.content.Context

interface PushChannel {
    fun init(context: Context)
    fun deInit(context: Context)
}
