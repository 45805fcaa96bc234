/*
 * Reports app launch phase timings once, as a page report built from timestamps captured in
 * AppInfoUtils. The timings are exposed through the StartupMonitor interface. report sends them
 * and then drops them, and clear drops them without sending, so at most one report is made.
 */
package com.valdanor.kuaituantuan.home

import account.session.StartupMonitor
import account.session.StartupTimings
import com.valdanor.core.track.api.pmm.params.PageReportParams
import com.valdanor.kuaituantuan.common.base.AppInfoUtils
import kotlin.jvm.JvmStatic
import me.ele.lancet.base.annotations.ProviderFor
import app.tracker.TrackerHolder
import com.tencent.mars.xlog.PLog

object LaunchReporter : StartupMonitor{
    /**
     * Captured when the object is first accessed; null after report succeeds or clear runs.
     */
    private var pendingLaunchTimes: StartupTimings? = StartupTimings(
        AppInfoUtils.startUpTimestampA,
        AppInfoUtils.startUpTimestampB, AppInfoUtils.startUpTimestampC,
        AppInfoUtils.startUpTimestampD, AppInfoUtils.startUpTimestampE
    )

    override val timings: StartupTimings?
        get() = pendingLaunchTimes

    override fun report(){
        PLog.i("ktt.launch", "app launch try report $pendingLaunchTimes")
        val timings = pendingLaunchTimes?: return
        val appInstance = timings.appInstance
        // Returns without clearing if any required phase is still 0, so a later report call can
        // retry once every phase is recorded.
        if (appInstance == 0L || timings.appAttachStart == 0L || timings.appAttachEnd == 0L || 
            timings.appCreateStart == 0L || timings.appCreateEnd == 0L || timings.mainCreateStart == 0L || 
            timings.mainCreateEnd == 0L || timings.mainUiFirstFrame == 0L) {
            return
        }
        
        // Each entry is an offset from appInstance, with 0 for appInstance itself. For example,
        // appInstance 1000 and appAttachStart 1030 give 30. Optional flow timings still at 0 stay
        // 0 instead of becoming a negative offset.
        val list = listOf(
            0L, 
            timings.appAttachStart - appInstance, 
            timings.appAttachEnd - appInstance,
            timings.appCreateStart - appInstance, 
            timings.appCreateEnd - appInstance, 
            timings.mainCreateStart - appInstance, 
            timings.mainCreateEnd - appInstance,
            timings.mainUiFirstFrame - appInstance,
            timings.momentFlowFirstFrame.takeIf { it != 0L }?.let { it - appInstance } ?: 0L,
            timings.momentFlowFirstData.takeIf { it != 0L }?.let { it - appInstance } ?: 0L,
            timings.groupFlowFirstFrame.takeIf { it != 0L }?.let { it - appInstance } ?: 0L,
            timings.groupFlowFirstData.takeIf { it != 0L }?.let { it - appInstance } ?: 0L,
            timings.momentFlowRenderStart.takeIf { it != 0L }?.let { it - appInstance } ?: 0L,
            timings.groupFlowRenderStart.takeIf { it != 0L }?.let { it - appInstance } ?: 0L,
        )
        val params =
            PageReportParams.PageReportParamsBuilder().setPageType(PageReportParams.PageType.APP_PAGE)
                .setPageName("82627")
                .setPhaseTimes(list)
                .build()
        PLog.i("ktt.launch", "report ktt launch cost $timings")
        TrackerHolder.getEventTracker().reportPage(params)
        // Nulling here makes repeat report calls return early, so the launch is sent only once.
        pendingLaunchTimes = null
    }

    override fun clear() {
        pendingLaunchTimes = null
    }

    @ProviderFor
    @JvmStatic
    fun getInstance(): StartupMonitor {
        return LaunchReporter
    }
}
