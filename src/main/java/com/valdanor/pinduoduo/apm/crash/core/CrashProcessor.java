/*
 * Turns Java exceptions and native tombstones into ExceptionBean objects and into the JSON report
 * that is uploaded, saves both, and drives later uploads. A Java crash goes from handleJavaCrash
 * through buildJvmCrashBean and buildExceptionBean, then buildCrashJson and buildCrashInfo,
 * saveCrashInfoToFile, recordLatestCrashInfo, startReportService and finally notifyCrashCallbacks.
 * A native crash follows the same order, starting from TombstoneParser output and going through
 * buildNativeCrashBean, appendThreadStacks and appendOtherThreads. Saved reports are retried by
 * uploadCachedCrashFiles, and leftover tombstones are replayed in cache mode by
 * checkCachedNativeTombstones. A rolling last_crash_info array or per-crash record files keep
 * recent beans for loadRecentCrashes and getLatestCrashRecord. Every member is static, and the
 * class-level state is the tag, the two compiled patterns and crashDir.
 */
package com.valdanor.pinduoduo.apm.crash.core;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.valdanor.pinduoduo.apm.common.protocol.AndroidJavaCrashInfo;
import com.valdanor.pinduoduo.apm.common.protocol.AppBase;
import com.valdanor.pinduoduo.apm.common.protocol.CrashInfoBase;
import com.valdanor.pinduoduo.apm.common.protocol.DeviceBase;
import com.valdanor.pinduoduo.apm.common.protocol.StackBase;
import com.valdanor.pinduoduo.apm.crash.data.CrashIntent;
import com.valdanor.pinduoduo.apm.crash.data.ExceptionBean;
import com.valdanor.pinduoduo.apm.crash.processexit.ProcessExitReporter;
import com.valdanor.pinduoduo.apm.crash.service.CrashReportIntentService;

import crash.ExceptionCallback;

import apm.config.ResultCallback;
import apm.config.SdkHost;
import apm.config.ThrowableInfoSource;

import apm.core.PapmLog;
import apm.core.PapmManager;

import app.crash.BuddyReportHelper;
import app.crash.CrashFiles;
import app.crash.ExtraUtils;

import apm.file.SensitiveApiGuard;

import apm.issue.AppRuntimeInfo;
import apm.issue.CrashThreadJson;
import apm.issue.LogRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apm.net.UploaderWrapper;

import apm.util.SafeIntParser;
import apm.util.SafeLongParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tellevik.TombstoneParser;

import anr.upload.AnrUploader;

import papm.util.CommonUtil;
import papm.util.DeviceUtil2;
import papm.util.FileUtils2;
import papm.util.JsonUtils2;
import papm.util.MemoryUtil;
import papm.util.StackUtils;

public class CrashProcessor {

    private static final String TAG = "Papm.Crash.Processor";

    /**
     * Matches a tombstone thread header such as "pid: 123, tid: 456, name: RenderThread >>>
     * com.example <<<". In that case appendOtherThreads takes group 2 as the thread id ("456") and
     * group 3 as the thread name ("RenderThread").
     */
    public static Pattern tombstoneHeaderPattern =
            Pattern.compile("^pid:\\s(.*),\\stid:\\s(.*),\\sname:\\s(.*)\\s+>>>\\s(.*)\\s<<<$");

    /**
     * Matches a native frame line such as "#00 pc 0001a2b4  /system/lib64/libfoo.so (bar+12)".
     * Group 1 is the hex pc "0001a2b4" and group 4 is the library file name "libfoo.so", which is
     * used to look up its build id. The path prefix in group 3 may be empty.
     */
    public static Pattern frameSoPattern =
            Pattern.compile("#\\d+\\s+pc\\s+([0-9a-zA-Z]+)\\s+((|.*/)([^/]+\\.so).*)");

    /**
     * Resolved once, when the class is initialised. getCachedTombstoneFiles lists this directory,
     * and handleNativeCrash moves backed-up tombstones into it.
     */
    public static String crashDir = CrashFiles.getTombstoneDir();

    /**
     * Handles an uncaught Java throwable and returns the path of the saved report file. It returns
     * an empty string when the config filters the bean out or no JSON could be built. The report
     * is written to disk before the upload service starts, so the service receives a path that
     * exists, and callbacks run last, after everything is saved. isOOMCrash only changes the crash
     * type string to "java_oom". needStartService false skips the upload service entirely and
     * leaves only the saved file.
     */
    public static String handleJavaCrash(Thread thread, Throwable throwable, Set<ExceptionCallback> ExceptionCallbacks,
                                         boolean isOOMCrash, boolean needStartService) {
        // A single timestamp from the logger's getUptime is reused for the BuddyReportHelper
        // record, the bean's crash time and the report file lookup, so all three agree.
        final long reportTime = PapmManager.getInstance().getLogger().getUptime();

        BuddyReportHelper.saveCrashInfoToFile("java", reportTime);

        ExceptionBean exceptionBean = buildJvmCrashBean(
                thread,
                throwable,
                ExceptionCallbacks,
                reportTime);

        // buildJvmCrashBean returns null when the config's shouldReport rejects the crash, which
        // ends handling here with nothing saved beyond the buddy record.
        if (exceptionBean == null) {
            return "";
        }

        // buildCrashJson returns null only when assembling one of the JSON sections threw a
        // JSONException.
        final JSONObject javaCrash = buildCrashJson(isOOMCrash ? "java_oom" : "java", exceptionBean);
        if (javaCrash == null) {
            PapmLog.logVerbose(TAG, "onJvmCrashHappened javaCrash is null, return.");
            return "";
        }

        // 1. save crash info to files
        String crashInfoSavePath = saveCrashInfoToFile(javaCrash, "java", reportTime);
        PapmLog.logVerbose(TAG, "onJvmCrashHappened saveCrashInfo2File: " + crashInfoSavePath);

        // recordLatestCrashInfo returns at once for crashes from other process names. isCache is
        // false because this crash is live.
        recordLatestCrashInfo(exceptionBean, false);

        if (needStartService) {
            // 2. start service to upload
            startReportService(exceptionBean, javaCrash, crashInfoSavePath, "java");
        }

        // 3. notify callbacks
        notifyCrashCallbacks(exceptionBean, ExceptionCallbacks);
        return crashInfoSavePath;
    }

    /**
     * Processes one native tombstone, given as a file path, as raw content, or as both. It is also
     * the replay path for cached tombstones, where fromCache is true. Most early exits pass the
     * tombstone file to SensitiveApiGuard.isFileUsable; the config-filter exit does not. Unlike
     * the Java path, the config filter runs here only after the full bean has been built.
     */
    public static void handleNativeCrash(@Nullable String tombstonePath, @Nullable String tombstoneContent, @Nullable Set<ExceptionCallback> ExceptionCallbacks, boolean fromCache, boolean needStartService) {
        PapmLog.logVerbose(TAG, "onNativeCrashHappened logPath is: " + tombstonePath + " isCache: " + fromCache);
        // There is nothing to parse when both sources are empty. TombstoneParser receives both
        // values, and either one may be null.
        if (TextUtils.isEmpty(tombstonePath) && TextUtils.isEmpty(tombstoneContent)) {
            return;
        }
        File file = TextUtils.isEmpty(tombstonePath) ? null : new File(tombstonePath);

        // Parser failures are swallowed and treated the same as an empty result.
        Map<String, String> map = null;
        try {
            map = TombstoneParser.parse(tombstonePath, tombstoneContent);
        } catch (Throwable ignored) {
        }
        if (map == null || map.isEmpty()) {
            PapmLog.logVerbose(TAG, "onNativeCrashHappened map is null, return.");
            if (file != null) {
                SensitiveApiGuard.isFileUsable(file);
            }

            return;
        }

        // The crash time comes from the tombstone's "Crash time" field, or from the current time
        // when that field cannot be parsed.
        long crashTime = parseCrashTime(map);
        BuddyReportHelper.saveCrashInfoToFile("native", crashTime);

        String backTrace = map.get("backtrace");
        // BuddyReportHelper has already recorded the crash at this point, so a tombstone without a
        // backtrace still leaves that record behind.
        if (TextUtils.isEmpty(backTrace)) {
            PapmLog.logVerbose(TAG, "onNativeCrashHappened backTrace is null, return.");
            if (file != null) {
                SensitiveApiGuard.isFileUsable(file);
            }
            return;
        }
        // When only content was given, the bean id is the md5 of that content. Otherwise it is the
        // md5 of the device pddId plus "_" plus the tombstone path, for example
        // md5("abc_/data/x/tombstone_01"). So replaying the same cached path gives the same id
        // while pddId is unchanged. The same md5 also names the maps snapshot and the backup file.
        String md5 = CommonUtil.md5(file == null ? tombstoneContent : AppRuntimeInfo.getInstance().getPddId() + "_" + tombstonePath);
        // 1. build exceptionBean
        ExceptionBean exceptionBean = buildNativeCrashBean(md5, map, fromCache, crashTime);
        PapmLog.logVerbose(TAG, "onNativeCrashHappened: " + exceptionBean);

        // When no config is set, every crash passes this filter.
        if (CrashPlugin.getInstance().getConfig() != null && !CrashPlugin.getInstance().getConfig().shouldReport(exceptionBean)) {
            PapmLog.logVerbose(TAG, "onNativeCrashHappened, exceptionBean filtered.");
            return;
        }

        // 2. build crash json for upload
        final JSONObject nativeCrash = buildCrashJson("native", exceptionBean);

        if (nativeCrash == null) {
            PapmLog.logVerbose(TAG, "onNativeCrashHappened nativeCrash is null, return.");
            if (file != null) {
                SensitiveApiGuard.isFileUsable(file);
            }
            return;
        }

        // 3. save crash info to files
        String crashInfoSavePath = saveCrashInfoToFile(nativeCrash, "native", crashTime);
        PapmLog.logVerbose(TAG, "onNativeCrashHappened saveCrashInfo2File: " + crashInfoSavePath);

        // fromCache is passed on as isCache, so the crash record shows whether the tombstone was
        // replayed.
        recordLatestCrashInfo(exceptionBean, fromCache);

        // 4. rename tombstone file
        if (file != null) {
            // With backup enabled, the tombstone is moved into crashDir as
            // "<md5>_<millis>_1.tombstone". That name does not end in ".native.xcrash", so
            // getCachedTombstoneFiles will not list it again. If the move fails, or backup is off,
            // the original file goes to isFileUsable.
            if (CrashPlugin.getInstance().getConfig() != null && CrashPlugin.getInstance().getConfig().shouldBackupTombstone()) {
                String newName = md5 + "_" + System.currentTimeMillis() + "_1" + ".tombstone";
                File newFile = new File(crashDir, newName);
                boolean res = file.renameTo(newFile);
                PapmLog.logVerbose(TAG, "onNativeCrashHappened rename tombstone file: " + newFile + " res: " + res);
                if (!res) {
                    SensitiveApiGuard.isFileUsable(file);
                }
            } else {
                SensitiveApiGuard.isFileUsable(file);
            }
        }

        if (needStartService) {
            // 5. start service to upload
            startReportService(exceptionBean, nativeCrash, crashInfoSavePath, "native");
        }

        // 6. notify callbacks
        if (!fromCache) {
            notifyCrashCallbacks(exceptionBean, ExceptionCallbacks);
        }
    }

    /**
     * Builds a lightweight bean from the newest cached tombstone, with no device, memory or
     * thread-frame data. Returns null when no tombstone exists, the parse fails, or there is no
     * backtrace. The id is the crash time as text. liveTime is converted from milliseconds to
     * seconds, so a start-to-crash gap of 90500 ms becomes 90.
     */
    @Nullable
    public static ExceptionBean parseLatestTombstoneBean() {
        File[] fileArray = getCachedTombstoneFiles();
        if (fileArray == null || fileArray.length == 0) {
            return null;
        }

        // File.compareTo orders by pathname, so the last element is the file with the greatest
        // name.
        Arrays.sort(fileArray);

        File lastFile = fileArray[fileArray.length - 1];

        if (lastFile == null) {
            return null;
        }

        Map<String, String> map = null;

        try {
            map = TombstoneParser.parseFile(lastFile);
        } catch (Throwable ignored) {
        }

        if (map == null || map.isEmpty()) {
            PapmLog.logVerbose(TAG, "parseLatestTombstone2ExceptionBean map is null, return.");
            return null;
        }
        String backTrace = map.get("backtrace");
        String javaStack = map.get("java stacktrace");
        if (TextUtils.isEmpty(backTrace)) {
            PapmLog.logVerbose(TAG, "parseLatestTombstone2ExceptionBean backTrace is null, return.");
            return null;
        }

        // The JNI Java stack is appended after a marker line, so both stacks travel in one string.
        if (!TextUtils.isEmpty(javaStack)) {
            backTrace = backTrace + "******* Java stack for JNI crash *******\n" + javaStack;
        }

        String crashThreadName = map.get("tname");
        String crashThreadIdStr = map.get("tid");
        String exceptionNum = map.get("signal");
        String crashTimeStr = map.get("Crash time");
        String startTimeStr = map.get("Start time");
        String liveTimeStr = map.get("liveTime");
        // A non-blank liveTime field wins over the difference between crash time and start time.
        liveTimeStr = liveTimeStr == null ? "" : liveTimeStr.trim();

        // An unparsable crash time falls back to CrashPlugin.currentTimeMillis, which also makes
        // the id the current time.
        long crashTime = CommonUtil.parseIsoDateTime(crashTimeStr);
        if (crashTime <= 0) {
            crashTime = CrashPlugin.currentTimeMillis();
        }
        long liveTime;

        if (!TextUtils.isEmpty(liveTimeStr)) {
            liveTime = SafeLongParser.parseLongSafely(liveTimeStr);
        } else {
            long startTime = CommonUtil.parseIsoDateTime(startTimeStr);
            if (startTime <= 0) {
                startTime = CrashPlugin.currentTimeMillis();
            }
            liveTime = crashTime - startTime;
        }

        Map<String, String> extraInfos = new HashMap<>();

        String extraJson = map.get("extraData");
        String businessJson = map.get("businessData");

        // The extra and business JSON maps are merged into one map; business keys override extra
        // keys with the same name.
        Map extraData = JsonUtils2.fromJsonType(extraJson, TypeToken.get(Map.class));
        Map businessData = JsonUtils2.fromJsonType(businessJson, TypeToken.get(Map.class));

        if (extraData != null) {
            extraInfos.putAll(extraData);
        }
        if (businessData != null) {
            extraInfos.putAll(businessData);
        }

        // A missing tid becomes 0; a malformed one is left to SafeIntParser.
        final int crashThreadId = TextUtils.isEmpty(crashThreadIdStr) ? 0 : SafeIntParser.parseIntSafely(crashThreadIdStr);

        // construct exceptionBean
        ExceptionBean exceptionBean = new ExceptionBean();
        exceptionBean.setCrashThreadName(crashThreadName);
        exceptionBean.setLiveTime(liveTime / 1000);
        exceptionBean.setExtraInfo(extraInfos);
        exceptionBean.setCrashTime(crashTime);
        exceptionBean.setCrashThreadId(crashThreadId);
        exceptionBean.setCrashStacks(backTrace);
        // Crash type 0 marks native crashes. buildExceptionBean uses 1 for Java crashes, and
        // startReportService checks that value.
        exceptionBean.setCrashType(0);
        exceptionBean.setId(String.valueOf(crashTime));
        exceptionBean.setExceptionName("signal " + exceptionNum);

        return exceptionBean;
    }

    /**
     * Converts a parsed tombstone map into a full ExceptionBean for upload. Fields come from three
     * places: the tombstone keys, the embedded basicData, extraData and businessData JSON, and,
     * for fresh crashes, the live process (the so-uuid map, /proc/self/maps, and memory and
     * storage figures). For cached tombstones those live readings are replaced by zeros or by the
     * maps file saved under the md5, so that nothing from the current process is mixed in.
     */
    public static ExceptionBean buildNativeCrashBean(String md5, Map<String, String> map, boolean fromCache, long crashTime) {
        String backTrace = map.get("backtrace");
        String crashThreadName = map.get("tname");
        String crashThreadIdStr = map.get("tid");
        String exceptionNum = map.get("signal");
        String exceptionDetail = map.get("code");
        String crashProcessName = map.get("pname");
        String javaStack = map.get("java stacktrace");
        String logcat = map.get("logcat");
        String pidStr = map.get("pid");
        String startTimeStr = map.get("Start time");
        String liveTimeStr = map.get("liveTime");
        String buildId = map.get("build id");

        // A non-blank liveTime field is used directly. Otherwise liveTime is the crash time minus
        // the parsed start time, and the current time stands in when the start time cannot be
        // parsed.
        liveTimeStr = liveTimeStr == null ? "" : liveTimeStr.trim();
        long liveTime;
        if (!TextUtils.isEmpty(liveTimeStr)) {
            liveTime = SafeLongParser.parseLongSafely(liveTimeStr);
        } else {
            long startTime = CommonUtil.parseIsoDateTime(startTimeStr);
            if (startTime <= 0) {
                startTime = CrashPlugin.currentTimeMillis();
            }
            liveTime = crashTime - startTime;
        }

        Map<String, String> extraInfos = new HashMap<String, String>();

        String extraJson = map.get("extraData");
        String businessJson = map.get("businessData");

        Map extraData = JsonUtils2.fromJsonType(extraJson, TypeToken.get(Map.class));
        Map businessData = JsonUtils2.fromJsonType(businessJson, TypeToken.get(Map.class));

        if (extraData != null) {
            extraInfos.putAll(extraData);
        }
        if (businessData != null) {
            extraInfos.putAll(businessData);
        }
        // The tombstone's build id is kept in the extras as soBuildId. It is also parsed into the
        // so-uuid map further down.
        if (!TextUtils.isEmpty(buildId)) {
            extraInfos.put("soBuildId", buildId);
        }

        // Only for replayed tombstones: the logger headers are merged in and, when enabled, so are
        // the recorded process exit reasons for the tombstone's pid.
        if (fromCache) {
            Map<String, String> headers = PapmManager.getInstance().getLogger().getHeaders();
            if (headers != null && !headers.isEmpty()) {
                extraInfos.putAll(headers);
            }

            if (CrashPlugin.getInstance().getConfig().isProcessExitInfoEnabled()) {
                int pid = SafeIntParser.parseIntSafely(pidStr);
                Map<String, String> lastReasons = ProcessExitReporter.getInstance().getLastExitInfo(pid);
                if (lastReasons != null) {
                    extraInfos.putAll(lastReasons);
                }
            }
        }

        Map basic = JsonUtils2.fromJsonType(map.get("basicData"), TypeToken.get(Map.class));

        if (basic == null) {
            basic = new HashMap<>();
        }

        // The "App version" key must be present, because its value is trimmed without a null
        // check. It is expected as three "#"-separated parts, so "x#y#z" gives appVersion "x",
        // internalNo "y" and detailVersionCode "z". Any other shape keeps only the first part as
        // appVersion and fills the other two from basicData, then from current logger and runtime
        // values. An empty or "unknown" version is replaced from the logger.
        String appVersion = map.get("App version").trim();
        String[] aInfo = appVersion.split("#");

        String detailVersionCode;
        String internalNo;

        if (aInfo.length != 3) {
            detailVersionCode = (String) basic.get("detailVersionCode");
            internalNo = (String) basic.get("internalNo");
            appVersion = aInfo[0];

            if (TextUtils.isEmpty(detailVersionCode)) {
                detailVersionCode = (PapmManager.getInstance().getLogger()).getDeviceBrand();
            }
            if (TextUtils.isEmpty(internalNo)) {
                internalNo = AppRuntimeInfo.getInstance().getUid();
            }
            if (TextUtils.isEmpty(appVersion) || "unknown".equals(appVersion)) {
                appVersion = (PapmManager.getInstance().getLogger()).getOsVersion();
            }
        } else {
            appVersion = aInfo[0];
            internalNo = aInfo[1];
            detailVersionCode = aInfo[2];
        }

        // The user id from basicData is trimmed; an empty one is replaced from the logger.
        String userId = (String) basic.get("uid");
        if (TextUtils.isEmpty(userId)) {
            userId = PapmManager.getInstance().getLogger().getProcessName();
        } else {
            userId = userId.trim();
        }

        String pageLog = (String) basic.get("pageLog");
        pageLog = TextUtils.isEmpty(pageLog) ? "" : pageLog.trim();
        // A page log longer than 200 * 1024 = 204800 characters is dropped entirely rather than
        // shortened.
        if (pageLog != null && pageLog.length() > 200 * 1024) {
            pageLog = "";
        }

        // isCache is recorded as the text "true" or "false".
        extraInfos.put("isCache", String.valueOf(fromCache));

        String abortMsg = map.get("Abort message");
        abortMsg = TextUtils.isEmpty(abortMsg) ? "" : abortMsg;

        // The open-fd list is captured only for live crashes, only when enabled, and only when the
        // config classes the abort message as fd-related or the backtrace shows __FD_SET_chk.
        // During a replay it would list the current process's descriptors instead.
        if (!fromCache && CrashPlugin.getInstance().getConfig().enableFdList()
                && (CrashPlugin.getInstance().getConfig().isFdRelatedError(abortMsg) || isFdSetOverflow(backTrace))) {
            extraInfos.put("fdList", CommonUtil.listOpenFds());
        }

        final String otherThreads = map.get("other threads");

        String newDetailVersionCode = (PapmManager.getInstance().getLogger()).getDeviceBrand();
        String newInternalNo = AppRuntimeInfo.getInstance().getUid();

        PapmLog.logVerbose(TAG, "buildNativeCrash currentInternalNo: " + newInternalNo + " oldInternalNo: " + internalNo);
        Map<String, String> soUuidMap = new HashMap<>();
        // The live so-uuid map is used only when the crash is fresh or the internalNo has not
        // changed since the crash. Build ids parsed from the tombstone are then merged over it and
        // win for duplicate library names.
        if (!fromCache || internalNo.equals(newInternalNo)) {
            soUuidMap = CrashPluginHelper.getSoUuidMap();
        }
        Map<String, String> parsedUuidMap = CrashPluginHelper.parseBuildIds(buildId);
        soUuidMap.putAll(parsedUuidMap);

        PapmLog.logVerbose(TAG, "buildNativeCrash currentDetailVersionCode: " + newDetailVersionCode + " oldDetailVersionCode: " + detailVersionCode);
        // For a fresh crash, detailVersionCode is forced to the current logger value; a replay
        // keeps the value recorded with the tombstone.
        if (!fromCache && !detailVersionCode.equals(newDetailVersionCode)) {
            detailVersionCode = newDetailVersionCode;
        }

        JSONArray threadBases = new JSONArray();

        // The crashing thread goes first in threadBases and is flagged as the crash thread. Other
        // threads are appended after it. A JSONException there keeps the threads already appended
        // and only logs the error.
        appendThreadStacks(crashThreadName, crashThreadIdStr, backTrace, javaStack, threadBases, true, soUuidMap);
        try {
            appendOtherThreads(otherThreads, threadBases, soUuidMap);
        } catch (JSONException e) {
            PapmLog.logErrorWithCause(TAG, "parseTombstone2ExceptionBean fail.", e);
        }

        String faultAddr = map.get("fault addr");

        if (exceptionNum == null) {
            exceptionNum = "";
        }
        if (exceptionDetail == null) {
            exceptionDetail = "";
        }
        if (faultAddr == null) {
            faultAddr = "";
        }
        // For example, signal "11", code "1" and fault addr "0x0" give "signal 11 , code 1, fault
        // addr 0x0". Missing parts become empty strings.
        String exceptionTitle = String.format("signal %s , code %s, fault addr %s", exceptionNum, exceptionDetail, faultAddr);

        String memoryInfo = (String) basic.get("memoryInfo");
        memoryInfo = TextUtils.isEmpty(memoryInfo) ? "" : memoryInfo;

        // The process-memory text is the register dump, then basicData's memoryInfo, then the maps
        // section when that is enabled.
        final String registers = "Registers:\n" + map.get("registers") + "Process Memory:\n" + memoryInfo + "\n";
        String maps = "";
        // Maps lines are kept only when they mention this package and end in .so or .odex. For
        // replays, the maps snapshot saved under the md5 is read instead of /proc/self/maps.
        // buildMatchedRegions relates the kept regions to the backtrace lines, and afterwards the
        // maps file is handed to isFileUsable in both cases.
        if (CrashPlugin.getInstance().getConfig().enableMapsInfo()) {
            final String packageName = (PapmManager.getInstance().getApplication()).getPackageName();
            FileUtils2.FilteredLineVisitor visitor = new FileUtils2.FilteredLineVisitor(new FileUtils2.LineFilter() {
                @Override
                public boolean accept(String line) {
                    if (line == null) {
                        return false;
                    }

                    return line.contains(packageName) && (line.endsWith(".so") || line.endsWith(".odex"));
                }
            }, new ProcMaps.MapsParser());
            File mapsFile = ProcMaps.getMapsFile(md5);
            if (fromCache) {
                FileUtils2.forEachLine(mapsFile.getAbsolutePath(), visitor);
            } else {
                FileUtils2.forEachLine("/proc/self/maps", visitor);
            }

            maps = "Maps:\n" + ProcMaps.buildMatchedRegions((HashMap) visitor.getParser().getResult(), backTrace.split("\n")) + "\n";
            SensitiveApiGuard.isFileUsable(mapsFile);
        }
        final String nativeMemoryInfo = registers + maps;

        String foregroundStr = (String) basic.get("foreground");
        foregroundStr = TextUtils.isEmpty(foregroundStr) ? "" : foregroundStr.trim();
        boolean foreground = false;
        // Only the trimmed text "1" marks the app as being in the foreground.
        if ("1".equalsIgnoreCase(foregroundStr)) {
            foreground = true;
        }

        String threadInfos = map.get("allThreadNameAndPriority");
        JSONArray allThreadInfos = null;
        try {
            // The thread name and priority list defaults to an empty array; invalid JSON leaves it
            // null after logging.
            allThreadInfos = TextUtils.isEmpty(threadInfos) ? new JSONArray() : new JSONArray(threadInfos);
        } catch (JSONException e) {
            PapmLog.logErrorWithCause(TAG, "parseTombstone2ExceptionBean fail.", e);
        }

        Application application = (PapmManager.getInstance().getApplication());

        final int crashThreadId = TextUtils.isEmpty(crashThreadIdStr) ? 0 : SafeIntParser.parseIntSafely(crashThreadIdStr);

        // Memory and storage are zero for replays, because current readings would not describe the
        // crash.
        final long availMemory = fromCache ? 0L : DeviceUtil2.readAvailMemory(application);
        final long totalMmeory = fromCache ? 0L : DeviceUtil2.getTotalMemory(application);

        final long availStorage = fromCache ? 0L : DeviceUtil2.readAvailStorage();
        final long sdCard = fromCache ? 0L : DeviceUtil2.getTotalStorage();

        // The Java stack is joined to backTrace only after the thread frames were built from the
        // unjoined text, so the Java lines are not added to the frame list twice.
        if (!TextUtils.isEmpty(javaStack)) {
            backTrace = backTrace + "******* Java stack for JNI crash *******\n" + javaStack;
        }

        ExceptionBean exceptionBean = new ExceptionBean();
        exceptionBean.setId(md5);
        exceptionBean.setCrashType(0);
        exceptionBean.setExceptionName(exceptionTitle);
        exceptionBean.setExceptionInfo(abortMsg);
        exceptionBean.setCrashStacks(backTrace);
        exceptionBean.setCrashProcessName(crashProcessName);
        exceptionBean.setCrashThreadName(crashThreadName);
        exceptionBean.setCrashThreadId(crashThreadId);
        exceptionBean.setCrashTime(crashTime);
        exceptionBean.setLiveTime(liveTime / 1000);

        exceptionBean.setAppStartByUser((PapmManager.getInstance().getLogger()).isNetworkAvailable());
        exceptionBean.setChannel((PapmManager.getInstance().getLogger()).getModel());
        exceptionBean.setSubType((PapmManager.getInstance().getLogger()).getUserIdValue());
        exceptionBean.setUserId(userId);
        exceptionBean.setAppVersion(appVersion);
        exceptionBean.setDetailVersionCode(detailVersionCode);
        exceptionBean.setInternalNo(internalNo);

        exceptionBean.setAppForeground(foreground);
        exceptionBean.setAvailMemory(availMemory);
        exceptionBean.setTotalMemory(totalMmeory);
        exceptionBean.setAvailableInternalStorageSize(availStorage);
        exceptionBean.setSdCardFreeSize(sdCard);
        exceptionBean.setExtraInfo(extraData);
        exceptionBean.setLogcat(logcat);
        exceptionBean.setProcessMemoryInfo(nativeMemoryInfo);
        exceptionBean.setPageLog(pageLog);
        exceptionBean.setAllThreadNameAndPriority(allThreadInfos);
        exceptionBean.setThreadBases(threadBases);
        exceptionBean.setExtraInfo(extraInfos);
        exceptionBean.setPid(SafeIntParser.parseIntSafely(pidStr));
        return exceptionBean;
    }

    /**
     * Saves the bean for later lookup, but only when its crash process name equals PapmManager's
     * getAppProcessName. Java beans always carry that name; native beans carry the tombstone's
     * pname. With crash records enabled, each crash gets its own file through saveCrashRecord;
     * otherwise it is appended to the rolling last_crash_info array. A crash on a thread whose
     * name contains "Jit thread pool" also stores the wall-clock time under "jit_crash_time",
     * written with commit so it is saved before the call returns.
     */
    public static void recordLatestCrashInfo(@NonNull ExceptionBean exceptionBean, boolean isCache) {
        if (!(PapmManager.getInstance().getAppProcessName()).equals(exceptionBean.getCrashProcessName())) {
            return;
        }

        CrashPluginHelper.recordCrashInfo(exceptionBean.getCrashTime(), isCache);

        String crashInfoStr = JsonUtils2.toJson(exceptionBean);
        if (TextUtils.isEmpty(crashInfoStr)) {
            PapmLog.logVerbose(TAG, "recordLatestCrashInfo crashInfo str is empty.");
            return;
        }
        if (CrashPlugin.getInstance().getConfig().enableCrashRecord()) {
            saveCrashRecord(exceptionBean, crashInfoStr);
        } else {
            saveLastCrashInfo(crashInfoStr);
        }
        try {
            String crashThreadName = exceptionBean.getCrashThreadName();
            if (!TextUtils.isEmpty(crashThreadName) && crashThreadName.contains("Jit thread pool")) {
                PapmManager.getInstance().getPapmPreferences().edit().putLong("jit_crash_time", System.currentTimeMillis()).commit();
                PapmLog.logVerbose(TAG, "record jit crash time.");
            }
        } catch (Throwable th) {
            PapmLog.logVerbose(TAG, Log.getStackTraceString(th));
        }
    }

    /**
     * Appends one crash JSON to the last_crash_info array and keeps at most ten entries. When the
     * array already holds exactly ten, index 0 (the oldest) is dropped first, so old entries 1 to
     * 9 plus the new one remain. Any failure, including crashInfo that is not valid JSON, is
     * logged and not rethrown.
     */
    public static void saveLastCrashInfo(@NonNull String crashInfo) {
        try {
            JSONArray crashArray = getLastCrashJsonArray();
            if (crashArray == null) {
                crashArray = new JSONArray();
            }

            if (crashArray.length() == 10) {
                JSONArray jsonArrayResult = new JSONArray();
                int length = crashArray.length();
                for (int index = 1; index < length; ++index) {
                    jsonArrayResult.put(crashArray.getJSONObject(index));
                }
                crashArray = jsonArrayResult;
            }

            crashArray.put(new JSONObject(crashInfo));
            String crashInfoFilePath = CrashFiles.getTombstoneDir() + "last_crash_info";
            File lastCrash = new File(crashInfoFilePath);
            final File temp = new File(lastCrash.getPath() + "_" + SystemClock.elapsedRealtime());

            // The array is written in full to a temp file, whose name differs on each call because
            // of the elapsedRealtime suffix. The temp file is then renamed to the final name, so a
            // half-written array never carries the name that readers open.
            FileUtils2.writeBytesToFile(crashArray.toString().getBytes(), temp);

            if (lastCrash.exists()) {
                SensitiveApiGuard.isFileUsable(lastCrash);
            }

            temp.renameTo(lastCrash);
        } catch (Exception e) {
            PapmLog.logVerbose(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Writes the bean's JSON to "<crashTime>_crash_record" in the history directory, first to a
     * "_temp" sibling that is then renamed. CrashFiles.trimCrashRecords runs afterwards. Two
     * crashes with the same crash time map to the same file name. Errors are logged only.
     */
    public static void saveCrashRecord(@NonNull ExceptionBean exceptionBean, @NonNull String crashInfo) {
        try {
            long crashTime = exceptionBean.getCrashTime();
            String dir = CrashFiles.getHistoryDir();
            File file = new File(dir, crashTime + "_crash_record");
            final File temp = new File(dir, crashTime + "_crash_record" + "_temp");

            FileUtils2.writeBytesToFile(crashInfo.getBytes(), temp);

            if (file.exists()) {
                SensitiveApiGuard.isFileUsable(file);
            }

            temp.renameTo(file);

            CrashFiles.trimCrashRecords();
        } catch (Exception e) {
            PapmLog.logVerbose(TAG, Log.getStackTraceString(e));
        }

    }

    /**
     * Writes the report JSON to the file that CrashFiles picks for this type and time, going
     * through a temp file with an elapsedRealtime suffix and a rename. The target path is returned
     * whether or not the write and the rename succeeded, so callers such as startReportService
     * check that it exists themselves.
     */
    public static String saveCrashInfoToFile(JSONObject crashInfo, String crashType, long crashTime) {
        File file = CrashFiles.getCrashFile(crashType, crashTime);
        final File temp = new File(file.getPath() + "_" + SystemClock.elapsedRealtime());
        FileUtils2.writeBytesToFile(crashInfo.toString().getBytes(), temp);
        if (file.exists()) {
            SensitiveApiGuard.isFileUsable(file);
        }
        temp.renameTo(file);
        return file.getPath();
    }

    /**
     * Hands a saved crash to CrashReportIntentService. Returns true once a start was attempted and
     * false when it was skipped. Java crashes (crash type 1) named android.os.DeadSystemException
     * are never sent. The intent carries a CrashIntent built from the path and type, and
     * hasCrashInfo starts as false.
     */
    public static boolean startReportService(ExceptionBean exceptionBean, JSONObject crashInfo, String crashInfoSavePath, String crashType) {
        PapmLog.logVerbose(TAG, "startReportService.");
        if (exceptionBean.getCrashType() == 1) {
            if ("android.os.DeadSystemException".equals(exceptionBean.getExceptionName())) {
                PapmLog.logVerbose(TAG, "startReportService DeadSystemException not start service.");
                return false;
            }
        }
        Context appCtx = PapmManager.getInstance().getApplication();
        CrashIntent crashIntent = null;
        try {
            crashIntent = CrashIntent.create(crashInfoSavePath, crashType);
        } catch (Throwable e) {
            PapmLog.logErrorWithCause(TAG, "buildCrashIntent fail.", e);
        }

        if (crashIntent == null) {
            PapmLog.logVerbose(TAG, "startReportService crashIntent is null, return");
            return false;
        }
        Intent intent = new Intent(appCtx, CrashReportIntentService.class);
        intent.setAction("papm.crash.service.action.crashReport");
        intent.putExtra("hasCrashInfo", false);
        try {
            intent.putExtra("crashIntent", crashIntent);
        } catch (Throwable e) {
            PapmLog.logErrorWithCause(TAG, "startReportService putExtra fail.", e);
            return false;
        }

        File crashFile = new File(crashInfoSavePath);
        // If the saved file is missing or unreadable, a slimmed copy of the report goes inside the
        // intent instead. Page URL, logcat, page log and register data are blanked, threadBases is
        // cut to its first entry (the crashing thread), and hasCrashInfo becomes true.
        if (!crashFile.exists() || !crashFile.canRead()) {
            try {
                crashInfo.optJSONObject("content").optJSONObject("appBase")
                        .optJSONObject("otherData").put("lastPageUrlWithParams", "");
                JSONObject crashInfoBase = crashInfo.optJSONObject("content").optJSONObject("crashInfoBase");
                crashInfoBase.put("logcat", "");
                crashInfoBase.put("pageLog", "");
                crashInfoBase.put("registerData", "");
                JSONObject main = crashInfo.optJSONObject("content").optJSONArray("threadBases").optJSONObject(0);
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(main);
                crashInfo.optJSONObject("content").put("threadBases", jsonArray);
                intent.putExtra("hasCrashInfo", true);
                intent.putExtra("crashInfo", crashInfo.toString());
            } catch (Throwable e) {
                PapmLog.logErrorWithCause(TAG, "rebuild crash json info fail.", e);
            }
        }

        // startService failures are caught. A null result, or a component other than
        // CrashReportIntentService, leads to the foreground fallback.
        ComponentName result = null;
        try {
            result = appCtx.startService(intent);
            PapmLog.logVerbose(TAG, "startService result: " + result);
        } catch (Throwable ignored) {
            PapmLog.logErrorWithCause(TAG, "", ignored);
        }
        String name = CrashReportIntentService.class.getName();
        if (result == null || !name.equals(result.getClassName())) {
            // On API 33 and above, the foreground start is skipped when the notification manager
            // is missing or notifications are disabled. Otherwise the intent is flagged
            // isStartForeground and started through the config's startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                NotificationManager notificationManager = (NotificationManager) SensitiveApiGuard.getSystemServiceByName(appCtx, Context.NOTIFICATION_SERVICE);
                if (notificationManager == null) {
                    PapmLog.logVerbose(TAG, "startReportService SDK_INT >= 33 && NotificationManager == NULL");
                    return false;
                }
                if (!notificationManager.areNotificationsEnabled()) {
                    PapmLog.logVerbose(TAG, "startReportService SDK_INT >= 33 && areNotificationsEnabled = false");
                    return false;
                }
            }
            intent.putExtra("isStartForeground", true);
            CrashPlugin.getInstance().getConfig().startForegroundService(appCtx, intent);
        }
        return true;
    }

    /**
     * Reads one crash record file back into a bean. Returns null when the file is absent,
     * unreadable or empty; otherwise returns whatever JsonUtils2.fromJson yields.
     */
    public static ExceptionBean transformCrashRecord(File file) {
        if (file == null || !file.exists() || !file.canRead()) {
            PapmLog.logVerbose(TAG, "transformCrashRecord file not exist or can not read.");
            return null;
        }
        String content = FileUtils2.readFileContent(file.getPath());
        if (TextUtils.isEmpty(content)) {
            PapmLog.logVerbose(TAG, "transformCrashRecord content is empty, return.");
            return null;
        }

        return JsonUtils2.fromJson(content, ExceptionBean.class);
    }

    /**
     * Builds the upload JSON {type, content}, where content combines the app, device and
     * crash-info sections with the thread frames and the thread list. isNativeCrash is true for
     * the "native" and "ano_thread" types or whenever aggregate is set, and it selects type
     * "NATIVE_CRASH" over "JAVA_CRASH". Returns null if any section throws JSONException.
     */
    @Nullable
    public static JSONObject buildCrashInfo(@NonNull String crashType, @NonNull ExceptionBean exceptionBean, @NonNull boolean aggregate) {
        boolean isNativeCrash = ("native".equals(crashType) || "ano_thread".equals(crashType));
        if (aggregate) {
            isNativeCrash = true;
        }
        final SdkHost hostAdapter = (PapmManager.getInstance().getLogger());
        final Context context = PapmManager.getInstance().getApplication();
        final String processName = exceptionBean.getCrashProcessName();
        JSONObject crashJSONObject = null;
        try {
            // The bean's extra map is converted with toJsonObject, so a null map becomes an empty
            // object rather than an error.
            JSONObject appBase = AppBase.buildAppBase(
                    context.getPackageName(),
                    "ANDROID",
                    exceptionBean.getAppVersion(),
                    exceptionBean.getDetailVersionCode(),
                    exceptionBean.getChannel(),
                    exceptionBean.getInternalNo(),
                    exceptionBean.getSubType(),
                    exceptionBean.getUserId(),
                    hostAdapter.getAppName(),
                    !exceptionBean.isAppStartByUser(),
                    exceptionBean.getUserActionSign(),
                    toJsonObject(exceptionBean.getExtraInfo())
            );
            JSONObject deviceBase = DeviceBase.buildDeviceBase(
                    AppRuntimeInfo.getInstance().getPddId(),
                    AppRuntimeInfo.getInstance().getAppId(),
                    CommonUtil.getBrand(),
                    hostAdapter.getAppId(),
                    Build.DISPLAY,
                    Build.CPU_ABI,
                    Build.VERSION.RELEASE,
                    AppRuntimeInfo.getInstance().isRooted(),
                    context.getResources().getConfiguration().locale.getCountry(),
                    exceptionBean.getSdCardFreeSize()
            );

            // Crash time and report time are sent in seconds, as millis / 1000 (1234567 ms becomes
            // 1234). The thread field is "<process>###<thread>", for example "app###main".
            JSONObject crashInfoBase = CrashInfoBase.buildCrashInfoBase(
                    processName,
                    exceptionBean.getCrashTime() / 1000,
                    CrashPlugin.currentTimeMillis() / 1000,
                    exceptionBean.getAvailMemory(),
                    exceptionBean.getTotalMemory(),
                    exceptionBean.getAvailableInternalStorageSize(),
                    exceptionBean.isAppForeground(),
                    exceptionBean.getLogcat(),
                    exceptionBean.getLiveTime() + "",
                    processName + "###" + exceptionBean.getCrashThreadName(),
                    exceptionBean.getProcessMemoryInfo(),
                    crashType,
                    exceptionBean.getExceptionName(),
                    isNativeCrash,
                    exceptionBean.getExceptionInfo(),
                    "com.valdanor",
                    Build.MANUFACTURER,
                    exceptionBean.getPageLog(),
                    "",
                    ""
            );

            JSONArray allThreadNameAndPriority = exceptionBean.getAllThreadNameAndPriority();

            JSONArray threadBase = exceptionBean.getThreadBases();

            JSONObject content = AndroidJavaCrashInfo.buildAndroidJavaCrashInfo(
                    exceptionBean.getId(),
                    appBase,
                    deviceBase,
                    crashInfoBase,
                    threadBase,
                    allThreadNameAndPriority
            );

            crashJSONObject = new JSONObject();
            String type = isNativeCrash ? "NATIVE_CRASH" : "JAVA_CRASH";
            crashJSONObject.put("type", type);
            crashJSONObject.put("content", content);

        } catch (JSONException e) {
            PapmLog.logErrorWithCause(TAG, "buildCrashInfo2Upload fail.", e);
        }
        return crashJSONObject;
    }

    /**
     * Collects everything about a Java crash into a bean. This covers extras from the throwable
     * info sources, logger custom tags, page info and config extras (later sources override
     * earlier keys), optional maps info, live memory and storage figures, the logcat tail, a
     * memory dump and the thread list. Returns null when the config's shouldReport rejects the
     * bean, which handleJavaCrash treats as no report.
     */
    public static ExceptionBean buildJvmCrashBean(Thread thread, Throwable throwable, Set<ExceptionCallback> ExceptionCallbacks, long reportTime) {
        Map<String, String> extraInfo = combineExtraInfo(throwable, ExceptionCallbacks);
        Map<String, String> externalExtraInfo = PapmManager.getInstance().getLogger().getCustomTags();
        // Page info and config extras are added into the map that getCustomTags returned; no copy
        // is made here.
        Map<String, String> pageInfo = CrashPluginHelper.getPageInfo();
        if (pageInfo != null && !pageInfo.isEmpty()) {
            externalExtraInfo.putAll(pageInfo);
        }

        Map<String, String> customExtras = CrashPlugin.getInstance().getConfig().getExtraInfo(1);
        if (customExtras != null && !customExtras.isEmpty()) {
            externalExtraInfo.putAll(customExtras);
        }

        // With maps info enabled, lines that name this package and an .apk, .odex or .vdex image
        // are collected and stored raw under "Maps". Unlike native crashes, they are not matched
        // against a backtrace.
        if (CrashPlugin.getInstance().getConfig().enableMapsInfo()) {
            final String packageName = (PapmManager.getInstance().getApplication()).getPackageName();
            FileUtils2.LineVisitor visitor = new FileUtils2.FilteredLineVisitor(new FileUtils2.LineFilter() {
                @Override
                public boolean accept(String line) {
                    if (line == null) {
                        return false;
                    }

                    return line.contains(packageName) && (line.contains(".apk") || line.contains(".odex") || line.contains(".vdex"));
                }
            }, new ProcMaps.MapsParser());
            FileUtils2.forEachLine("/proc/self/maps", visitor);
            externalExtraInfo.put("Maps", visitor.getParser().getSource());
        }

        boolean foreground = false;
        if (externalExtraInfo != null && !externalExtraInfo.isEmpty()) {
            extraInfo.putAll(externalExtraInfo);
            // Foreground is read from the merged tags, and only the exact string "1" counts. The
            // tags also override callback extras with the same key.
            foreground = "1".equals(externalExtraInfo.get("foreground"));
        }

        Application application = (PapmManager.getInstance().getApplication());
        String currentInternalNo = AppRuntimeInfo.getInstance().getUid();

        final float availMemory = DeviceUtil2.readAvailMemory(application);
        final float totalMmeory = DeviceUtil2.getTotalMemory(application);
        final float availStorage = DeviceUtil2.readAvailStorage();
        final float sdCard = DeviceUtil2.getTotalStorage();

        final String logcat = CommonUtil.getLogcatTail(android.os.Process.myPid());
        final String appMemoryInfo = MemoryUtil.dumpMemoryInfo(application);
        final JSONArray allThreadNameAndPriority = CommonUtil.getThreadInfos();

        final ExceptionBean exceptionBean = buildExceptionBean(
                throwable,
                thread,
                reportTime,
                currentInternalNo,
                foreground,
                availMemory,
                totalMmeory,
                availStorage,
                sdCard,
                extraInfo,
                logcat,
                appMemoryInfo,
                allThreadNameAndPriority);

        // fdList and crashStackMd5 are put into the same extraInfo map object that was handed to
        // buildExceptionBean, after the bean was built.
        if (CrashPlugin.getInstance().getConfig().enableFdList()
                && CrashPlugin.getInstance().getConfig().isFdRelatedError(exceptionBean.getExceptionInfo())) {
            extraInfo.put("fdList", CommonUtil.listOpenFds());
        }

        // The md5 of the formatted stack is stored as crashStackMd5. uploadCachedCrashFiles reads
        // a crashStackMd5 from the saved report and passes it to ExtraUtils.canUpload.
        String crashStacks5Md = CommonUtil.md5(exceptionBean.getCrashStacks());
        if (!TextUtils.isEmpty(crashStacks5Md)) {
            extraInfo.put("crashStackMd5", crashStacks5Md);
        }

        PapmLog.logVerbose(TAG, "onJvmCrashHappened: " + exceptionBean);

        if (!CrashPlugin.getInstance().getConfig().shouldReport(exceptionBean)) {
            PapmLog.logVerbose(TAG, "onJvmCrashHappened filter exceptionBean, return null.");
            return null;
        }
        return exceptionBean;
    }

    /**
     * Wraps a formatted Java stack into a one-element threadBases array. Each line becomes a
     * frame, numbered from 0 in order, and the single thread record is marked as the crashing
     * thread with the frame count; three lines give frames 0, 1 and 2 and a count of 3. A
     * JSONException on insert is printed and an empty array is returned.
     */
    public static JSONArray buildThreadBases(String stackInfo, long crashThreadId, String crashThreadName) {
        JSONArray threadBases;

        threadBases = new JSONArray();
        JSONArray mStackBases = new JSONArray();
        int pin = 0;
        for (String line : stackInfo.split("\n")) {
            JSONObject mStackBase = StackBase.buildStackBase(line, "", pin++);
            mStackBases.put(mStackBase);
        }

        JSONObject jsonObject = CrashThreadJson.buildThreadInfo(crashThreadId,
                mStackBases.length(),
                crashThreadName,
                true,
                mStackBases);

        try {
            threadBases.put(0, jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return threadBases;
    }

    /**
     * Fills a Java crash bean from the throwable, the thread and the prepared readings. If no
     * stack text can be produced, the bean is returned with no fields set. Crash type is 1, the id
     * is a random UUID without dashes (32 hex characters), and a reportTime of 0 means the
     * logger's uptime is used instead. The pid is the current process.
     */
    public static ExceptionBean buildExceptionBean(Throwable th, Thread thread, long reportTime, String currentInternalNo, boolean foreground, float availMemory, float totalMmeory, float availStorage, float sdCard, Map<String, String> extraInfo, String logcat, String appMemoryInfo, JSONArray allThreadNameAndPriority) {
        final ExceptionBean exceptionBean = new ExceptionBean();

        // 异常的堆栈信息
        String crashStacks = getStackTraceString(th);
        final String crashThreadName = thread.getName();
        if (crashStacks == null) {
            return exceptionBean;
        }

        final long crashThreadId = thread.getId();
        exceptionBean.setId(UUID.randomUUID().toString().replace("-", ""));
        exceptionBean.setCrashType(1);
        exceptionBean.setExceptionName(th.getClass().getName());
        exceptionBean.setExceptionInfo(th.getMessage());
        exceptionBean.setCrashStacks(crashStacks);
        exceptionBean.setCrashProcessName(PapmManager.getInstance().getAppProcessName());
        exceptionBean.setCrashThreadName(crashThreadName);
        exceptionBean.setCrashThreadId(crashThreadId);
        if (reportTime == 0) {
            exceptionBean.setCrashTime(PapmManager.getInstance().getLogger().getUptime());
        } else {
            exceptionBean.setCrashTime(reportTime);
        }
        exceptionBean.setLiveTime(PapmManager.getInstance().getProcessUptimeSeconds());
        exceptionBean.setAppStartByUser((PapmManager.getInstance().getLogger()).isNetworkAvailable());
        exceptionBean.setUserActionSign(PapmManager.getInstance().isResumed());
        exceptionBean.setAppVersion((PapmManager.getInstance().getLogger()).getOsVersion());
        exceptionBean.setDetailVersionCode((PapmManager.getInstance().getLogger()).getDeviceBrand());
        exceptionBean.setInternalNo(currentInternalNo);
        exceptionBean.setAppForeground(foreground);
        exceptionBean.setAvailMemory(availMemory);
        exceptionBean.setTotalMemory(totalMmeory);
        exceptionBean.setAvailableInternalStorageSize(availStorage);
        exceptionBean.setSdCardFreeSize(sdCard);
        exceptionBean.setExtraInfo(extraInfo);
        exceptionBean.setLogcat(logcat);
        exceptionBean.setProcessMemoryInfo(appMemoryInfo);
        exceptionBean.setPageLog((PapmManager.getInstance().getLogger()).getBuildId());
        exceptionBean.setAllThreadNameAndPriority(allThreadNameAndPriority);
        exceptionBean.setChannel((PapmManager.getInstance().getLogger()).getModel());
        exceptionBean.setSubType((PapmManager.getInstance().getLogger()).getUserIdValue());
        exceptionBean.setUserId((PapmManager.getInstance().getLogger()).getProcessName());
        exceptionBean.setThreadBases(buildThreadBases(crashStacks, crashThreadId, crashThreadName));
        exceptionBean.setPid(android.os.Process.myPid());
        return exceptionBean;
    }

    /**
     * Turns one native frame line into frame JSON through a LogRecord passed to
     * AnrUploader.buildStackFrame. pid holds the frame index and message the raw line. When
     * frameSoPattern matches, time holds the pc parsed as hex and processName the library's build
     * id or "". For example, pc "0001a2b4" gives 107188. Empty lines return null, and callers skip
     * them without using up an index.
     */
    public static JSONObject buildStackFrame(String content, int pin, Map<String, String> mSoUuidList) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Matcher matcher = frameSoPattern.matcher(content);
        boolean matched = matcher.find();
        LogRecord record = new LogRecord();
        record.pid = pin;
        record.message = content;
        if (matched) {
            try {
                String PHex = matcher.group(1);
                record.time = SafeLongParser.parseLongSafely(PHex, 16);
                String uuid = mSoUuidList.get(matcher.group(4));
                record.processName = (uuid == null ? "" : uuid);
            } catch (Throwable ignored) {
            }
        }
        return AnrUploader.buildStackFrame(record);
    }

    /**
     * Appends one thread record to threadBases and returns that same array. Native lines become
     * frames through buildStackFrame; then, if a Java stack exists, come a marker frame and the
     * Java lines with any leading "at " removed. The index counts every frame emitted and becomes
     * the frame count, so 3 native lines plus 2 Java lines give indices 0 to 5 and a count of 6.
     * An empty backtrace is replaced by the single line "Empty Stack".
     */
    public static JSONArray appendThreadStacks(String crashThreadName, String crashThreadIdStr, String backTrace, String javaStack, JSONArray threadBases, boolean isCrashThread, Map<String, String> soUuidMap) {
        JSONArray threadBase = new JSONArray();
        backTrace = TextUtils.isEmpty(backTrace) ? "Empty Stack" : backTrace;
        List<String> stackList = new ArrayList<>(Arrays.asList(backTrace.split("\n")));
        List<String> javaStackList = TextUtils.isEmpty(javaStack) ? new ArrayList<String>(0) : new ArrayList<>(Arrays.asList(javaStack.split("\n")));

        int size = stackList.size() + javaStackList.size();
        // Only the crashing thread is deduplicated, and only when native plus Java lines exceed
        // 500. StackUtils.removeRecursion is applied to each list separately, with no hard cap
        // afterwards.
        if (isCrashThread && size > 500) {
            stackList = StackUtils.removeRecursion(stackList);
            javaStackList = StackUtils.removeRecursion(javaStackList);
        }

        int pin = 0;
        for (String content : stackList) {
            JSONObject JSONObjectBase = buildStackFrame(content, pin, soUuidMap);
            if (JSONObjectBase != null) {
                pin++;
                threadBase.put(JSONObjectBase);
            }
        }

        if (!javaStackList.isEmpty()) {
            threadBase.put(StackBase.buildStackBase("******* Java stack for JNI crash *******", "", pin++));
            for (String content : javaStackList) {
                // Java frames are stored as plain stack entries, with no pc value and no library
                // build-id lookup.
                if (!TextUtils.isEmpty(content) && content.startsWith("at ")) {
                    content = content.substring("at ".length());
                }
                JSONObject JSONObjectBase = StackBase.buildStackBase(content, "", pin++);
                threadBase.put(JSONObjectBase);
            }
        }

        // The thread id is parsed as a long; an empty id coming from appendOtherThreads goes to
        // SafeLongParser unchanged.
        long crashThreadId = SafeLongParser.parseLongSafely(crashThreadIdStr);
        JSONObject threadInfo = CrashThreadJson.buildThreadInfo(crashThreadId, pin, crashThreadName, isCrashThread, threadBase);
        threadBases.put(threadInfo);
        return threadBases;
    }

    /**
     * Reads a saved report and stamps content.crashInfoBase.reportTime with the current time in
     * seconds, so the upload carries the time it was sent rather than the time it was saved.
     * Returns null when the bytes cannot be read or are not JSON. If the JSON parses but lacks
     * content or crashInfoBase, the error is logged and the parsed object is returned without the
     * stamp.
     */
    public static JSONObject loadCrashInfoJson(File crashInfoFile) {
        JSONObject result = null;
        try {
            byte[] bytes = FileUtils2.readBytes(crashInfoFile);
            if (bytes == null) {
                return null;
            }

            result = new JSONObject(new String(bytes, Charset.forName("UTF-8")));
            JSONObject content = result.getJSONObject("content");
            JSONObject crashInfoBase = content.getJSONObject("crashInfoBase");

            crashInfoBase.put("reportTime", (CrashPlugin.currentTimeMillis()) / 1000);
            content.put("crashInfoBase", crashInfoBase);
            result.put("content", content);
        } catch (Throwable th) {
            PapmLog.logErrorWithCause(TAG, "", th);
        }
        return result;
    }

    /**
     * Retries saved reports (*.pddcrash) from the report directory, but only in the main process
     * as judged by CommonUtil.isMainProcess. Files are handled in name-time order. Files older
     * than 14 days, or unreadable as JSON, are handed to isFileUsable and reported through
     * BuddyReportHelper. Files refused by ExtraUtils.canUpload are skipped, and the rest are
     * uploaded asynchronously.
     */
    public static void uploadCachedCrashFiles() {
        if (CommonUtil.isMainProcess(PapmManager.getInstance().getApplication())) {
            File[] crashFiles = CrashFiles.getCrashReportDir().listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname == null) {
                        return false;
                    }
                    if (!pathname.isFile()) {
                        return false;
                    }
                    String filename = pathname.getName();
                    if (TextUtils.isEmpty(filename)) {
                        return false;
                    }
                    return filename.endsWith(".pddcrash");
                }
            });
            if (crashFiles == null || crashFiles.length == 0) {
                PapmLog.logVerbose(TAG, "checkCachedCrashFiles crashFiles is empty, return.");
                return;
            }
            // Sorting compares the text between the first "_" and the first "." as strings;
            // "java_1234.pddcrash" gives "1234". So numbers of equal length sort by value.
            Arrays.sort(crashFiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    String filename1 = o1.getName();
                    String timeStr1 = filename1.substring(filename1.indexOf("_") + 1, filename1.indexOf("."));
                    String filename2 = o2.getName();
                    String timeStr2 = filename2.substring(filename2.indexOf("_") + 1, filename2.indexOf("."));
                    return timeStr1.compareTo(timeStr2);
                }
            });
            int curCount = 0;
            for (final File file : crashFiles) {
                if (file == null) {
                    continue;
                }

                String filename = file.getName();
                String averageFilePath = BuddyReportHelper.toBuddyFilePath(file.getAbsolutePath());
                final long crashTime = SafeLongParser.parseLongSafely(filename.substring(filename.indexOf("_") + 1, filename.indexOf(".")));
                // 14 * 24 * 3600 * 1000L is 1,209,600,000 ms. The L on the last factor makes the
                // final multiplication a long.
                if (CrashPlugin.currentTimeMillis() - crashTime > 14 * 24 * 3600 * 1000L) {
                    PapmLog.logVerbose(TAG, "checkCachedCrashFiles too old file, return. crashTime: " + crashTime + " currentTime: " + CrashPlugin.currentTimeMillis());
                    SensitiveApiGuard.isFileUsable(file);
                    BuddyReportHelper.reportAndDelete(averageFilePath, "CRASH_FULL", true, "too old");
                    continue;
                }
                // curCount counts uploads started, so at most six uploads begin per call (counts 0
                // to 5). Too-old files met before that point are still cleaned up.
                if (curCount > 5) {
                    PapmLog.logVerbose(TAG, "checkCachedCrashFiles upload > 20 one time, return.");
                    return;
                }

                JSONObject crashInfo = loadCrashInfoJson(file);
                if (crashInfo == null) {
                    SensitiveApiGuard.isFileUsable(file);
                    BuddyReportHelper.reportAndDelete(averageFilePath, "CRASH_FULL", true, "no match");
                    continue;
                }

                try {
                    String crashStackMd5 = crashInfo.optJSONObject("content").optJSONObject("appBase").optJSONObject("otherData").optString("crashStackMd5");
                    // ExtraUtils.canUpload receives type 1, the crash time and the stack md5. A
                    // refused file is passed to isFileUsable and is not counted.
                    if (!ExtraUtils.canUpload(1, crashTime, crashStackMd5)) {
                        PapmLog.logVerbose(TAG, "checkCachedCrashFiles can not upload frequent, return. crashTime: " + crashTime + " currentTime: " + CrashPlugin.currentTimeMillis());
                        SensitiveApiGuard.isFileUsable(file);
                        continue;
                    }

                    PapmLog.logVerbose(TAG, "checkCachedCrashFiles upload file: " + file.getName());
                    final boolean isOffline = PapmManager.getInstance().getLogger().isOffline();
                    // quickReportData runs with the logger's offline flag. The callbacks may run
                    // after this loop, so they use only the final captured file, crashTime,
                    // crashInfo and averageFilePath.
                    UploaderWrapper.quickReportData(crashInfo, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            PapmLog.logVerbose(TAG, "upload saved files success: " + file.getName());
                            SensitiveApiGuard.isFileUsable(file);
                            BuddyReportHelper.reportBuddyException(averageFilePath, "CRASH_FULL", true);
                            ExtraUtils.recordUpload(1, crashTime, crashStackMd5);
                        }

                        @Override
                        public void onFailure(int code, String errorMessage) {
                            PapmLog.logVerbose(TAG, "upload saved files failed： " + file.getName());
                            // 413: request entity too large, drop large fields and save again
                            if (code == 413) {
                                try {
                                    JSONObject content = crashInfo.optJSONObject("content");
                                    JSONObject crashInfoBase = content.optJSONObject("crashInfoBase");
                                    crashInfoBase.put("logcat", "");
                                    crashInfoBase.put("pageLog", "");
                                    JSONObject otherData = content.optJSONObject("appBase").optJSONObject("otherData");
                                    if (otherData.has("fdList")) {
                                        otherData.put("fdList", "");
                                    }
                                    SensitiveApiGuard.isFileUsable(file);
                                    String crashType = file.getName().startsWith("java") ? "java" : "native";
                                    saveCrashInfoToFile(crashInfo, crashType, crashTime);
                                } catch (Throwable e) {
                                    PapmLog.logErrorWithCause(TAG, "HTTP_ENTITY_TOO_LARGE rewrite fail", e);
                                }
                            }
                        }
                    }, isOffline);
                    curCount++;
                } catch (Throwable e) {
                    PapmLog.logTrace(TAG, "checkCachedCrashFiles : " + Log.getStackTraceString(e));
                }
            }
            return;
        }
        PapmLog.logVerbose(TAG, "checkCachedCrashFiles not main process, return.");
    }

    /**
     * Replays every cached tombstone through handleNativeCrash in cache mode, in file-name order,
     * without callbacks and without starting the service. The crash time is the second
     * "_"-separated part of the file name. Files at least 14 days old are handed to isFileUsable
     * and skipped. If the name has no second part, the exception is logged and the file is still
     * replayed.
     */
    public static void checkCachedNativeTombstones() {
        File[] fileArray = getCachedTombstoneFiles();

        if (fileArray == null || fileArray.length == 0) {
            PapmLog.logVerbose(TAG, "checkCachedNativeCrashTombstone tombstone file path list is empty, return.");
            return;
        }

        Arrays.sort(fileArray);

        for (final File file : fileArray) {
            try {
                long crashTime = SafeLongParser.parseLongSafely(file.getName().split("_")[1]);
                if (CrashPlugin.currentTimeMillis() - crashTime >= 14 * 24 * 3600 * 1000L) {
                    PapmLog.logVerbose(TAG, "checkCachedAnrTombstone too old. delete: " + file.getPath());
                    SensitiveApiGuard.isFileUsable(file);
                    continue;
                }
            } catch (Exception e) {
                PapmLog.logVerbose(TAG, Log.getStackTraceString(e));
            }
            handleNativeCrash(file.getPath(), null, null, true, false);
        }
    }

    /**
     * 组合throwable所有的info
     */
    @NonNull
    public static Map<String, String> combineExtraInfo(@NonNull Throwable throwable, @NonNull Set<? extends ThrowableInfoSource> throwableInfoSourceSet) {
        // Merges each source's getThrowableExtras result into a new map, and later sources
        // override equal keys. A source that throws is logged and skipped. A null set yields an
        // empty map.
        Map<String, String> extraInfo = new HashMap<String, String>();

        if (throwableInfoSourceSet == null) {
            return extraInfo;
        }

        // The copy is made while holding the set's own lock, so other code that synchronizes on
        // the set cannot change it during the loop.
        synchronized (throwableInfoSourceSet) {
            final List<ThrowableInfoSource> sources = new ArrayList<>(throwableInfoSourceSet);

            for (ThrowableInfoSource throwableInfoSource : sources) {
                Map<String, String> result = null;
                try {
                    result = throwableInfoSource.getThrowableExtras(throwable);
                } catch (Throwable th) {
                    PapmLog.logErrorWithCause(TAG, "combinationExtraInfo error.", th);
                }
                if (result != null && !result.isEmpty()) {
                    extraInfo.putAll(result);
                }
            }
        }

        return extraInfo;
    }

    /**
     * Works like combineExtraInfo, but calls extraInfo() without the throwable and returns null
     * rather than an empty map when the set is null.
     */
    public static Map<String, String> collectExtraInfo(Set<? extends ThrowableInfoSource> ExceptionCallbacks) {
        if (ExceptionCallbacks == null) {
            return null;
        }
        Map<String, String> extraInfo = new HashMap<String, String>();
        synchronized (ExceptionCallbacks) {
            final List<ThrowableInfoSource> sources = new ArrayList<>(ExceptionCallbacks);

            for (ThrowableInfoSource infoSource : sources) {
                Map<String, String> annotation = null;
                try {
                    annotation = infoSource.extraInfo();
                } catch (Throwable th) {
                    PapmLog.logErrorWithCause(TAG, "combinationExtraInfo error.", th);
                }
                if (annotation != null && !annotation.isEmpty()) {
                    extraInfo.putAll(annotation);
                }
            }
        }
        return extraInfo;
    }

    /**
     * True when the stack text contains __FD_SET_chk; the stack must not be null.
     */
    public static boolean isFdSetOverflow(@NonNull String stack) {
        return stack.contains("__FD_SET_chk");
    }

    /**
     * Calls onExceptionCaptured on a snapshot of the callbacks while holding the set's lock, and
     * logs how long each callback took. A callback that throws is logged as a warning and the rest
     * still run. A null set does nothing.
     */
    public static void notifyCrashCallbacks(@NonNull ExceptionBean exceptionBean, @Nullable Set<ExceptionCallback> ExceptionCallbacks) {
        if (ExceptionCallbacks == null) {
            return;
        }

        synchronized (ExceptionCallbacks) {
            final List<ExceptionCallback> callbacks = new ArrayList<>(ExceptionCallbacks);
            for (ExceptionCallback callback : callbacks) {
                try {
                    PapmLog.logVerbose(TAG, "crashCallback start for " + callback.getClass().getName());
                    long start = System.currentTimeMillis();
                    callback.onExceptionCaptured(exceptionBean);
                    PapmLog.logVerbose(TAG, "crashCallback end. cost " + (System.currentTimeMillis() - start) + " ms.");
                } catch (Throwable th) {
                    PapmLog.logWarn(TAG, "", th);
                }
            }
        }
    }

    /**
     * Parses the tombstone's "Crash time" with CommonUtil.parseIsoDateTime. Any result of 0 or
     * less, such as from a missing value, falls back to CrashPlugin.currentTimeMillis.
     */
    public static long parseCrashTime(Map<String, String> map) {
        String crashTimeStr = map.get("Crash time");

        long crashTime = CommonUtil.parseIsoDateTime(crashTimeStr);
        if (crashTime <= 0) {
            crashTime = CrashPlugin.currentTimeMillis();
        }
        return crashTime;
    }

    /**
     * Splits the tombstone's other-threads text into per-thread records. A line of dashes starts a
     * new buffer, and a "pid" header line sets the name and tid through tombstoneHeaderPattern and
     * is kept as the buffer's first line. A "backtrace" line starts collecting, and the next blank
     * line closes the thread and appends it with appendThreadStacks. A thread still open at the
     * end is flushed too. Name and tid carry over from the previous header when a block has none.
     */
    public static void appendOtherThreads(String otherThreads, JSONArray threadBases, Map<String, String> soUuidMap) throws JSONException {
        if (!TextUtils.isEmpty(otherThreads)) {
            StringBuilder threadStack = new StringBuilder();
            String[] lines = otherThreads.trim().split("\n");
            boolean start = false;
            String threadName = "";
            String threadId = "";
            for (int i = 0, size = lines.length; i < size; ++i) {
                String line = lines[i];
                // The separator is compared before trimming, so it must match exactly, with no
                // surrounding spaces.
                if ("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---".equals(line)) {
                    threadStack = new StringBuilder();
                }
                line = line.trim();
                if (line.startsWith("pid")) {
                    Matcher matcher = tombstoneHeaderPattern.matcher(line);
                    if (matcher.find() && matcher.groupCount() == 4) {
                        threadName = matcher.group(3);
                        threadId = matcher.group(2);
                    }
                    threadStack.append(line).append("\n");
                }
                // The "backtrace" line itself is also added to the buffer, because collection
                // starts on that same line.
                if (line.startsWith("backtrace")) {
                    start = true;
                }
                if (start) {
                    if (TextUtils.isEmpty(line)) {
                        // These threads are passed with isCrashThread false and an empty Java
                        // stack, so no recursion trimming is applied to them.
                        appendThreadStacks(threadName, threadId, threadStack.toString(), "", threadBases, false, soUuidMap);
                        start = false;
                    } else {
                        threadStack.append(line).append("\n");
                    }
                }
            }
            if (start) {
                appendThreadStacks(threadName, threadId, threadStack.toString(), "", threadBases, false, soUuidMap);
            }
        }
    }

    /**
     * Lists files in crashDir whose names start with "tombstone" and end with ".native.xcrash".
     * Returns null when the directory is missing or unreadable; listFiles may also return null.
     */
    @Nullable
    public static File[] getCachedTombstoneFiles() {
        final File dir = new File(crashDir);

        if (!dir.exists() || !dir.canRead()) {
            PapmLog.logVerbose(TAG, "getCachedNativeCrashTombstonePathList dir not exist or unread, return.");
            return null;
        }

        File[] fileArray = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (TextUtils.isEmpty(name)) {
                    return false;
                }
                return name.startsWith("tombstone") && name.endsWith(".native.xcrash");
            }
        });
        return fileArray;
    }

    /**
     * Returns up to num crash beans, capped at 10. Record files come first when records are
     * enabled, and the newest entries of last_crash_info fill the rest. For example, num 5 with
     * two readable records asks loadLastCrashBeans for three more. The returned list is never
     * null.
     */
    @Nullable
    public static List<ExceptionBean> loadRecentCrashes(@NonNull String processName, int num) {
        num = Math.min(num, 10);
        List<ExceptionBean> crashList = new ArrayList<>(num);
        if (CrashPlugin.getInstance().getConfig() != null && CrashPlugin.getInstance().getConfig().enableCrashRecord()) {
            File[] files = CrashFiles.listSortedFiles(processName);
            if (files != null) {
                int count = Math.min(files.length, num);

                for (int i = 0; i < count; i++) {
                    ExceptionBean exceptionBean = transformCrashRecord(files[i]);
                    if (exceptionBean != null) {
                        crashList.add(exceptionBean);
                    }
                }
            }
        }

        if (crashList.size() < num) {
            List<ExceptionBean> exceptions = loadLastCrashBeans(processName, num - crashList.size());
            if (exceptions != null && exceptions.size() > 0) {
                crashList.addAll(exceptions);
            }
        }

        return crashList;
    }

    /**
     * Reads the process's last_crash_info array and returns its last num entries, newest first;
     * with ten stored and num 3 the result is indices 9, 8 and 7. Returns null when the file is
     * missing, empty or not parseable as a list. num 0 gives an empty list.
     */
    public static List<ExceptionBean> loadLastCrashBeans(@NonNull String processName, int num) {
        String jsonArrayStr = readLastCrashJson(processName);
        if (TextUtils.isEmpty(jsonArrayStr)) {
            return null;
        }

        List<ExceptionBean> allExceptions = JsonUtils2.fromJsonToList(jsonArrayStr, ExceptionBean.class);
        if (allExceptions == null) {
            return null;
        }

        List<ExceptionBean> resultExceptions = new ArrayList<>();
        for (int index = allExceptions.size() - 1, last = Math.max(0, allExceptions.size() - num); index >= last; --index) {
            ExceptionBean exceptionBean = allExceptions.get(index);
            resultExceptions.add(exceptionBean);
        }
        return resultExceptions;
    }

    /**
     * Returns the array for the current process, or null when there is no content or it is not a
     * JSON array. In that case saveLastCrashInfo starts a new array.
     */
    @Nullable
    public static JSONArray getLastCrashJsonArray() {
        String jsonArrayStr = readLastCrashJson(PapmManager.getInstance().getProcessName());
        if (TextUtils.isEmpty(jsonArrayStr)) {
            PapmLog.logVerbose(TAG, "getLastCrashJsonArray content is empty, return null.");
            return null;
        }

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonArrayStr);
        } catch (JSONException e) {
            PapmLog.logVerbose(TAG, Log.getStackTraceString(e));
        }

        return jsonArray;
    }

    /**
     * The path is buildTombstoneDir(processName) with "last_crash_info" appended directly. Returns
     * null for a file that is missing, unreadable or empty.
     */
    @Nullable
    public static String readLastCrashJson(@NonNull String processName) {
        String dirPath = CrashFiles.buildTombstoneDir(processName);
        String crashInfoFilePath = dirPath + "last_crash_info";
        File lastCrash = new File(crashInfoFilePath);
        if (!lastCrash.exists() || !lastCrash.canRead()) {
            PapmLog.logVerbose(TAG, "getLastCrashJsonArrayStr file not exist or can not read.");
            return null;
        }

        String content = FileUtils2.readFileContent(lastCrash.getPath());
        if (TextUtils.isEmpty(content)) {
            PapmLog.logVerbose(TAG, "getLastCrashJsonArrayStr content is empty, return.");
            return null;
        }

        return content;
    }


    /**
     * Prefers the newest crash record file when records are enabled and it parses; otherwise falls
     * back to getLatestCrashInfo.
     */
    @Nullable
    public static ExceptionBean getLatestCrashRecord() {
        if (CrashPlugin.getInstance().getConfig() != null && CrashPlugin.getInstance().getConfig().enableCrashRecord()) {
            File latestRecord = CrashFiles.getLatestRecord();
            ExceptionBean exceptionBean = transformCrashRecord(latestRecord);
            if (exceptionBean != null) {
                return exceptionBean;
            }
        }

        return getLatestCrashInfo();
    }

    /**
     * Compares the last entry of last_crash_info with the newest cached tombstone and returns the
     * later one by crash time. On a tie, or when the array entry does not convert, the tombstone
     * bean wins. Returns null when the array is missing or empty, even if a tombstone exists.
     */
    @Nullable
    public static ExceptionBean getLatestCrashInfo() {
        JSONArray crashArray = getLastCrashJsonArray();
        if (crashArray == null || crashArray.length() == 0) {
            return null;
        }

        ExceptionBean javaBean = JsonUtils2.fromJsonObject(crashArray.optJSONObject(crashArray.length() - 1), ExceptionBean.class);

        ExceptionBean nativeBean = parseLatestTombstoneBean();

        if (nativeBean != null) {
            if (javaBean == null || javaBean.getCrashTime() <= nativeBean.getCrashTime()) {
                javaBean = nativeBean;
            }
        }

        PapmLog.logVerbose(TAG, "getLatestCrashInfo is: " + javaBean);
        return javaBean;
    }

    /**
     * Copies each entry into a new JSONObject; a null map gives an empty object. A null value
     * removes the key, following org.json put.
     */
    public static JSONObject toJsonObject(@Nullable Map<String, String> map) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (map == null) {
            return jsonObject;
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            jsonObject.put(key, value);
        }
        return jsonObject;
    }

    /**
     * Formats a throwable's printStackTrace output, which already includes any "Caused by"
     * sections, into trimmed lines joined by newlines, with any leading "at " removed. Output over
     * 500 lines first has recursion removed, and if it is still over 500 it is cut to the first
     * 500. Blank lines are skipped, and null is returned when nothing was printed.
     */
    public static String getStackTraceString(Throwable th) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        PrintStream s = new PrintStream(outputStream);
        th.printStackTrace(s);
        String throwableStackTrace = outputStream.toString();
        if (TextUtils.isEmpty(throwableStackTrace)) {
            PapmLog.logVerbose(TAG, "buildDetailExceptionBean throwableStackTrace is empty.");
            return null;
        }

        StringBuilder stackInfoBuilder = new StringBuilder();
        String[] stackTraceElements = throwableStackTrace.split("\n");
        if (stackTraceElements == null) {
            PapmLog.logVerbose(TAG, "buildDetailExceptionBean stackTraceElements is null.");
            return null;
        }
        List<String> mutableList = new ArrayList<>(Arrays.asList(stackTraceElements));

        { // limit max size to 500
            if (mutableList.size() > 500) {
                mutableList = StackUtils.removeRecursion(mutableList);
            }
            if (mutableList.size() > 500) {
                mutableList = mutableList.subList(0, 500);
            }
        }

        for (int i = 0, size = mutableList.size(); i < size; i++) {
            String line = mutableList.get(i).trim();
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            if (line.startsWith("at ")) {
                line = line.substring("at ".length());
            }
            stackInfoBuilder.append(line);
            if (i != size - 1) {
                stackInfoBuilder.append("\n");
            }
        }

        Throwable cause = th.getCause();
        while (cause != null) {
            cause = cause.getCause();
        }
        return stackInfoBuilder.toString();
    }

    /**
     * The non-aggregate form of buildCrashInfo, so only the crash type decides native versus Java.
     */
    @Nullable
    public static JSONObject buildCrashJson(@NonNull String crashType, @NonNull ExceptionBean exceptionBean) {
        return buildCrashInfo(crashType, exceptionBean, false);
    }

    /**
     * Same as buildExceptionBean with reportTime 0, so the crash time becomes the logger's current
     * uptime.
     */
    public static ExceptionBean buildExceptionBeanDefaultTime(Throwable th, Thread thread, String currentInternalNo, boolean foreground, float availMemory, float totalMmeory, float availStorage, float sdCard, Map<String, String> extraInfo, String logcat, String appMemoryInfo, JSONArray allThreadNameAndPriority) {
        return buildExceptionBean(th, thread, 0L, currentInternalNo, foreground, availMemory, totalMmeory, availStorage, sdCard, extraInfo, logcat, appMemoryInfo, allThreadNameAndPriority);
    }
}
