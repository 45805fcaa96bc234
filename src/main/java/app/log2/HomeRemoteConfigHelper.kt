/*
 * Keeps a page-stop hook that registers this object with the injected SessionManager, clears the
 * RemoteConfig cache and logs the manual update; the logger is set up at construction.
 */
package app.log2

import account.session.PageLifecycle
import account.session.SessionManager
import com.valdanor.kuaituantuan.home.api.MainObserver
import com.valdanor.pinduoduo.arch.config.RemoteConfig
import me.ele.lancet.base.annotations.Inject

@Suppress("unused")
class HomeRemoteConfigHelper @MainObserver constructor() : PageLifecycle {
    @Inject
    lateinit var homeApi: SessionManager

    init {
        LogHelper.initLogger(this)
    }

    fun onRefresh() {
    }

    /**
     * homeApi must be injected before this runs, since reading an unset lateinit property throws.
     */
    override fun onPageStop() {
        homeApi.setLoginListener(this)
        RemoteConfig.getInstance().clearCache()
        LogHelper.logInfo("Ktt.RemoteConfigUpdate", "RemoteConfigUpdate updateABManually")
    }
}
