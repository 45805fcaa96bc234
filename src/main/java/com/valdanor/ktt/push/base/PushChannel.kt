/*
 * Contract a push channel implements: type, init, deInit, alias and tag.
 */
package com.valdanor.ktt.push.base

import android.content.Context

interface PushChannel {
    val type: ChannelType

    fun init(context: Context)
    fun deInit(context: Context)
    fun setAlias(alias: String)
    fun setTag(tag: String)
}
