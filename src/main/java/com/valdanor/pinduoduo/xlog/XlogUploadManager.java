/*
 * Drives an xlog upload from request to server report. startUpload runs ordered checks, adjusts
 * for local date drift, collects candidate files with collectLogFiles and flushes the appender. It
 * then passes each existing file to uploadFile, which starts an asynchronous GalerieService upload
 * and records it in the shared tasks list so the same path is not uploaded twice at once. Failed
 * checks after the retry cap, missing or already-uploading files and finished uploads are each
 * sent through reportResult to the report host as JSON ReportData carrying a CRC32 checksum.
 * Meanwhile an UploadProgressTracker receives progress and per-file results.
 */
package com.valdanor.pinduoduo.xlog;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.common.upload.task.GalerieService;
import upload.UploadTask;
import upload2.DownloadListener2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;

public class XlogUploadManager {

    private final static String TAG = "XlogUploadManager";

    /**
     * Shared generator for the report's random value.
     */
    public static final Random random = new Random();

    /**
     * Records of uploads handed to GalerieService, matched by file path to skip duplicates;
     * copy-on-write iteration works on a snapshot, so listener callbacks can update records while
     * loops run.
     */
    public static final CopyOnWriteArrayList<UploadTaskRecord> tasks = new CopyOnWriteArrayList<>();

    public static void clearExpiredTasks() {
        // keep only running tasks started within the last ten minutes
        PLog.i(TAG, "clearTask task size:%s", tasks.size());
        List<UploadTaskRecord> deletedReq = new LinkedList<>();
        for (UploadTaskRecord task : tasks) {
            // Example: a running record created at elapsed time 1,000,000 ms is dropped once now
            // passes 1,600,000 ms; records marked finished by onFinish (status 2) are dropped on
            // the next call regardless of age.
            if (task.status != 1 || SystemClock.elapsedRealtime() - task.createTime > 600_000) {
                deletedReq.add(task);
                PLog.i(TAG, "clearTask deletedReq filePath:%s, size:%s", task.request.getUploadFilePath(), tasks.size());
            }
        }

        // Removals are collected first and applied in one call, rather than removing inside the
        // loop.
        tasks.removeAll(deletedReq);
    }

    public static class UploadTaskRecord {
        //create time
        public final long createTime;
        //0: created, 1: running, 2: finished
        public int status = 0;
        /**
         * Assigned in uploadFile once the UploadTask is built; clearExpiredTasks reads its path,
         * so it is set before the record is added to tasks.
         */
        public UploadTask request;

        public UploadTaskRecord(long createTime) {
            this.createTime = createTime;
        }
    }

    @NonNull
    public static List<UploadFile> collectLogFiles(Set<String> processNames, Set<String> dates) {
        List<UploadFile> uploadFiles = new ArrayList<>();
        File[] files = new File(XlogUpload.fileDir).listFiles();
        if (files == null || files.length == 0) {
            Logger.w(TAG, "log file all not exists!");
            return uploadFiles;
        }

        if (!processNames.contains("all")) {
            File logDir = new File(XlogUpload.fileDir);
            for (String process : processNames) {
                for (String date : dates) {
                    UploadFile uploadFile = new UploadFile();
                    uploadFile.fileName = XlogUpload.getUploadHelper().normalizeProcessName(process) + "_" + date + ".xlog";
                    uploadFile.filePath = XlogUpload.fileDir + File.separator + uploadFile.fileName;
                    // A process name such as "../x" would resolve outside fileDir; such names are
                    // skipped instead of listed.
                    if (!isInsideDir(logDir, new File(uploadFile.filePath))) {
                        Logger.w(TAG, "log file outside log dir, ignored:" + uploadFile.fileName);
                        continue;
                    }
                    uploadFile.processName = process;
                    uploadFile.date = date;
                    uploadFiles.add(uploadFile);
                }
            }
        } else {
            for (File file : files) {
                if (file.exists()) {
                    String fileName = file.getName();
                    if (!fileName.endsWith(".xlog")) continue;

                    // A file is added once for each date its name contains, so a name matching two
                    // dates appears twice.
                    for (String date : dates) {
                        if (fileName.contains(date)) {
                            // an xlog file of this date
                            UploadFile uploadFile = new UploadFile();
                            uploadFile.fileName = fileName;
                            uploadFile.filePath = XlogUpload.fileDir + File.separator + uploadFile.fileName;
                            // The process name is what remains after removing "_<date>.xlog", so
                            // push_D.xlog gives push; a name without that exact suffix keeps its
                            // full name.
                            uploadFile.processName = fileName.replace("_" + date + ".xlog", "");
                            uploadFile.date = date;
                            uploadFiles.add(uploadFile);
                        }
                    }
                }
            }
        }
        return uploadFiles;
    }

    private static boolean isInsideDir(@NonNull File dir, @NonNull File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as /data/logs2 from matching the base
            // /data/logs by plain prefix.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * Builds one ReportData for a file and posts it asynchronously. The code is 0 when
     * error_message is null or empty and -1 otherwise. The message reads, for example,
     * "[Success]date=D|scene=FEEDBACK|timezone=Z" or "[Failed]error_msg=E", with "|diff_days=2"
     * and "|description=..." appended when a day offset or a description extra is present. The
     * HTTP result is only logged.
     */
    public static void reportUploadResult(@NonNull final UploadRequest request, @Nullable final String addr, @NonNull final UploadFile uploadFile, @Nullable final String error_message) {
        ReportData reportData = new ReportData();
        reportData.addr = addr;
        reportData.appId = XlogUpload.appId;
        reportData.code = TextUtils.isEmpty(error_message) ? 0 : -1;
        reportData.uuid = UUID.randomUUID().toString();
        reportData.appVersion = XlogUpload.appVersion;
        reportData.taskType = request.getTaskType();
        // Uses the request's fallback id when the task id is null or empty.
        reportData.taskId = !TextUtils.isEmpty(request.getTaskId()) ? request.getTaskId() : request.getFallbackTaskId();
        reportData.processName = uploadFile.processName;

        String uid = XlogUpload.getUploadHelper().getUid();
        String pddId = XlogUpload.getUploadHelper().getPddId();
        String mallId = XlogUpload.getUploadHelper().getMallId();

        // Null or empty ids become empty strings in the JSON.
        reportData.uid = TextUtils.isEmpty(uid) ? "" : uid;
        reportData.mallId = TextUtils.isEmpty(mallId) ? "" : mallId;
        reportData.pddId = TextUtils.isEmpty(pddId) ? "" : pddId;

        StringBuilder messageBuilder = new StringBuilder();
        if (TextUtils.isEmpty(error_message)) {
            messageBuilder.append("[Success]");
            messageBuilder.append("date=");
            messageBuilder.append(uploadFile.date);
            messageBuilder.append("|");
            messageBuilder.append("scene=");
            messageBuilder.append(request.getScenes().name());
            messageBuilder.append("|");
            messageBuilder.append("timezone=");
            messageBuilder.append(XlogHelper.getTimeZone());
        } else {
            messageBuilder.append("[Failed]");
            messageBuilder.append("error_msg=");
            messageBuilder.append(error_message);
        }

        if (request.getDiffDays() != 0) {
            messageBuilder.append("|");
            messageBuilder.append("diff_days=");
            messageBuilder.append(request.getDiffDays());
        }

        String description = request.getExtras().get("description");
        if (!TextUtils.isEmpty(description)) {
            messageBuilder.append("|");
            messageBuilder.append("description=");
            messageBuilder.append(description);
        }

        reportData.message = messageBuilder.toString();

        // nextInt(999999999) yields 0 to 999999998; together with the context's timestamp it forms
        // the checksum input.
        int random = XlogUploadManager.random.nextInt(999999999);
        long timestamp = XlogUpload.getUploadHelper().getTimestamp();
        long signature = computeChecksum(timestamp, random);

        reportData.random = random;
        reportData.timestamp = timestamp;
        reportData.checkSum = signature;
        String messageAddress = XlogHelper.getGson().toJson(reportData);

        Logger.i(TAG, "report address body:" + messageAddress);

        final long startTime = SystemClock.elapsedRealtime();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=UTF-8");
        QuickCall.newBuilder(getReportUrl()).jsonBody(messageAddress).headers(headers).build().enqueue(new QuickCall.Callback2<String>() {
            @Override
            public void onFailure(IOException exception) {
                Logger.e(TAG, String.format("reportAddress onFailure cost:%d, err:%s", (SystemClock.elapsedRealtime() - startTime), exception));
            }

            @Override
            public void onResponse(HttpResponse<String> response) {
                long costTime = SystemClock.elapsedRealtime() - startTime;
                if (response != null) {
                    int code = response.getCode();
                    if (response.isSuccessful()) {
                        String res = response.getBody();
                        Logger.i(TAG, String.format("reportAddress onResponseSuccess cost:%d, response:%s", costTime, res));
                    } else {
                        Logger.i(TAG, "reportAddress  fail:code:%d", code);
                    }
                } else {
                    Logger.e(TAG, "reportAddress  fail:response is null");
                }
            }
        });
    }

    /**
     * Returns the CRC32 of "<timestamp>-<random>" encoded with the platform default charset, for
     * example the bytes of "1000-42", as an unsigned 32-bit value held in a long; any error is
     * logged and yields 0.
     */
    public static long computeChecksum(long timestamp, int random) {
        long checkedSum = 0;
        try {
            String signatureStr = timestamp + "-" + random;
            byte[] bytes = signatureStr.getBytes();
            CRC32 crc32 = new CRC32();
            crc32.update(bytes);
            checkedSum = crc32.getValue();
        } catch (Throwable e) {
            Logger.e(TAG, "signature:%s", e.getMessage());
        }
        return checkedSum;
    }

    /**
     * Starts one asynchronous upload and returns false only when the file does not exist, which
     * the caller reports as missing. A file whose path matches any record in tasks is reported as
     * already uploading and finished on the tracker with the retry flag false. It still returns
     * true, so the caller reports nothing more.
     */
    public static boolean uploadFile(@NonNull final UploadFile uploadFile, @NonNull final UploadRequest request, @NonNull final UploadProgressTracker tracker) {
        final File file = new File(uploadFile.filePath);
        if (!file.exists()) {
            PLog.i(TAG, "file:%s not exist", uploadFile.filePath);
            return false;
        }
        // The size is charged to UploadQuota before the duplicate check, so a file skipped below
        // is still counted.
        UploadQuota.getInstance().recordUploadSize(file.length());

        for (UploadTaskRecord task : tasks) {
            if (task != null) {
                UploadTask req = task.request;
                if (req != null) {
                    if (uploadFile.filePath.equals(req.getUploadFilePath())) {
                        String should_filtered_error_msg = "the task is uploading, fileName:" + uploadFile.filePath;
                        PLog.i(TAG, should_filtered_error_msg);
                        reportResult(request, "", uploadFile, false, should_filtered_error_msg);
                        tracker.onFileFinish(uploadFile.fileName, false, should_filtered_error_msg, false);
                        return true;
                    }
                }
            }
        }

        // Uses elapsed realtime, the same clock clearExpiredTasks compares against.
        final UploadTaskRecord task = new UploadTaskRecord(SystemClock.elapsedRealtime());
        DownloadListener2 listenerWrapper = new DownloadListener2() {
            @Override
            public void onStart(@NonNull UploadTask downloadTask) {
                PLog.i(TAG, XlogUpload.beginUploadMessage);
                task.status = 1;
            }

            @Override
            public void onProgressChange(long current, long total, @NonNull UploadTask downloadTask) {
                PLog.d(TAG, "current:" + current + " total:" + total);
                tracker.onProgress(uploadFile.fileName, current);
            }

            // Only endCode 0 counts as success; a failure is passed to the tracker with the retry
            // flag set, unlike the duplicate case above.
            @Override
            public void onFinish(int endCode, @Nullable String msg, @NonNull UploadTask downloadTask, @Nullable String remoteFileName) {
                task.status = 2;
                Logger.i(TAG, "endCode:%d, msg:%s", endCode, msg);
                boolean uploadSuccess = endCode == 0;
                if (uploadSuccess) {
                    //上传成功上报
                    reportResult(request, remoteFileName, uploadFile, true, "");
                    tracker.onFileFinish(uploadFile.fileName, true, "" + remoteFileName, false);
                } else {
                    reportResult(request, "", uploadFile, false, msg);
                    tracker.onFileFinish(uploadFile.fileName, false, msg, true);
                }
            }
        };

        Map<String, String> uploadHeader = new HashMap<>(0);
        // The token header is added only when both key and value are non-empty, and only the key
        // is logged.
        Pair<String, String> pair = XlogUpload.getUploadHelper().getToken();

        PLog.i(TAG, "start upload, fileName:%s , token:%s", uploadFile.filePath, pair != null ? pair.first : null);
        if (pair != null && !TextUtils.isEmpty(pair.first) && !TextUtils.isEmpty(pair.second)) {
            uploadHeader.put(pair.first, pair.second);
        }
        uploadHeader.put("Content-Disposition", "attachment");

        String newFileName = uploadFile.fileName;
        String namePrefix = XlogUpload.getUploadHelper().getFileNamePrefix();
        // With a prefix "u1_", a file push_D.xlog is stored remotely as u1_push_D.xlog; the local
        // path is unchanged.
        if (!TextUtils.isEmpty(namePrefix)) {
            newFileName = namePrefix + uploadFile.fileName;

            PLog.i(TAG, "new upload name:%s", newFileName);
        }

        UploadTask.UploadTaskBuilder taskBuilder = UploadTask.UploadTaskBuilder.builder()
                .appId("3")
                .uploadType(1)
                .bucketTag(XlogUpload.bucketName)
                .uploadFilePath(uploadFile.filePath)
                .filePath(uploadFile.filePath)
                .uploadHost(XlogUpload.hostProvider.getLogUploadHost())
                .mediaType("application/octet-stream")
                .headers(uploadHeader)
                .extraInfo2(listenerWrapper);
        // The remote object is named after the (prefixed) file name.
        taskBuilder.objectKey = newFileName;
        final UploadTask downloadTask = taskBuilder.build();
        task.request = downloadTask;
        // Marked running at once so clearExpiredTasks keeps the record even before onStart fires.
        task.status = 1;

        GalerieService.getInstance().asyncUpload(downloadTask);

        // Added after asyncUpload is called; the record's request is already set when other loops
        // read it.
        tasks.add(task);
        return true;
    }

    /**
     * Checks run in a fixed order, and the first failure ends the call: not enabled or no host
     * provider; retry count over maxDiffDays, which is removed from PendingUploads with no tracker
     * failure or report; scene not allowed; Wi-Fi required but absent; then the quota unless the
     * request ignores it. Scene, Wi-Fi and quota failures are reported with a bare UploadFile
     * whose fileName is "all".
     */
    public static void startUpload(@NonNull UploadRequest request) {
        final UploadProgressTracker tracker = new UploadProgressTracker(request);
        tracker.onStart();
        if (!XlogUpload.enabled || XlogUpload.hostProvider == null) {
            tracker.onCheckFailed("check-scene", "xlog upload domain helper may not init.");
            PLog.i(TAG, "xlog upload may not init. return.");
            return;
        }

        if (request.getRetryCount() > XlogUpload.maxDiffDays) {
            PendingUploads.getInstance().removeTask(request.getUuid());
            return;
        }

        if (!XlogUpload.getUploadHelper().isSceneAllowed(request.getScenes())) {
            String error_message = "scenes:" + request.getScenes() + " is not allow to upload.";
            tracker.onCheckFailed("check-scene", error_message);
            UploadFile defaultUploadFile = new UploadFile();
            defaultUploadFile.fileName = "all";
            reportResult(request, "", defaultUploadFile, false, error_message);
            PLog.i(TAG, error_message);
            return;
        }

        if (request.isNeedWifi() && !XlogUpload.getUploadHelper().isWifi()) {
            String error_msg = "current NetworkType not wifi ,ignore this upload!";
            tracker.onCheckFailed("check-wifi", error_msg);
            UploadFile defaultUploadFile = new UploadFile();
            defaultUploadFile.fileName = "all";
            reportResult(request, "", defaultUploadFile, false, error_msg);
            PLog.i(TAG, error_msg);
            return;
        }

        Map<String, String> tags = new HashMap<>();
        boolean isOverLimited = false;
        if (!request.isIgnoreUploadLimit()) {
            isOverLimited = !UploadQuota.getInstance().isUploadAllowed(tags);
        }

        // hasLogin is "true" when the token has a non-empty value, "false" when its value is
        // empty, and "unknown" when there is no token.
        if (isOverLimited) {
            Pair<String, String> pair = XlogUpload.getUploadHelper().getToken();
            if (pair != null) {
                String chargePrice = !TextUtils.isEmpty(pair.second) ? "true" : "false";
                tags.put("hasLogin", chargePrice);
            } else {
                tags.put("hasLogin", "unknown");
            }
            tags.put("logProc", request.getProcessNames().toString());
            tags.put("dateStr", request.getDates() + "");
            tags.put("uuid", request.getUuid() + "");
            tags.put("scenes", String.valueOf(request.getScenes()));
            tags.put("desc", request.getExtras().toString());
            XlogUpload.defaultNetworkState.reportLimited(tags);
            String limited_message = "Xlog Upload Limited! upload cancel!";
            tracker.onCheckFailed("check-netflow", limited_message);

            UploadFile defaultUploadFile = new UploadFile();
            defaultUploadFile.fileName = "all";
            reportResult(request, "", defaultUploadFile, false, limited_message);
            PLog.i(TAG, limited_message);
            return;
        }

        // When the local clock is judged wrong, the day offset is stored on the request and later
        // appended as diff_days to reports when non-zero.
        Pair<Boolean, Integer> correctDateInfo = XlogHelper.checkLocalDate();
        request.setLocalDateError(correctDateInfo.first);
        if (correctDateInfo.first) {
            request.setDiffDays(correctDateInfo.second);
            Logger.i(TAG, "local date error, correct date diff: %d", correctDateInfo.second);
        }

        List<UploadFile> uploadFiles = collectLogFiles(request.getProcessNames(), request.getDates());
        PLog.i(TAG, "upload file:%s, date:%s,ignoreUploadLimit:%s", uploadFiles.toString(), request.getDates() + "", request.isIgnoreUploadLimit());

        // Pruned before uploading so that finished or stale records no longer block a file as a
        // duplicate.
        clearExpiredTasks();

        List<UploadFile> fileList = new ArrayList<>();
        // The count subtracts skipped names from the collected entries, so 4 collected with 1
        // skipped gives 3; missing files below stay counted because each one is finished on the
        // tracker.
        tracker.setFileCount(uploadFiles.size() - request.getSkippedFileNames().size());
        long totalFileSize = 0;
        for (UploadFile uploadFile : uploadFiles) {
            if (request.getSkippedFileNames().contains(uploadFile.fileName))
                continue;
            File file = new File(uploadFile.filePath);
            if (!file.exists()) {
                reportResult(request, "", uploadFile, false, "LogFile_not_exist_in_mobile");
                tracker.onFileFinish(file.getName(), false, file.getName() + "_LogFile_not_exists", false);
                PLog.i(TAG, "listenerWrapper:file:%s not exist", uploadFile);
                continue;
            }
            fileList.add(uploadFile);
            // Only existing files contribute to the total size given to the tracker and to
            // reportUploadStart.
            totalFileSize += file.length();
        }
        tracker.setTotalSize(totalFileSize);

        Map<String, String> ext = new HashMap<>();
        ext.put("total_upload_size", String.valueOf(totalFileSize));
        ext.put("ignore_upload_limit", String.valueOf(request.isIgnoreUploadLimit()));
        ext.put("need_wifi", String.valueOf(request.isNeedWifi()));
        ext.put("uuid", request.getUuid());
        Logger.i(TAG, "report_type:" + request.getScenes());
        XlogUpload.defaultNetworkState.reportUploadStart(request.getScenes(), request, ext);

        // Flushed first so that lines still buffered in the appender are in the files before they
        // are read.
        XlogUpload.getUploadHelper().flushAppender();
        for (UploadFile uploadFile : fileList) {
            // A false result means the file vanished between the existence check above and the
            // upload.
            if (!uploadFile(uploadFile, request, tracker)) {
                reportResult(request, "", uploadFile, false, "LogFile_not_exist_in_mobile");
                tracker.onFileFinish(uploadFile.fileName, false, "LogFile_not_exist_in_mobile", false);
            }
        }
    }

    @NonNull
    public static String getReportUrl() {
        return "https://" + XlogUpload.hostProvider.getReportHost() + "/api/pmm/log";
    }

    /**
     * The single entry point every result report in this class goes through; the report itself is
     * built by reportUploadResult.
     */
    public static void reportResult(@NonNull UploadRequest request, @Nullable String addr, @NonNull UploadFile uploadFile, boolean success, @Nullable String error_message) {
        reportUploadResult(request, addr, uploadFile, error_message);
    }

    @Keep
    public static class ReportData {
        long checkSum;
        int code;
        int random;
        int appId;
        int taskType = 0;
        long timestamp;
        @Nullable
        String mallId;
        @Nullable
        String uid;
        @Nullable
        String pddId;
        @Nullable
        String uuid;
        @Nullable
        String taskId;
        @Nullable
        String addr;
        @Nullable
        String message;
        @Nullable
        String processName;
        @Nullable
        String appVersion;
    }

    /**
     * One candidate log file. All fields start as empty strings, and reports for failed checks set
     * only fileName, to "all".
     */
    public static class UploadFile {
        public String fileName = "";
        public String filePath = "";
        public String processName = "";
        public String date = "";
    }
}
