package com.valdanor.kuaituantuan.papm

import android.app.Activity
import app.info.AppBuildInfo2
import app.page.PageReporter
import app.util2.ActivityTracker
import com.valdanor.kuaituantuan.common.activity.NewPageActivity
import com.valdanor.kuaituantuan.common.base.BaseActivity

class PageInfoProvider : app.caton.CatonConfig {
    override fun getExtraInfo(fps: Boolean): Map<String, String> {
        val extraInfo = t0.a_2<String, String>()
        extraInfo["commitId"] = AppBuildInfo2.GIT_COMMIT
        extraInfo["lastPageUrl"] = PageReporter.getLastPageUrl()
        val topActivity: Activity? = ActivityTracker.getInstance().getTopActivity()
        // "act" and "lastPageSn" are added only when a top activity is tracked.
        if (topActivity != null) {
            extraInfo["act"] = topActivity.javaClass.getName()
            // Activities of any other type leave "lastPageSn" unset.
            if (topActivity is NewPageActivity) {
                extraInfo["lastPageSn"] = topActivity.getPageSn2()
            } else if (topActivity is BaseActivity) {
                extraInfo["lastPageSn"] = topActivity.getPageSn2()
            }
        }
        return extraInfo
    }

    override fun getTraceConfig(): app.apm.looper.LooperHost {
        return LooperMonitorConfigProvider()
    }

    /**
     * Frame-drop monitoring is always on and has no remote switch.
     */
    override fun isDropFrameEnabled(): Boolean {
        return true
    }
}
