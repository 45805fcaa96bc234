/*
 * Sends download telemetry through the event tracker and keeps one database record per started
 * task, so tasks that never reported a result can be reported later. reportTaskStart reports a
 * start event and saves the task with its start time and process id. reportDownloadResult reports
 * the outcome and then deletes the record on the shared handler. The first start in the main
 * process posts reportUnnaturalEndTasks, which reports records left by other processes as
 * "app_exit" and deletes them. reportTimeoutTask and reportToMarmot send separate events, the
 * latter through the legacy tracker behind an AbTest flag.
 */
package com.valdanor.basiccomponent.iris;

import calnetec.OkDownload;
import calnetec.core.dispatcher.DownloadDispatcher;

import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.iris.sqlite.DownloadDao;
import com.valdanor.basiccomponent.iris.sqlite.IrisInfo;
import com.valdanor.basiccomponent.iris.sqlite.UnreportedTaskRecord;
import com.valdanor.core.ab.AbTest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import iris.download.DownloadResponse;
import log.IrisLog;
import app.report4.CustomReport;
import app.tracker.TrackerHolder;

public class CMTReporter {
    /**
     * Starts true and is flipped by getAndSet(false) in reportTaskStart, so only the first start
     * call in a process can trigger the leftover scan. The flag is cleared even when that first
     * call is not in the main process, and then the scan never runs in that process.
     */
    public static final AtomicBoolean firstDownloadFlag = new AtomicBoolean(true);

    /**
     * Reports the finished task under the same report id as the start event, split into tags,
     * string extras and long timings. It then deletes the stored record keyed by response.getId(),
     * so reportUnnaturalEndTasks no longer picks it up.
     */
    public static void reportDownloadResult(@NonNull final DownloadResponse response, @NonNull IrisInfo task) {
        Map<String, String> stringField = new HashMap<>();
        stringField.put("url", task.getUrl());
        stringField.put("filepath", task.getFilepath());
        // Concatenating with "" turns a null name into the text "null" instead of a null map
        // value; the same holds for the other "+ \"\"" entries.
        stringField.put("filename", task.getFileName() + "");
        stringField.put("error_msg", String.valueOf(response.getErrorMsg()));
        stringField.put("from_breakpoint", String.valueOf(response.isFromBreakpoint()));
        stringField.put("iris_id", task.getIrisId());
        stringField.put("ever_paused", response.isEverBeenPaused() + "");
        stringField.put("ever_interrupted", response.isEverBeenInterrupted() + "");
        Map<String, String> stringTag = new HashMap<>();
        // 状态 8 表示下载成功
        stringTag.put("download_event", response.getStatus() == 8 ? "success" : "failed");
        stringTag.put("error_code", String.valueOf(response.getErrorCode()));
        stringTag.put("connection_type", String.valueOf(task.getConnectionType()));
        stringTag.put("business", String.valueOf(task.getBusiness()));
        stringTag.put("host", IrisUtils.getHost(task.getUrl()));
        stringTag.put("iris_priority", task.getIrisPriority() + "");
        // Map lookup is case-sensitive, so three spellings are tried in turn. If none is present
        // the tag becomes "null"; if the headers map itself is null, no content_type tag is added.
        Map<String, String> headers = response.getHeaders();
        if (headers != null) {
            String contentType = headers.get("content-type");
            if (TextUtils.isEmpty(contentType)) {
                contentType = headers.get("Content-Type");
            }
            stringTag.put("content_type", (TextUtils.isEmpty(contentType) ? headers.get("Content-type") : contentType) + "");
        }
        Map<String, Long> longField = new HashMap<>();
        // If any getter throws, filling stops and the entries already put are kept; the report is
        // still sent with the partial timings.
        try {
            longField.put("total_cost", response.getTotalCost());
            longField.put("retry_count", (long) response.getRetryCount());
            longField.put("file_size", task.getTotalBytes());
            longField.put("speed_limit", (long) task.getSpeedLimit());
            longField.put("post_cost", response.getPostCost());
            longField.put("load_cost", response.getDownloadCost());
            longField.put("queue_cost", response.getQueueCost());
        } catch (Exception e) {
            IrisLog.info("Iris.CMTReporter", "make float map error: " + e.getMessage());
        }

        TrackerHolder.getEventTracker().reportCommon(new CustomReport.Builder()
                .withReportId(10160L)
                .withTags(stringTag)
                .withExtras(stringField)
                .withTimings(longField)
                .build()
        );
        // The record is deleted on the shared handler, after the report has been handed to the
        // tracker.
        IrisSharedHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DownloadDao.getInstance().deleteRecord(response.getId());
            }
        });
    }

    /**
     * The leftover scan is posted before this task's record is saved. The scan also skips records
     * whose start process equals the current pid, so this task is never reported as app_exit. The
     * start event uses error_code "1".
     */
    public static void reportTaskStart(@NonNull IrisInfo task) {
        if (firstDownloadFlag.getAndSet(false) && IrisUtils.isMainProcess()) {
            reportUnnaturalEndTasks();
        }
        Map<String, String> stringField = new HashMap<>();
        stringField.put("url", task.getUrl());
        stringField.put("iris_id", task.getIrisId());
        Map<String, String> stringTag = new HashMap<>();
        stringTag.put("download_event", "start");
        stringTag.put("error_code", "1");
        stringTag.put("business", String.valueOf(task.getBusiness()));
        stringTag.put("iris_priority", task.getIrisPriority() + "");
        TrackerHolder.getEventTracker().reportCommon(new CustomReport.Builder()
                .withReportId(10160L)
                .withTags(stringTag)
                .withExtras(stringField)
                .build()
        );

        // The task row and its start info together form the record that reportDownloadResult
        // deletes, or that a later process reports as app_exit.
        DownloadDao.getInstance().saveTask(task);

        // The pid stored here is what reportUnnaturalEndTasks compares against to tell records of
        // earlier processes from this one.
        DownloadDao.getInstance().saveStartInfo(task, System.currentTimeMillis(), String.valueOf(Process.myPid()));
    }

    /**
     * The value of from picks the fields. "task_expired" records byte counts and modification
     * times. Any other value records the task status, its URL and a snapshot of the OkDownload
     * dispatcher's pause flag and queue counts. The event is also logged.
     */
    public static void reportTimeoutTask(@NonNull String from, @NonNull IrisInfo task) {
        Map<String, String> stringTag = new HashMap<>();
        Map<String, String> stringField = new HashMap<>();
        stringTag.put("event", from);
        stringTag.put("business", task.getBusiness() + "");
        if (TextUtils.equals(from, "task_expired")) {
            stringField.put("current_bytes", task.getCurrentBytes() + "");
            stringField.put("total_bytes", task.getTotalBytes() + "");
            stringField.put("last_modify", task.getLastModification() + "");

            File file = task.getFile();
            if (file != null) {
                stringField.put("file_last_modify", file.lastModified() + "");
            } else {
                // "-" marks a task with no file, so the field is always present for this event.
                stringField.put("file_last_modify", "-");
            }
        } else {
            stringTag.put("status", task.getStatus() + "");
            stringField.put("url", task.getUrl());

            DownloadDispatcher dispatcher = OkDownload.with().downloadDispatcher();
            stringField.put("pause_all", dispatcher.isPausedAll() + "");
            stringField.put("extreme_running", dispatcher.extremeRunningCount() + "");
            stringField.put("extreme_pending", dispatcher.extremePendingCount() + "");
            stringField.put("waiting_count", dispatcher.waitingCount() + "");
            stringField.put("running_count", dispatcher.runningCount() + "");
        }

        TrackerHolder.getEventTracker().reportCommon(new CustomReport.Builder()
                .withReportId(10310L)
                .withTags(stringTag)
                .withExtras(stringField)
                .build()
        );

        IrisLog.info("Iris.CMTReporter", "reportTimeoutTask: tags:" + stringTag.toString() + " fields:" + stringField.toString());
    }

    /**
     * Sends the code and message through the legacy tracker only while the AbTest flag is on; true
     * is passed as the second argument of isFlowControl. Exceptions are logged rather than thrown,
     * so a failed report never breaks the caller. A null errorMsg is sent as "null".
     */
    public static void reportToMarmot(int errorCode, @Nullable String errorMsg, @NonNull Map<String, String> extraParams) {
        try {
            if (AbTest.instance().isFlowControl("ab_iris_report_to_marmot_5200", true)) {
                TrackerHolder.getTrackerLegacy().setCode(30528)
                        .setType(errorCode)
                        .setEventName(errorMsg + "")
                        .putExtras(extraParams)
                        .track();

                IrisLog.info("Iris.CMTReporter", "report to marmot success, errorCode:" + errorCode + " msg:" + errorMsg);
            } else {
                IrisLog.info("Iris.CMTReporter", "report to marmot denied, errorCode:" + errorCode + " msg:" + errorMsg);
            }
        } catch (Exception e) {
            IrisLog.error("Iris.CMTReporter", "reportToMarmot error:" + e.getMessage());
        }
    }

    /**
     * Same as reportToMarmot with an empty extras map.
     */
    public static void reportErrorToMarmot(int errorCode, @Nullable String errorMsg) {
        reportToMarmot(errorCode, errorMsg, new HashMap<>());
    }

    // 上报开始后未上报结果的任务（app_exit），并从数据库中删除
    public static void reportUnnaturalEndTasks() {
        // Runs on the shared handler. Each record is deleted right after its event is tracked, so
        // a failure stops the loop and leaves that record and the later ones for the next scan.
        // "done" is logged either way. Records started by the current process are skipped.
        IrisSharedHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    final String currentPid = String.valueOf(Process.myPid());
                    List<UnreportedTaskRecord> tasks = DownloadDao.getInstance().getRecords();
                    IrisLog.info("Iris.CMTReporter", "find " + tasks.size() + " tasks need report.");
                    Map<String, String> stringTags;
                    Map<String, String> stringField;
                    for (UnreportedTaskRecord item : tasks) {
                        if (TextUtils.equals(currentPid, item.getStartProcess())) {
                            continue;
                        }
                        // Fresh maps are built for each record, so every report carries only its
                        // own entries.
                        stringTags = new HashMap<>();
                        stringTags.put("event", "app_exit");

                        stringField = new HashMap<>();
                        stringField.put("url", item.getUrl());
                        stringField.put("business", String.valueOf(item.getBusiness()));
                        stringField.put("start_process", item.getStartProcess());
                        stringField.put("start_timestamp", String.valueOf(item.getStartTimestamp()));
                        // The current pid and time record when and where the exit was detected, so
                        // they can be compared with start_process and start_timestamp.
                        stringField.put("current_process", String.valueOf(Process.myPid()));
                        stringField.put("current_timestamp", String.valueOf(System.currentTimeMillis()));
                        stringField.put("retry_count", String.valueOf(item.getRetryCount()));

                        TrackerHolder.getEventTracker().reportCommon(new CustomReport.Builder()
                                .withReportId(10310L)
                                .withTags(stringTags)
                                .withExtras(stringField)
                                .build()
                        );
                        DownloadDao.getInstance().deleteRecord(item.getId());
                    }
                } catch (Exception e) {
                    IrisLog.info("Iris.CMTReporter", "report error. e:" + e.getMessage());
                }
                IrisLog.info("Iris.CMTReporter", "report unnatural-end task done.");
            }
        });
    }
}
