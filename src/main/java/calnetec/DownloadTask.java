package calnetec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.iris.listener.CallbackRegistry;
import app.iris.listener.IrisCallback;
import breakpoint.TaskBreakpoint;

import com.valdanor.basiccomponent.iris.IrisFlags;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One file to download from one url into parentFile/filename. Tasks with the same url, folder and
 * file name share one id, and so count as the same task. The listener registry receives every
 * step of every run; enqueue adds a callback to it and queues the task.
 */
public class DownloadTask {

    /**
     * Cancel reasons, read back through getCancelReason.
     */
    public static final int CANCEL_BY_USER = 0;
    public static final int CANCEL_BY_PAUSE = 1;
    public static final int CANCEL_BY_TIMEOUT = 2;
    public static final int CANCEL_BY_FILE_LOST = 3;
    public static final int CANCEL_BY_PAUSE_ALL = 4;

    private final int id;
    @NonNull
    private final String url;
    @NonNull
    private final File parentFile;
    @NonNull
    private final String filename;
    @NonNull
    private final Map<String, String> headers;
    private final int minIntervalMillisCallbackProcess;
    private final int syncBufferIntervalMillis;
    private final boolean wifiRequired;
    private final boolean autoCallbackToUIThread;
    private final boolean passIfAlreadyCompleted;
    private final int speedLimit;
    private final int connectionCount;
    private final int connectionType;
    @NonNull
    private final IrisFlags flags;

    private volatile int priority;
    private volatile int irisPriority;
    @Nullable
    private volatile String business;
    @Nullable
    private volatile CallbackRegistry listener;
    private volatile int cancelReason = -1;

    DownloadTask(@NonNull Builder builder) {
        this.url = builder.url;
        this.parentFile = new File(builder.parentPath);
        this.filename = builder.filename;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.minIntervalMillisCallbackProcess = builder.minIntervalMillisCallbackProcess;
        this.syncBufferIntervalMillis = builder.syncBufferIntervalMillis;
        this.wifiRequired = builder.wifiRequired;
        this.autoCallbackToUIThread = builder.autoCallbackToUIThread;
        this.passIfAlreadyCompleted = builder.passIfAlreadyCompleted;
        this.speedLimit = builder.speedLimit;
        this.connectionCount = builder.connectionCount;
        this.connectionType = builder.connectionType;
        this.flags = builder.flags != null ? builder.flags : new IrisFlags();
        this.priority = builder.priority;
        this.id = OkDownload.with().breakpointStore().findOrCreateId(url, getFile());
    }

    public int getId() {
        return id;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public File getParentFile() {
        return parentFile;
    }

    @NonNull
    public String getFilename() {
        return filename;
    }

    @NonNull
    public File getFile() {
        return new File(parentFile, filename);
    }

    /**
     * Progress of the last run, or null before the task ever connected in this process.
     */
    @Nullable
    public TaskBreakpoint getInfo() {
        return OkDownload.with().breakpointStore().get(id);
    }

    @NonNull
    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getMinIntervalMillisCallbackProcess() {
        return minIntervalMillisCallbackProcess;
    }

    public int getSyncBufferIntervalMillis() {
        return syncBufferIntervalMillis;
    }

    public boolean isWifiRequired() {
        return wifiRequired;
    }

    public boolean isAutoCallbackToUIThread() {
        return autoCallbackToUIThread;
    }

    public boolean isPassIfAlreadyCompleted() {
        return passIfAlreadyCompleted;
    }

    /**
     * Bytes per second; 0 or less means no limit.
     */
    public int getSpeedLimit() {
        return speedLimit;
    }

    public int getConnectionCount() {
        return connectionCount;
    }

    public int getConnectionType() {
        return connectionType;
    }

    /**
     * enabledFlag: the task keeps running through pauseAll; pendingFlag: it has been paused;
     * doneFlag: a run of it was interrupted by an error.
     */
    @NonNull
    public IrisFlags getFlags() {
        return flags;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getIrisPriority() {
        return irisPriority;
    }

    public void setIrisPriority(int irisPriority) {
        this.irisPriority = irisPriority;
    }

    @Nullable
    public String getBusiness() {
        return business;
    }

    public void setBusiness(@Nullable String business) {
        this.business = business;
    }

    @Nullable
    public CallbackRegistry getListener() {
        return listener;
    }

    public void setListener(@Nullable CallbackRegistry listener) {
        this.listener = listener;
    }

    /**
     * The reason given to the last cancel, or -1 when the task was not canceled since it was last
     * queued.
     */
    public int getCancelReason() {
        return cancelReason;
    }

    /**
     * Set by the dispatcher when it queues (-1), parks or cancels the task.
     */
    public void setCancelReason(int cancelReason) {
        this.cancelReason = cancelReason;
    }

    /**
     * Adds the callback to the listener registry (when both are set) and queues the task. A task
     * already queued or running keeps its run, and the new callback follows it.
     */
    public void enqueue(@Nullable IrisCallback callback) {
        CallbackRegistry registry = listener;
        if (registry != null && callback != null) {
            registry.addCallback(callback);
        }
        OkDownload.with().downloadDispatcher().enqueue(this);
    }

    public void cancel() {
        cancel(CANCEL_BY_USER);
    }

    /**
     * Stops the queued or running task; its run ends with EndCause.CANCELED and getCancelReason
     * tells why.
     */
    public void cancel(int reason) {
        OkDownload.with().downloadDispatcher().cancel(this, reason);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof DownloadTask && ((DownloadTask) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @NonNull
    @Override
    public String toString() {
        return "DownloadTask{id=" + id + ", url=" + url + ", file=" + getFile() + "}";
    }

    public static class Builder {
        @NonNull
        final String url;
        @NonNull
        final String parentPath;
        @NonNull
        final String filename;
        final Map<String, String> headers = new LinkedHashMap<>();
        int minIntervalMillisCallbackProcess = 3000;
        int syncBufferIntervalMillis = 2000;
        boolean wifiRequired;
        boolean autoCallbackToUIThread = true;
        boolean passIfAlreadyCompleted = true;
        int priority;
        int speedLimit;
        int connectionCount = 1;
        int connectionType;
        @Nullable
        IrisFlags flags;

        public Builder(@NonNull String url, @NonNull String parentPath, @NonNull String filename) {
            this.url = url;
            this.parentPath = parentPath;
            this.filename = filename;
        }

        public Builder setMinIntervalMillisCallbackProcess(int millis) {
            this.minIntervalMillisCallbackProcess = millis;
            return this;
        }

        public Builder setSyncBufferIntervalMillis(int millis) {
            this.syncBufferIntervalMillis = millis;
            return this;
        }

        public Builder setWifiRequired(boolean wifiRequired) {
            this.wifiRequired = wifiRequired;
            return this;
        }

        public Builder setAutoCallbackToUIThread(boolean autoCallbackToUIThread) {
            this.autoCallbackToUIThread = autoCallbackToUIThread;
            return this;
        }

        public Builder setPassIfAlreadyCompleted(boolean passIfAlreadyCompleted) {
            this.passIfAlreadyCompleted = passIfAlreadyCompleted;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setSpeedLimit(int bytesPerSecond) {
            this.speedLimit = bytesPerSecond;
            return this;
        }

        public Builder setConnectionCount(int connectionCount) {
            this.connectionCount = connectionCount;
            return this;
        }

        public Builder setConnectionType(int connectionType) {
            this.connectionType = connectionType;
            return this;
        }

        public Builder setFlags(@Nullable IrisFlags flags) {
            this.flags = flags;
            return this;
        }

        public Builder addHeader(@NonNull String name, @NonNull String value) {
            headers.put(name, value);
            return this;
        }

        @NonNull
        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
