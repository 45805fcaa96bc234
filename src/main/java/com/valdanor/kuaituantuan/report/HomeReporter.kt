/*
 * Sends daily-active and build-commit metrics on every page resume, after registering this object
 * as the login listener. homeApi is lateinit and no shown code sets it, so it must be injected
 * before the first resume or that call throws.
 */
package com.valdanor.kuaituantuan.report

import androidx.compose.runtime.internal.StabilityInferred
import account.session.PageLifecycle
import account.session.SessionManager
import appinfo.AppBuildInfo
import app.info.LoginSession
import com.valdanor.kuaituantuan.home.api.MainObserver
import me.ele.lancet.base.annotations.Inject

@StabilityInferred(parameters = 0)
class HomeReporter @MainObserver constructor() : PageLifecycle {

    @Inject
    lateinit var homeApi: SessionManager

    init {
        ErrorReportHelper.reportErrorEvent(this)
    }

    override fun onPageResume() {
        super.onPageResume()
        homeApi.setLoginListener(this)
        // 每日用户打开app 上报
        PmmReporter.reportFixedGroupValue(
            "custom_dau",
            LoginSession.getUserId()
        )

        // The same user id goes out a second time, here as a string value under id 90692.
        PmmReporter.reportCustomStringValue(
            90692L,
            "custom_dau",
            LoginSession.getUserId()
        )

        PmmReporter.reportCustomStringValue(
            90692L,
            "custom_commit",
            AppBuildInfo.gitCommit
        )
    }
}
