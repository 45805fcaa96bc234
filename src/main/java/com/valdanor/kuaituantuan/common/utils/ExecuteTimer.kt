package com.valdanor.kuaituantuan.common.utils

import android.os.SystemClock
import com.tencent.mars.xlog.PLog

/**
 * Runs a block and logs how long it took under the given name.
 */
object ExecuteTimer {

    fun <T> measure(name: String, block: () -> T): T {
        val start = SystemClock.elapsedRealtime()
        try {
            return block()
        } finally {
            PLog.i("ExecuteTimer", "$name cost ${SystemClock.elapsedRealtime() - start}ms")
        }
    }
}
