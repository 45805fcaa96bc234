/*
 * Collects the IrisListener instances that share one download task, forwards the download engine's
 * callbacks to them, and keeps per-task state: byte counts, retry count, expected MD5, response
 * code, headers and the server file name. downloadFromBeginning, downloadFromBreakpoint and
 * taskStart set the counters. connectTrialEnd records the response and may replace the expected
 * MD5 from a header, and fetchProgress adds bytes and reports progress. taskEnd maps the end cause
 * to a status through resolveStatus, which may verify the MD5 or schedule a delayed re-enqueue; it
 * then copies the finished file for each listener, delivers one result per listener, and drops
 * listeners whose task completed or failed. addCallback, removeCallback, taskStart, fetchProgress
 * and taskEnd are synchronized on this object, and the list is copy-on-write so the other
 * callbacks can iterate it without that lock.
 */
package app.iris.listener;

import breakpoint.TaskBreakpoint;
import calnetec.DownloadTask;
import calnetec.OkDownload;
import calnetec.core.cause.EndCause;
import calnetec.core.cause.ResumeFailedCause;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apm.file.SensitiveApiGuard;
import log.IrisLog;
import com.valdanor.basiccomponent.iris.CMTReporter;
import com.valdanor.basiccomponent.iris.IrisConfig;
import com.valdanor.basiccomponent.iris.IrisDownloadManager;
import com.valdanor.basiccomponent.iris.IrisErrorMapper;
import com.valdanor.basiccomponent.iris.IrisSharedHandler;
import com.valdanor.basiccomponent.iris.IrisTimerHelper;
import com.valdanor.basiccomponent.iris.IrisUtils;
import com.valdanor.basiccomponent.iris.SpeedMonitor;
import com.valdanor.basiccomponent.iris.exception.IrisFileNotFoundException;
import com.valdanor.basiccomponent.iris.exception.IrisTimeoutException;
import com.valdanor.basiccomponent.iris.exception.IrisUserCancel;
import com.valdanor.basiccomponent.iris.exception.IrisVerifyFailedException;
import com.valdanor.basiccomponent.iris.sqlite.DownloadDao;
import com.valdanor.basiccomponent.iris.sqlite.IrisInfo;
import com.valdanor.core.log.Logger;
import iris.download.DownloadResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The type Listener bunch.
 */
public class ListenerBunch implements CallbackRegistry {

    private static final String TAG = "Iris.ListenerBunch";

    /**
     * Copy-on-write, so loops in unsynchronized callbacks iterate a stable snapshot while
     * addCallback, removeCallback or taskEnd change the list.
     */
    @NonNull
    public final CopyOnWriteArrayList<IrisListener> listeners = new CopyOnWriteArrayList<>();
    public final String logPrefix;
    public final int innerId;
    /**
     * Counts the delayed re-enqueues that resolveStatus has scheduled; both download-start
     * callbacks reset it to 0, and it multiplies the retry delay.
     */
    public int retryCount = 0;
    /**
     * Sent to listeners as onProgress(downloadedBytes, totalBytes); downloadedBytes starts at the
     * breakpoint offset on a resume and at 0 otherwise.
     */
    public long totalBytes = 0;
    public long downloadedBytes = 0;
    /**
     * Holds the value of the most recently added listener, and is replaced by the response header
     * named by verifyKey when that header is non-empty; an empty value makes verifyMd5 skip the
     * check.
     */
    public String expectedMd5 = "";
    public String verifyKey = "";
    /**
     * resolveStatus sets it when the completed file's digest does not match; taskEnd reads it and
     * clears it.
     */
    public boolean md5Mismatch = false;
    public int responseCode = 0;
    public Map<String, String> responseHeaders = new HashMap<>();
    /**
     * Becomes true only in downloadFromBreakpoint and is copied into every result built by
     * createResultBuilder.
     */
    public boolean fromBreakpoint = false;
    /**
     * Server-supplied name from connectTrialEnd; taskEnd uses only its last path segment, through
     * lastPathSegment.
     */
    public String fileName = null;

    /**
     * Instantiates a new Listener bunch.
     * <p> Distinguish InnerId for print log.
     *
     * @param innerId the inner id
     */
    public ListenerBunch(int innerId) {
        this.innerId = innerId;
        // For innerId 7 the prefix is "InnerId:7 ", which is prepended to log lines so that
        // concurrent tasks can be told apart.
        this.logPrefix = "InnerId:" + innerId + " ";
    }

    /**
     * Delete cached file.
     *
     * @param prefix the prefix
     * @param task   the task
     */
    public static void deleteCachedFile(@NonNull String prefix, @NonNull DownloadTask task) {
        // Remove the cache file.
        int count = DownloadDao.getInstance().countByField("cache_filename", task.getFilename() + "");
        // Cleanup happens only when no DAO record names task.getFilename() as its cache_filename, since such
        // a record still refers to the cache.
        if (0 == count) {
            File cacheFile = task.getFile();
            if (cacheFile != null && cacheFile.exists() && SensitiveApiGuard.isFileUsable(cacheFile)) {
                // Removes the task's entry from the engine's breakpoint store; this runs only when
                // the cache file exists and passes the file guard.
                OkDownload.with().breakpointStore().remove(task.getId());
                IrisLog.info(TAG, prefix + "delete cached file success.");
            } else {
                IrisLog.info(TAG, prefix + "delete cached file failed.");
            }
        }
    }

    @Override
    public void downloadFromBeginning(@NonNull DownloadTask task,
                                      @NonNull TaskBreakpoint info, @NonNull ResumeFailedCause failCause) {
        // On a fresh start the counters restart at zero with the total length from the breakpoint
        // info, and the retry count also resets before the listeners are told.
        fromBreakpoint = false;
        totalBytes = info.getTotalLength();
        downloadedBytes = 0;
        retryCount = 0;
        for (IrisListener listener : listeners) {
            listener.downloadFromBeginning(task, info, failCause);
        }
        IrisLog.info(TAG, logPrefix + "downloadFromBeginning");
    }

    @Override
    public synchronized void addCallback(@Nullable IrisCallback callback) {
        // A null callback or one of another type is ignored without logging; listeners that have
        // no callback are refused, so they are never notified.
        if (callback instanceof IrisListener) {
            IrisListener listener = (IrisListener) callback;
            if (!listener.hasCallback()) {
                IrisLog.info(TAG, "register Listener is null, return.");
                return;
            }
            // Each accepted listener overwrites the verification key and the expected MD5, so the
            // values of the most recently added listener apply to the whole task.
            verifyKey = listener.getStore().getVerifyKey();
            expectedMd5 = listener.getStore().getVerifyMD5();
            listeners.add(listener);
            IrisLog.info(TAG, "innerId:" + innerId + " add a new listener, total size:" + listeners.size());
        }
    }

    @Override
    public synchronized void taskStart(@NonNull DownloadTask task) {
        // downloadedBytes restarts at 0 and takes the stored offset only when the task has
        // breakpoint info; if reading that info fails, the failure is logged and the start still
        // goes ahead with the earlier totalBytes.
        downloadedBytes = 0;
        try {
            TaskBreakpoint cacheInfo = task.getInfo();
            if (cacheInfo != null) {
                downloadedBytes = cacheInfo.getTotalOffset();
                totalBytes = cacheInfo.getTotalLength();
            }
        } catch (Exception e) {
            IrisLog.info(TAG, "task getInfo error:" + e.getMessage());
        }
        // 2: downloading
        notifyStatus(2);

        IrisLog.info(TAG, logPrefix + "real start url:" + task.getUrl());
    }

    @Override
    public synchronized void removeCallback(@Nullable IrisCallback callback) {
        if (callback instanceof IrisListener) {
            IrisListener listener = (IrisListener) callback;
            listeners.remove(listener);
        }
        // This line is logged even when the callback was not an IrisListener and nothing was
        // removed.
        IrisLog.info(TAG, "innerId:" + innerId + " remove a listener, total size:" + listeners.size());
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex,
                  @NonNull Map<String, List<String>> responseHeaderFields) {
        // connectStart, connectTrialStart, connectEnd and fetchEnd only log; fetchStart and
        // connectTrialEnd also forward the call to each non-null listener.
        IrisLog.info(TAG, logPrefix + "connectStart blockId:" + blockIndex);
    }

    @Override
    public void fetchStart(@NonNull DownloadTask task, int blockIndex, long contentLength) {
        for (IrisListener listener : listeners) {
            if (listener != null)
                listener.fetchStart(task, blockIndex, contentLength);
        }
        IrisLog.info(TAG, logPrefix + "fetchStart blockId:" + blockIndex);
    }

    @Override
    public void connectTrialEnd(@NonNull DownloadTask task, int responseCode,
                  String filename, @NonNull Map<String, List<String>> responseHeaderFields) {
        // The flattened headers are stored before readVerifyMd5Header runs, because it looks up
        // verifyKey in them; the response code and headers also go into every result later.
        this.responseCode = responseCode;
        this.responseHeaders = IrisUtils.flattenHeaders(responseHeaderFields);
        this.fileName = filename;
        readVerifyMd5Header(this.responseHeaders);
        for (IrisListener listener : listeners) {
            if (listener != null)
                listener.connectTrialEnd(task, responseCode, fileName, responseHeaderFields);
        }
        Logger.i(TAG, logPrefix + "connectTrialEnd: filename:%s", fileName);
    }

    @Override
    public void connectTrialStart(@NonNull DownloadTask task,
                  @NonNull Map<String, List<String>> requestHeaderFields) {
        IrisLog.info(TAG, logPrefix + "connectTrialStart");
    }

    @Override
    public synchronized void taskEnd(@NonNull DownloadTask task,
                                     @NonNull EndCause endCause, @Nullable Exception realCause) {
        IrisLog.info(TAG, logPrefix + "taskEnd");

        // A duplicate task stops here: no listener is notified, no state changes and no listener
        // is removed.
        if (endCause == EndCause.SAME_TASK_BUSY) {
            IrisLog.info(TAG, "same task return url:" + task.getUrl());
            return;
        }
        // Only an active cancel removes the cached file.
        boolean cacheNotUsed = false;
        if (endCause == EndCause.CANCELED) {
            // Only these task.getCancelReason() values rewrite realCause. Value 1 falls through to
            // resolveStatus, which returns 4; any other value keeps the original cause.
            if (task.getCancelReason() == 2) {
                realCause = new IrisTimeoutException("Task waiting or downloading too long. " +
                        "Try to higher task priority.");
            } else if (task.getCancelReason() == 0) {
                // This is the only reason that marks the cache as unused, so deleteCachedFile runs
                // below no matter how the listeners' copies went.
                cacheNotUsed = true;
                realCause = new IrisUserCancel("Task active canceled.");
            } else if (task.getCancelReason() == 3) {
                realCause = new IrisFileNotFoundException("File is disappeared.");
            } else if (task.getCancelReason() == 4) {
                // paused internally
                this.notifyStatus(3);
                // On an internal pause the listeners only receive status 3; no result is delivered
                // and none are removed, so they stay registered.
                IrisLog.info(TAG, logPrefix + "inner pause return.");
                return;
            }
        }

        // Must run before the MD5 check below, because the COMPLETED path of resolveStatus sets
        // md5Mismatch through verifyMd5. It yields 8 for completed, 16 for error, -1 when a retry
        // was posted, 4 for cancel reason 1, and the engine status otherwise.
        int status = resolveStatus(task, endCause, realCause);

        // The mismatch replaces the cause after the status was chosen, so the results carry the
        // verification failure as their error; clearing the flag lets a later taskEnd start clean.
        if (this.md5Mismatch) {
            realCause = new IrisVerifyFailedException("verify MD5 failed.");
            this.md5Mismatch = false;
        }

        // All listeners share one builder; buildResult sets the per-listener fields on it before
        // each build, overwriting the previous listener's values.
        DownloadResponse.DownloadResponseBuilder responseBuilder = createResultBuilder(task, status, realCause);
        List<IrisListener> needRemoveListeners = new ArrayList<>();
        // Counts listeners whose copy into their own directory succeeded; the total is compared
        // with the list size to decide whether the cache can go.
        int copySuccessCount = 0;
        for (int i = 0; i < listeners.size(); i++) {
            IrisListener listener = listeners.get(i);
            if (listener == null) {
                IrisLog.info(TAG, "listener is null, continue.");
                continue;
            }
            // Timeout timers are cancelled for every non-null listener, including those without a
            // callback that are skipped next.
            IrisTimerHelper.cancelTimeoutTask(listener.getTaskId());

            if (!listener.hasCallback()) {
                continue;
            }

            File cacheFile = task.getFile();
            // This default path is what listeners get when the status is not 8 or task.getFile()
            // returned null.
            String savePath = IrisUtils.getDefaultSavePath() + File.separator + listener.getStore().getCacheFilename();
            // 8: completed
            if (status == 8) {
                if (null != cacheFile) {
                    IrisInfo irisInfo = listener.getStore();
                    // This is the directory that holds the downloaded file; a listener whose
                    // filepath equals it is given the file in place, with no copy.
                    String newSavePath = cacheFile.getParentFile().getAbsolutePath();
                    // copy file from the download directory to the target save path.
                    if (!TextUtils.equals(irisInfo.getFilepath(), newSavePath)) {
                        // The name is picked in this order: the listener's own name, then the last
                        // segment of the server name, then the cache file name. For example, the
                        // server name "a/b/report.pdf" gives "report.pdf".
                        if (TextUtils.isEmpty(irisInfo.getFileName())) {
                            String responseFileName = lastPathSegment(fileName);
                            if (!TextUtils.isEmpty(responseFileName))
                                irisInfo.setFileName(responseFileName);
                            else
                                irisInfo.setFileName(cacheFile.getName());
                        }
                        // savePath is set to the cache file before the copy, so a listener whose
                        // copy fails is handed the cache file path.
                        savePath = cacheFile.getAbsolutePath();
                        newSavePath = irisInfo.getFilepath() + File.separator + irisInfo.getFileName();
                        // The copy gets the listener's verify MD5; a failure is reported with the
                        // ids and both paths, and is not counted.
                        Pair<Boolean, String> copyRes = IrisUtils.copyFile(task.getBusiness(), savePath, newSavePath, irisInfo.getVerifyMD5());
                        if (!copyRes.first) {
                            HashMap<String, String> extraMap = new HashMap<>();
                            extraMap.put("iris_id", listener.getTaskId());
                            extraMap.put("url", task.getUrl());
                            extraMap.put("business", String.valueOf(task.getBusiness()));
                            extraMap.put("old_path", savePath);
                            extraMap.put("new_path", newSavePath);
                            CMTReporter.reportToMarmot(9, copyRes.second, extraMap);
                        } else {
                            copySuccessCount++;
                            // After a successful copy the listener's DAO record is deleted, unless
                            // isFileControlByIris() is true.
                            if (!irisInfo.isFileControlByIris()) {
                                DownloadDao.getInstance().deleteById(listener.getTaskId());
                            }
                            savePath = newSavePath;
                        }
                    } else {
                        // In the same-directory case the cache file is used as it is, and its name
                        // replaces the listener's file name.
                        savePath = cacheFile.getAbsolutePath();
                        irisInfo.setFileName(cacheFile.getName());
                    }
                }
            }
            IrisLog.info(TAG, "task[" + listener.getTaskId() + "] end innerId: " + innerId
                    + " irisPriority:" + task.getIrisPriority() + " priority:" + task.getPriority()
                    + " Status:" + status + " realCause:" + (realCause != null ? realCause.getMessage() : "null"));
            // The broadcast is sent before onCompleted, and sendBroadcast catches its own
            // exceptions, so the callback still runs.
            if (listener.getStore().isSendBroadcast()) {
                sendBroadcast(listener.getStore());
            }
            // Every listener with a callback receives a result, including for statuses -1 and 4.
            listener.onCompleted(buildResult(responseBuilder, listener, savePath));
            // 8: completed, 16: error
            if (status == 8 || status == 16) {
                // Only final statuses remove a listener; after a retry (-1), after cancel reason 1
                // (4) or with another engine status, it stays registered.
                needRemoveListeners.add(listener);
            }

        }

        // -1: a retry has been scheduled
        if (status == -1) {
            // A retry keeps both the cache file and the listeners for the re-enqueued run.
            return;
        }

        // && binds tighter than ||, so the cache goes if the task was actively cancelled, or if at
        // least one copy succeeded and every entry in the list, skipped ones included, was copied.
        // For example, 3 listeners with 2 copies gives 2 != 3, and the cache stays.
        if (cacheNotUsed || copySuccessCount != 0 && copySuccessCount == listeners.size()) {
            deleteCachedFile(logPrefix, task);
        }

        // Removal happens after the loop, so the size compared above still counts every listener.
        listeners.removeAll(needRemoveListeners);
    }

    @Override
    public void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull TaskBreakpoint info) {
        // On a resume, progress continues from the stored offset and the flag marks the results as
        // resumed.
        fromBreakpoint = true;
        totalBytes = info.getTotalLength();
        downloadedBytes = info.getTotalOffset();
        retryCount = 0;
        for (IrisListener listener : listeners) {
            listener.downloadFromBreakpoint(task, info);
        }
        IrisLog.info(TAG, logPrefix + "downloadFromBreakpoint");
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex,
                           int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        IrisLog.info(TAG, logPrefix + "connectEnd blockId:" + blockIndex + "connectEnd");
    }

    @Override
    public synchronized void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
        // Bytes are added before the status check, so the total stays correct even while progress
        // is not being reported.
        this.downloadedBytes += increaseBytes;
        SpeedMonitor.getInstance().recordSample(increaseBytes);

        // Progress is only reported while the task is downloading.
        if (IrisUtils.toDownloadStatus(task) != 2)
            return;

        // Listeners without a callback are skipped; each listener gets the running total, not the
        // increment.
        for (int i = 0; i < listeners.size(); i++) {
            IrisListener listener = listeners.get(i);
            if (listener != null && listener.hasCallback())
                listener.onProgress(downloadedBytes, totalBytes);
        }
    }

    @Override
    public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
        IrisLog.info(TAG, logPrefix + "fetchEnd blockId:" + blockIndex);
    }

    @Nullable
    private static String lastPathSegment(@Nullable String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Keeping only the final segment stops a server name that contains directories from
        // putting the copy outside the listener's filepath, and "." or ".." are refused as well.
        // For example, "../x.apk" gives "x.apk" and ".." gives null.
        String segment = new File(name).getName();
        if (TextUtils.isEmpty(segment) || ".".equals(segment) || "..".equals(segment)) {
            return null;
        }
        return segment;
    }

    /**
     * Not synchronized; it iterates a snapshot and skips null entries.
     */
    public final void notifyStatus(int status) {
        for (IrisListener listener : listeners) {
            if (listener != null)
                listener.onStatusChanged(status);
        }
    }

    /**
     * Create result builder.
     * <p>Be Careful not to re-create builder in loop for reduce times.
     *
     * @param task   the task
     * @param status the status
     * @param e      the e
     * @return the download response builder
     */
    @NonNull
    public DownloadResponse.DownloadResponseBuilder createResultBuilder(@NonNull DownloadTask task,
                                                                        int status, @Nullable Exception e) {
        DownloadResponse.DownloadResponseBuilder responseBuilder = new DownloadResponse.DownloadResponseBuilder();

        // These fields are the same for every listener. The error code is mapped from e even when
        // e is null, while the message is set only for a non-null e; pendingFlag is reported as
        // everBeenPaused and doneFlag as everBeenInterrupted.
        responseBuilder.setFromBreakpoint(this.fromBreakpoint)
                .setUrl(task.getUrl())
                .setStatus(status)
                .setErrorCode(IrisErrorMapper.getErrorCode(e))
                .setRetryCount(retryCount)
                .setResponseCode(responseCode)
                .setEverBeenPaused(task.getFlags().pendingFlag)
                .setEverBeenInterrupted(task.getFlags().doneFlag)
                .setHeaders(responseHeaders);
        if (e != null) {
            responseBuilder.setErrorMsg(e.getMessage());
        }

        return responseBuilder;
    }

    /**
     * Build result.
     * <p>Maybe different in every listener.
     * Fill result by every listener for file path and other.
     *
     * @param parentBuilder the parent builder
     * @param listener      the listener
     * @param savePath      the save path
     * @return the download response
     */
    @NonNull
    public DownloadResponse buildResult(@NonNull DownloadResponse.DownloadResponseBuilder parentBuilder,
                                        @NonNull IrisListener listener, @NonNull String savePath) {
        IrisInfo irisInfo = listener.getStore();
        // Appending the empty string turns a null file name into the text "null" rather than a
        // null field.
        parentBuilder.setId(irisInfo.getIrisId()).setFileSavePath(savePath)
                .setFileName(irisInfo.getFileName() + "").setAppData(irisInfo.getAppData());

        // Each cost is set only when its timestamps are positive where checked and in order. For
        // example, enqueue 1000, run start 1500, download start 1800 and now 5000 give total 4000,
        // queue 500, post 300 and download 3200.
        long nowTime = SystemClock.uptimeMillis();
        long enqueueTime = listener.pendingStartTime;
        long startConnectStartTime = listener.runStartTime;
        long downloadStartTime = listener.downloadStartTime;
        if (nowTime > enqueueTime) {
            parentBuilder.setTotalCost(nowTime - enqueueTime);
        }
        if (startConnectStartTime > 0 && startConnectStartTime > enqueueTime) {
            parentBuilder.setQueueCost(startConnectStartTime - enqueueTime);
        }
        if (downloadStartTime > 0 && nowTime > downloadStartTime) {
            parentBuilder.setDownloadCost(nowTime - downloadStartTime);
        }
        if (startConnectStartTime > 0 && downloadStartTime > 0 && downloadStartTime > startConnectStartTime) {
            parentBuilder.setPostCost(downloadStartTime - startConnectStartTime);
        }

        return parentBuilder.build();
    }

    /**
     * Is network error boolean.
     *
     * @param e the e
     * @return the boolean
     */
    public final boolean isNetworkError(@Nullable Exception e) {
        // The check matches message substrings only; a null cause or an empty message never
        // counts, so such errors are never retried.
        if (null == e) {
            return false;
        }
        String message = e.getMessage();
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        return message.contains("network is not available!")
                || message.contains("No address associated with hostname")
                || message.contains("failed to connect to")
                || message.contains("Software caused connection abort");
    }

    /**
     * Verify md5.
     *
     * @param cacheFile the cache file
     * @return true if the MD5 verification failed
     */
    public final boolean verifyMd5(@Nullable File cacheFile) {
        // Returns true on a mismatch and false on a pass; an empty expectation counts as a pass.
        if (null == expectedMd5 || expectedMd5.isEmpty()) {
            IrisLog.info(TAG, logPrefix + "verifyMd5 is null or empty.");
            return false;
        }

        String fileMd5 = IrisUtils.fileMd5(cacheFile);
        // The expected value is lower-cased with the default locale before the exact comparison
        // with the computed digest.
        if (expectedMd5.toLowerCase(Locale.getDefault()).equals(fileMd5)) {
            IrisLog.info(TAG, logPrefix + "verify MD5 Success. set Md5:" + expectedMd5);
            return false;
        }

        IrisLog.info(TAG, logPrefix + "verify MD5 Failed. set Md5:" + expectedMd5 + ", file Md5:" + fileMd5);
        if (null != cacheFile && cacheFile.exists()) {
            if (SensitiveApiGuard.isFileUsable(cacheFile)) {
                IrisLog.info(TAG, logPrefix + "verify MD5: deleted cache file");
            }
        }
        return true;
    }

    /**
     * Resolve status int.
     * <p>Ensure downloaded file is completed otherwise error.
     *
     * @param task      the task
     * @param cause     the cause
     * @param realCause the real cause
     * @return the int
     */
    public final int resolveStatus(@NonNull DownloadTask task,
                                   @NonNull EndCause cause, @Nullable Exception realCause) {
        // The engine-derived status is returned only for end causes not listed in the switch.
        int status = IrisUtils.toDownloadStatus(task);

        switch (cause) {
            case CANCELED:
                // Cancel reason 1 maps to status 4; every other cancel reason breaks out of the
                // switch to the final return of 16.
                if (task.getCancelReason() == 1) {
                    return 4;
                }
                break;
            case COMPLETED:
                // A mismatch is stored in the field for taskEnd and then breaks out of the switch
                // to return 16.
                boolean md5Mismatch = verifyMd5(task.getFile());
                if (md5Mismatch) {
                    this.md5Mismatch = true;
                    break;
                }
                return 8;
            case FILE_BUSY:
            case PRE_ALLOCATE_FAILED:
            case ERROR:
                // network errors are retried with a delay growing with the retry count.
                if (retryCount < IrisConfig.getMaxRetryCount() && isNetworkError(realCause)) {
                    try {
                        int multi;
                        if (!IrisDownloadManager.isNetworkAvailable()) {
                            multi = 5;
                            IrisLog.info(TAG, "NonNetwork wait longer time.");
                        } else {
                            multi = 1;
                        }
                        // The delay is multi seconds times the retry count before it is increased:
                        // the first retry runs after 0 ms, and a third retry with no network waits
                        // 5 * 1000 * 2 = 10000 ms.
                        long delayMillis = multi * 1000L * retryCount;
                        boolean isPostSuccess = IrisSharedHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OkDownload.with().downloadDispatcher().enqueue(task);
                            }
                        }, delayMillis);
                        // retryCount rises only if the post was accepted; a rejected post or an
                        // exception falls through to 16.
                        if (isPostSuccess) {
                            ++retryCount;
                            IrisLog.info(TAG, logPrefix + " retry:" + retryCount + " e:" + realCause.getMessage());
                            return -1;
                        }
                    } catch (Exception e) {
                        IrisLog.info(TAG, logPrefix + "retry failed. e:" + e.getMessage());
                    }
                }

                // Non-network errors and exhausted retries end with 16.
                return 16;
            default:
                return status;
        }

        // Reached through break: a CANCELED task whose task.getCancelReason() is not 1, or a completed file
        // whose MD5 did not match.
        return 16;
    }

    /**
     * Broadcast result of the task.
     *
     * @param irisInfo the iris info
     */
    public final void sendBroadcast(@NonNull IrisInfo irisInfo) {
        try {
            Intent intent = new Intent();
            // The broadcast carries the task id, the store's status and the store's filepath
            // joined with its file name.
            intent.setAction("iris_download");
            intent.putExtra("task_id", irisInfo.getIrisId());
            intent.putExtra("status", irisInfo.getStatus());
            intent.putExtra("save_path", irisInfo.getFilepath() + File.separator + irisInfo.getFileName());
            // Without a context no broadcast is sent and the failure is only logged; any exception
            // is reported and logged, never rethrown.
            Context context = IrisDownloadManager.getContext();
            if (null != context) {
                context.sendBroadcast(intent);
                IrisLog.info(TAG, "task[" + irisInfo.getIrisId() + "] SendBroadcast success.");
            } else {
                IrisLog.info(TAG, "task[" + irisInfo.getIrisId() + "] SendBroadcast failed. Please make sure the " +
                        "\"IrisDownloadService\" has been initialed.");
            }
        } catch (Exception e) {
            CMTReporter.reportErrorToMarmot(8, " SendBroadcast failed. e:" + e.getMessage());
            IrisLog.info(TAG, "task[" + irisInfo.getIrisId() + "] SendBroadcast failed. e:" + e.getMessage());
        }
    }

    /**
     * Read verify md 5 header.
     *
     * @param responseHeaders the response headers
     */
    public final void readVerifyMd5Header(Map<String, String> responseHeaders) {
        // With no verify key the headers are ignored and the MD5 from the listener stays in place.
        if (!TextUtils.isEmpty(verifyKey)) {
            IrisLog.info(TAG, logPrefix + "verifyKey valid and try to get response verify md5");
            String md5 = responseHeaders.get(verifyKey);
            if (!TextUtils.isEmpty(md5)) {
                this.expectedMd5 = md5;
                // A value wrapped in double quotes loses its first and last characters, so abc123
                // inside quotes becomes abc123.
                if (md5.startsWith("\"")) {
                    this.expectedMd5 = this.expectedMd5.substring(1, this.expectedMd5.length() - 1);
                }
                IrisLog.info(TAG, logPrefix + "get response header verify md5 is" + this.expectedMd5);
            }
        }
    }
}
