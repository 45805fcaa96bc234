/*
 * Does one-time monitoring setup on the first page pause and, on each pause, may schedule a
 * delayed xlog upload. A companion flag shared by all instances guards the setup. The upload runs
 * later on the PAPM worker pool, and its failures are logged rather than thrown.
 */
package com.valdanor.kuaituantuan.papm

import account.session.PageLifecycle
import account.session.SessionManager
import app.caton.CatonPlugin
import app.info.LoginSession
import app.leak.NLeakHelper
import com.tencent.mars.xlog.PLog
import com.valdanor.basiccomponent.memorydump.JavaHeapDumper
import com.valdanor.kuaituantuan.home.api.MainObserver
import com.valdanor.pinduoduo.apm.common.thread.PapmThreadPool
import com.valdanor.pinduoduo.apm.leak.LeakListenerRegistry
import logging2.XlogUploader
import me.ele.lancet.base.annotations.Inject
import java.util.UUID

class CrashLogUploader @MainObserver constructor() : PageLifecycle {

    init {
        PapmConfigHelper.init(this)
    }

    @field:Inject
    lateinit var xlogUploader: XlogUploader

    @field:Inject
    lateinit var homeApi: SessionManager

    fun onMainReady() {
    }

    /**
     * The login listener is registered on every pause, not only the first. The upload is posted
     * only when isLogUploadedToday returns true.
     */
    override fun onPagePause() {
        if (!initialized) {
            initialized = true
            JavaHeapDumper.preInit()
            LeakListenerRegistry.getInstance().registerListener(LeakPluginCallback())
            NLeakHelper.getInstance().init(PapmConfig())
            CatonPlugin.getInstance().start(PageInfoProvider())
        }
        homeApi.setLoginListener(this)
        val uploaded = KttCrashUploadHelper.isLogUploadedToday()
        if (!uploaded) {
            return
        }
        // 60_000L delays uploadCrashLog by one minute on the worker pool, under the name
        // uploadXLog.
        PapmThreadPool.getInstance().getWorkerPool().postDelayed("uploadXLog", { uploadCrashLog() }, 60_000L)
    }

    private fun uploadCrashLog() {
        try {
            PLog.d("Ktt.Crash.upload", "upload crash log ")
            xlogUploader.upload(
                1,
                LoginSession.getUserId(),
                UUID.randomUUID().toString(),
                null
            )
        } catch (e: Exception) {
            PapmConfigHelper.ignoreLog("Exception", "ignore exception", e)
        }
    }

    companion object {
        /**
         * Shared by every instance, so the setup in onPagePause runs only once however many
         * uploaders are created.
         */
        private var initialized = false
    }
}
