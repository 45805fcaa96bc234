/*
 * Tracks one download for its IrisInfo store: engine events record the last response headers and
 * the first fetch time, status changes restart a timeout monitor and are saved to the store, and
 * progress and results are passed on to a client DownloadCallback. The callback is held strongly
 * or weakly depending on store.isWeakReference(), and both notify methods read it through
 * getCallback at delivery time. onCompleted handles every result, including the timeout response
 * that onTimeout builds. onResumed clears the timing fields so a resumed run measures them again.
 */
package app.iris.listener;

import calnetec.DownloadTask;
import calnetec.core.cause.EndCause;
import calnetec.core.cause.ResumeFailedCause;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import breakpoint.TaskBreakpoint;
import logging.IrisLog;

import com.valdanor.basiccomponent.iris.CMTReporter;
import com.valdanor.basiccomponent.iris.IrisConfig;
import com.valdanor.basiccomponent.iris.IrisDownloadManager;
import com.valdanor.basiccomponent.iris.IrisErrorMapper;
import com.valdanor.basiccomponent.iris.IrisSharedHandler;
import com.valdanor.basiccomponent.iris.IrisTimerHelper;
import com.valdanor.basiccomponent.iris.IrisUtils;
import com.valdanor.basiccomponent.iris.exception.IrisTimeoutException;
import com.valdanor.basiccomponent.iris.sqlite.DownloadDao;
import com.valdanor.basiccomponent.iris.sqlite.IrisInfo;
import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;

import iris.download.DownloadResponse;
import iris.download.IrisDownloadService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IrisListener implements IrisCallback {

    /**
     * Record from which every method reads the task ID, settings and sizes, and into which status
     * and progress are written.
     */
    @NonNull
    public final IrisInfo store;

    /**
     * Raised once per status -1 response, saved as the retry count in the DAO, and sent as the
     * retry count in the timeout response.
     */
    public int failCount = 0;
    /**
     * Offset given to the most recent onResumed call.
     */
    public long resumeOffset = 0L;
    /**
     * Uptime of the first status 1 seen since construction or the last onResumed; 0 means not yet
     * recorded.
     */
    public long pendingStartTime = 0L;
    /**
     * Same as pendingStartTime, but for the first status 2.
     */
    public long runStartTime = 0L;
    /**
     * Uptime of the first fetch of the run, cleared by onResumed like the two above.
     */
    public long downloadStartTime = 0L;
    /**
     * Replaced on every connectTrialEnd, so only the last connection's response headers are kept.
     */
    public Map<String, String> headers = new HashMap<>();

    /**
     * Used only when store.isWeakReference() is false.
     */
    public DownloadCallback<DownloadResponse> callback;
    /**
     * Used only when store.isWeakReference() is true; once the client object is collected,
     * notifications are skipped and logged.
     */
    public WeakReference<DownloadCallback<DownloadResponse>> callbackRef;

    public IrisListener(@NonNull IrisInfo store) {
        this.store = store;
    }

    /**
     * This engine event is left empty, as are taskStart, connectStart, connectTrialStart, taskEnd,
     * downloadFromBreakpoint, connectEnd and fetchProgress; of these overrides only
     * connectTrialEnd and fetchStart do any work.
     */
    @Override
    public void downloadFromBeginning(@NonNull DownloadTask task, @NonNull TaskBreakpoint info, @NonNull ResumeFailedCause cause) {

    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {

    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

    }

    @Override
    public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @Nullable String filename, @NonNull Map<String, List<String>> responseHeaderFields) {
        // These headers go into the timeout response that onTimeout builds.
        headers = IrisUtils.flattenHeaders(responseHeaderFields);
    }

    @Override
    public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {

    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception exception) {

    }

    @Override
    public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull TaskBreakpoint info) {

    }

    @Override
    public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
        // fetchStart carries a block index, so it can be called several times in one run; the zero
        // check keeps the earliest start.
        if (downloadStartTime == 0L) {
            downloadStartTime = SystemClock.uptimeMillis();
        }

    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

    }

    @Override
    public void fetchProgress(@NonNull DownloadTask task, int blockIndex, long currentOffset) {

    }

    @Override
    public void onCompleted(@NonNull final DownloadResponse response) {
        // Status -1 counts as a failed attempt: the count is saved, and the method returns before
        // any status change, monitor or client notification, so the client never sees these
        // responses.
        if (response.getStatus() == -1) {
            IrisListener.this.failCount++;
            DownloadDao.getInstance().updateRetryCount(store.getIrisId(), failCount);
            return;
        }
        // Saves the status and restarts the monitor for it, for example with the paused-time limit
        // for status 4.
        IrisListener.this.onStatusChanged(response.getStatus());

        // 4: paused
        if (response.getStatus() == 4) {
            // A paused task keeps its caller entry and gets no report and no client notification.
            return;
        }

        // From here the status is final: the caller entry is dropped and the result is reported
        // before the client is notified.
        IrisDownloadManager.removeCaller(store.getIrisId());
        CMTReporter.reportDownloadResult(response, store);
        // With auto callback set, delivery is posted to the main thread; otherwise the client is
        // called on the current thread.
        if (store.isAutoCallbackToUIThread()) {
            IrisSharedHandler.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    notifyCompleted(response);
                }
            });
        } else {
            notifyCompleted(response);
        }
    }

    // 1: pending, 3: waiting, 4: paused
    public final void startMonitor(int status) {
        IrisTimerHelper.cancelMonitorTask(store.getIrisId());
        if (status == 1) {
            IrisLog.info("Iris.Listener", "startMonitor: pending");
            IrisTimerHelper.startMonitorTask(store.getIrisId(), IrisConfig.getMaxQueueTime(), new IrisTimerHelper.TimeoutCallback() {

                @Override
                public void onTimeout() {
                    CMTReporter.reportTimeoutTask("pending_timeout", store);
                }
            });
        } else if (status == 3) {
            IrisLog.info("Iris.Listener", "startMonitor: waiting");
            IrisTimerHelper.startMonitorTask(store.getIrisId(), IrisConfig.getMaxWaitingTime(), new IrisTimerHelper.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    CMTReporter.reportTimeoutTask("waiting_timeout", store);
                }
            });
        } else if (status == 4) {
            IrisLog.info("Iris.Listener", "startMonitor: paused");
            IrisTimerHelper.startMonitorTask(store.getIrisId(), IrisConfig.getMaxPausedTime(), new IrisTimerHelper.TimeoutCallback() {

                @Override
                public void onTimeout() {
                    CMTReporter.reportTimeoutTask("paused_timeout", store);
                }
            });
        }
    }

    @Override
    public void setCallback(@Nullable DownloadCallback<DownloadResponse> callback) {
        // Only the field picked by the weak-reference flag is written, and getCallback reads only
        // that field; a null callback is stored as null, or wrapped in a weak reference that
        // returns null.
        if (store.isWeakReference()) {
            this.callbackRef = new WeakReference<>(callback);
        } else {
            this.callback = callback;
        }
    }

    @Override
    public void onTimeout(@Nullable DownloadTask task) {
        // With no task there is no listener to detach, so nothing is reported or removed.
        if (task == null) {
            return;
        }
        // Detaches this listener from the task's registry before the timeout result is built.
        task.getListener().removeCallback(this);
        IrisTimeoutException timeoutException = new IrisTimeoutException("Iris Timeout");
        // The status 16 response uses the store's saved sizes and dates plus failCount and the
        // last headers. It is sent through onCompleted, so it takes the full final path: status
        // save, caller removal, report and client notification. store.getFileName() + "" gives the
        // text "null" when the name is null.
        onCompleted(new DownloadResponse.DownloadResponseBuilder()
                .setUrl(store.getUrl())
                .setId(store.getIrisId())
                .setFileName(store.getFileName() + "")
                .setFileSavePath(store.getFilepath() + File.separator + store.getFileName())
                // 16: timeout
                .setStatus(16)
                .setErrorCode(IrisErrorMapper.getErrorCode(timeoutException))
                .setErrorMsg(timeoutException.getMessage())
                .setCurrentSize(store.getCurrentBytes())
                .setTotalSize(store.getTotalBytes())
                .setAppData(store.getAppData())
                .setRetryCount(failCount)
                .setHeaders(headers)
                .setLastModification(store.getLastModification())
                .build());

        // Removal from the download service runs after the client has been notified, or after the
        // notification has been posted to the main thread.
        IrisDownloadService.getInstance().remove(store.getIrisId());
    }

    @Override
    public void onConnected(@NonNull DownloadTask task, int blockCount, long currentOffset) {
        // Connecting ends the pending or waiting phase, so that monitor is canceled before the
        // running limit applies.
        IrisTimerHelper.cancelMonitorTask(store.getIrisId());
        // The task's timeout is the time limit. Positive values below 60000 are raised to 60000:
        // 5000 becomes 60000, while 120000 stays 120000. Zero or less starts no running monitor.
        long maxRunningTime = store.getTimeout() > 0 && store.getTimeout() < 60000L ? 60000L : store.getTimeout();
        if (maxRunningTime > 0L) {
            IrisLog.info("Iris.Listener", "startMonitor: running");
            IrisTimerHelper.startMonitorTask(store.getIrisId(), maxRunningTime, new IrisTimerHelper.TimeoutCallback() {
                @Override
                public void onTimeout() {
                    CMTReporter.reportTimeoutTask("running_timeout", store);
                }
            });
        }
    }

    @Override
    public void onStatusChanged(int status) {
        // The monitor is restarted before the new status is stored.
        startMonitor(status);
        store.setStatus(status);
        // Only the first status 1 and the first status 2 after construction or onResumed set a
        // time; later repeats keep the original value.
        if (status == 1 && pendingStartTime == 0L) {
            pendingStartTime = SystemClock.uptimeMillis();
        }
        if (status == 2 && runStartTime == 0L) {
            runStartTime = SystemClock.uptimeMillis();
        }
        IrisLog.info("Iris.Listener", "task[" + store.getIrisId() + "] onStatusChange:" + status);
    }

    @Override
    public void onProgress(final long current, final long total) {
        // The store is updated on the calling thread before dispatch, so it holds the latest
        // values even when no callback is set.
        store.updateProgress(current, total);
        if (store.isAutoCallbackToUIThread()) {
            IrisSharedHandler.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    notifyProgress(current, total);
                }
            });
        } else {
            notifyProgress(current, total);
        }
    }

    @Override
    public void onResumed(long offset) {
        // Clears the start times, so the resumed run measures pending and running time afresh.
        this.resumeOffset = offset;
        pendingStartTime = 0L;
        runStartTime = 0L;
        downloadStartTime = 0L;
    }

    public final void notifyCompleted(@NonNull DownloadResponse response) {
        // The callback is read at delivery time; when delivery is posted to the main thread, a
        // weak callback collected in the meantime is skipped with a log line.
        DownloadCallback<DownloadResponse> callback = getCallback();
        if (callback != null) {
            callback.onCompleted(response);
        } else {
            IrisLog.info("Iris.Listener", "task[" + store.getIrisId() + "] callback is null, callback onComplete failed.");
        }
    }

    public final void notifyProgress(long current, long total) {
        // Same lookup and null handling as notifyCompleted.
        DownloadCallback<DownloadResponse> callback = getCallback();
        if (callback != null) {
            callback.onProgress(current, total);
        } else {
            IrisLog.info("Iris.Listener", "task[" + store.getIrisId() + "] callback is null, callback progress failed.");
        }
    }

    @Nullable
    public final DownloadCallback<DownloadResponse> getCallback() {
        // In weak mode this returns null when no callback was set or when the callback has been
        // collected.
        return store.isWeakReference() ? (callbackRef != null ? callbackRef.get() : null) : callback;
    }

    public boolean hasCallback() {
        // True exactly when getCallback would return non-null.
        return store.isWeakReference() ? callbackRef != null && callbackRef.get() != null : callback != null;
    }

    public @NonNull IrisInfo getStore() {
        return store;
    }

    public @NonNull String getTaskId() {
        return store.getIrisId();
    }
}
