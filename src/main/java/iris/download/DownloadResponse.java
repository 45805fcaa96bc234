/*
 * Carries the state of one download: id, URL, file location, app data, status, sizes, retry,
 * response and error codes, error message, four timing costs, four flags and response headers.
 * DownloadResponseBuilder collects values through chained setters or public fields, and build()
 * copies them into final fields. Headers are copied into the response's own map; a null builder
 * map leaves that map empty. toString names every field.
 */
package iris.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用下载响应参数
 */
public class DownloadResponse {
    public final String id;
    public final String url;
    public final String fileSavePath;
    public final String fileName;
    public final String appData;

    /**
     * status, retryCount and both codes are plain ints copied without any range check, and they
     * default to 0.
     */
    public final int status;
    public final int retryCount;
    public final int responseCode;
    public final int errorCode;
    public final String errorMsg;
    /**
     * currentSize and totalSize are stored independently; no completeness or ratio is computed
     * from them here.
     */
    public final long currentSize;
    public final long totalSize;
    public final long lastModification;
    /**
     * The four cost values are separate longs; nothing here derives totalCost from the others, so
     * each must be set on its own.
     */
    public final long totalCost;
    public final long postCost;
    public final long queueCost;
    public final long downloadCost;

    /**
     * Each flag is copied as set on the builder and is not derived from sizes or status.
     */
    public final boolean fromBreakpoint;
    public final boolean isAutoCallbackToUiThread;
    public final boolean everBeenPaused;
    public final boolean everBeenInterrupted;
    /**
     * Always non-null and owned by this response. The constructor fills it with a copy, so later
     * changes to the map passed to setHeaders do not show up here.
     */
    public final Map<String, String> headers = new HashMap<>();

    @Override
    @NonNull
    public String toString() {
        // String fields are quoted, so an unset errorMsg prints as errorMsg='null'. Headers print
        // through the HashMap's own toString, e.g. headers={k=v}.
        return "DownloadResponse{id='"
                + id
                + "', url='"
                + url
                + "', fileSavePath='"
                + fileSavePath
                + "', fileName='"
                + fileName
                + "', appData='"
                + appData
                + "', status="
                + status
                + ", currentSize="
                + currentSize
                + ", totalSize="
                + totalSize
                + ", lastModification="
                + lastModification
                + ", fromBreakpoint="
                + fromBreakpoint
                + ", isAutoCallbackToUIThread="
                + isAutoCallbackToUiThread
                + ", errorMsg='"
                + errorMsg
                + "', retryCount="
                + retryCount
                + ", responseCode="
                + responseCode
                + ", errorCode="
                + errorCode
                + ", totalCost="
                + totalCost
                + ", postCost="
                + postCost
                + ", downloadCost="
                + downloadCost
                + ", queueCost="
                + queueCost
                + ", everBeenPaused="
                + everBeenPaused
                + ", everBeenInterrupted="
                + everBeenInterrupted
                + ", headers="
                + headers
                + "}";
    }

    /**
     * Only headers needs a null check, because the builder's map field starts null and setHeaders
     * accepts null.
     */
    public DownloadResponse(@NonNull DownloadResponseBuilder builder) {
        this.id = builder.id;
        this.url = builder.url;
        this.fileSavePath = builder.fileSavePath;
        this.fileName = builder.fileName;
        this.appData = builder.appData;
        this.status = builder.status;
        this.currentSize = builder.currentSize;
        this.totalSize = builder.totalSize;
        this.fromBreakpoint = builder.fromBreakpoint;
        this.isAutoCallbackToUiThread = builder.isAutoCallbackToUiThread;
        this.errorMsg = builder.errorMsg;
        this.retryCount = builder.retryCount;
        this.responseCode = builder.responseCode;
        this.errorCode = builder.errorCode;
        this.lastModification = builder.lastModification;
        this.totalCost = builder.totalCost;
        this.postCost = builder.postCost;
        this.queueCost = builder.queueCost;
        this.downloadCost = builder.downloadCost;
        this.everBeenPaused = builder.everBeenPaused;
        this.everBeenInterrupted = builder.everBeenInterrupted;
        // Without this check, putAll would throw NullPointerException for a builder that never
        // called setHeaders; in that case the response keeps its empty map.
        if (builder.headers != null) {
            this.headers.putAll(builder.headers);
        }
    }

    @Nullable
    public String getAppData() {
        return appData;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getDownloadCost() {
        return downloadCost;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Nullable
    public String getErrorMsg() {
        return errorMsg;
    }

    @NonNull
    public String getFileName() {
        return fileName;
    }

    @NonNull
    public String getFileSavePath() {
        return fileSavePath;
    }

    /**
     * Returns the response's own copy, not the map given to the builder.
     */
    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public long getLastModification() {
        return lastModification;
    }

    public long getQueueCost() {
        return queueCost;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getStatus() {
        return status;
    }

    public long getPostCost() {
        return postCost;
    }

    public long getTotalCost() {
        return totalCost;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public boolean isAutoCallbackToUiThread() {
        return isAutoCallbackToUiThread;
    }

    public boolean isEverBeenInterrupted() {
        return everBeenInterrupted;
    }

    public boolean isEverBeenPaused() {
        return everBeenPaused;
    }

    public boolean isFromBreakpoint() {
        return fromBreakpoint;
    }

    /**
     * Mutable collector for response values; each setter assigns one field and returns this for
     * chaining. Unlike the request builder, its strings and header map start null, so unset
     * strings stay null in the built response.
     */
    public static final class DownloadResponseBuilder {
        public int retryCount;
        public int errorCode;
        public int responseCode;
        public int status;

        public long currentSize;
        public long totalSize;
        public long queueCost;
        public long downloadCost;
        public long postCost;
        public long totalCost;
        public long lastModification;

        public boolean fromBreakpoint;
        public boolean isAutoCallbackToUiThread;
        public boolean everBeenPaused;
        public boolean everBeenInterrupted;

        public Map<String, String> headers;
        public String id;
        public String url;
        public String fileSavePath;
        public String fileName;
        public String appData;
        public String errorMsg;

        /**
         * The costs and both ever-been flags are set to 0 and false, the same as Java field
         * defaults. Every other number also starts at 0 and every other flag at false.
         */
        public DownloadResponseBuilder() {
            totalCost = 0;
            postCost = 0;
            downloadCost = 0;
            queueCost = 0;
            everBeenPaused = false;
            everBeenInterrupted = false;
        }

        @NonNull
        public DownloadResponseBuilder setErrorCode(int i) {
            errorCode = i;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setErrorMsg(@Nullable String str) {
            errorMsg = str;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setEverBeenInterrupted(boolean z) {
            everBeenInterrupted = z;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setEverBeenPaused(boolean z) {
            everBeenPaused = z;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setFileName(@NonNull String str) {
            fileName = str;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setFileSavePath(@NonNull String str) {
            fileSavePath = str;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setFromBreakpoint(boolean z) {
            fromBreakpoint = z;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setHeaders(@Nullable Map<String, String> map) {
            // Stores the caller's map reference, not a copy. The copy happens in the
            // DownloadResponse constructor, so changes made to the map before build() are included
            // and later ones are not.
            headers = map;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setId(@NonNull String str) {
            id = str;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setAutoCallbackToUiThread(boolean z) {
            isAutoCallbackToUiThread = z;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setLastModification(long j) {
            lastModification = j;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setPostCost(long j) {
            postCost = j;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setDownloadCost(long j) {
            downloadCost = j;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setResponseCode(int i) {
            responseCode = i;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setRetryCount(int i) {
            retryCount = i;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setStatus(int i) {
            status = i;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setTotalCost(long j) {
            totalCost = j;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setUrl(@NonNull String str) {
            url = str;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setAppData(@Nullable String str) {
            appData = str;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setCurrentSize(long j) {
            currentSize = j;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setQueueCost(long j) {
            queueCost = j;
            return this;
        }

        @NonNull
        public DownloadResponseBuilder setTotalSize(long j) {
            totalSize = j;
            return this;
        }

        @NonNull
        public DownloadResponse build() {
            // Each call builds a separate response with a fresh header copy, so the builder can be
            // updated and built again.
            return new DownloadResponse(this);
        }
    }
}
