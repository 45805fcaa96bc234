package com.valdanor.kuaituantuan.wx_automator

import android.os.Bundle
import callback.ResultCallback

/**
 * A process-wide singleton; the private constructor forces access through instance, which is
 * created once under a lock.
 */
class UIAutoTaskData private constructor() {
    var appIndex: Int? = 0
    var state = 0
    var round = 0
    var step = 0
    var ruleIndex = -1
    var retryCount = 0
    var count = 0
    var startTime: Long = 0
    var endTime: Long = 0
    var callback: ResultCallback<Bundle>? = null
    var config = UIAutoTaskConfig()
    var rules = arrayListOf<UINodeRule>()
    var lastEventTime: Long = 0
    var phase = 0
    var isFinished = false
    var errorCode = 0
    var curIndex = 0
    var allTargetsNum = 0

    /**
     * Clears only rules and callback; counters, state, times and config keep their values.
     */
    fun reset() {
        rules.clear()
        callback = null
    }

    companion object {
        private val instanceLazy: Lazy<UIAutoTaskData> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UIAutoTaskData() }
        val instance: UIAutoTaskData
            get() = instanceLazy.value
    }
}
