/*
 * Supplies the caton monitor's settings and the context attached to each jank report: build
 * commit, last page URL, top activity class and page serial. getExtraInfo builds a fresh map on
 * each call from ActivityTracker's current top activity. getTraceConfig returns a new
 * LooperMonitorConfigProvider on each call. Frame, timing and printer settings delegate to
 * CatonConfigHelper with this instance.
 */
package com.valdanor.kuaituantuan.papm

import android.app.Activity
import android.util.Printer
import app.caton.CatonConfigHelper
import app.info.AppBuildInfo2
import app.util2.ActivityTracker
import pagereport.PageReporter
import com.valdanor.kuaituantuan.common.activity.NewPageActivity
import com.valdanor.kuaituantuan.common.base.BaseActivity

class PageInfoProvider : app.caton.CatonConfig {
    /**
     * With no top activity, only commitId and lastPageUrl are set. A missing git commit is stored
     * as an empty string.
     */
    override fun getExtraInfo(fps: Boolean): Map<String, String> {
        val extraInfo = androidx.collection.ArrayMap<String, String>()
        extraInfo["commitId"] = AppBuildInfo2.gitCommit ?: ""
        extraInfo["lastPageUrl"] = PageReporter.currentPage
        val topActivity: Activity? = ActivityTracker.getInstance().getTopActivity()
        if (topActivity != null) {
            extraInfo["act"] = topActivity.javaClass.getName()
            // NewPageActivity is tested first, so an activity of both types takes this branch. Any
            // other activity gets "act" but no "lastPageSn".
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

    override fun isDropFrameEnabled(): Boolean {
        return true
    }

    override fun getFrameIntervals(): IntArray = CatonConfigHelper.getFrameIntervals(this)

    /**
     * Caton and stack monitoring both read isFrameMonitorEnabled, so the two switches report the
     * same value.
     */
    override fun isCatonEnabled(): Boolean = CatonConfigHelper.isFrameMonitorEnabled(this)

    override fun isStackEnabled(): Boolean = CatonConfigHelper.isFrameMonitorEnabled(this)

    override fun setPrinter(printer: Printer) {
        CatonConfigHelper.setMessageLogging2(this, printer)
    }

    override fun getMaxDurationMs(): Int = CatonConfigHelper.getMaxDurationMs(this)

    override fun getTimeoutMs(): Int = CatonConfigHelper.getFrameTimeoutMs(this)

    override fun getSampleCount(): Int = CatonConfigHelper.getSampleCount(this)
}
