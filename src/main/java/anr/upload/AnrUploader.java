/*
 * Turns ANR trace files into "ANDROID_CATON" JSON reports, then saves them and sends them, and
 * also handles reports and traces left over from earlier runs. parseAndUploadAnrInfo drives the
 * live path. parseAnrInfo merges the parsed tombstone map with a "<pid>.extra" side file into an
 * AnrInfo. recordAnrCallbackInfo writes a main-thread summary to latestAnrFilePath. buildAnrJson
 * and buildCatonReport assemble the report, and uploadAnrInfo sends it. uploadCachedTombstones
 * re-runs parsing for leftover trace files, and uploadCachedAnrFiles resends saved report files;
 * both drop anything older than 14 days. Every upload is gated through ExtraUtils.canUpload and
 * recordUpload, keyed by type 2, the ANR time and the main-thread stack md5.
 */
package anr.upload;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.valdanor.pinduoduo.apm.anr.cause.AnrCause;
import com.valdanor.pinduoduo.apm.anr.cause.AnrCauseParseHelper;
import com.valdanor.pinduoduo.apm.common.protocol.AndroidIssuseInfo;
import com.valdanor.pinduoduo.apm.common.protocol.AppBase;
import com.valdanor.pinduoduo.apm.common.protocol.DeviceBase;
import com.valdanor.pinduoduo.apm.common.protocol.IssuseInfoBase;
import com.valdanor.pinduoduo.apm.common.protocol.IssuseItemBase;
import com.valdanor.pinduoduo.apm.common.protocol.IssuseSceneBase;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;
import com.valdanor.pinduoduo.apm.crash.processexit.ProcessExitReporter;

import apm.config.ResultCallback;
import apm.config.SdkHost;
import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.file.SensitiveApiGuard;
import apm.issue.AppRuntimeInfo;
import apm.issue.CatonThreadJson;
import apm.issue.LogRecord;
import apm.net.UploaderWrapper;
import apm.util.SafeIntParser;
import apm.util.SafeLongParser;
import app.crash.BuddyReportHelper;
import app.crash.CrashFiles;
import app.crash.ExtraUtils;
import crash.AnrListener;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import papm.util.CommonUtil;
import papm.util.DeviceUtil2;
import papm.util.FileUtils2;
import papm.util.JsonUtils2;
import papm.util.MemoryUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tellevik.TombstoneParser;

/**
 * Has only static members and keeps no per-instance state; the shared state is cacheDir, the files
 * under it and the helper singletons it calls.
 */
public class AnrUploader {

    private static final String TAG = "Papm.Anr.Uploader";
    /**
     * Read once when the class loads. Other paths are built from it by plain string concatenation,
     * with no separator added, or through new File(cacheDir, name).
     */
    public static String cacheDir = CrashFiles.getTombstoneDir();

    /**
     * Written by recordAnrCallbackInfo on each parsed ANR and read back by getLatestCallbackInfo,
     * so it only ever holds the most recent ANR summary.
     */
    public static final String latestAnrFilePath = cacheDir + "latest_anr_info";

    /**
     * Joins up to three blocks: the parsed cause, the "ORIGIN CAUSE:" text and the trace text.
     * Each of the first two is skipped when empty, and each is followed by a dashed divider. The
     * trace text is always appended last; if it is null, StringBuilder writes the word "null".
     */
    public static String buildCauseText(AnrCause anrCause, String originCause, String filterAnrTrace) {
        StringBuilder causeBuilder = new StringBuilder();
        if (anrCause != null && !TextUtils.isEmpty(anrCause.getCause())) {
            PapmLog.logVerbose(TAG, "parse anr cause:\n" + anrCause);
            // The cause object is appended through its toString(), which is the same text that was
            // just logged.
            causeBuilder.append(anrCause).append("---------------------------------------------\n");
        }

        if (!TextUtils.isEmpty(originCause)) {
            PapmLog.logVerbose(TAG, "origin cause:\n" + originCause);
            causeBuilder.append("ORIGIN CAUSE:\n").append(originCause).append("---------------------------------------------\n");
        }

        causeBuilder.append(filterAnrTrace);
        return causeBuilder.toString();
    }

    @Nullable
    public static JSONObject buildAnrJson(@NonNull AnrInfo anrInfo, boolean isCache, String stackMd5) {
        String stackInfo = anrInfo.getStackInfo();
        Map<String, String> detailInfo = anrInfo.getExtraInfo();
        if (detailInfo == null) {
            detailInfo = new HashMap<>();
        }
        // Each optional field is added only when non-empty, so absent values leave no key rather
        // than an empty string.
        if (!TextUtils.isEmpty(anrInfo.getReasonAndCpuUsage())) {
            detailInfo.put("reasonAndCpuUsage", anrInfo.getReasonAndCpuUsage());
        }

        if (!TextUtils.isEmpty(anrInfo.getMemoryInfo())) {
            detailInfo.put("memoryInfo", anrInfo.getMemoryInfo());
        }

        if (!TextUtils.isEmpty(anrInfo.getDataStorageSize())) {
            detailInfo.put("dataStorageSize", MemoryUtil.formatSizeString(anrInfo.getDataStorageSize()));
        }

        // uploadCachedAnrFiles later reads this key back from content.appBase.otherData to gate
        // resends, so the md5 must keep this exact name.
        if (!TextUtils.isEmpty(stackMd5)) {
            detailInfo.put("mainThreadStackMd5", stackMd5);
        }

        // Stored as the string "true" or "false". parseAndUploadAnrInfo passes its isNative flag
        // here.
        detailInfo.put("isCache", String.valueOf(isCache));

        // Only live reports get the host's current custom extras merged in; cached ones keep just
        // what was recorded with the ANR. Host keys overwrite any same-named key already in the
        // map.
        if (!isCache) {
            Map<String, String> userExtra = PapmManager.getInstance().getLogger().getCustomExtraData();
            if (userExtra != null && !userExtra.isEmpty()) {
                detailInfo.putAll(userExtra);
            }
        }

        try {
            // The thread-kind argument is always 0.0f for ANR reports built here.
            return buildCatonReport(anrInfo, 0.0f, stackInfo, detailInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts the three times from milliseconds to whole seconds by integer division, so an ANR
     * duration of 5300 ms becomes 5. It then nests app, device, issue and item objects under a
     * {"type","content"} root.
     */
    public static JSONObject buildCatonReport(AnrInfo anrInfo, float isMainThread, String stackInfo, Map<String, String> detailInfo) throws JSONException {
        String processName = anrInfo.getProcessName();
        long recordTime = CrashPlugin.currentTimeMillis() / 1000;
        long anrDuration = anrInfo.getAnrDuration() / 1000;
        long anrHappenTime = anrInfo.getHappenTime() / 1000;

        // stackInfo carries the page log (parseAnrInfo stores "pageLog" through setStackInfo).
        // Text longer than 204800 chars (200 * 1024) is dropped entirely, not truncated.
        if (stackInfo != null && stackInfo.length() > (200 * 1024)) {
            stackInfo = "";
        }
        SdkHost sdkDepender = PapmManager.getInstance().getLogger();
        Context context = PapmManager.getInstance().getApplication();
        // Arguments are positional and come from AnrInfo getters whose names do not match their
        // contents. Change the order only together with the setters in parseAnrInfo. The detail
        // map becomes the last argument as a JSON object.
        JSONObject jsonObject = AppBase.buildAppBase(
                context.getPackageName(),
                "ANDROID",
                anrInfo.getCpuInfo(),
                anrInfo.getMainStack(),
                sdkDepender.getAppName(),
                anrInfo.getSystemInfo(),
                sdkDepender.getChannel(),
                anrInfo.getDetailInfo(),
                sdkDepender.getAppId(),
                !sdkDepender.isDebug(),
                PapmManager.getInstance().getUserActionSign(),
                AnrUploader.mapToJson(detailInfo)
        );

        // Device fields are read from the device at build time, so a trace parsed on a later
        // launch reports the current device and storage state.
        JSONObject deviceBase = DeviceBase.buildDeviceBase(
                AppRuntimeInfo.getInstance().getPddId(),
                AppRuntimeInfo.getInstance().getAppId(),
                CommonUtil.getBrand(),
                sdkDepender.getModel(),
                Build.DISPLAY,
                Build.CPU_ABI,
                Build.VERSION.RELEASE,
                AppRuntimeInfo.getInstance().isRooted(),
                context.getResources().getConfiguration().locale.getCountry(),
                (float) DeviceUtil2.readAvailStorage()
        );

        // This object is what readAnrJson later finds as content.catonInfoBase and stamps with a
        // fresh reportTime.
        JSONObject cationInfo = IssuseInfoBase.buildIssuseInfoBaseObject(recordTime, processName, anrDuration);

        JSONArray catonItems = buildCatonItems(anrInfo.getThreadStacks());

        JSONObject sceneBase = buildSceneBase(
                anrInfo.getPackageName(),
                stackInfo, anrInfo.getAnrReason()
        );

        // traceInfo holds the "allThreadNameAndPriority" text from the extra file. When non-empty
        // it must be JSON array text, or this constructor throws and buildAnrJson returns null.
        String traceInfo = anrInfo.getTraceInfo();
        JSONArray threadTime = TextUtils.isEmpty(traceInfo) ? new JSONArray() : new JSONArray(traceInfo);
        JSONArray issuseItems = IssuseItemBase.buildIssuseItemBaseObject(processName, sceneBase,
                catonItems,
                threadTime,
                isMainThread, anrHappenTime, anrInfo.isForeground());

        JSONObject infoObject = AndroidIssuseInfo.buildAndroidIssuseInfoObject(processName,
                anrInfo.getAppVersion(), jsonObject, deviceBase, cationInfo, issuseItems, new JSONArray());

        // Readers elsewhere navigate from "content", so the root keys must stay "type" and
        // "content".
        JSONObject root = new JSONObject();
        root.put("type", "ANDROID_CATON");
        root.put("content", infoObject);

        return root;
    }

    /**
     * Memory and storage numbers are sampled now, not at ANR time. The reason argument receives
     * the full cause text built by buildCauseText.
     */
    public static JSONObject buildSceneBase(String foregroundState, String mainStack, String reason) {
        Application app = PapmManager.getInstance().getApplication();
        String processName = PapmManager.getInstance().getAppProcessName();
        long freeMemory = DeviceUtil2.readAvailMemory(app);
        long totalMemory = DeviceUtil2.getTotalMemory(app);
        long freeSize = DeviceUtil2.readAvailStorage();
        return IssuseSceneBase.buildIssuseSceneBase(
                processName,
                PapmManager.getInstance().getLogger().getOsVersion(),
                totalMemory,
                freeMemory,
                freeSize,
                mainStack,
                reason,
                0.0f,
                foregroundState,
                "",
                Build.MANUFACTURER
        );
    }

    /**
     * Builds one JSON object per non-null thread. Frames that buildStackFrame rejects are dropped,
     * and the stored frame count is the number kept: a thread with 3 frames, one with an empty
     * message, reports 2.
     */
    public static JSONArray buildCatonItems(List<ThreadInfo> threadInfos) throws JSONException {
        JSONArray threadInfoArray = new JSONArray();
        for (ThreadInfo info: threadInfos) {
            if (info == null) {
                continue;
            }

            JSONArray stackArray = new JSONArray();
            for (LogRecord record: info.getFrames()) {
                JSONObject thisFrame = buildStackFrame(record);
                if (thisFrame != null) {
                    stackArray.put(thisFrame);
                }
            }

            JSONObject threadJsonObj = CatonThreadJson.buildThreadInfo(info.getThreadId(), stackArray.length(),
                    info.getThreadName(), info.isMainThread(), stackArray);
            // Adds the thread's stack key under "catonDetail" after the shared thread builder has
            // run.
            threadJsonObj.put("catonDetail", info.getStackKey());
            threadInfoArray.put(threadJsonObj);
        }
        return threadInfoArray;
    }

    public static JSONObject buildStackFrame(LogRecord frame) {
        if (frame == null) {
            return null;
        }
        // AnrParser fills the record's fields with the frame: message is the frame text, pid its
        // index, time the pc and processName the so's UUID.
        JSONObject frameJson = new JSONObject();
        // A frame with no text returns null and is left out of the thread's array; the JSON object
        // built just above is discarded.
        if (TextUtils.isEmpty(frame.message)) {
            return null;
        }
        try {
            frameJson.put("objectName", frame.message);
            frameJson.put("stackFrameNo", frame.pid);
            // The offset is written only for positive pc values, and symbol and UUID only when
            // present, so missing data produces absent keys rather than zeros or empty strings.
            if (frame.time > 0) {
                frameJson.put("offset", frame.time);
            }
            if (!TextUtils.isEmpty(frame.source)) {
                frameJson.put("symbolName", frame.source);
            }
            if (!TextUtils.isEmpty(frame.processName)) {
                frameJson.put("imageUuid", frame.processName);
            }
        } catch (Exception ignored) {
            return null;
        }
        return frameJson;
    }

    /**
     * Reads the file as UTF-8 JSON and overwrites content.catonInfoBase.reportTime with the
     * current time in seconds. It returns null when the bytes are null or parsing fails. If
     * parsing succeeds but "content" or "catonInfoBase" is missing, the error is logged and the
     * parsed object is still returned without a new reportTime.
     */
    public static JSONObject readAnrJson(File anrFile) {
        JSONObject jsonObj = null;
        try {
            byte[] readBytes = FileUtils2.readBytes(anrFile);
            if (readBytes != null) {
                jsonObj = new JSONObject(new String(readBytes, Charset.forName("UTF-8")));
                JSONObject content = jsonObj.getJSONObject("content");
                JSONObject catonInfo = content.getJSONObject("catonInfoBase");
                catonInfo.put("reportTime", CrashPlugin.currentTimeMillis() / 1000);
                content.put("catonInfoBase", catonInfo);
                jsonObj.put("content", content);
            }
        } catch (Throwable e) {
            PapmLog.logExceptionDetail(TAG, "", e);
        }
        return jsonObj;
    }

    /**
     * 上报缓存的ANR文件（.pddanr）
     */
    public static void uploadCachedAnrFiles() {
        // Runs only in the main process; other processes return at once.
        boolean actionMainProcess = CommonUtil.isMainProcess(PapmManager.getInstance().getApplication());
        if (!actionMainProcess) {
            PapmLog.logVerbose(TAG, "checkCachedAnrFiles not main process, return.");
            return;
        }

        File dir = CrashFiles.getCrashReportDir();
        // Keeps only regular files whose names end with the saved-report suffix checked below.
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file == null) {
                    return false;
                }
                if (!file.isFile()) {
                    return false;
                }
                String fileName = file.getName();
                if (TextUtils.isEmpty(fileName)) {
                    return false;
                }
                return fileName.endsWith(".pddanr");
            }
        });

        if (files == null) {
            PapmLog.logVerbose(TAG, "checkCachedAnrFiles files is null, return.");
            return;
        }
        // Sorts by name. Names start with the generate time, so with equal-length numeric prefixes
        // the oldest reports come first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        int uploadFileCount = 0;
        for (File file: files) {
            if (file == null) {
                continue;
            }
            String nameForJson  = file.getName();
            String filePath = BuddyReportHelper.toBuddyFilePath(file.getAbsolutePath());
            // The time is the name part before the first '.', so "12345.x" gives 12345. The filter
            // guarantees a '.' exists, so substring cannot get index -1.
            long generateTime = SafeLongParser.parseLongSafely(nameForJson.substring(0, nameForJson.indexOf(".")));
            // 14L * 24 * 3600 * 1000 is 1,209,600,000 ms. Files strictly older than that are
            // reported as "too old" and not uploaded.
            if (CrashPlugin.currentTimeMillis() - generateTime > 14L * 24 * 3600 * 1000) {
                PapmLog.logVerbose(TAG, "checkCachedAnrFiles too old file." +
                        " anrTime: " + generateTime + " currentTime: " + CrashPlugin.currentTimeMillis());
                SensitiveApiGuard.isFileUsable(file);
                BuddyReportHelper.reportAndDelete(filePath, "ANR_FULL", true, "too old");

            } else {
                // Checked before reading, and the counter rises only after a dispatch. Counts 0
                // through 5 pass, so six uploads go out and the method returns at the next
                // eligible file. Old, unreadable and rate-limited files do not count.
                if (uploadFileCount > 5) {
                    PapmLog.logVerbose(TAG, "checkCachedAnrFiles upload > 20 one time, return.");
                    return;
                }
                JSONObject jsonObject = readAnrJson(file);
                // Unreadable or unparsable reports are passed to BuddyReportHelper with "no match"
                // instead of being sent.
                if (jsonObject == null) {
                    SensitiveApiGuard.isFileUsable(file);
                    BuddyReportHelper.reportAndDelete(filePath, "ANR_FULL", true, "no match");

                } else {
                    try {
                        // Each optJSONObject can return null, so a report without
                        // content.appBase.otherData throws here; the catch at the end logs it and
                        // the loop moves to the next file.
                        final String mainThreadStackMd5 = jsonObject.optJSONObject("content").optJSONObject("appBase").optJSONObject("otherData").optString("mainThreadStackMd5");
                        // Same gate as the live path: a false result skips this file without
                        // counting it toward the batch limit.
                        boolean canUpload = ExtraUtils.canUpload(2, generateTime, mainThreadStackMd5);
                        if (!canUpload) {
                            PapmLog.logVerbose(TAG, "checkCachedAnrFiles can not upload frequent." +
                                    " anrTime: " + generateTime + " currentTime: " + CrashPlugin.currentTimeMillis());
                            SensitiveApiGuard.isFileUsable(file);
                            continue;
                        }

                        PapmLog.logVerbose(TAG, "checkCachedAnrFiles upload file: " + file.getName());
                        boolean isMobile = PapmManager.getInstance().getLogger().isMobileUpload();
                        // On success the upload is recorded under the same type, time and md5 so
                        // canUpload sees it next time. Only status 413 is handled on failure: the
                        // first item's pageLog and logcat are blanked and the slimmer JSON is
                        // written again through saveAnrInfo under the same generate time. Other
                        // errors leave nothing changed here.
                        UploaderWrapper.quickReportData(jsonObject, new ResultCallback() {
                            @Override
                            public void onSuccess() {
                                PapmLog.logVerbose(TAG, "upload saved files success: " + file.getName());
                                SensitiveApiGuard.isFileUsable(file);
                                ExtraUtils.recordUpload(2, generateTime, mainThreadStackMd5);
                                BuddyReportHelper.reportBuddyException(filePath, "ANR_FULL", true);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                PapmLog.logVerbose(TAG, "upload saved files failed： " + file.getName());
                                if (errorCode == 413) {
                                    try {
                                        JSONObject content = jsonObject.optJSONObject("content");
                                        JSONArray catonItems = content.optJSONArray("catonItems");
                                        JSONObject catonSceneBase = catonItems.optJSONObject(0).optJSONObject("catonSceneBase");

                                        catonSceneBase.put("pageLog", "");
                                        catonSceneBase.put("logcat", "");

                                        SensitiveApiGuard.isFileUsable(file);
                                        saveAnrInfo(jsonObject, generateTime);
                                    } catch (Throwable tt) {
                                        PapmLog.logVerbose(TAG, Log.getStackTraceString(tt));
                                    }
                                }
                            }
                        }, isMobile);
                        // Counts a dispatch whatever its result, since the callbacks may run after
                        // this point.
                        uploadFileCount++;

                    } catch (Throwable throwable) {
                        PapmLog.logInfo(TAG, "checkCachedAnrFiles : " + Log.getStackTraceString(throwable));
                    }
                }
            }
        }
    }

    /**
     * 解析并上报缓存的ANR Tombstone文件
     */
    public static void uploadCachedTombstones() {
        // Scans cacheDir for names starting with "tombstone" and ending with one of the two trace
        // suffixes, then feeds each eligible file to parseAndUploadAnrInfo.
        File anrDir = new File(cacheDir);
        if (!anrDir.exists() || !anrDir.canRead()) {
            PapmLog.logVerbose(TAG, "checkCachedAnrTombstone dir not exist or unread, return.");
            return;
        }
        File[] anrFileList = anrDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                if (TextUtils.isEmpty(s)) {
                    return false;
                }
                if (!s.startsWith("tombstone")) {
                    return false;
                }
                return s.endsWith(".anr.xcrash") || s.endsWith(".trace.xcrash");
            }
        });

        if (anrFileList == null || anrFileList.length == 0) {
            PapmLog.logVerbose(TAG, "checkCachedAnrTombstone anr file is empty, return.");
            return;
        }

        // Default File ordering compares paths, which for names in this directory means name
        // order.
        Arrays.sort(anrFileList);
        for (File anrFile : anrFileList) {
            try {
                // Names are expected as tombstone_<time>_<pid>_..., so index 1 is the time and
                // index 2 the pid. A shorter name throws, and the catch below drops the file.
                String[] fileNameArray = anrFile.getName().split("_");
                String anrPid = fileNameArray[2];
                PapmLog.logVerbose(TAG, "checkCachedAnrTombstone pid: " + anrPid);
                // Traces whose pid matches this process are skipped.
                if (String.valueOf(Process.myPid()).equals(anrPid)) {
                    PapmLog.logVerbose(TAG, "checkCachedAnrTombstone pid == Process.myPid(), return.");
                    continue;
                }

                long anrTime = SafeLongParser.parseLongSafely(fileNameArray[1]);
                // Unlike the saved-report scan, this age check uses >=, so a file exactly 14 days
                // old is also dropped.
                if (CrashPlugin.currentTimeMillis() - anrTime >= 14L * 24 * 3600 * 1000) {
                    PapmLog.logVerbose(TAG, "checkCachedAnrTombstone too old. delete: " + anrFile.getPath());
                    SensitiveApiGuard.isFileUsable(anrFile);
                    continue;
                }
            } catch (Throwable e) {
                PapmLog.logVerbose(TAG, Log.getStackTraceString(e));
                SensitiveApiGuard.isFileUsable(anrFile);
                continue;
            }

            // isNative is true and there are no listeners. On this path parseAndUploadAnrInfo only
            // saves the built report; it does not upload or notify.
            parseAndUploadAnrInfo(anrFile.getPath(), true, null);
        }
    }

    /**
     * 上一次ANR回调的进程信息
     */
    @Nullable
    public static ProcessInfo getLatestCallbackInfo() {
        // Returns null when the file is missing, unreadable or empty, or when the JSON does not
        // map onto ProcessInfo.
        File anrFile = new File(latestAnrFilePath);
        if (!anrFile.exists() || !anrFile.canRead()) {
            PapmLog.logVerbose(TAG, "getLatestAnrCallbackInfo file not exist or can not read.");
            return null;
        }

        String result = FileUtils2.readFileContent(anrFile.getPath());
        PapmLog.logVerbose(TAG, "getLatestAnrCallbackInfo content is: " + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        ProcessInfo anrInfo = JsonUtils2.fromJson(result, ProcessInfo.class);
        PapmLog.logVerbose(TAG, "getLatestAnrCallbackInfo anrInfo is null: " + (anrInfo == null));
        return anrInfo;
    }

    /**
     * Copies entries in the map's iteration order. With Android's JSONObject, a null value removes
     * the key instead of storing null.
     */
    public static JSONObject mapToJson(Map<String, String> extrsa) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> extra : extrsa.entrySet()) {
            jsonObject.put(extra.getKey(), extra.getValue());
        }
        return jsonObject;
    }


    /**
     * Does nothing when either argument is null.
     */
    public static void notifyAnrCallbacks(ProcessInfo anrCallbackInfo, @Nullable Set<AnrListener> anrCallbacks) {
        if (anrCallbackInfo == null) {
            PapmLog.logVerbose(TAG, "notifyAnrCallbacks anrCallback info is null.");
            return;
        }
        if (anrCallbacks == null) {
            PapmLog.logVerbose(TAG, "notifyAnrCallbacks anrCallbacks is null.");
            return;
        }

        // Copies the set while holding its lock and calls the listeners inside that lock. A slow
        // listener therefore blocks any other code that synchronizes on the same set.
        synchronized (anrCallbacks) {
            final List<AnrListener> anrCallbackListenerCopy = new ArrayList<AnrListener>(anrCallbacks);
            // 循环回调，失败不影响其他回调
            for (AnrListener anrListener : anrCallbackListenerCopy) {
                try {
                    anrListener.onAnrData(anrCallbackInfo);
                } catch (Throwable e) {
                    PapmLog.logWarn(TAG, "", e);
                }
            }
        }
    }

    /**
     * Parses one trace file, records the callback summary, builds the report and saves it. On the
     * non-native path it also gates, uploads and notifies listeners. The pid is read from name
     * index 2 without a try, so a malformed name throws out to the caller. Each early return
     * passes the trace and its "<pid>.extra" file to SensitiveApiGuard.isFileUsable first.
     */
    public static void parseAndUploadAnrInfo(String logPath, boolean isNative, @Nullable Set<AnrListener> anrCallbacks) {
        PapmLog.logVerbose(TAG, "parseAndUploadAnrInfo logPath: " + logPath + " isCache: " + isNative);
        File logfile = new File(logPath);
        String[] fileNameArray = logfile.getName().split("_");
        String anrPid = fileNameArray[2];
        File extraFile = new File(cacheDir, anrPid + ".extra");
        //解析anr的trace文件
        AnrInfo anrInfo = parseAnrInfo(logPath, isNative);

        if (anrInfo == null) {
            PapmLog.logVerbose(TAG, "parseAndUploadAnrInfo, anrInfo is null.");
            SensitiveApiGuard.isFileUsable(logfile);
            if (extraFile.exists()) {
                SensitiveApiGuard.isFileUsable(extraFile);
            }
            return;
        }

        // Records the happen time with BuddyReportHelper before any later step can return early.
        BuddyReportHelper.saveAnrInfoToFile(anrInfo.getHappenTime());

        //记录Anr回调数据信息
        ProcessInfo anrCallbackInfo = recordAnrCallbackInfo(anrInfo);
        if (anrCallbackInfo == null) {
            PapmLog.logVerbose(TAG, "parseAndUploadAnrInfo, anrCallbackInfo is null, return.");
            SensitiveApiGuard.isFileUsable(logfile);
            if (extraFile.exists()) {
                SensitiveApiGuard.isFileUsable(extraFile);
            }
            return;
        }

        // Hashes the string form of the main stack line list, for example "[a, b]". The same md5
        // goes into the report and into the upload gate, so both must use this exact input.
        String stackMd5 = CommonUtil.md5(anrCallbackInfo.mainThreadStack.toString());
        JSONObject anrJson = buildAnrJson(anrInfo, isNative, stackMd5);
        if (anrJson == null) {
            PapmLog.logVerbose(TAG, "parseAndUploadAnrInfo, anr json is null.");
            SensitiveApiGuard.isFileUsable(logfile);
            if (extraFile.exists()) {
                SensitiveApiGuard.isFileUsable(extraFile);
            }
            return;
        }
        // The native path saves the report and stops: no upload and no listener call.
        if (isNative) {
            saveAnrInfoToFile(anrJson, anrInfo.getHappenTime());
            SensitiveApiGuard.isFileUsable(logfile);
            if (extraFile.exists()) {
                SensitiveApiGuard.isFileUsable(extraFile);
            }
        } else {
            String anrFilePath = saveAnrInfoToFile(anrJson, anrInfo.getHappenTime());
            PapmLog.logVerbose(TAG, "parseAndUploadAnrInfo, saveAnrInfo2File: " + anrFilePath);
            SensitiveApiGuard.isFileUsable(logfile);
            if (extraFile.exists()) {
                SensitiveApiGuard.isFileUsable(extraFile);
            }
            // When the gate refuses, the just-saved report file is handed over as well, but
            // listeners are still notified.
            if (!ExtraUtils.canUpload(2, anrInfo.getHappenTime(), stackMd5)) {
                PapmLog.logVerbose(TAG, "parseAndUploadAnrInfo, can not upload frequent.");
                SensitiveApiGuard.isFileUsable(new File(anrFilePath));
                notifyAnrCallbacks(anrCallbackInfo, anrCallbacks);
                return;
            }
            uploadAnrInfo(anrInfo.getProcessName(), anrJson, anrFilePath, anrInfo.getHappenTime(), stackMd5);
            notifyAnrCallbacks(anrCallbackInfo, anrCallbacks);
        }
    }

    /**
     * Builds an AnrInfo from the tombstone key map plus the JSON in "<pid>.extra". It returns null
     * when parsing fails, "other threads" is empty, or any step throws an Exception, such as a
     * missing "App version" key.
     */
    public static AnrInfo parseAnrInfo(String logPath, boolean isNative) {
        try {
            Map<String, String> map;
            try {
                map = TombstoneParser.parse(logPath);
            } catch (Throwable tt) {
                PapmLog.logVerbose(TAG, Log.getStackTraceString(tt));
                map = null;
            }
            if (map == null) {
                PapmLog.logVerbose(TAG, "parseAnrInfo tombstoneParer parse logPath fail, map is null.");
                return null;
            }

            String threadsInfo = map.get("other threads");

            if (TextUtils.isEmpty(threadsInfo)) {
                PapmLog.logVerbose(TAG, "parseAnrInfo threadsInfo is null.");
                return null;
            }

            String logcat = map.get("logcat");
            String anrReason = null;

            // An unparsable or non-positive crash time falls back to the current time.
            long anrHappenTime = CommonUtil.parseIsoDateTime(map.get("Crash time"));
            if (anrHappenTime <= 0) {
                anrHappenTime = CrashPlugin.currentTimeMillis();
            }
            String startTime = map.get("Start time");
            String version = map.get("App version").trim();
            // Version text may carry '#'-separated parts: "6.1.0#123#60100" gives version "6.1.0",
            // internalNo "123" and detailVersion "60100". A single part falls back to basicData or
            // the host's values. Exactly two parts makes index 2 throw, and the method returns
            // null.
            String[] allVersionInfo = version.split("#");
            version = allVersionInfo[0];
            File fileProcess = new File(logPath);
            String[] fileNameArray = fileProcess.getName().split("_");
            String anrPid = fileNameArray[2];
            String processName = map.get("pname");
            if (TextUtils.isEmpty(processName)) {
                processName = PapmManager.getInstance().getAppProcessName();
            }
            String mainNativeLibs = map.get("reasonAndCpuUsage");
            if (TextUtils.isEmpty(mainNativeLibs)) {
                mainNativeLibs = "";
            } else {
                mainNativeLibs = mainNativeLibs.trim();
            }

            // A missing extra file or invalid JSON ends up as an empty map, so the lookups below
            // just return null.
            File allThreadInfoFile = new File(CrashFiles.getTombstoneDir(), anrPid + ".extra");
            String allThreadInfoStr = "";
            if (allThreadInfoFile.exists()) {
                allThreadInfoStr = FileUtils2.readFileContent(allThreadInfoFile.getPath());
            }
            Map<String, String> allThreadInfoMap = JsonUtils2.fromJsonType(allThreadInfoStr, TypeToken.get(Map.class));
            if (allThreadInfoMap == null) {
                allThreadInfoMap = new HashMap<>();
            }

            // The message, queue, frozen, liveTime and basicData keys come from whichever map
            // chooseInfoMap selects. The thread-priority, trace and extra/business keys are always
            // read from the extra file's map.
            Map<String, String> activeInfoMap = chooseInfoMap(map, allThreadInfoMap);

            String msgLogData = activeInfoMap.get("msgLogData");
            // The cause helper is a shared instance configured step by step from here to reset().
            // The sequence relies on no other parse using it at the same time.
            AnrCauseParseHelper.getInstance().setThreadTag(msgLogData);

            CrashPlugin.getInstance().getConfig().isAllThreadInfoEnabled();
            if (!TextUtils.isEmpty(anrReason)) {
                msgLogData = "";
            }

            String isdumpstack = activeInfoMap.get("isDumpStack");
            String msgInQueue = activeInfoMap.get("msgInQueue");

            if (!TextUtils.isEmpty(msgInQueue)) {
                AnrCauseParseHelper.getInstance().setThreadNames(msgInQueue.split("\n"));
            }
            String frozenLogData = activeInfoMap.get("frozenLogData");

            // liveTime wins when present. Otherwise the duration is happen time minus start time,
            // falling back to now when the start time does not parse: happen 10000 and start 4000
            // give 6000.
            String liveTime = activeInfoMap.get("liveTime");
            liveTime = liveTime == null ? "" : liveTime.trim();
            long anrDuration;
            if (!TextUtils.isEmpty(liveTime)) {
                anrDuration = SafeLongParser.parseLongSafely(liveTime);
            } else {
                long startTimeLong = CommonUtil.parseIsoDateTime(startTime);
                anrDuration = anrHappenTime - (startTimeLong > 0 ? startTimeLong : CrashPlugin.currentTimeMillis());
            }

            Map<String, String> infoMap = JsonUtils2.fromJsonType(activeInfoMap.get("basicData"), TypeToken.get(Map.class));
            if (infoMap == null) {
                infoMap = new HashMap<>();
            }
            SdkHost sdkDepender = PapmManager.getInstance().getLogger();
            String uid = infoMap.get("uid");
            uid = TextUtils.isEmpty(uid) ? AppRuntimeInfo.getInstance().getUid() : uid.trim();
            String foreground = infoMap.get("foreground");
            foreground = TextUtils.isEmpty(foreground) ? "" : foreground.trim();
            // Only the exact string "1" counts as foreground; pageInfo may override this below for
            // native traces.
            boolean isForeground = "1".equals(foreground);

            String memoryInfo = infoMap.get("memoryInfo");
            memoryInfo = TextUtils.isEmpty(memoryInfo) ? "" : memoryInfo.trim();

            String dataStorageSize = infoMap.get("dataStorageSize");
            dataStorageSize = TextUtils.isEmpty(dataStorageSize) ? "" : dataStorageSize;

            String fieldMap = infoMap.get("pageLog");
            fieldMap = TextUtils.isEmpty(fieldMap) ? "" : fieldMap;
            String currentVersion = sdkDepender.getDetailVersionCode();
            String internalNo;
            String detailVersion;

            if (allVersionInfo.length == 1) {
                detailVersion = infoMap.get("detailVersionCode");
                internalNo = infoMap.get("internalNo");
                detailVersion = TextUtils.isEmpty(detailVersion) ? currentVersion : detailVersion;
                internalNo = TextUtils.isEmpty(internalNo) ? CommonUtil.getInternalNo(PapmManager.getInstance().getApplication()) : internalNo;
            } else {
                internalNo = allVersionInfo[1];
                detailVersion = allVersionInfo[2];
            }

            // For non-native traces from a different build, currentVersion keeps the host's
            // present detail version rather than the recorded one.
            if (isNative || detailVersion.equals(currentVersion)) {
                currentVersion = detailVersion;
            }


            String allThreadNameAndPriority = allThreadInfoMap.get("allThreadNameAndPriority");
            String methodTraceData = allThreadInfoMap.get("methodTraceData");
            Map<String, String> extraData = JsonUtils2.fromJsonType(allThreadInfoMap.get("extraData"), TypeToken.get(Map.class));
            Map<String, String> businessData = JsonUtils2.fromJsonType(allThreadInfoMap.get("businessData"), TypeToken.get(Map.class));

            // Merge order decides duplicate keys: businessData overrides extraData. Page info,
            // added only for native traces lacking "lastPageUrl", overrides both. Process-exit
            // info, added last, overrides everything before it.
            Map<String, String> allDetailInfo = new HashMap<>();
            if (extraData != null) {
                allDetailInfo.putAll(extraData);
            }

            if (businessData != null) {
                allDetailInfo.putAll(businessData);
            }

            if (isNative && !allDetailInfo.containsKey("lastPageUrl")) {
                Map<String, String> pageInfo = com.valdanor.pinduoduo.apm.crash.core.CrashPluginHelper.getPageInfoForPid(anrPid);
                if (pageInfo != null) {
                    isForeground = "1".equals(pageInfo.get("foreground"));
                    allDetailInfo.putAll(pageInfo);
                }

                PapmLog.logVerbose(TAG, "parseAnrInfo pageInfo is: " + pageInfo);
            }

            if (!TextUtils.isEmpty(methodTraceData)) {
                allDetailInfo.put("methodTraceData", methodTraceData);
            }

            if (isNative) {
                boolean canGather = CrashPlugin.getInstance().getConfig().isProcessExitInfoEnabled();
                if (canGather) {
                    Map<String, String> processExitInfo = ProcessExitReporter.getInstance().getLastExitInfo(SafeIntParser.parseIntSafely(anrPid));
                    if (processExitInfo != null) {
                        allDetailInfo.putAll(processExitInfo);
                    }
                }
            }

            if (!TextUtils.isEmpty(anrReason)) {
                allDetailInfo.put("msgLogData", anrReason);
                allDetailInfo.put("isDumpStack", isdumpstack);
            }

            // The thread order from AnrParser matters: recordAnrCallbackInfo treats the first
            // thread as the main thread.
            List<ThreadInfo> threadList = AnrParser.parseThreads(threadsInfo, true);
            AnrCauseParseHelper.getInstance().setStackReplacers(threadList);
            AnrCauseParseHelper.getInstance().setAnrTime(anrHappenTime);
            AnrCauseParseHelper.getInstance().setEnabled(isForeground);
            AnrCause anrCause = AnrCauseParseHelper.getInstance().parseAnrCause();
            String replaceMainStack = AnrCauseParseHelper.getInstance().replaceMainStack(anrCause, threadList);
            AnrCauseParseHelper.getInstance().reset();

            String previousComponent = allThreadInfoMap.get("previousComponent");
            String cpuTimeCost = allThreadInfoMap.get("launchTimeCost");
            // Each block is put in front of what is already there, so the final order is launch
            // cost, message history, recent component, frozen data, pending messages, then the
            // original logcat. No newline is added between a block's body and the next header.
            logcat = logcat == null ? "" : logcat;
            if (!TextUtils.isEmpty(msgInQueue)) {
                logcat = "pending msg in main thread:\n" + msgInQueue + logcat;
            }
            if (!TextUtils.isEmpty(frozenLogData)) {
                logcat = "process may frozen:\n" + frozenLogData + logcat;
            }
            if (!TextUtils.isEmpty(previousComponent)) {
                logcat = "recent component:\n" + previousComponent + logcat;
            }
            if (!TextUtils.isEmpty(msgLogData)) {
                logcat = "history msg in main thread:\n" + msgLogData + logcat;
            }

            if (!TextUtils.isEmpty(cpuTimeCost)) {
                logcat = "time cost in launch:\n" + cpuTimeCost + logcat;
            }
            if (!TextUtils.isEmpty(anrReason)) {
                logcat = "looper monitor origin record:\n" + anrReason + logcat;
            }
            // The cause text holds the parsed cause, then the replaced main stack as the origin
            // cause, then the logcat blocks followed by the filtered thread dump.
            String allAnrCause = buildCauseText(anrCause, replaceMainStack, logcat + AnrParser.filterAnrTrace(threadsInfo));
            // Setters are paired with getters by name, not by meaning; for example, version goes
            // into setCpuInfo and is read back as getCpuInfo() for AppBase. Keep this list and
            // buildCatonReport in step.
            return AnrInfo.AnrInfoBuilder.create()
                    .setAnrDuration(anrDuration)
                    .setHappenTime(anrHappenTime)
                    .setProcessName(processName)
                    .setAppVersion("ANR")
                    .setCpuInfo(version)
                    .setMainStack(currentVersion)
                    .setSystemInfo(internalNo)
                    .setForeground(isForeground)
                    .setDetailInfo(uid)
                    .setAnrReason(allAnrCause)
                    .setThreadStacks(threadList)
                    .setReasonAndCpuUsage(mainNativeLibs)
                    .setStackInfo(fieldMap)
                    .setMemoryInfo(memoryInfo)
                    .setDataStorageSize(dataStorageSize)
                    .setTraceInfo(allThreadNameAndPriority)
                    .setExtraInfo(allDetailInfo)
                    .setPid(SafeIntParser.parseIntSafely(anrPid))
                    .build();
        } catch (Exception e) {
            PapmLog.logError(TAG, "parse anr info error!", e);
            return null;
        }

    }

    public static ProcessInfo recordAnrCallbackInfo(@NonNull AnrInfo anrInfo) {
        // The first thread in the list is taken as the main thread. An empty list gives null.
        if (anrInfo.getThreadStacks().isEmpty()) {
            PapmLog.logVerbose(TAG, "recordAnrCallbackInfo thread list is empty.");
            return null;
        }
        // Either null frame lines or an empty list from the first thread gives null, which makes
        // parseAndUploadAnrInfo drop the trace.
        List<String> mainStack = anrInfo.getThreadStacks().get(0).getFrameLines();
        if (mainStack == null || mainStack.isEmpty()) {
            PapmLog.logVerbose(TAG, "recordAnrCallbackInfo main thread stack is empty.");
            return null;
        }

        // The summary keeps time, duration, extra info, main stack, pid and the process name as
        // record id.
        ProcessInfo anrCallbackInfo = ProcessInfo.ProcessInfoBuilder.create()
                .setHappenTime(anrInfo.getHappenTime())
                .setUsageDuration(anrInfo.getAnrDuration())
                .putExtraInfo(anrInfo.getExtraInfo())
                .setMainThreadStack(mainStack)
                .setPid(anrInfo.getPid())
                .setRecordId(anrInfo.getProcessName())
                .build();

        if (anrCallbackInfo != null) {
            // An empty serialization skips the file write but still returns the built info.
            String callbackInfo = JsonUtils2.toJson(anrCallbackInfo);
            PapmLog.logVerbose(TAG, "AnrCallbackInfo is: " + callbackInfo);
            if (!TextUtils.isEmpty(callbackInfo)) {
                File anrFile = new File(latestAnrFilePath);
                if (anrFile.exists()) {
                    // An existing summary is passed to SensitiveApiGuard.isFileUsable before
                    // createNewFile and the write, so one file holds only the latest ANR.
                    SensitiveApiGuard.isFileUsable(anrFile);
                }
                try {
                    anrFile.createNewFile();
                    FileUtils2.writeBytesToFile(callbackInfo.getBytes(), anrFile);
                } catch (IOException e) {
                    // A write failure is printed and ignored; callers still get the summary
                    // object.
                    e.printStackTrace();
                }
            }
        } else {
            PapmLog.logVerbose(TAG, "AnrCallbackInfo anrInfo is null.");
        }

        return anrCallbackInfo;
    }


    /**
     * The path comes only from the incident time, so saving twice with the same time writes the
     * same file again. The written content is the JSON's toString() bytes in the platform charset.
     */
    public static String saveAnrInfoToFile(JSONObject jsonObject, long incidentDate) {
        File file = CrashFiles.getAnrFile(incidentDate);
        FileUtils2.writeBytesToFile(jsonObject.toString().getBytes(), file);
        return file.getPath();
    }

    /**
     * On success the saved file is handed to SensitiveApiGuard.isFileUsable, the upload is
     * recorded for the gate, and it is reported as "ANR_PARSED". On status 413 only pageLog is
     * blanked (logcat is kept, unlike the cached path). The JSON is then saved again under the
     * same time, which maps back to the same file path.
     */
    public static void uploadAnrInfo(String type, @NonNull JSONObject jsonObject, String filePath, long issuseTime, String stackMd5) {
        boolean isMobile = PapmManager.getInstance().getLogger().isMobileUpload();
        UploaderWrapper.quickReportData(jsonObject, new ResultCallback() {
            @Override
            public void onSuccess() {
                PapmLog.logVerbose(TAG, "uploadAnrInfo, success. filePath: " + filePath);
                if (!TextUtils.isEmpty(filePath)) {
                    SensitiveApiGuard.isFileUsable(new File(filePath));
                }
                ExtraUtils.recordUpload(2, issuseTime, stackMd5);
                BuddyReportHelper.reportBuddyException(BuddyReportHelper.toBuddyFilePath(filePath), "ANR_PARSED", false);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                PapmLog.logVerbose(TAG, "uploadAnrInfo, fail, filePath: " + filePath + " error: " + errorMsg);
                if (errorCode == 413) {
                    try {
                        JSONObject content = jsonObject.optJSONObject("content");
                        JSONArray catonItems = content.optJSONArray("catonItems");
                        JSONObject catonSceneBase = catonItems.optJSONObject(0).optJSONObject("catonSceneBase");

                        catonSceneBase.put("pageLog", "");

                        SensitiveApiGuard.isFileUsable(new File(filePath));
                        saveAnrInfo(jsonObject, issuseTime);
                    } catch (Throwable tt) {
                        PapmLog.logVerbose(TAG, Log.getStackTraceString(tt));
                    }
                }
            }
        }, isMobile);
    }

    /**
     * Delegates to saveAnrInfoToFile, so the 413 retries write to the same time-derived path.
     */
    public static String saveAnrInfo(JSONObject jsonObject, long incidentDate) {
        return saveAnrInfoToFile(jsonObject, incidentDate);
    }

    /**
     * When the tombstone-preferred config flag is on, the tombstone map is used; otherwise the
     * "<pid>.extra" map is.
     */
    public static Map<String, String> chooseInfoMap(Map<String, String> tombstoneMap, Map<String, String> crashInfoMap) {
        boolean preferTombstone = CrashPlugin.getInstance().getConfig().isTombstoneInfoPreferred();
        if (preferTombstone) {
            return tombstoneMap;
        }
        return crashInfoMap;
    }
}
