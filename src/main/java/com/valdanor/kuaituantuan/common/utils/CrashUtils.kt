/*
 * Sends a throwable either to the local error log or to the crash plugin as a report.
 */
package com.valdanor.kuaituantuan.common.utils

import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin

object CrashUtils {
    fun pushErrorInfo(throwable: Throwable) {
        LogErrorUtils.logError("CrashUtils", "pushErrorInfo", throwable)
    }

    fun reportCrash(throwable: Throwable) {
        CrashPlugin.getInstance().reportThrowable(throwable)
    }
}
