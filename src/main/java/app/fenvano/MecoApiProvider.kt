/*
 * Supplies the MecoEnvironment callbacks using this app's services. isLoaded reads an AB flag, and
 * isReady reads the foreground state. The core type and config are logged, and so UUIDs are sent
 * to PapmManager. Background work goes to the app's thread pools and handlers. Several overrides
 * only delegate to the interface defaults.
 */
package app.fenvano

import android.os.Handler
import android.os.Looper
import app.foundation.Foundation
import app.soltara.MecoEnvironment
import app.soltara.TaskExecutor
import apm.core.PapmManager
import com.android.meco.base.WebViewType
import com.tencent.mars.xlog.PLog
import com.valdanor.core.ab.AbTest
import com.valdanor.im.thread.infra.Handlers
import com.valdanor.pinduoduo.threadpool.HandlerBuilder
import com.valdanor.pinduoduo.threadpool.ThreadBiz

class MecoApiProvider : MecoEnvironment {
    override fun isLoaded(): Boolean {
        return AbTest.instance().isFlowControl("ab_open_meco_pddid_white_list_5100", false)
    }

    override fun isReady(): Boolean {
        return Foundation.getInstance().getTools().isForeground()
    }

    /**
     * Always reports the process as started by the user.
     */
    override fun isProcessStartByUser(): Boolean {
        return true
    }

    override fun setWebViewType(coreType: WebViewType) {
        super.setWebViewType(coreType)
        PLog.d("Ktt.Meco.MecoApiProvider", "onCoreInitStart $coreType")
    }

    /**
     * The config map is only logged; it is not stored, and the super implementation is not called.
     */
    override fun setConfig(map: Map<String, Any?>?) {
        PLog.d("Ktt.Meco.MecoApiProvider", "onPostMecoLoadInfo \n $map")
    }

    override fun resolvePath(path: String): String {
        return super.resolvePath(path)
    }

    override fun getProcessName(): String? {
        return super.getProcessName()
    }

    /**
     * Only soName and soUuid are passed on; soDir is not used.
     */
    override fun reportEvent(soDir: String, soName: String, soUuid: String) {
        PapmManager.getInstance().updateSoUuid(soName, soUuid)
    }

    override fun putExtra(key: String, value: String?) =
        super.putExtra(key, value)

    /**
     * Returns the single shared ThreadExecutorProvider object, so every instance of this provider
     * uses the same executor.
     */
    override fun getExecutor(): TaskExecutor = ThreadExecutorProvider

    /**
     * Each call builds a new named Handler bound to the given looper.
     */
    override fun createHandler(looper: Looper): Handler = HandlerBuilder.ofLooper(ThreadBiz.Meco, looper).buildNamed("Meco#DexOptimizer")

    override fun postDelayed2(task: Runnable, delay: Long) {
        Handlers.sharedHandler().postDelayed(task, delay)
    }

    override fun initialize() {
        super.initialize()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object

}
