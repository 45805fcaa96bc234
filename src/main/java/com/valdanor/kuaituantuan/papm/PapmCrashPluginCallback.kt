package com.valdanor.kuaituantuan.papm

import app.caton.CatonPlugin
import app.report4.CustomReport
import app.tracker.TrackerHolder
import com.tencent.mars.xlog.PLog
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin
import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean
import com.valdanor.pinduoduo.basekit.date.DateUtil
import crash.CrashPlugin2
import java.util.LinkedHashMap

class PapmCrashPluginCallback : CrashPlugin2 {
    override fun isSampled(): Boolean {
        return true;
    }

    override fun onStart() {
        PLog.i("Papm.Crash.Plugin.Callback", "crashPlugin inited")
        CrashPlugin.getInstance()
                .addOomListener(OomMonitor.getInstance().oomListener)
    }

    override fun shouldReport(bean: ExceptionBean): Boolean {
        if (KttCrashUploadHelper.matchesUploadTag(bean)) {
            // A missing extras map is created and attached to the bean, so the "uploadLog" flag is
            // carried with the report.
            val extraInfo = bean.extraInfo ?: HashMap<String, String>().apply {
                bean.extraInfo = this
            }
            extraInfo["uploadLog"] = "1"
            PLog.d("Ktt.Crash.upload", "log will upload in next start up")
            // The next start-up reads this stamp once through isLogUploadedToday, which then
            // clears it.
            KttCrashUploadHelper.markLogUploadTime()
        }
        return super.shouldReport(bean)
    }

    override fun getProcessName(): String {
        // Draining empties the queue, so each sample appears in only one report. The queue object
        // stays locked for the whole drain.
        val samples = CatonPlugin.getInstance().cPUQueue ?: return ""
        val result = StringBuilder()
        synchronized(samples) {
            while (samples.isNotEmpty()) {
                val sample = samples.poll()
                // Guards against poll returning null even though the emptiness check passed.
                if (sample == null) {
                    break
                }
                // duration in seconds
                val interval = (sample.getEndTime() - sample.getStartTime()) / 1000L
                result.append(DateUtil.longToString(sample.getStartTime(), "HH:mm:ss"))
                        .append("-")
                        .append(DateUtil.longToString(sample.getEndTime(), "HH:mm:ss"))
                        .append("\t")
                        .append(if (interval >= 0) interval.toString() else " ")
                        .append("\t")
                        .append(sample.getName())
                        .append("\n")
            }
        }
        return result.toString()
    }

    override fun isUploadAllowed(): Boolean {
        return true
    }

    override fun appendReportInfo(i: Int, tagsMap: LinkedHashMap<String, String>, extrasMap: LinkedHashMap<String, String>) {
        val customReport: CustomReport? = CustomReport.Builder()
                .withReportId(i.toLong())
                .withTags(tagsMap)
                .withExtras(extrasMap)
                .build()
        TrackerHolder.getEventTracker().event2(customReport)
    }

    override fun getReportUrl(): String {
        // Same drain as getProcessName, but for the caton queue and timed in milliseconds. Start
        // 10:00:00.000 and end 10:00:00.250 give "10:00:00.000-10:00:00.250\t250\tname".
        val samples = CatonPlugin.getInstance().catonQueue ?: return ""
        val result = StringBuilder()
        synchronized(samples) {
            while (samples.isNotEmpty()) {
                val sample = samples.poll()
                if (sample == null) {
                    break
                }
                // duration in milliseconds
                val interval = (sample.getEndTime() - sample.getStartTime())
                result.append(DateUtil.longToString(sample.getStartTime(), "HH:mm:ss.SSS"))
                        .append("-")
                        .append(DateUtil.longToString(sample.getEndTime(), "HH:mm:ss.SSS"))
                        .append("\t")
                        .append(if (interval >= 0) interval.toString() else " ")
                        .append("\t")
                        .append(sample.getName())
                        .append("\n")
            }
        }
        return result.toString()
    }

    /**
     * Returns true for every input, whatever exceptionInfo holds.
     */
    override fun isIgnoredProcess(exceptionInfo: String?): Boolean {
        return true
    }
}
