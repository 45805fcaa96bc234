/*
 * Runs Meco background tasks on thread pools. Immediate tasks go to a shared sub-executor. Delayed
 * tasks go either to the pool's scheduler or to one private single-thread scheduler, and each task
 * name is logged first.
 */
package app.fenvano

import app.soltara.TaskExecutor
import com.tencent.mars.xlog.PLog
import com.valdanor.pinduoduo.threadpool.SubThreadBiz
import com.valdanor.pinduoduo.threadpool.ThreadBiz
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object ThreadExecutorProvider : TaskExecutor {

    /**
     * Created once with the object and never shut down; its single thread runs
     * executeSingleDelayed tasks one at a time.
     */
    private val scheduledExecutor = Executors.newSingleThreadScheduledExecutor { createThread(it) }

    override fun execute(task: Runnable, taskName: String) {
        PLog.i("Ktt.Meco.ThreadExecutorProvider", "execBySingleExecutor $taskName")
        ThreadPoolProxy.getInstance().getSharedSubExecutor(SubThreadBiz.MecoDexOptimizer).execute4(ThreadBiz.Meco, taskName, task)
    }

    override fun executeSingleDelayed(task: Runnable, taskName: String, delay: Long) {
        PLog.i("Ktt.Meco.ThreadExecutorProvider", "execBySingleScheduledExecutor $taskName")
        // delay is taken as milliseconds; taskName is only used for the log line.
        scheduledExecutor.schedule(task, delay, TimeUnit.MILLISECONDS)
    }

    override fun executeDelayed(task: Runnable, taskName: String, delay: Long) {
        PLog.i("Ktt.Meco.ThreadExecutorProvider", "execByScheduledExecutor $taskName")
        ThreadPoolProxy.getInstance().scheduleDelayed(ThreadBiz.Meco, taskName, task, delay)
    }

    private fun createThread(r: Runnable) = Thread(r, "Meco.DefaultThreadExecutorProvider#Single")
}
