/*
 * Holds the data of one ANR report: text sections, timing, process identity and the parsed thread
 * stacks. The fields are public, and the nested builder is the usual way to fill them. Each setter
 * writes into one shared instance. Some setters also log their text verbosely. build hands that
 * instance back only when at least one thread stack is present, so a report without stacks comes
 * back as null.
 */
package anr.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apm.core.PapmLog;

import java.util.List;
import java.util.Map;

public class AnrInfo {
    /**
     * Each string holds one section of the report as plain text; the setters store it exactly as
     * given, with no trimming or checking.
     */
    public String processName, appVersion, stackInfo, reasonAndCpuUsage, memoryInfo, dataStorageSize, detailInfo, cpuInfo, traceInfo, mainStack, systemInfo, anrReason;
    public long happenTime, anrDuration;
    /**
     * Stays null until setThreadStacks is called; build uses this field to decide whether the
     * report is usable.
     */
    public @Nullable List<ThreadInfo> threadStacks;
    public Map<String, String> extraInfo;
    public int pid;
    public boolean foreground;

    /**
     * Every reference starts null, the numbers start at zero and foreground starts false until the
     * builder or a caller assigns them.
     */
    public AnrInfo() {

    }


    public boolean isForeground() {
        return foreground;
    }

    public long getAnrDuration() {
        return anrDuration;
    }

    public String getAnrReason() {
        return anrReason;
    }

    @NonNull
    public String getPackageName() {
        return packageName;
    }

    public String packageName;

    public String getMemoryInfo() {
        return memoryInfo;
    }

    public String getStackInfo() {
        return stackInfo;
    }

    public int getPid() {
        return pid;
    }

    public String getReasonAndCpuUsage() {
        return reasonAndCpuUsage;
    }

    public List<ThreadInfo> getThreadStacks() {
        return threadStacks;
    }

    @NonNull
    public String getAppVersion() {
        return appVersion;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    public String getTraceInfo() {
        return traceInfo;
    }

    public String getDataStorageSize() {
        return dataStorageSize;
    }

    public String getMainStack() {
        return mainStack;
    }

    public long getHappenTime() {
        return happenTime;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public String getProcessName() {
        return processName;
    }

    public String getSystemInfo() {
        return systemInfo;
    }

    /**
     * Fluent builder in which every setter writes straight into the single info instance and
     * returns this, so calls can be chained in any order.
     */
    public static class AnrInfoBuilder {
        /**
         * build returns this same object rather than a copy, so setter calls made after build
         * still change the returned report.
         */
        public AnrInfo info = new AnrInfo();

        public AnrInfoBuilder() {
        }

        public static AnrInfoBuilder create() {
            return new AnrInfoBuilder();
        }

        public AnrInfoBuilder setTraceInfo(String traceInfo) {
            this.info.traceInfo = traceInfo;
            return this;
        }

        public AnrInfoBuilder setMainStack(String mainStack) {
            this.info.mainStack = mainStack;
            return this;
        }

        public AnrInfoBuilder setDetailInfo(String detailInfo) {
            this.info.detailInfo = detailInfo;
            return this;
        }

        public AnrInfoBuilder setHappenTime(long happenTime) {
            this.info.happenTime = happenTime;
            return this;
        }

        public AnrInfoBuilder setExtraInfo(Map<String, String> extraInfo) {
            this.info.extraInfo = extraInfo;
            return this;
        }

        public AnrInfoBuilder setProcessName(@NonNull String processName) {
            this.info.processName = processName;
            return this;
        }

        public AnrInfoBuilder setAppVersion(@NonNull String appVersion) {
            this.info.appVersion = appVersion;
            return this;
        }

        public AnrInfoBuilder setSystemInfo(String systemInfo) {
            this.info.systemInfo = systemInfo;
            return this;
        }

        public AnrInfoBuilder setAnrDuration(long anrDuration) {
            this.info.anrDuration = anrDuration;
            return this;
        }

        public AnrInfoBuilder setPid(int pid) {
            this.info.pid = pid;
            return this;
        }

        /**
         * The raw text is stored first, then logged under a header line, one log entry per line.
         */
        public AnrInfoBuilder setReasonAndCpuUsage(String reasonAndCpuUsage) {
            this.info.reasonAndCpuUsage = reasonAndCpuUsage;
            PapmLog.logVerbose("Papm.AnrInfo.Builder", "reasonAndCpuUsage:");
            logLines(reasonAndCpuUsage);
            return this;
        }

        /**
         * Null or empty text logs nothing. Otherwise the text is split on "\n", so "a\nb" gives
         * two log entries; trailing empty pieces are dropped by String.split, so a final newline
         * adds no blank entry.
         */
        public final void logLines(String info) {
            if (TextUtils.isEmpty(info)) {
                return;
            }
            String[] lines = info.split("\n");
            if (lines == null) {
                return;
            }
            for (String line : lines) {
                PapmLog.logVerbose("Papm.AnrInfo.Builder", line);
            }
        }


        public AnrInfoBuilder setAnrReason(String anrReason) {
            // A null reason is stored as "", so after this setter getAnrReason does not return
            // null; if the setter is never called, the field stays null.
            this.info.anrReason = anrReason != null ? anrReason : "";
            return this;
        }


        public AnrInfoBuilder setMemoryInfo(String memoryInfo) {
            this.info.memoryInfo = memoryInfo;
            PapmLog.logVerbose("Papm.AnrInfo.Builder", "memoryInfo:");
            logLines(memoryInfo);
            return this;
        }

        public AnrInfoBuilder setDataStorageSize(String dataStorageSize) {
            this.info.dataStorageSize = dataStorageSize;
            // Unlike the other logged sections, this value goes out as a single log entry with its
            // label and is not split into lines.
            PapmLog.logVerbose("Papm.AnrInfo.Builder", "dataStorageSize:" + dataStorageSize);
            return this;
        }

        public AnrInfoBuilder setStackInfo(String stackInfo) {
            this.info.stackInfo = stackInfo;
            return this;
        }


        public AnrInfoBuilder setCpuInfo(String cpuInfo) {
            this.info.cpuInfo = cpuInfo;
            return this;
        }

        public AnrInfoBuilder setThreadStacks(@NonNull List<ThreadInfo> infos) {
            this.info.threadStacks = infos;
            return this;
        }

        public AnrInfoBuilder setForeground(boolean foreground) {
            this.info.foreground = foreground;
            return this;
        }


        /**
         * Returns null when threadStacks was never set or is empty; for example, a builder given
         * an empty list yields null, while one given a single ThreadInfo yields the filled report.
         * Callers must handle the null case.
         */
        @Nullable
        public AnrInfo build() {
            AnrInfo info = this.info;
            if (info == null || info.threadStacks == null || info.threadStacks.isEmpty()) {
                return null;
            } else {
                return info;
            }
        }
    }
}
