/*
 * Describes one download request: URL, cookie, referer, POST body, headers, target path and name,
 * timeout, priority, retry, thread and connection counts, progress interval, connect type and
 * feature flags. DownloadRequestBuilder starts from fixed defaults and is changed by chained
 * setters or direct field writes. build() then copies its values into the request's final fields.
 * Header entries are copied one by one, so later edits to the builder's map do not change a built
 * request.
 */
package iris.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.irisinterface.downloader.IrisConnectType;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用下载请求参数
 */
public class DownloadRequest {
    public final String fileName;
    public final String fileSavePath;

    public final String url;
    public final String cookie;
    public final String referer;
    public final String appData;
    public final String postBody;
    public final long timeoutMillis;
    public final int progressIntervalMs;
    public final int priority;
    public final int retryCount;

    public final IrisConnectType connectType;
    public final boolean notify;
    public final boolean verifySsl;
    public final boolean autoRetry;
    public final boolean wifiOnly;
    public final boolean ignoreCache;
    public final boolean multiThread;
    public final boolean breakpointEnabled;
    public final int threadCount;
    public final int maxConnections;
    /**
     * The reference is final, but getHeaders returns this same map instance, so entries put
     * through the getter change the request itself.
     */
    public final Map<String, String> headers = new HashMap<>();

    /**
     * Strings and the connect type are copied as references, while header entries are copied into
     * this request's own map.
     */
    public DownloadRequest(@NonNull DownloadRequestBuilder builder) {
        this.url = builder.url;
        this.cookie = builder.cookie;
        this.referer = builder.referer;
        this.appData = builder.appData;
        this.priority = builder.priority;
        this.retryCount = builder.retryCount;
        this.connectType = builder.connectType;
        this.fileSavePath = builder.fileSavePath;
        this.fileName = builder.fileName;
        this.timeoutMillis = builder.timeoutMillis;
        this.multiThread = builder.multiThread;
        this.breakpointEnabled = builder.breakpointEnabled;
        // putAll needs a non-null map; the builder's map is final and created with the builder, so
        // it is never null here.
        this.headers.putAll(builder.headers);
        this.postBody = builder.postBody;
        this.threadCount = builder.threadCount;
        this.wifiOnly = builder.wifiOnly;
        this.notify = builder.notify;
        this.verifySsl = builder.verifySsl;
        this.autoRetry = builder.autoRetry;
        this.ignoreCache = builder.ignoreCache;
        this.maxConnections = builder.maxConnections;
        this.progressIntervalMs = builder.progressIntervalMs;
    }

    @Nullable
    public String getReferer() {
        return referer;
    }

    @Nullable
    public String getCookie() {
        return cookie;
    }

    @NonNull
    public IrisConnectType getConnectType() {
        return connectType;
    }

    @Nullable
    public String getFileSavePath() {
        return fileSavePath;
    }

    @Nullable
    public String getFileName() {
        return fileName;
    }

    @NonNull
    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public int getProgressIntervalMs() {
        return progressIntervalMs;
    }

    public int getPriority() {
        return priority;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getTimeoutMillis() {
        // Returns -1 unless the builder field was changed, because the builder constructor sets
        // that value.
        return timeoutMillis;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getPostBody() {
        return postBody;
    }

    @Nullable
    public String getAppData() {
        return appData;
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }

    public boolean isMultiThread() {
        return multiThread;
    }

    public boolean isNotify() {
        return notify;
    }

    public boolean isBreakpointEnabled() {
        return breakpointEnabled;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public boolean isVerifySsl() {
        return verifySsl;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    /**
     * Mutable collector for request values, with public fields and chained setters; only
     * setThreadCount checks its input. postBody, timeoutMillis, retryCount, verifySsl,
     * breakpointEnabled, maxConnections, progressIntervalMs and headers are set by writing the
     * public fields directly.
     */
    public static final class DownloadRequestBuilder {
        public int retryCount;
        public int priority;
        public int threadCount;
        public int maxConnections;
        public int progressIntervalMs;

        public String url;
        public String cookie;
        public String referer;
        public String appData;
        public String postBody;

        public String fileName;
        public String fileSavePath;

        public long timeoutMillis;

        public boolean wifiOnly;
        public boolean notify;
        public boolean verifySsl;
        public boolean autoRetry;
        public boolean ignoreCache;
        public boolean multiThread;
        public boolean breakpointEnabled;

        public IrisConnectType connectType;

        /**
         * This map is never reassigned, so callers add headers with headers.put before build();
         * the request copies whatever entries exist at build time.
         */
        public final Map<String, String> headers = new HashMap<>();

        /**
         * Defaults: every string empty, timeout -1, priority and retry count 0, two threads, one
         * connection, progress interval 1000, connect type OKHTTP, and all seven flags false.
         */
        public DownloadRequestBuilder() {
            timeoutMillis = -1;
            priority = 0;
            threadCount = 2;
            // A request built without setters therefore holds empty strings rather than null,
            // though the nullable setters can still store null.
            fileName = "";
            cookie = "";
            referer = "";
            url = "";
            appData = "";
            postBody = "";
            fileSavePath = "";
            retryCount = 0;
            maxConnections = 1;
            progressIntervalMs = 1000;
            connectType = IrisConnectType.OKHTTP;

            verifySsl = false;
            autoRetry = false;
            ignoreCache = false;
            multiThread = false;
            wifiOnly = false;
            breakpointEnabled = false;
            notify = false;

        }

        @NonNull
        public DownloadRequestBuilder setAppData(@Nullable String str) {
            appData = str;
            return this;
        }

        @NonNull
        public DownloadRequestBuilder setIgnoreCache(boolean z) {
            ignoreCache = z;
            return this;
        }

        @NonNull
        public DownloadRequestBuilder setMultiThread(boolean z) {
            multiThread = z;
            return this;
        }

        @NonNull
        public DownloadRequestBuilder setFileSavePath(@Nullable String str) {
            fileSavePath = str;
            return this;
        }

        @NonNull
        public DownloadRequestBuilder setFileName(@Nullable String str) {
            fileName = str;
            return this;
        }

        @NonNull
        public DownloadRequestBuilder setWifiOnly(boolean z) {
            wifiOnly = z;
            return this;
        }

        @NonNull
        public DownloadRequestBuilder setPriority(int i) {
            priority = i;
            return this;
        }

        @NonNull
        public DownloadRequestBuilder setAutoRetry(boolean z) {
            autoRetry = z;
            return this;
        }

        @NonNull
        public DownloadRequestBuilder setUrl(@NonNull String str) {
            url = str;
            return this;
        }

        @NonNull
        public DownloadRequestBuilder setCookie(@Nullable String str) {
            cookie = str;
            return this;
        }

        @NonNull
        public DownloadRequestBuilder setReferer(@Nullable String str) {
            referer = str;
            return this;
        }

        @NonNull
        public DownloadRequestBuilder setNotify(boolean z) {
            notify = z;
            return this;
        }

        @NonNull
        public DownloadRequestBuilder setConnectType(@NonNull IrisConnectType irisConnectType) {
            connectType = irisConnectType;
            return this;
        }

        @NonNull
        public DownloadRequestBuilder setThreadCount(int i) {
            // Only 0, 2, 4 or 8 are kept. Any other value, such as 3 or -1, becomes 2, the same
            // value the constructor sets.
            if (i == 0 || i == 2 || i == 4 || i == 8) {
                threadCount = i;
            } else {
                threadCount = 2;
            }
            return this;
        }

        @NonNull
        public DownloadRequest build() {
            // Each call makes a new request with its own header copy, so the builder can be
            // adjusted and built again without affecting earlier requests.
            return new DownloadRequest(this);
        }
    }
}
