/*
 * Wraps one download request as a handle that drives an underlying download task. A caller is
 * built either from a stored record or from a new request. start() posts startDownload to a shared
 * handler, which finds or builds the task, enqueues it with this caller's status dispatcher and
 * registers the caller with IrisDownloadManager. Several callers can share one task, so pause and
 * cancel stop the task only when this caller is its sole user; otherwise they detach this caller
 * and report the new status themselves. The record holds the status codes the methods branch on.
 */
package download.iris;

import calnetec.DownloadTask;
import calnetec.OkDownload;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.iris.CMTReporter;
import com.valdanor.basiccomponent.iris.IrisDownloadManager;
import com.valdanor.basiccomponent.iris.IrisErrorMapper;
import com.valdanor.basiccomponent.iris.IrisFlags;
import com.valdanor.basiccomponent.iris.IrisSharedHandler;
import com.valdanor.basiccomponent.iris.IrisTimerHelper;
import com.valdanor.basiccomponent.iris.IrisUtils;
import com.valdanor.basiccomponent.iris.sqlite.DownloadDao;
import com.valdanor.basiccomponent.iris.sqlite.IrisInfo;
import com.valdanor.basiccomponent.irisinterface.downloader.DownloadCallback;

import app.iris.listener.IrisCallback;

import log.IrisLog;

import iris.download.CallerInfo;
import iris.download.DownloadHandle;
import iris.download.DownloadRequest;
import iris.download.DownloadResponse;

import java.io.File;
import java.util.Map;
import java.util.UUID;

public class IrisDownloadCaller implements DownloadHandle<DownloadResponse> {
    /**
     * Null until startDownload assigns it; while it is null, pause, resume, cancel and
     * updatePriority leave the task alone.
     */
    public DownloadTask downloadTask;
    /**
     * Built from the record in both constructors; it takes the status, completion and timeout
     * reports and holds the client callback set in startDownload.
     */
    public final IrisCallback statusDispatcher;
    public final IrisInfo taskRecord;
    /**
     * True only for callers built from a new request; startDownload clears it before reporting the
     * task start, so that report happens at most once per caller.
     */
    public boolean needsRecordInsert;

    /**
     * Reattaches to a record that already exists, so no start report is sent.
     */
    public IrisDownloadCaller(@NonNull IrisInfo taskRecord) {
        this.taskRecord = taskRecord;
        this.statusDispatcher = IrisUtils.createSqliteStore(taskRecord);
        needsRecordInsert = false;
        IrisLog.info("Iris.OkDownloadCaller", "task[" + taskRecord.getIrisId() + "] found. url:" + taskRecord.getUrl());
    }

    /**
     * Creates a fresh record with a new random id; its start is reported on the first
     * startDownload.
     */
    public IrisDownloadCaller(@NonNull DownloadRequest request) {
        taskRecord = createTaskRecord(request);
        statusDispatcher = IrisUtils.createSqliteStore(taskRecord);
        needsRecordInsert = true;
        IrisLog.info("Iris.OkDownloadCaller", "task[" + taskRecord.getIrisId() + "] created. url:" + taskRecord.getUrl());
    }

    @Override
    @NonNull
    public String start(@Nullable DownloadCallback<DownloadResponse> callback) {
        // Marks the resume time and returns the id at once; the real work runs later on the shared
        // handler, so the callback is attached only when that posted task runs.
        statusDispatcher.onResumed(SystemClock.uptimeMillis());
        IrisSharedHandler.getInstance().post(() -> IrisDownloadCaller.this.startInBackground(IrisDownloadCaller.this, callback));
        return taskRecord.getIrisId();
    }

    private void startInBackground(IrisDownloadCaller caller, DownloadCallback<DownloadResponse> callback) {
        startDownload(caller, callback);
    }

    /**
     * Attaches the callback first so that the failure path and later status reports reach it.
     */
    public final void startDownload(@NonNull IrisDownloadCaller caller, @Nullable DownloadCallback<DownloadResponse> callback) {
        String taskId = taskRecord.getIrisId();
        statusDispatcher.setCallback(callback);
        try {
            if (needsRecordInsert) {
                needsRecordInsert = false;
                CMTReporter.reportTaskStart(taskRecord);
            }

            downloadTask = findOrCreateDownloadTask(taskRecord);
            IrisLog.info("Iris.OkDownloadCaller", "task[" + taskId + "] start download. innerId:" + taskRecord.getInnerId() + " initial status:" + taskRecord.getStatus() + " url:" + taskRecord.getUrl());
            // Keeps status 1 or 2 from a task already found; any other stored status is reported
            // as 1 before enqueueing.
            if (taskRecord.getStatus() == 2 || taskRecord.getStatus() == 1) {
                statusDispatcher.onStatusChanged(taskRecord.getStatus());
            } else {
                statusDispatcher.onStatusChanged(1);
            }
            downloadTask.enqueue(statusDispatcher);

            // Registered only after a successful enqueue; a failure jumps to the catch block with
            // the caller still unregistered.
            IrisDownloadManager.addCaller(taskId, caller);
            if (taskRecord.getTimeout() > 0) {
                // Captures the task in a local so the timer reports the task enqueued here, even
                // if the field is reassigned later.
                DownloadTask task = downloadTask;
                IrisTimerHelper.startTimeoutTask(taskId, taskRecord.getTimeout(), () -> IrisDownloadCaller.this.notifyDownloadStarted(task), taskRecord.isAutoCallbackToUIThread());
            }
        } catch (Exception e) {
            IrisLog.info("Iris.OkDownloadCaller", "task[" + taskId + "] enqueue failed. url:" + taskRecord.getUrl() + " msg:" + Log.getStackTraceString(e));
            if (callback != null) {
                reportStartError(callback, e);
            }
            if (downloadTask != null) {
                OkDownload.with().breakpointStore().remove(downloadTask.getId());
            }
            DownloadDao.getInstance().deleteById(taskRecord.getIrisId());
            CMTReporter.reportErrorToMarmot(11, Log.getStackTraceString(e));
        }
    }

    /**
     * Looks for a dispatcher task equal to one built from the URL, the default save path and a
     * file name generated from the URL. A match is reused and copies its file name, status and id
     * into the record; otherwise a new task is configured from the record.
     */
    @NonNull
    public final DownloadTask findOrCreateDownloadTask(@NonNull IrisInfo taskRecord) {
        IrisUtils.createDefaultDirectory();
        String fileName = IrisUtils.generateFileName(taskRecord.getUrl());
        DownloadTask.Builder builder = new DownloadTask.Builder(taskRecord.getUrl(), IrisUtils.getDefaultSavePath(), fileName);
        // Set before the lookup so that a new task keeps the generated name; a reused task
        // overwrites it below.
        taskRecord.setCacheFilename(fileName);
        DownloadTask existingTask = OkDownload.with().downloadDispatcher().findSameTask(builder.build());
        if (existingTask != null) {
            // Priority only ever rises here: existing 4 with record 8 updates to 8, but existing 8
            // with record 4 stays at 8.
            if (existingTask.getIrisPriority() < taskRecord.getIrisPriority()) {
                OkDownload.with().downloadDispatcher().updatePriority(existingTask, taskRecord.getIrisPriority(), taskRecord.isTopOfQueue());
            }
            existingTask.getFlags().enabledFlag = taskRecord.isIgnorePauseAll();
            taskRecord.setCacheFilename(existingTask.getFilename());
            taskRecord.setStatus(IrisUtils.toDownloadStatus(existingTask));
            taskRecord.setInnerId(existingTask.getId());
            IrisLog.info("Iris.OkDownloadCaller", "find same task: innerId:" + existingTask.getId() + " status:" + taskRecord.getStatus());
            return existingTask;
        }

        IrisLog.info("Iris.OkDownloadCaller", "Not Found SameTask.");
        IrisFlags flags = new IrisFlags();
        flags.enabledFlag = taskRecord.isIgnorePauseAll();
        builder.setMinIntervalMillisCallbackProcess(taskRecord.getMinCallbackInterval())
                .setWifiRequired(taskRecord.isWifiRequired())
                .setPriority(taskRecord.getPriority())
                .setSpeedLimit(taskRecord.getSpeedLimit())
                .setAutoCallbackToUIThread(false)
                .setPassIfAlreadyCompleted(true)
                .setSyncBufferIntervalMillis(200)
                .setConnectionType(taskRecord.getConnectionType())
                .setFlags(flags);

        for (Map.Entry<String, String> entry : taskRecord.getHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        int maxConnectionCount = taskRecord.getMaxConnectionCount();
        if(maxConnectionCount > 0) {
            builder.setConnectionCount(maxConnectionCount);
        } else {
            builder.setConnectionCount(1);
            IrisLog.warn("Iris.OkDownloadCaller", "task[" + taskRecord.getIrisId() + "] maxConnectionCount can't be " + maxConnectionCount);
        }

        DownloadTask task = builder.build();
        task.setIrisPriority(taskRecord.getIrisPriority());
        task.setBusiness(taskRecord.getBusiness());
        // Keeps a listener the built task already carries; a type-based store is attached only
        // when there is none.
        if (task.getListener() == null) {
            task.setListener(IrisUtils.createStoreByType(task.getId()));
        }
        taskRecord.setInnerId(task.getId());
        return task;
    }

    /**
     * Builds the record with a random UUID id, the request's save path or the default when that is
     * empty, status 0 and fields copied from the request. A requested level of 8 drops to 4 when
     * the request's cookie value is not allowed top priority. A level still at 8 goes to the top
     * of the queue with priority Integer.MAX_VALUE only when that feature is enabled and
     * request.isWifiOnly() is true.
     */
    @NonNull
    public final IrisInfo createTaskRecord(@NonNull DownloadRequest request) {
        IrisInfo.IrisInfoBuilder builder = new IrisInfo.IrisInfoBuilder().setIrisId(UUID.randomUUID().toString()).setUrl(request.getUrl()).setAppData(request.getReferer()).setFileName(request.getFileName()).setFilepath(TextUtils.isEmpty(request.getFileSavePath()) ? IrisUtils.getDefaultSavePath() : request.getFileSavePath()).setLastModification(IrisUtils.now()).setStatus(0).setTimeout(request.getTimeoutMillis()).setWeakReference(request.isVerifySsl()).setWifiRequired(request.isAutoRetry()).setSpeedLimit(request.getRetryCount()).addHeaders(request.getHeaders()).setFileControlByIris(request.isMultiThread()).setBusiness(request.getCookie()).setVerifyMD5(request.getAppData()).setPriority(request.getPriority()).setMaxConnectionCount(request.getMaxConnections()).setSendBroadcast(request.isBreakpointEnabled()).setAutoCallbackToUIThread(request.isIgnoreCache()).setConnectionType(request.getConnectType().ordinal()).setVerifyKey(request.getPostBody()).setMinCallbackInterval(request.getProgressIntervalMs());
        int threadCount = request.getThreadCount();
        if (8 == threadCount && !IrisDownloadManager.isAllowedUseTopPriority(request.getCookie())) {
            IrisLog.info("Iris.OkDownloadCaller", "business:" + request.getCookie() + " not allowed use top priority. adjust to high level.");
            threadCount = 4;
        }
        builder.setIrisPriority(threadCount);

        IrisInfo taskRecord = builder.build();
        taskRecord.setIgnorePauseAll(request.isNotify());
        if (threadCount == 8 && IrisUtils.isTopOfQueueEnabled() && request.isWifiOnly()) {
            taskRecord.setTopOfQueue(request.isWifiOnly());
            taskRecord.setPriority(Integer.MAX_VALUE);
        } else {
            IrisLog.info("Iris.OkDownloadCaller", "top of queue not enabled.");
        }
        return taskRecord;
    }

    @Override
    @Nullable
    public CallerInfo getCallerInfo() {
        return taskRecord.toDownloadRequest();
    }

    /**
     * When this caller is the task's only user, the task itself is cancelled with the pause
     * reason. Otherwise the shared task keeps running and this caller only detaches, reports
     * status 4 and unregisters. Nothing happens before startDownload has set the task.
     */
    @Override
    public void pause() {
        if (downloadTask != null) {
            if (IrisDownloadManager.isInnerTaskSingle(this)) {
                downloadTask.cancel(DownloadTask.CANCEL_BY_PAUSE);
            } else {
                downloadTask.getListener().removeCallback(statusDispatcher);
                statusDispatcher.onStatusChanged(4);
                IrisDownloadManager.removeCaller(taskRecord.getIrisId());
            }
            IrisLog.info("Iris.OkDownloadCaller", "task[" + taskRecord.getIrisId() + "] is paused. url:" + taskRecord.getUrl());
        }
    }

    /**
     * Re-enqueues with this caller's dispatcher and registers the caller again. Status 2 is
     * reported here only when the task is shared, since a sole caller gets its status from the
     * task; that check also runs when the task is null.
     */
    @Override
    public void resume() {
        if (downloadTask != null) {
            downloadTask.enqueue(statusDispatcher);
            IrisLog.info("Iris.OkDownloadCaller", "task[" + taskRecord.getIrisId() + "] is resume. url:" + taskRecord.getUrl());
            IrisDownloadManager.addCaller(taskRecord.getIrisId(), this);
        } else {
            IrisLog.info("Iris.OkDownloadCaller", "task[" + taskRecord.getIrisId() + "] resume failed, inner task is null. url:" + taskRecord.getUrl());
        }

        if (!IrisDownloadManager.isInnerTaskSingle(this)) {
            statusDispatcher.onStatusChanged(2);
        }
    }

    /**
     * Branches on the record's status. With 1 or 2 it cancels the task when this caller is the
     * sole user, or detaches and completes with 16 when the task is shared. With 4 it completes
     * with 16 without touching the task. Any other status is left as it is.
     */
    @Override
    public void cancel() {
        int status = taskRecord.getStatus();
        if (status == 2 || status == 1) {
            if (downloadTask != null) {
                if (IrisDownloadManager.isInnerTaskSingle(this)) {
                    downloadTask.cancel(DownloadTask.CANCEL_BY_USER);
                } else {
                    downloadTask.getListener().removeCallback(statusDispatcher);
                    cancelWithReason("Running Caller Canceled.", 16);
                }
            }
        } else if (status == 4) {
            cancelWithReason("Pause Caller Canceled.", 16);
        }
    }

    /**
     * Builds a completion response from the record, with the save path formed from the file path,
     * a separator and the file name, and delivers it through the dispatcher with the given status.
     */
    public final void cancelWithReason(@NonNull String reason, int status) {
        IrisLog.info("Iris.OkDownloadCaller", "task[" + taskRecord.getIrisId() + "] active cancel:" + reason);
        DownloadResponse.DownloadResponseBuilder builder = new DownloadResponse.DownloadResponseBuilder().setUrl(taskRecord.getUrl()).setId(taskRecord.getIrisId()).setFileName("" + taskRecord.getFileName()).setFileSavePath(taskRecord.getFilepath() + File.separator + taskRecord.getFileName()).setStatus(status).setCurrentSize(taskRecord.getCurrentBytes()).setTotalSize(taskRecord.getTotalBytes()).setAppData(taskRecord.getAppData()).setLastModification(taskRecord.getLastModification());
        statusDispatcher.onCompleted(builder.build());
    }

    /**
     * Level 8 is refused here, not downgraded as in createTaskRecord, when the record's business
     * is not allowed it.
     */
    public boolean updatePriority(int priority, boolean isTopOfQueue) {
        try {
            if (8 == priority && !IrisDownloadManager.isAllowedUseTopPriority(taskRecord.getBusiness())) {
                IrisLog.info("Iris.OkDownloadCaller", "task[" + taskRecord.getIrisId() + "] business:" + taskRecord.getBusiness() + " not allowed use top priority.");
                return false;
            }

            if (downloadTask != null) {
                // When the dispatcher cannot update the task because it is not queued, the level
                // is stored on both the record and the task, and true is still returned.
                if (!OkDownload.with().downloadDispatcher().updatePriority(downloadTask, priority, isTopOfQueue)) {
                    IrisLog.info("Iris.OkDownloadCaller", "task not in queue. set irisPriority to cache.");
                    taskRecord.setIrisPriority(priority);
                    downloadTask.setIrisPriority(priority);
                }
                return true;
            }

            IrisLog.info("Iris.OkDownloadCaller", "DownloadTask is null, update irisPriority failed.");
            return false;
        } catch (Exception e) {
            String message = "update IrisPriority error:" + Log.getStackTraceString(e);
            IrisLog.info("Iris.OkDownloadCaller", message);
            CMTReporter.reportErrorToMarmot(2, message);
            return false;
        }
    }

    private void notifyDownloadStarted(DownloadTask task) {
        statusDispatcher.onTimeout(task);
    }

    /**
     * Builds a status 16 response with the exception message and the mapped error code, and hands
     * its delivery to the dispatcher's postCallback rather than calling it directly.
     */
    public final void reportStartError(@Nullable DownloadCallback<DownloadResponse> callback, @NonNull Exception e) {
        if (callback == null) {
            IrisLog.info("Iris.OkDownloadCaller", "callback is null, no need callback. return.");
            return;
        }

        final DownloadResponse.DownloadResponseBuilder builder = new DownloadResponse.DownloadResponseBuilder().setId(taskRecord.getIrisId()).setUrl(taskRecord.getUrl()).setAppData(taskRecord.getAppData()).setStatus(16).setErrorMsg("start error. e:" + e.getMessage()).setErrorCode(IrisErrorMapper.getErrorCode(e));
        Runnable callbackFailed = () -> IrisDownloadCaller.this.notifyCompleted(builder);
        OkDownload.with().downloadDispatcher().postCallback("IrisDownloadCaller#callbackFailed", callbackFailed);
    }

    private void notifyCompleted(DownloadResponse.DownloadResponseBuilder builder) {
        statusDispatcher.onCompleted(builder.build());
    }

    @NonNull
    public String getTaskId() {
        return taskRecord.getIrisId();
    }

    @NonNull
    public IrisInfo getTaskRecord() {
        return taskRecord;
    }

    @NonNull
    public IrisCallback getStatusDispatcher() {
        return statusDispatcher;
    }

    @Nullable
    public DownloadTask getDownloadTask() {
        return downloadTask;
    }
}
