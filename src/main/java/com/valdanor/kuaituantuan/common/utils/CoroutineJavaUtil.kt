/*
 * Lets Java code run a Runnable on the IO, Main or Default dispatcher. Each method except
 * scheduleIoBlock launches in GlobalScope and returns at once, without handing back a Job to
 * cancel.
 */
package com.valdanor.kuaituantuan.common.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Coroutine scheduling helpers callable from Java.
 */
object CoroutineJavaUtil {

    @JvmStatic
    fun scheduleIo(block: Runnable) {
        GlobalScope.launch(Dispatchers.IO) { block.run() }
    }

    @JvmStatic
    fun scheduleIoBlock(block: Runnable) {
        // Blocks the calling thread until the block has finished on an IO thread, so this returns
        // only after both log lines.
        runBlocking(Dispatchers.IO) {
            LogInfoUtils.logInfo(
                    "CoroutineJavaUtil",
                    "schedulerIoBlock start... $block"
            )
            block.run()
            LogInfoUtils.logInfo("CoroutineJavaUtil", "schedulerIoBlock end... $block")
        }
    }

    @JvmStatic
    fun scheduleMain(block: Runnable) {
        GlobalScope.launch(Dispatchers.Main) { block.run() }
    }

    @JvmStatic
    fun scheduleWorker(block: Runnable) {
        // With no dispatcher given, GlobalScope runs the block on Dispatchers.Default.
        GlobalScope.launch { block.run() }
    }
}
