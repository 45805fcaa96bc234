/*
 * Downloads one effect resource zip, unpacks it, and reports the outcome both to a TaskCallback
 * and to the download listeners stored on the shared EffectLocalRes. run() signals the start,
 * fails at once on an empty url, makes sure the effects directory exists, and then calls
 * downloadResource. The downloader's Callback checks the result, unzips on success and, when
 * reporting is enabled, records timing and size statistics. Listener notifications either run
 * inline or are posted to the main handler, depending on callbackInCurrentThread. Tasks sort
 * newest timestamp first and count as equal when their urls match.
 */
package effect.download;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.effectservice.EffectFileUtils;
import app.effectservice.EffectFlowControl;
import app.effectservice.EffectTagUtils;
import app.effectservice.FileDigestUtils;
import app.effectservice.ZipUtils2;

import com.valdanor.pinduoduo.effectservice.entity.OMSBizType;
import com.valdanor.pinduoduo.effectservice.interfaces.OnEffectServiceDownloadListener;
import com.valdanor.pinduoduo.effectservice.plgx.External;
import com.valdanor.pinduoduo.effectservice.plgx.download.Callback;
import com.valdanor.pinduoduo.effectservice.plgx.download.Caller;
import com.valdanor.pinduoduo.effectservice.plgx.download.Request;
import com.valdanor.pinduoduo.effectservice.plgx.download.Response;
import com.valdanor.pinduoduo.effectservice_cimpl.entity.EffectLocalRes;

import java.io.File;
import java.nio.charset.Charset;

import effect.callback.TaskCallback;

import report3.EffectReporter;
import report3.EffectStats;

public class EffectServiceDownloadTask implements Runnable, Comparable<EffectServiceDownloadTask> {
    public static final String TAG = EffectTagUtils.withEffectPrefix("EffectServiceDownloadTask");
    public String url;
    public TaskCallback callback;
    public long tabId = 0L;
    public int resourceId = 0;
    public long timeStamp;
    public int progress;
    /**
     * Last progress value sent to listeners. It starts at -1, and the throttle in
     * reportProgressThrottled measures from there.
     */
    public int lastReportedProgress = -1;
    public boolean callbackInCurrentThread;
    public boolean reportEnabled;
    /**
     * Shared with the TaskCallback and its listeners. Status, unpacked path and zip path are
     * written onto it as the task moves through its stages.
     */
    @NonNull
    public EffectLocalRes localRes;

    /**
     * Copies the url, tab id and resource id out of localRes up front. It also stamps the creation
     * time that compareTo orders by.
     */
    public EffectServiceDownloadTask(@NonNull EffectLocalRes localRes, @NonNull TaskCallback callback) {
        this.reportEnabled = EffectFlowControl.isNeedReport();
        url = localRes.getUrl();
        tabId = localRes.getTabId();
        resourceId = localRes.getId();
        this.localRes = localRes;
        this.callback = callback;
        timeStamp = External.instance.timeStamp().getRealLocalTime();
        callbackInCurrentThread = localRes.isCallbackInCurrentThread();
    }

    /**
     * Sets the unpacked path and status 3 on localRes before calling the TaskCallback, then passes
     * the same path to the listeners. With a null callback, only the listeners are told.
     */
    public final void reportUnzipSuccess(String targetPath) {
        if (callback != null) {
            External.instance.logger().i(TAG, "postUnZipSuccess, url:" + url);
            localRes.setPath(targetPath);
            localRes.setStatus(3);
            callback.onTaskSuccess(localRes);
        }
        dispatchSuccess(targetPath);
    }

    /**
     * Sets status 4 for the TaskCallback, then fails the listeners with code -2.
     */
    public final void reportUnzipFailed() {
        if (callback != null) {
            External.instance.logger().i(TAG, "postUnZipFailed, url:" + url);
            localRes.setStatus(4);
            callback.onTaskFailed(localRes);
        }
        dispatchFailure(-2);
    }

    /**
     * Shared by every download-stage failure. Listeners receive errorCode exactly as passed, which
     * may be a code taken from the downloader's response.
     */
    public final void reportDownloadFailed(int errorCode) {
        if (callback != null) {
            External.instance.logger().i(TAG, "postDownloadFailed, url:" + url);
            localRes.setStatus(2);
            callback.onTaskFailed(localRes);
        }
        dispatchFailure(errorCode);
    }

    /**
     * Sends progress to listeners with no throttling. The null check on callback only guards the
     * log line.
     */
    public final void reportProgress(int progress) {
        if (callback != null) {
            External.instance.logger().i(TAG, "postProgress, url:" + url + ", progress:" + progress);
        }
        dispatchProgress(progress);
    }

    /**
     * Forwards progress only after it has risen by at least 5 since the last report. Starting from
     * -1, a value of 0 is held back (difference 1) and 10 is sent. After that, 14 is held back and
     * 15 is sent.
     */
    public final void reportProgressThrottled() {
        int currentProgress = this.progress;
        if (currentProgress - lastReportedProgress >= 5) {
            lastReportedProgress = currentProgress;
            reportProgress(currentProgress);
        }
    }

    /**
     * Targets for the main-handler posts. They run the same notify code as the inline path.
     */
    private void notifyFailedOnMain(int errorCode) {
        notifyFailed(errorCode);
    }

    private void notifyProgressOnMain(int progress) {
        notifyProgress(progress);
    }

    private void notifySuccessOnMain(String targetPath) {
        notifySuccess(targetPath);
    }

    /**
     * Tells each non-null listener about the failure, then empties the list. A failure or success
     * notification therefore reaches only listeners added since the last one.
     */
    public final void notifyFailed(int errorCode) {
        for (OnEffectServiceDownloadListener effectServiceDownloadListener : localRes.getDownloadListenerList()) {
            if (effectServiceDownloadListener != null) {
                effectServiceDownloadListener.onDownLoadFailed(url, errorCode);
            }
        }
        localRes.getDownloadListenerList().clear();
    }

    /**
     * Unlike success and failure, progress leaves the list intact so listeners keep receiving
     * updates.
     */
    public final void notifyProgress(int progress) {
        for (OnEffectServiceDownloadListener effectServiceDownloadListener : localRes.getDownloadListenerList()) {
            if (effectServiceDownloadListener != null) {
                effectServiceDownloadListener.onProgress(url, progress);
            }
        }
    }

    public final void notifySuccess(String targetPath) {
        for (OnEffectServiceDownloadListener effectServiceDownloadListener : localRes.getDownloadListenerList()) {
            if (effectServiceDownloadListener != null) {
                effectServiceDownloadListener.onDownLoadSucc(url, targetPath);
            }
        }
        localRes.getDownloadListenerList().clear();
    }


    /**
     * callbackInCurrentThread chooses between two threads for listeners. They run either on the
     * thread that finished the work or on the main thread, via the scheduler's handler.
     */
    public final void dispatchSuccess(String targetPath) {
        if (callbackInCurrentThread) {
            notifySuccess(targetPath);
        } else {
            External.instance.scheduler().postInMainHandler("EffectServiceDownloadTask#postSuccessToMain", () -> notifySuccessOnMain(targetPath));
        }
    }

    /**
     * Uses the same thread choice as dispatchSuccess, but for failure codes.
     */
    public final void dispatchFailure(int errorCode) {
        if (callbackInCurrentThread) {
            notifyFailed(errorCode);
        } else {
            External.instance.scheduler().postInMainHandler("EffectServiceDownloadTask#postFailedToMain", () -> notifyFailedOnMain(errorCode));
        }
    }

    public final void dispatchProgress(int progress) {
        if (callbackInCurrentThread) {
            notifyProgress(progress);
        } else {
            External.instance.scheduler().postInMainHandler("EffectServiceDownloadTask#postFailedToMain", () -> notifyProgressOnMain(progress));
        }
    }

    /**
     * Reverses the natural order. If this task has timestamp 100 and o has 200, Long.compare(200,
     * 100) is positive, so this task sorts after o. Calling updateTimeStamp therefore moves a task
     * ahead of older ones.
     */
    @Override
    public int compareTo(@NonNull EffectServiceDownloadTask o) {
        return Long.compare(o.timeStamp, timeStamp);
    }


    /**
     * Identity is the url alone, so two tasks for one url but different resource ids count as
     * equal. hashCode matches this.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EffectServiceDownloadTask that = (EffectServiceDownloadTask) o;
        return TextUtils.equals(url, that.url);
    }

    public void updateTimeStamp() {
        timeStamp = External.instance.timeStamp().getRealLocalTime();
    }

    @Override
    public int hashCode() {
        // String.valueOf turns a null url into the text null, so hashing never throws.
        return String.valueOf(url).hashCode();
    }

    /**
     * On an empty url, the listeners fail with -3. When reporting is on, a statistic with code
     * -80001 is also sent, and no download starts.
     */
    @Override
    public void run() {
        if (callback != null) {
            callback.onTaskStart(localRes);
        }
        if (TextUtils.isEmpty(url)) {
            External.instance.logger().i(TAG, "url is empty, unexpected!!!");
            int errCode = -3;
            reportDownloadFailed(errCode);
            if (reportEnabled) {
                EffectStats effectStats = new EffectStats();
                effectStats.effect_cdn = url;
                effectStats.effect_download_result = 0.0F;
                effectStats.effect_download_errCode = -80001.0F;
                External.instance.logger().i(TAG, "execute, effect_download_errCode:" + effectStats.effect_download_errCode);
                EffectReporter.report(effectStats);
            }
            return;
        }
        // The zip file name is derived from the url. The shared effects directory is created if it
        // does not exist yet.
        String dirPath = EffectFileUtils.getMagicVideoEffectsDir();
        String fileName = EffectFileUtils.generateZipName(url);
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        downloadResource(dirPath, fileName);
    }

    /**
     * Hands a request to the downloader's Caller, and completion and progress come back through
     * the Callback. Exceptions thrown while building or starting the request land in the catch
     * block, which deletes the file and fails with -4.
     */
    @WorkerThread
    public final void downloadResource(String dir, String fileName) {
        // Stays empty if creating the File throws, so handleFailure is then given an empty path.
        String zipPathForReport = "";
        final EffectStats effectStats = new EffectStats();
        try {
            final File file = new File(dir, fileName);
            zipPathForReport = file.getAbsolutePath();
            effectStats.effect_cdn = url;
            effectStats.effect_download_start_timestamp = SystemClock.elapsedRealtime();
            // The request goes to the top of the queue with priority 8 and saves to dir/fileName.
            // Automatic UI-thread callbacks are turned off, so the dispatch methods decide which
            // thread the listeners use.
            Caller<Response> caller = External.instance.downloader().newCaller(new Request.Builder().url(url)
                    .business("EFFECT_SERVICE_RESOURCE")
                    .topOfQueue(true)
                    .irisPriority(8)
                    .filename(fileName)
                    .fileSavePath(dir)
                    .isAutoCallbackToUIThread(false)
                    .build());
            // Resets progress for this attempt. On a fresh task this first throttled call sends
            // nothing, because 0 minus -1 is below 5.
            progress = 0;
            reportProgressThrottled();
            caller.start(new Callback<Response>() {
                @Override
                public void onCompleted(@Nullable Response response) {
                    External.instance.logger().i(TAG, "onCompleted,  url: " + url);
                    String filePath = file.getAbsolutePath();
                    // Success needs all three conditions: the file exists on disk, a response is
                    // present, and its status is 8.
                    if (EffectFileUtils.exists2(filePath) && response != null && response.getStatus() == 8) {
                        // download succeeded
                        reportDownloadSuccess(filePath);
                        // Size is in KB and time in ms. For example, 2048 KB over 1000 ms gives an
                        // average of 2048 / 1000 * 1024, about 2097.2.
                        if (reportEnabled) {
                            effectStats.effect_download_time = SystemClock.elapsedRealtime() - effectStats.effect_download_start_timestamp;
                            effectStats.effect_download_result = 1.0F;
                            effectStats.effect_download_errCode = 0.0F;
                            effectStats.effect_download_file_size = new File(filePath).length() / 1024.0F;
                            effectStats.effect_download_ave_file_size = effectStats.effect_download_file_size / effectStats.effect_download_time * 1024.0F;
                            EffectReporter.report(effectStats);
                            External.instance.logger().i(TAG, "onCompleted-onDownload-success,  url:" + url + " ,fileSize:" + effectStats.effect_download_file_size
                                    + " ,duration:" + effectStats.effect_download_time);
                        }

                        // Unpacks under <resourceId>/<md5 of url>/, so different urls for the same
                        // resource land in separate folders. If unzipping fails, the downloader's
                        // record for this response id is removed.
                        String subUnzipDir = resourceId + File.separator + FileDigestUtils.md5OfString(url) + File.separator;
                        boolean unzipSuccess = unzip(filePath, subUnzipDir);
                        if (!unzipSuccess) {
                            External.instance.downloader().removeInfoById(response.getId());
                        }
                    } else {
                        // Fallback code, used when the response carries no error code of its own:
                        // -7 if the file is missing, -1 if it exists but the status is not 8, and
                        // -6 if it exists but the response is null. A non-zero response code
                        // overrides it. For example, a file that is present with status other than
                        // 8 and response code 0 yields -1.
                        int errCode;
                        if (!EffectFileUtils.exists2(filePath)) {
                            errCode = -7;
                        } else if (response != null && response.getStatus() != 8) {
                            errCode = -1;
                        } else {
                            errCode = -6;
                        }
                        handleFailure(filePath, response != null && response.getErrorCode() != 0 ? response.getErrorCode() : errCode);
                        if (reportEnabled) {
                            effectStats.effect_download_time = SystemClock.elapsedRealtime() - effectStats.effect_download_start_timestamp;
                            effectStats.effect_download_result = 0.0F;
                            // The statistic keeps the response's own code even when that code is
                            // 0. It uses -80000 only when there is no response.
                            effectStats.effect_download_errCode = response != null ? response.getErrorCode() : -80000.0F;
                            EffectReporter.report(effectStats);
                            External.instance.logger().i(TAG, "onCompleted-onDownload-fail,  url: " + url + " ,errCode:" + effectStats.effect_download_errCode);
                        }
                    }
                    // Runs after either branch. On success, unzip has already finished by this
                    // point, so the zip is deleted only after its contents have been extracted.
                    boolean flowControl = EffectFlowControl.isDeleteUnzipFileEnabled();
                    if (flowControl) {
                        External.instance.storage().delete(new File(filePath), "unzip_file");
                    }

                }

                @Override
                public void onProgress(long now, long total) {
                    // Multiplies before dividing to get an integer percentage. For example, 512 of
                    // 2048 bytes gives 51200 / 2048 = 25.
                    progress = (int) ((now * 100) / total);
                    reportProgressThrottled();
                }
            });
        } catch (Exception exception) {
            External.instance.logger().i(TAG, "download resource with iris exception");
            handleFailure(zipPathForReport, -4);
            if (reportEnabled) {
                effectStats.effect_download_time = SystemClock.elapsedRealtime() - effectStats.effect_download_start_timestamp;
                effectStats.effect_download_result = 0.0F;
                effectStats.effect_download_errCode = -80002.0F;
                External.instance.logger().i(TAG, "catch, effect_download_errCode:" + effectStats.effect_download_errCode);
                EffectReporter.report(effectStats);
            }
        }
    }

    /**
     * Deletes the file before reporting, so a partial download is not left on disk.
     */
    public final void handleFailure(String path, int errorCode) {
        EffectFileUtils.deleteFile(path);
        reportDownloadFailed(errorCode);
    }

    /**
     * Only records the zip path and status 1 on localRes, and listeners hear nothing until
     * unzipping ends. With a null callback, nothing is recorded at all.
     */
    public final void reportDownloadSuccess(String zipPath) {
        if (callback != null) {
            External.instance.logger().i(TAG, "postDownloadSuccess, url:" + url);
            localRes.setZipPath(zipPath);
            localRes.setStatus(1);
        }
    }

    /**
     * 解压
     *
     * @param zipPath zip包路径
     * @return true解压成功，false解压失败
     */
    @WorkerThread
    public final boolean unzip(String zipPath, String subDir) {
        External.instance.logger().i(TAG, "unZip() called with: zipPath = [" + zipPath + "], subPath = [" + subDir + "]");
        String targetPath;
        // Font resources unpack into the shared fonts directory and ignore subDir. All other types
        // go under the effects unzip directory plus subDir.
        boolean isFontType = OMSBizType.TYPE_FONT.getInt() == localRes.getOMSBizType();
        if (isFontType) {
            targetPath = EffectFileUtils.getFontsDir();
        } else {
            targetPath = EffectFileUtils.getUnzipEffectsDir(subDir);
        }
        // The first attempt passes a null charset. If it fails, the same zip is unpacked once more
        // with GBK.
        boolean unzipSuccess = ZipUtils2.unZipFolder(zipPath, targetPath, null);
        if (!unzipSuccess) {
            External.instance.logger().i(TAG, "retry unzip use gbk");
            unzipSuccess = ZipUtils2.unZipFolder(zipPath, targetPath, Charset.forName("GBK"));
        }
        if (unzipSuccess) {
            // Sends 100 directly, bypassing the 5-point throttle, so listeners get full progress
            // before the success call.
            reportProgress(100);
            reportUnzipSuccess(targetPath);
        } else {
            reportUnzipFailed();
        }
        return unzipSuccess;

    }

    public String getUrl() {
        return url;
    }
}
