package com.valdanor.basiccomponent.iris.sqlite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One irisStartInfo row: a task whose start was reported and whose result was not yet.
 */
public class UnreportedTaskRecord {
    @NonNull
    private final String id;
    @Nullable
    private final String url;
    @Nullable
    private final String business;
    @Nullable
    private final String startProcess;
    private final long startTimestamp;
    private final int retryCount;

    public UnreportedTaskRecord(@NonNull String id, @Nullable String url, @Nullable String business,
                                @Nullable String startProcess, long startTimestamp, int retryCount) {
        this.id = id;
        this.url = url;
        this.business = business;
        this.startProcess = startProcess;
        this.startTimestamp = startTimestamp;
        this.retryCount = retryCount;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getBusiness() {
        return business;
    }

    @Nullable
    public String getStartProcess() {
        return startProcess;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
