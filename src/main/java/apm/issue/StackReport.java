/*
 * Describes one captured stack report and can only be created through ReportBuilder. The builder
 * collects the timestamp, duration, process id, extras and two strings. build() then turns the raw
 * stack text into a ThreadStack and attaches it. The constructor records the device benchmark
 * level as processInfo when the builder is created.
 */
package apm.issue;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apm.core.PapmManager;
import papm.util.DeviceUtil2;

public class StackReport {
    private long timestamp;
    private long processId;
    private long duration;
    private String name;
    private String extra;
    private String type;
    private @Nullable Map<String, String> extras;
    @NonNull
    private List<ThreadStack> threads;
    private String processInfo;

    private StackReport() {
        threads = new ArrayList<>();
        // Read once, from the application that PapmManager holds, and stored as its string form.
        processInfo = String.valueOf(DeviceUtil2.getBenchmarkLevel(PapmManager.getInstance().getApplication()));
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Nullable
    public Map<String, String> getExtras() {
        return extras;
    }

    @NonNull
    public String getProcessInfo() {
        return processInfo;
    }

    @NonNull
    public List<ThreadStack> getThreadList() {
        return threads;
    }

    @NonNull
    public String getReportName() {
        return name;
    }

    public long getDurationValue() {
        return duration;
    }

    public String getTypeName() {
        return type;
    }

    public static class ReportBuilder {
        private StackReport report;



        private ReportBuilder() {
            report = new StackReport();
        }

        @Nullable
        public StackReport build() {
            // Parsing happens only when both extra and type are non-empty. extra is passed as the
            // thread-name argument, type as the stack text and processId as the thread id. The
            // result is null when no thread stack comes out, for example when type holds only
            // blank lines.
            ThreadStack threadStack = null;
            if (!TextUtils.isEmpty(report.extra) && !TextUtils.isEmpty(report.type)) {
                threadStack = ThreadStack.fromRawStack(report.extra, report.processId, report.type);
            }

            if (threadStack != null) {
                report.threads.add(threadStack);
            }

            return report.threads.isEmpty() ? null : report;
        }

        public static ReportBuilder create() {
            return new ReportBuilder();
        }

        public ReportBuilder setTimestamp(long timestamp) {
            report.timestamp = timestamp;
            return this;
        }

        public ReportBuilder setDuration(long duration) {
            report.duration = duration;
            return this;
        }

        public ReportBuilder setExtras(@NonNull Map<String,String> extra) {
            report.extras = extra;
            return this;
        }

        /**
         * setType stores into name, which getReportName returns. setName stores into type, which
         * build() parses and getTypeName returns.
         */
        public ReportBuilder setType(@NonNull String type) {
            report.name = type;
            return this;
        }
        public ReportBuilder setName(String name) {
            report.type = name;
            return this;
        }
        public ReportBuilder setExtra(@NonNull String extra) {
            report.extra = extra;
            return this;
        }

        public ReportBuilder setProcessId(long processId) {
            report.processId = processId;
            return this;
        }
    }
}
