package com.valdanor.pinduoduo.xlog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * One request to upload log files: which processes and days, under which conditions, and the
 * state kept while it is retried.
 */
public class UploadRequest {
    /**
     * More days than this are not collected for one request.
     */
    private static final int MAX_DAYS = 30;

    @Nullable
    private final String taskId;
    @NonNull
    private final String uuid = UUID.randomUUID().toString();
    private final int taskType;
    @NonNull
    private final XlogUpload.Scenes scenes;
    @NonNull
    private final Set<String> processNames;
    @NonNull
    private final Set<String> dates;
    private final boolean needWifi;
    private final boolean ignoreUploadLimit;
    @NonNull
    private final Set<String> skippedFileNames = new HashSet<>();
    @NonNull
    private final Map<String, String> extras;
    private int retryCount;
    private int diffDays;
    private boolean localDateError;

    private UploadRequest(@NonNull UploadRequestBuilder builder) {
        this.taskId = builder.taskId;
        this.taskType = builder.userInitiated ? 1 : 0;
        this.scenes = builder.userInitiated ? XlogUpload.Scenes.FEEDBACK : XlogUpload.Scenes.ACTIVE_PULL;
        this.processNames = builder.processNames;
        this.dates = builder.dates();
        this.needWifi = builder.needWifi;
        this.ignoreUploadLimit = builder.ignoreSizeLimit;
        this.extras = new HashMap<>(builder.extras);
    }

    @Nullable
    public String getTaskId() {
        return taskId;
    }

    /**
     * Reported when the request has no task id of its own.
     */
    @NonNull
    public String getFallbackTaskId() {
        return uuid;
    }

    public int getTaskType() {
        return taskType;
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }

    @NonNull
    public XlogUpload.Scenes getScenes() {
        return scenes;
    }

    @NonNull
    public Set<String> getProcessNames() {
        return processNames;
    }

    @NonNull
    public Set<String> getDates() {
        return dates;
    }

    public boolean isNeedWifi() {
        return needWifi;
    }

    public boolean isIgnoreUploadLimit() {
        return ignoreUploadLimit;
    }

    /**
     * Files already uploaded by an earlier attempt of this request.
     */
    @NonNull
    public Set<String> getSkippedFileNames() {
        return skippedFileNames;
    }

    @NonNull
    public Map<String, String> getExtras() {
        return extras;
    }

    public int getRetryCount() {
        return retryCount;
    }

    void increaseRetryCount() {
        retryCount++;
    }

    public int getDiffDays() {
        return diffDays;
    }

    public void setDiffDays(int diffDays) {
        this.diffDays = diffDays;
    }

    public boolean isLocalDateError() {
        return localDateError;
    }

    public void setLocalDateError(boolean localDateError) {
        this.localDateError = localDateError;
    }

    public static final class UploadRequestBuilder {
        @Nullable
        private final String taskId;
        private boolean userInitiated;
        @NonNull
        private Set<String> processNames = new LinkedHashSet<>();
        private boolean needWifi;
        private long startMillis;
        private long endMillis;
        private boolean ignoreSizeLimit;
        private final Map<String, String> extras = new HashMap<>();

        public UploadRequestBuilder(@Nullable String taskId) {
            this.taskId = taskId;
        }

        @NonNull
        public UploadRequestBuilder setUserInitiated(boolean userInitiated) {
            this.userInitiated = userInitiated;
            return this;
        }

        /**
         * "all" uploads the files of every process.
         */
        @NonNull
        public UploadRequestBuilder setProcessNames(@NonNull String[] names) {
            this.processNames = new LinkedHashSet<>(Arrays.asList(names));
            return this;
        }

        @NonNull
        public UploadRequestBuilder setNeedWifi(boolean needWifi) {
            this.needWifi = needWifi;
            return this;
        }

        /**
         * The days (local calendar) from start to end, both in milliseconds; without a range only
         * today is uploaded.
         */
        @NonNull
        public UploadRequestBuilder setTimeRange(long startMillis, long endMillis) {
            this.startMillis = startMillis;
            this.endMillis = endMillis;
            return this;
        }

        @NonNull
        public UploadRequestBuilder setIgnoreSizeLimit(boolean ignoreSizeLimit) {
            this.ignoreSizeLimit = ignoreSizeLimit;
            return this;
        }

        @NonNull
        public UploadRequestBuilder putExtra(@NonNull String key, @Nullable String value) {
            extras.put(key, value);
            return this;
        }

        @NonNull
        public UploadRequest build() {
            return new UploadRequest(this);
        }

        /**
         * Builds the request, keeps it for retries and starts the upload off the caller's thread.
         */
        public void upload() {
            final UploadRequest request = build();
            PendingUploads.getInstance().add(request);
            ThreadPoolProxy.getInstance().execute(ThreadBiz.Network, "XlogUpload#upload",
                    () -> XlogUploadManager.startUpload(request));
        }

        @NonNull
        Set<String> dates() {
            Set<String> result = new LinkedHashSet<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            long end = endMillis > 0 ? endMillis : System.currentTimeMillis();
            long start = startMillis > 0 && startMillis <= end ? startMillis : end;
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(start);
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(end);
            Calendar earliest = (Calendar) last.clone();
            earliest.add(Calendar.DAY_OF_MONTH, 1 - MAX_DAYS);
            if (day.before(earliest)) {
                day = earliest;
            }
            while (result.size() < MAX_DAYS && !day.after(last)) {
                result.add(format.format(day.getTime()));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            result.add(format.format(last.getTime()));
            return result;
        }
    }
}
