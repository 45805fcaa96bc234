/*
 * Snapshot of the current process, serialized to JSON under the names given by the SerializedName
 * annotations. The builder first takes the values the caller knows: record id, pid, main-thread
 * stack, times and extras. build then adds process name, foreground state, memory figures and
 * values from the SDK host. The values added by build are read when build runs, not when the event
 * happened.
 */
package anr.upload;

import android.app.Application;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import papm.util.CommonUtil;
import papm.util.JsonUtils2;
import apm.config.SdkHost;
import apm.core.PapmManager;
import apm.util.SafeIntParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessInfo {


    /**
     * The JSON key is "id", not the field name; likewise foreground is written as "isForeground".
     */
    @SerializedName(value = "id")
    public String recordId;

    @SerializedName(value = "pid")
    public int pid;

    @SerializedName(value = "mainThreadStack")
    @NonNull
    public List<String> mainThreadStack;

    @SerializedName(value = "processName")
    public String processName;

    @SerializedName(value = "appVersion")
    public String appVersion;

    @SerializedName(value = "isForeground")
    public boolean foreground;

    @SerializedName(value = "totalMemory")
    public long totalMemory;

    @SerializedName(value = "maxMemory")
    public long maxMemory;

    @SerializedName(value = "freeMemory")
    public long freeMemory;

    @SerializedName(value = "usageDuration")
    public long usageDuration;

    @SerializedName(value = "happenTime")
    public long happenTime;

    @SerializedName(value = "extraInfo")
    @NonNull
    public Map<String, String> extraInfo;

    @SerializedName(value = "realVersionCode")
    public int realVersionCode;

    /**
     * extraInfo is created here, so putExtraInfo can merge into it without a null check.
     */
    public ProcessInfo() {
        extraInfo = new HashMap<>();
    }


    @NonNull
    @Override
    public String toString() {
        // The string form is the JSON text produced by JsonUtils2, not a debugging dump.
        return JsonUtils2.toJson(this);
    }

    public static class ProcessInfoBuilder {
        public ProcessInfo info = new ProcessInfo();

        public static ProcessInfoBuilder create() {
            return new ProcessInfoBuilder();
        }

        /**
         * Merges with putAll, so a key that is already present is overwritten by the new value;
         * repeated calls add to the map.
         */
        public ProcessInfoBuilder putExtraInfo(@NonNull Map<String, String> extraInfo) {
            this.info.extraInfo.putAll(extraInfo);
            return this;
        }

        public ProcessInfoBuilder setHappenTime(long happenTime) {
            this.info.happenTime = happenTime;
            return this;
        }

        public ProcessInfoBuilder setRecordId(String recordId) {
            info.recordId = recordId;
            return this;
        }

        public ProcessInfoBuilder setMainThreadStack(@NonNull List<String> mainThreadStack) {
            this.info.mainThreadStack = mainThreadStack;
            return this;
        }

        public ProcessInfoBuilder setPid(int pid) {
            this.info.pid = pid;
            return this;
        }

        public ProcessInfoBuilder setUsageDuration(long usageDuration) {
            this.info.usageDuration = usageDuration;
            return this;
        }

        /**
         * Returns null when setMainThreadStack was never called. Otherwise it fills the remaining
         * fields into the same instance; calling build again reads them afresh and overwrites
         * them.
         */
        public ProcessInfo build() {
            if (info.mainThreadStack == null) {
                return null;
            }

            SdkHost instance = PapmManager.getInstance().getLogger();
            Application application = PapmManager.getInstance().getApplication();
            info.processName = CommonUtil.getProcessName(application);
            info.appVersion = instance.getOsVersion();
            info.foreground = CommonUtil.isAppInForeground(application);
            // Heap figures in bytes from the Java runtime: space currently allocated, the most it
            // may grow to, and the unused part of what is allocated.
            info.totalMemory = Runtime.getRuntime().totalMemory();
            info.maxMemory = Runtime.getRuntime().maxMemory();
            info.freeMemory = Runtime.getRuntime().freeMemory();
            info.realVersionCode = SafeIntParser.parseIntSafely(instance.getDeviceBrand());
            return info;
        }
    }

}
