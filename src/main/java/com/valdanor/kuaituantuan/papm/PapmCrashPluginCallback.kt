/*
 * Connects the crash plugin to app behaviour. At start it hooks the OOM monitor. It flags crashes
 * whose stacks match the upload tags, so that logs upload on the next startup. It drains the caton
 * plugin's CPU and caton queues into tab-separated text, and sends custom reports to the event
 * tracker. Several answers are fixed: sampled, upload enabled and ignored process are true,
 * background reporting is false, and the device id and extra info are null. The rest delegate to
 * DefaultCrashPlugin with this instance. Draining empties the queues, so each sample appears in
 * one report only.
 */
package com.valdanor.kuaituantuan.papm

import app.caton.CatonPlugin
import app.report4.CustomReport
import app.tracker.TrackerHolder
import com.tencent.mars.xlog.PLog
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin
import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean
import com.valdanor.pinduoduo.basekit.date.DateUtil
import android.app.ApplicationExitInfo
import android.app.Service
import android.content.Context
import android.content.Intent
import apm.config.Reporter
import app.diagnose.AnrCauseConfig
import com.valdanor.pinduoduo.apm.crash.processexit.ProcessExitConfig
import crash.CrashPlugin2
import crash.DefaultCrashPlugin
import crashconfig.StatsConfig
import crashconfig.StorageConfig
import crashconfig.UploadConfig
import java.util.LinkedHashMap

class PapmCrashPluginCallback : CrashPlugin2 {
    override fun isSampled(): Boolean {
        return true;
    }

    /**
     * From here on, OOM events seen by the CrashPlugin singleton reach OomMonitor's listener.
     */
    override fun onStart() {
        PLog.i("Papm.Crash.Plugin.Callback", "crashPlugin inited")
        CrashPlugin.getInstance()
                .addOomListener(OomMonitor.getInstance().oomListener)
    }

    /**
     * Tagging runs before the ignore check, so a matching crash sets "uploadLog" and the upload
     * timestamp even when it is then filtered out.
     */
    override fun shouldReport(bean: ExceptionBean): Boolean {
        if (KttCrashUploadHelper.matchesUploadTag(bean)) {
            // When the bean has no extras, a new map is attached to it, so the flag is stored on
            // the bean itself.
            val extraInfo = bean.extraInfo ?: HashMap<String, String>().apply {
                bean.extraInfo = this
            }
            extraInfo["uploadLog"] = "1"
            PLog.d("Ktt.Crash.upload", "log will upload in next start up")
            // KttCrashUploadHelper.isLogUploadedToday reads this stored time later.
            KttCrashUploadHelper.markLogUploadTime()
        }
        return !DefaultCrashPlugin.shouldIgnoreException(this, bean)
    }

    override fun getProcessName(): String {
        // Returns the CPU samples as text rather than a process name; a null queue gives an empty
        // string.
        val samples = CatonPlugin.getInstance().cpuQueue ?: return ""
        val result = StringBuilder()
        // Drains the queue under its own lock, so a second call returns only samples added since.
        // A null poll ends the loop early.
        synchronized(samples) {
            while (samples.isNotEmpty()) {
                val sample = samples.poll()
                if (sample == null) {
                    break
                }
                // duration in seconds
                val interval = (sample.getEndTime() - sample.getStartTime()) / 1000L
                // Each sample becomes one line, for example "10:00:01-10:00:03\t2\tname\n".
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

    override fun isUploadEnabled(): Boolean {
        return true
    }

    override fun appendReportInfo(i: Int, tagsMap: LinkedHashMap<String, String>, extrasMap: LinkedHashMap<String, String>) {
        // The int id becomes the report id. The tag and extra maps are passed as given.
        val customReport: CustomReport = CustomReport.Builder()
                .withReportId(i.toLong())
                .withTags(tagsMap)
                .withExtras(extrasMap)
                .build()
        TrackerHolder.getEventTracker().reportCommon(customReport)
    }

    override fun getReportUrl(): String {
        // Same draining as getProcessName but over the caton queue, with millisecond timestamps.
        // The duration is not divided, so start 1000 and end 1250 print 250, and any negative gap
        // prints a blank.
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

    override fun isIgnoredProcess(exceptionInfo: String?): Boolean {
        // Returns true for every input, including null.
        return true
    }

    override fun getReporter(): Reporter? = DefaultCrashPlugin.getReporter(this)

    override fun getVersionName(): String? = DefaultCrashPlugin.getVersionName(this)

    override fun getCrashConfig(): StatsConfig? = DefaultCrashPlugin.getStatsConfig(this)

    /**
     * No device id is supplied from here.
     */
    override fun getDeviceId(): String? = null

    /**
     * No extra info is added for any event type.
     */
    override fun getExtraInfo(eventType: Int): Map<String, String>? = null

    override fun getStorageConfig(): StorageConfig? = DefaultCrashPlugin.getStorageConfig(this)

    override fun isStatsEnabled(): Boolean = !DefaultCrashPlugin.isCrashCaptureDisabled(this)

    override fun getExitHandler(): AnrCauseConfig = DefaultCrashPlugin.createExitInfoCollector(this)

    override fun isAnrReportEnabled(): Boolean = DefaultCrashPlugin.isAnrEnabled(this)

    override fun isNativeCrashEnabled(): Boolean = DefaultCrashPlugin.isNativeEnabled(this)

    override fun isJavaCrashEnabled(): Boolean = DefaultCrashPlugin.isJavaEnabled(this)

    override fun isStorageEnabled(): Boolean = DefaultCrashPlugin.isReportAllowed(this)

    override fun getLastReportTime(): Long = DefaultCrashPlugin.getReportTimeout(this)

    override fun onServiceCreate(service: Service) {
        DefaultCrashPlugin.reportNotSucceed(this, service)
    }

    override fun isDebugEnabled(): Boolean = DefaultCrashPlugin.isDebugMode(this)

    override fun setFlag(flag: String, value: Boolean) {
        DefaultCrashPlugin.reportStartUp(this, flag, value)
    }

    override fun isForeground(): Boolean = DefaultCrashPlugin.isForceReport(this)

    override fun isReportPaused(): Boolean = DefaultCrashPlugin.isUploadOnlyWifi(this)

    override fun onBackgroundIntent(context: Context, intent: Intent) {
        DefaultCrashPlugin.reportBackgroundCrash(this, context, intent)
    }

    override fun appendInfo(lhm1: LinkedHashMap<String, String>, lhm2: LinkedHashMap<String, String>) {
        DefaultCrashPlugin.appendExtraInfo(this, lhm1, lhm2)
    }

    override fun getReportDelay(eventType: Int): Long = DefaultCrashPlugin.getCrashThreshold(this, eventType)

    override fun getRetryCount(eventType: Int): Int = DefaultCrashPlugin.getMaxRetryCount(this, eventType)

    override fun getProcessExitHandler(): ProcessExitConfig? = DefaultCrashPlugin.getProcessExitHandler(this)

    override fun onExitInfo(info: ApplicationExitInfo) {
        DefaultCrashPlugin.onExitInfo(this, info)
    }

    override fun getUploadConfig(): UploadConfig? = DefaultCrashPlugin.getUploadConfig(this)

    /**
     * Background reporting is off, while its delay still comes from DefaultCrashPlugin.
     */
    override fun isBackgroundReportEnabled(): Boolean = false

    override fun getBackgroundDelay(): Long = DefaultCrashPlugin.getBackgroundTimeout(this)
}
