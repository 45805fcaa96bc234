/*
 * Turns Java throwables and native crash dumps into JSON crash reports, caches them as files,
 * hands fresh ones to a report service and uploads cached ones later under quota checks. Java
 * crashes flow from buildDetailExceptionBean into a CrashInfo and then into buildJavaCrash. Native
 * crashes flow from a parsed tombstone map through buildNativeExceptionBean and buildNativeCrash,
 * which also turns backtrace text into per-thread frame arrays. Each fresh crash report is written
 * to disk first, appended to a rolling ten-entry history, passed to CrashReportIntentService and
 * finally given to the CrashListener set, while caught exceptions go to separate "wrong" files.
 * The check methods scan the cache on a later run, delete entries that are too old or refused by
 * UploadQuota, and upload the rest through UploadClient, deleting each file only after success.
 */
package com.valdanor.pinduoduo.apm.crash.data;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.valdanor.pinduoduo.apm.common.protocol.AndroidJavaCrashInfo;
import com.valdanor.pinduoduo.apm.common.protocol.AppBase;
import com.valdanor.pinduoduo.apm.common.protocol.CrashInfoBase;
import com.valdanor.pinduoduo.apm.common.protocol.DeviceBase;
import com.valdanor.pinduoduo.apm.common.protocol.ProtocolInfo;
import com.valdanor.pinduoduo.apm.common.protocol.StackBase;
import com.valdanor.pinduoduo.apm.common.protocol.ThreadBase;
import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;
import com.valdanor.pinduoduo.apm.crash.core.CrashPluginRegistry;
import com.valdanor.pinduoduo.apm.crash.service.CrashReportIntentService;

import papm.sdk.lib.base.common.ApmLogger;
import papm.sdk.lib.base.common.ApmManager;
import papm.sdk.lib.base.common.callback.AppInfoProvider;
import papm.sdk.lib.base.common.callback.UploadCallback;
import papm.sdk.lib.base.common.upload.UploadClient;
import papm.sdk.lib.base.common.util.CommonUtil;
import papm.sdk.lib.base.common.util.FileUtil;
import papm.sdk.lib.base.common.util.JsonUtil;
import papm.sdk.lib.base.common.util.SizeFormatUtil;
import papm.sdk.lib.base.common.util.StorageUtil;
import papm.sdk.lib.base.crash.storage.CrashFileStorage;
import papm.sdk.lib.base.crash.storage.UploadQuota;
import papm.sdk.lib.base.listener.CrashListener;
import papm.sdk.lib.base.stack.NativeStackFormatter;
import papm.sdk.lib.base.stack.NativeStackFrame;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tellevik.TombstoneParser;

/**
 * Holds no instance state; every member is static, and the only shared state is the two
 * precompiled patterns, the crash cache directory, the tombstone directory and the history file.
 */
public class CrashProcessor {
    private static final String TAG = "Papm.Crash.Processor";
    // Crash format pattern
    private static Pattern patProcessThread = Pattern.compile("^pid:\\s(.*),\\stid:\\s(.*),\\sname:\\s(.*)\\s+>>>\\s(.*)\\s<<<$");
    /**
     * Matches one native backtrace frame: group 1 is the hex program counter and group 3 the
     * shared-library file name after the last slash. For a line such as "#00 pc 0001a2b4
     * /system/lib/libfoo.so (bar+8)" the groups give 0001a2b4 and libfoo.so; lines without a .so
     * path do not match.
     */
    private static Pattern nativeStackPattern = Pattern.compile("#\\d+\\s+pc\\s+([0-9a-zA-Z]+)\\s+(.*/" + "([^/]+\\.so).*)");
    /**
     * Crash日志文件保存路径
     */
    private static String CRASH_TOMBSTONE_SAVED_PATH = CrashPlugin.getTombstonePath();
    /**
     * Built by plain concatenation with no separator added, so the file sits inside the tombstone
     * directory only when the configured path ends with a separator; this one file backs the
     * ten-entry crash history.
     */
    private static final String LAST_CRASH_INFO_SAVED_PATH = CRASH_TOMBSTONE_SAVED_PATH + "last_crash_info";


    //================================    build bean   ========================================//

    /**
     * 从Throwable中构造异常信息
     */
    public static CrashInfo buildDetailExceptionBean(Throwable throwable, Thread thread, Set<CrashListener> crashListeners) {
        // Renders the full printStackTrace output, including any Caused by sections, into memory
        // so it can be reshaped line by line.
        CrashInfo info = new CrashInfo();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        throwable.printStackTrace(new PrintStream(stream));
        String throwableStackTrace = stream.toString();

        // An empty printed trace returns a CrashInfo with every field left unset, not null.
        if (TextUtils.isEmpty(throwableStackTrace)) {
            ApmLogger.info(TAG, "buildDetailExceptionBean throwableStackTrace is empty.");
            return info;
        }
        StringBuilder detailStackTrace = new StringBuilder();
        String[] stackTraceLines = throwableStackTrace.split("\n");
        if (stackTraceLines != null) {
            int stackTraceLength = stackTraceLines.length;
            // 第1行是异常名，不加入BaseCrashInfo
            for (int i = 1; i < stackTraceLength; i++) {
                // Each kept line is trimmed and loses a leading "at ", so "\tat a.B.c(B.java:10)"
                // becomes "a.B.c(B.java:10)"; blank lines are skipped. A header plus two frames
                // yields "a.B.c(B.java:10)\na.D.e(D.java:5)", with no trailing newline because the
                // last index gets no separator.
                String stackTraceLine = stackTraceLines[i].trim();
                if (!TextUtils.isEmpty(stackTraceLine)) {
                    if (stackTraceLine.startsWith("at ")) {
                        stackTraceLine = stackTraceLine.substring(3);
                    }
                    detailStackTrace.append(stackTraceLine);
                    if (i != stackTraceLength - 1) {
                        detailStackTrace.append("\n");
                    }
                }
            }
        } else {
            ApmLogger.info(TAG, "buildDetailExceptionBean stackTraceElements is null.");
            return info;
        }

        info.setExceptionName(throwable.getClass().getName());
        info.setThreadName(thread.getName());
        info.setThreadId(thread.getId());
        info.setMessage(throwable.getMessage());
        info.setStackTrace(detailStackTrace.toString());
        // Crash type 1 marks a Java crash; buildNativeExceptionBean uses 0.
        info.setCrashType(1);
        // Extra info is the merged map from every listener, or null when no listener set is
        // passed, as uploadCaughtException does.
        info.setExtraInfo(getCrashCallbacksExtraInfo(crashListeners));
        info.setCrashTime(ApmManager.getInstance().getAppInfo().getCurrentTimeMillis());
        info.setLiveTime(ApmManager.getInstance().getSessionId());
        // The id is the crash time in milliseconds as text, so two crashes in the same millisecond
        // share an id.
        info.setCrashId(info.getCrashTime() + "");
        info.setUserId(ApmManager.getInstance().getAppInfo().getCrashUserId());
        return info;
    }


    /**
     * 构造与Crash相关的对象
     *
     * @param source 异常来源
     * @param info   异常的基础信息
     * @return
     */
    public static JSONObject buildJavaCrash(String source, CrashInfo info, Throwable throwable) {
        // 添加CrashSdk所需要的信息
        AppInfoProvider appInfoProvider = ApmManager.getInstance().getAppInfo();
        // Returns null only when a JSONException escapes the try; other runtime exceptions
        // propagate to the caller. The report id is a random UUID with its dashes removed, 32 hex
        // characters, independent of CrashInfo.getCrashId.
        String crashId = "";
        JSONObject apmJson = null;
        try {
            // 去掉UUID中的"-"分隔符
            crashId = UUID.randomUUID().toString().replace("-", "");
            ApmLogger.info(TAG, "crash id = " + crashId);
            Application application = ApmManager.getInstance().getApplication();
            String appVersion = appInfoProvider.getAppVersion();

            // Provider data, listener extra info, the stack hash and two storage sizes are merged
            // into one map that becomes appBase.otherData; listener keys replace provider keys of
            // the same name.
            Map<String, String> crashJsonOtherData = appInfoProvider.getOtherData();
            if (crashJsonOtherData == null) {
                crashJsonOtherData = new HashMap<>();
            }
            Map<String, String> crashExtraInfo = info.getExtraInfo();
            if (crashExtraInfo != null && !crashExtraInfo.isEmpty()) {
                crashJsonOtherData.putAll(crashExtraInfo);
            }

            // The cache uploaders read crashStackMd5 back from content.appBase.otherData to apply
            // per-stack upload limits, so its key and location must stay in step with those
            // readers.
            String stackMd5 = CommonUtil.md5(info.getStackTrace());
            if (!TextUtils.isEmpty(stackMd5)) {
                crashJsonOtherData.put("crashStackMd5", stackMd5);
            }
            // Sizes are stored here already formatted from the live storage values;
            // buildNativeCrash formats the raw strings recorded in the tombstone instead.
            crashJsonOtherData.put("dataStorageSize", SizeFormatUtil.formatSize(StorageUtil.getDataStorageSize()));
            crashJsonOtherData.put("externalStorageSize", SizeFormatUtil.formatSize(StorageUtil.getExternalStorageSize()));
            final int pid = android.os.Process.myPid();
            // 应用的基本信息
            JSONObject appBaseInfo = AppBase.buildAppBase(application.getPackageName(), "ANDROID",
                    appVersion, ProtocolInfo.getInstance().getDetailVersionCode(), appInfoProvider.getChannel(),
                    ProtocolInfo.getInstance().getInternalNo(), appInfoProvider.getBuildId(), appInfoProvider.getUserId(),
                    appInfoProvider.getVersionCode(), "", getOtherData(crashJsonOtherData));
            // 设备基本信息
            JSONObject deviceBaseInfo = DeviceBase.buildDeviceBase(ProtocolInfo.getInstance().getDeviceId(), ProtocolInfo.getInstance().getDeviceName(), Build.BRAND, appInfoProvider.getDeviceModel(), Build.DISPLAY,
                    Build.CPU_ABI, Build.VERSION.RELEASE, ProtocolInfo.getInstance().getRomVersion(), application.getResources().getConfiguration().locale.getCountry(),
                    StorageUtil.getExternalStorageSize());
            // 每个线程的信息
            JSONArray threadBases = buildJavaThreadsArray(info);
            // Crash基本信息
            String processName = ApmManager.getInstance().getProcessName();
            // Holds CommonUtil.getLogcat output for the current process id.
            String processNameWithoutMax14 = CommonUtil.getLogcat(pid);
            String pageLog = appInfoProvider.getPageLog();
            // A page log longer than 200 * 1024 = 204,800 characters is dropped entirely rather
            // than cut, which keeps the report size bounded.
            if (pageLog != null && pageLog.length() > 200 * 1024) {
                pageLog = "";
            }
            // Both time arguments are the current time in whole seconds, so a Java report carries
            // its build time rather than the CrashInfo crash time. The thread key is joined as
            // process###thread###id, for example app###main###1.
            JSONObject crashInfo = CrashInfoBase.buildCrashInfoBase(processName, CrashPlugin.currentTimeMillis() / 1000,
                    CrashPlugin.currentTimeMillis() / 1000, StorageUtil.getFreeStorageSize(application), StorageUtil.getTotalStorageSize(application), StorageUtil.getDataStorageSize(),
                    CommonUtil.isForeground(application), processNameWithoutMax14,
                    ApmManager.getInstance().getSessionId() + "", processName + "###" +
                            info.getThreadName() + "###" + info.getThreadId(), SizeFormatUtil.getMemoryInfo(ApmManager.getInstance().getApplication()),
                    source, info.getLogcat(), false, info.getCrashType(),
                    "com.valdanor", Build.MANUFACTURER,
                    pageLog, "", "");
            // The outer object carries type JAVA_CRASH and the built content; buildUploadCrash and
            // the 413 retry path later navigate content.crashInfoBase and
            // content.appBase.otherData inside it.
            JSONObject crashContent = AndroidJavaCrashInfo.buildAndroidJavaCrashInfo(crashId, appBaseInfo, deviceBaseInfo, crashInfo, threadBases);
            apmJson = new JSONObject();
            apmJson.put("type", "JAVA_CRASH");
            apmJson.put("content", crashContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apmJson;
    }

    /**
     * Builds the thread list with the crashing thread first at index 0, flagged true, whose frames
     * come from the CrashInfo stack text, followed by every other live thread's current stack.
     * startReportService relies on index 0 being the crashing thread when it trims a report.
     */
    private static JSONArray buildJavaThreadsArray(CrashInfo info) {
        JSONArray threadBases = new JSONArray();
        // Crash thread
        JSONArray stacks = new JSONArray();
        String mainThreadStack = info.getStackTrace();
        // Needs a non-null stack trace; each line becomes one frame, numbered from 0, with an
        // empty second field.
        String[] stackTraceLines = mainThreadStack.split("\n");
        int currStackIndex = 0;
        for (String stackLine : stackTraceLines) {
            JSONObject stack = StackBase.buildStackBase(stackLine, "", currStackIndex++);
            stacks.put(stack);
        }
        JSONObject mainThreadOject = ThreadBase.buildThreadBase(info.getThreadId(), stacks.length(),
                info.getThreadName() + ":" + info.getThreadId(),
                true, stacks);
        try {
            threadBases.put(0, mainThreadOject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stacks are sampled now, at report time, from every live thread. Threads are skipped by
        // name, so any other thread sharing the crashing thread's name is left out too, and
        // threads with empty stacks are dropped.
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (info.getThreadName().equals(entry.getKey().getName())) {
                continue;
            }
            JSONArray threadStacks = new JSONArray();
            int stackIndex = 0;
            for (StackTraceElement stackTraceElement : entry.getValue()) {
                JSONObject stackBase = StackBase.buildStackBase(stackTraceElement.toString(), "", stackIndex++);

                threadStacks.put(stackBase);
            }

            if (threadStacks.length() > 0) {
                JSONObject threadBase = ThreadBase.buildThreadBase(entry.getKey().getId(), (int) threadStacks.length(),
                        entry.getKey().getName(),
                        false, threadStacks);
                // 加其他线程
                threadBases.put(threadBase);
            }
        }
        return threadBases;
    }

    /**
     * 构造与Crash相关的对象
     *
     * @param crashMsgMap
     * @return
     */
    public static JSONObject buildNativeCrash(Map<String, String> crashMsgMap, String crashId, boolean isCache, CrashInfo info) {
        // Unlike buildJavaCrash this never returns null: any exception, including a
        // NumberFormatException from the storage sizes or a thread id, is logged and an empty
        // JSONObject comes back.
        JSONObject apmJson = new JSONObject();

        AppInfoProvider appInfoProvider = ApmManager.getInstance().getAppInfo();
        try {
            ApmLogger.info(TAG, "crash id = " + crashId);
            // 格式化pcinfo列表为需要的格式
            JSONArray jsonArray = new JSONArray();
            Application application = ApmManager.getInstance().getApplication();

            // basicData is a JSON object embedded in the tombstone; its values override
            // app-provider fallbacks for detail version code, uid and internal number, and supply
            // storage sizes, memory info, foreground flag and page log. When it parses to null an
            // empty map is used, so every field falls back.
            Map<String, String> crashJSONOtherData = JsonUtil.fromJson(crashMsgMap.get("basicData"), TypeToken.get(Map.class));
            if (crashJSONOtherData == null) {
                crashJSONOtherData = new HashMap<>();
            }

            String externalStorageSizeStr = crashJSONOtherData.get("externalStorageSize");
            ApmLogger.info(TAG, "externalStorageSize:" + externalStorageSizeStr);
            externalStorageSizeStr = TextUtils.isEmpty(externalStorageSizeStr) ? "" : externalStorageSizeStr.trim();
            String dataStorageSizeStr = crashJSONOtherData.get("dataStorageSize");
            ApmLogger.info(TAG, "dataStorageSize:" + dataStorageSizeStr);
            dataStorageSizeStr = TextUtils.isEmpty(dataStorageSizeStr) ? "" : dataStorageSizeStr.trim();
            // Storage sizes must be plain integers: blank text gives 0, while text such as "12.5G"
            // makes parseLong throw and the whole report comes back empty.
            long externalStorageSize = TextUtils.isEmpty(externalStorageSizeStr) ? 0 : Long.parseLong(externalStorageSizeStr);
            long dataStorageSize = TextUtils.isEmpty(dataStorageSizeStr) ? 0 : Long.parseLong(dataStorageSizeStr);

            // 设备基本信息
            JSONObject deviceBaseInfo = DeviceBase.buildDeviceBase(ProtocolInfo.getInstance().getDeviceId(),
                    ProtocolInfo.getInstance().getDeviceName(), Build.BRAND, appInfoProvider.getDeviceModel(),
                    Build.DISPLAY, Build.CPU_ABI, Build.VERSION.RELEASE, ProtocolInfo.getInstance().getRomVersion(),
                    application.getResources().getConfiguration().locale.getCountry(),
                    externalStorageSize);
            // The app version is the one recorded in the dump, which can differ from the running
            // build's version when a tombstone is replayed from cache.
            String crashVersion = crashMsgMap.get("App version");
            String apmVersion = crashJSONOtherData.get("detailVersionCode");
            apmVersion = TextUtils.isEmpty(apmVersion) ? appInfoProvider.getDetailVersionCode() : apmVersion.trim();
            String userID = crashJSONOtherData.get("uid");
            userID = TextUtils.isEmpty(userID) ? appInfoProvider.getUserId() : userID.trim();
            String channel = crashJSONOtherData.get("internalNo");
            channel = TextUtils.isEmpty(channel) ? CommonUtil.getInternalNo(application) : channel.trim();
            String activityManager = crashJSONOtherData.get("pageLog");
            activityManager = TextUtils.isEmpty(activityManager) ? "" : activityManager.trim();
            // Same 204,800-character cap as the Java path; an oversized page log is blanked.
            if (activityManager != null && activityManager.length() > 200 * 1024) {
                activityManager = "";
            }
            // The extra map from the tombstone becomes appBase.otherData, and isCache records
            // whether this report was replayed from a previous run.
            Map<String, String> crashExtraInfo = info.getExtraInfo();
            if (crashExtraInfo == null) {
                crashExtraInfo = new HashMap<>();
            }
            String stackMd5 = CommonUtil.md5(info.getStackTrace());
            if (!TextUtils.isEmpty(stackMd5)) {
                crashExtraInfo.put("crashStackMd5", stackMd5);
            }
            crashExtraInfo.put("dataStorageSize", SizeFormatUtil.formatSizeString(dataStorageSizeStr));
            crashExtraInfo.put("externalStorageSize", SizeFormatUtil.formatSizeString(externalStorageSizeStr));
            crashExtraInfo.put("isCache", String.valueOf(isCache));
            // 应用的基本信息
            JSONObject appInfo = AppBase.buildAppBase(application.getPackageName(), "ANDROID",
                    crashVersion, apmVersion, appInfoProvider.getChannel(),
                    channel, appInfoProvider.getBuildId(), userID,
                    appInfoProvider.getVersionCode(), "", getOtherData(crashExtraInfo));

            String threadIdStr = crashMsgMap.get("tid");
            String bts = crashMsgMap.get("backtrace");
            String pname = crashMsgMap.get("pname");
            String javaStack = crashMsgMap.get("java stacktrace");
            String threadName = crashMsgMap.get("tname");
            String crashType = crashMsgMap.get("Crash type");
            String logcat = crashMsgMap.get("logcat");
            String crashSigno = crashMsgMap.get("signal");
            String crashCode = crashMsgMap.get("code");
            String errorAddr = crashMsgMap.get("fault addr");
            String memoryInfo = crashJSONOtherData.get("memoryInfo");
            ApmLogger.info(TAG, "memoryInfo:\n" + memoryInfo);
            memoryInfo = TextUtils.isEmpty(memoryInfo) ? "" : memoryInfo;

            crashSigno = (crashSigno == null ? "" : crashSigno);
            crashCode = (crashCode == null ? "" : crashCode);
            errorAddr = (errorAddr == null ? "" : errorAddr);
            // For signal 11, code 1 and fault addr 0x0 this gives "signal 11 , code 1, fault addr
            // 0x0"; absent parts become empty strings.
            String crashReason = String.format("signal %s , code %s, fault addr %s", crashSigno, crashCode, errorAddr);
            String registers = "Registers:\n" + crashMsgMap.get("registers")
                    + "Process Memory:\n" + memoryInfo + "\n";
            // Crash基本信息

            long freeStorageSize = StorageUtil.getFreeStorageSize(application);
            long totalStorageSize = StorageUtil.getTotalStorageSize(application);
            String foregroundStr = crashJSONOtherData.get("foreground");
            foregroundStr = TextUtils.isEmpty(foregroundStr) ? "" : foregroundStr.trim();
            // Crash time comes from CrashInfo in seconds and report time is now; the foreground
            // flag is true only for the string "1", case ignored.
            JSONObject crashInfo = CrashInfoBase.buildCrashInfoBase(pname,
                    info.getCrashTime() / 1000, CrashPlugin.currentTimeMillis() / 1000, freeStorageSize, totalStorageSize,
                    dataStorageSize, "1".equalsIgnoreCase(foregroundStr), logcat, info.getPid() + "",
                    pname + "###" + threadName + "###" + threadIdStr,
                    registers, crashType, crashReason, true,
                    "",
                    "com.valdanor", Build.MANUFACTURER,
                    activityManager, "", "");


            // 每个线程的信息
            String otherThreads = crashMsgMap.get("other threads");
            // The library-name map translates the .so file name of each frame; the crashing thread
            // is appended first with its Java stack, then each thread parsed from the
            // other-threads section.
            Map<String, String> soInfoMap = CrashPluginRegistry.getSoNameMap();
            jsonArray = buildNativeThreads(threadName, threadIdStr, bts, javaStack, jsonArray, true, soInfoMap);
            formatOtherThreadsInfo(otherThreads, jsonArray, soInfoMap);

            // The crash id passed in is an MD5 of the tombstone file, so unlike the random Java
            // id, reprocessing the same tombstone yields the same id.
            JSONObject crashContent = AndroidJavaCrashInfo.buildAndroidJavaCrashInfo(crashId, appInfo, deviceBaseInfo,
                    crashInfo, jsonArray);

            apmJson.put("type", "NATIVE_CRASH");
            apmJson.put("content", crashContent);
        } catch (Exception e) {
            ApmLogger.error("Papm.Crash.Processor", "build native crash error ", e);
        }

        return apmJson;
    }

    /**
     * 从Crash信息中解析crash基本信息bean
     */
    public static CrashInfo buildNativeExceptionBean(String threadName, String stacks, int threadId, String message, String crashType,
                                                     Map<String, String> extraMap, long crashTime, long liveTime, String crashId) {
        // Fills a CrashInfo for a native crash with crash type 0; the signal text is stored as the
        // exception name, and the message is whatever the caller passes, empty in both shown
        // callers.
        CrashInfo info = new CrashInfo();
        info.setThreadName(threadName);
        info.setStackTrace(stacks);
        info.setThreadId(threadId);
        info.setMessage(message);
        info.setCrashType(0);
        info.setExceptionName(crashType);
        info.setExtraInfo(extraMap);
        info.setLiveTime(liveTime);
        info.setCrashTime(crashTime);
        info.setCrashId(crashId);
        info.setUserId(ApmManager.getInstance().getAppInfo().getCrashUserId());
        return info;
    }

    /**
     * 根据tombstone中的每个堆栈最后解释一个JSONObject
     *
     * @param line           每行堆栈内容
     * @param index          堆栈Index
     * @param soNameWithPPID
     * @return
     */
    private static JSONObject buildNativeStack(String line, int index, Map<String, String> soNameWithPPID) {
        // Empty lines return null so buildNativeThreads skips them without using up an index.
        // Lines that do not match the frame pattern still become frames carrying only their text
        // and index.
        if (TextUtils.isEmpty(line)) {
            return null;
        }
        Matcher m = nativeStackPattern.matcher(line);
        boolean isMatchNativeLine = m.find();
        NativeStackFrame stackInfo = new NativeStackFrame();
        stackInfo.frameIndex = index;
        stackInfo.line = line;

        // The program counter is parsed as hex, so 0001a2b4 becomes 107188, and a library missing
        // from the map gets an empty name. Parse errors are swallowed and leave the frame with
        // whatever was already set.
        if (isMatchNativeLine) {
            try {
                stackInfo.pc = Long.parseLong(m.group(1), 16);
                String soName = soNameWithPPID.get(m.group(3));
                stackInfo.soName = soName == null ? "" : soName;
            } catch (Throwable e) {
            }
        }
        return NativeStackFormatter.format(stackInfo);
    }

    /**
     * 输入Native线程信息，写入到jsonArray中
     */
    private static JSONArray buildNativeThreads(String threadName, String threadIdStr,
                                                String bts, String javaStack, JSONArray jsonArray,
                                                boolean isMainThread, Map<String, String> soNameWithPPID) {
        // Appends one thread object to jsonArray and returns that same array. An empty backtrace
        // is replaced by the single line "Empty Stack", so every thread has at least one frame.
        JSONArray stacks = new JSONArray();
        if (TextUtils.isEmpty(bts)) {
            bts = "Empty Stack";
        }
        String[] backTraceLines = bts.split("\n");
        int index = 0;
        for (String backTraceLine : backTraceLines) {
            JSONObject frame = buildNativeStack(backTraceLine, index, soNameWithPPID);
            if (frame != null) {
                index++;
                stacks.put(frame);
            }
        }
        // For JNI crashes the Java stack follows a marker frame and numbering continues after the
        // native frames; three native frames put the marker at 3 and the first Java frame at 4.
        if (!TextUtils.isEmpty(javaStack)) {
            stacks.put(StackBase.buildStackBase("******* Java stack for JNI crash *******", "", index++));
            String[] javaStackLines = javaStack.split("\n");
            for (String javaTraceLine : javaStackLines) {
                if (!TextUtils.isEmpty(javaTraceLine) && javaTraceLine.startsWith("at ")) {
                    javaTraceLine = javaTraceLine.substring(3);
                }
                JSONObject frame = StackBase.buildStackBase(javaTraceLine, "", index++);
                stacks.put(frame);
            }
        }
        // The thread id must parse as a long; null, empty or non-numeric text throws
        // NumberFormatException, which reaches buildNativeCrash's catch and empties the whole
        // report.
        JSONObject thread = ThreadBase.buildThreadBase(Long.parseLong(threadIdStr), stacks.length(),
                threadName,
                isMainThread, stacks);
        jsonArray.put(thread);

        return jsonArray;
    }

    /**
     * 构造上传Crash的内容。
     *
     * @param cachedFile 缓存的Crash文件。
     * @return
     */
    public static JSONObject buildUploadCrash(File cachedFile) {
        // Rereads a cached report, stamps crashInfoBase.reportTime with the current time in
        // seconds and returns it. An unreadable file, bad JSON or a missing content or
        // crashInfoBase object gives null, and callers then delete the file.
        JSONObject json = null;
        try {
            byte[] bytes = FileUtil.readBytes(cachedFile);
            if (bytes == null) return null;
            json = new JSONObject(new String(bytes, Charset.forName("UTF-8")));
            JSONObject contentJson = json.getJSONObject("content");
            JSONObject crashInfoBase = contentJson.getJSONObject("crashInfoBase");
            crashInfoBase.put("reportTime", CrashPlugin.currentTimeMillis() / 1000);
            contentJson.put("crashInfoBase", crashInfoBase);
            json.put("content", contentJson);
        } catch (Throwable e) {
            ApmLogger.exception(TAG, "", e);
            json = null;
        }

        return json;
    }


    //================================    handle cached crashes   ========================================//
    /**
     * 检查缓存的Crash文件并上传。
     */
    public static void checkCachedCrashFiles() {
        // Other processes return at once, so only the main process ever uploads cached crash
        // files.
        final Application application = ApmManager.getInstance().getApplication();
        if (!CommonUtil.isMainProcess(application)) {
            ApmLogger.info(TAG, "checkCachedCrashFiles not main process, return.");
            return;
        }
        File cachedCrashDir = CrashFileStorage.getCrashDir(application);
        // Accepts only regular files with the crash-report suffix; wrong reports are handled by
        // checkCachedWrongFiles and tombstones by checkCachedNativeCrashTombstone.
        File[] files = cachedCrashDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname == null) {
                    return false;
                }
                if (!pathname.isFile()) {
                    return false;
                }
                String fileName = pathname.getName();
                if (TextUtils.isEmpty(fileName)) {
                    return false;
                }
                return fileName.endsWith(".pddcrash");
            }
        });

        if (files == null || files.length == 0) {
            ApmLogger.info(TAG, "checkCachedCrashFiles crashFiles is empty, return.");
            return;
        }

        // Sorts by full file name, so files sharing a type prefix run in timestamp order when
        // their timestamps have the same number of digits.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                String fileName1 = o1.getName();
                String fileName2 = o2.getName();
                return fileName1.compareTo(fileName2);
            }
        });

        // count tracks upload requests issued in this call, not successful ones, so at most five
        // are sent per scan and the rest wait for a later call.
        int count = 0;
        for (final File crashFile : files) {
            if (crashFile == null) {
                continue;
            }

            final String fileName = crashFile.getName();
            // The timestamp sits between the first underscore and the first dot, so "java_5000.x"
            // gives 5000.
            long crashTimeStamp = CommonUtil.parseLong(fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf(".")));

            //大于两周则删除
            if (CrashPlugin.currentTimeMillis() - crashTimeStamp > 14 * 24 * 3600 * 1000) {
                ApmLogger.info(TAG, "checkCachedCrashFiles too old file, return." + " crashTime: " + crashTimeStamp + " currentTime: " + CrashPlugin.currentTimeMillis());
                crashFile.delete();
                continue;
            }

            //单次最多只上传5个
            if (count >= 5) {
                ApmLogger.info(TAG, "checkCachedCrashFiles upload > 20 one time, return.");
                return;
            }

            //判断是否超过上传限制
            if (!UploadQuota.canUploadToday(1)) {
                // Category 1 covers cached crash files, while wrong files and caught exceptions
                // use 3; a refused daily quota ends the scan and leaves the remaining files for a
                // later run.
                ApmLogger.info(TAG, "checkCachedCrashFiles can not upload today, return.");
                return;
            }

            final JSONObject crashJsonObject = buildUploadCrash(crashFile);

            if (crashJsonObject == null) {
                crashFile.delete();
                continue;
            } else {
                try {
                    // Reads back the hash stored by buildJavaCrash or buildNativeCrash; a missing
                    // level makes the chain throw NullPointerException, which the catch below logs
                    // before moving on to the next file.
                    final String stackMd5 = crashJsonObject.optJSONObject("content").optJSONObject("appBase").optJSONObject("otherData").optString("crashStackMd5");
                    //判断报错是否过于频繁
                    if (!UploadQuota.canUploadStack(stackMd5, 1, crashTimeStamp)) {
                        ApmLogger.info(TAG, "checkCachedCrashFiles can not upload frequent, return."
                                + " crashTime: "
                                + crashTimeStamp + " currentTime: "
                                + CrashPlugin.currentTimeMillis());
                        // A stack that has hit its frequency limit is deleted rather than kept, so
                        // it is never retried.
                        crashFile.delete();
                        continue;
                    }

                    final boolean isDebug = ApmManager.getInstance().getAppInfo().isDebug();
                    final boolean isForeground = ApmManager.getInstance().getAppInfo().isForeground();
                    ApmLogger.info(TAG, "checkCachedCrashFiles upload file: " + crashFile.getName());
                    // The file is deleted and the quota recorded only in onSuccess; any failure
                    // other than 413 keeps the file unchanged for the next scan.
                    UploadClient.upload(crashJsonObject, new UploadCallback() {
                        @Override
                        public void onSuccess() {
                            ApmLogger.info(TAG, "upload saved files success: " + crashFile.getName());
                            crashFile.delete();
                            UploadQuota.recordUpload(stackMd5, 1, crashTimeStamp);

                        }

                        @Override
                        public void onFailure(int statusCode, String message) {
                            ApmLogger.info(TAG, "upload saved files failed： " + crashFile.getName());
                            // HTTP 413 means the body was too large: logcat and pageLog are
                            // blanked, the old file is deleted and the smaller JSON is saved again
                            // with the same timestamp for a later scan. Names starting with java
                            // keep that type; every other name is saved as native.
                            if (statusCode == 413) {
                                // json过大时，重试时清空日志
                                try {
                                    JSONObject crashInfo = crashJsonObject.optJSONObject("content").optJSONObject("crashInfoBase");
                                    crashInfo.put("logcat", "");
                                    crashInfo.put("pageLog", "");
                                    crashFile.delete();
                                    String type = fileName.startsWith("java") ? "java"
                                            : "native";
                                    saveCrashInfo2File(crashJsonObject, type, crashTimeStamp);
                                } catch (Throwable th) {
                                    ApmLogger.info(TAG, Log.getStackTraceString(th));
                                }
                            }
                        }
                    }, isDebug, isForeground);
                    count++;
                } catch (Throwable e) {
                    ApmLogger.warn(TAG, "checkCachedCrashFiles : " + Log.getStackTraceString(e));
                    continue;
                }
            }
        }
    }


    /**
     * Replays tombstones left by earlier runs through onNativeCrashHappened in cache mode, which
     * turns each into a cached report and deletes the tombstone; unlike the other scanners it does
     * not check for the main process.
     */
    public static void checkCachedNativeCrashTombstone() {
        File[] pathList = getCachedNativeCrashTombstoneFileList();
        if (pathList == null || pathList.length == 0) {
            ApmLogger.info(TAG, "checkCachedNativeCrashTombstone tombstone file path list is empty, return.");
            return;
        }
        Arrays.sort(pathList);
        for (File tombstoneFile : pathList) {
            try {
                // The segment after the first underscore must be the whole timestamp; files at
                // least fourteen days old are deleted. If the name does not parse, the error is
                // logged and the file is still processed.
                long timeStamp = Long.parseLong(tombstoneFile.getName().split("_")[1]);
                if (CrashPlugin.currentTimeMillis() - timeStamp >= 14 * 24 * 3600 * 1000) {
                    ApmLogger.info(TAG, "checkCachedAnrTombstone too old. delete: " + tombstoneFile.getPath());
                    tombstoneFile.delete();
                    continue;
                }
            } catch (Exception e) {
                ApmLogger.info(TAG, Log.getStackTraceString(e));
            }
            onNativeCrashHappened(tombstoneFile.getPath(), null, true);
        }
    }

    /**
     * 检查缓存的Wrong文件并上传。
     */
    public static void checkCachedWrongFiles() {
        // Same flow as checkCachedCrashFiles for caught-exception reports, using quota category 3
        // and the wrong-report suffix. The list is not sorted, so files are processed in the order
        // File.listFiles returns, which it does not guarantee.
        final Application application = ApmManager.getInstance().getApplication();
        if (!CommonUtil.isMainProcess(application)) {
            ApmLogger.info(TAG, "checkCachedWrongFiles not main process, return.");
            return;
        }
        File cachedCrashDir = CrashFileStorage.getCrashDir(application);
        File[] files = cachedCrashDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname == null) {
                    return false;
                }
                if (!pathname.isFile()) {
                    return false;
                }
                String fileName = pathname.getName();
                if (TextUtils.isEmpty(fileName)) {
                    return false;
                }
                return fileName.endsWith(".pddwrong");
            }
        });

        if (files == null || files.length == 0) {
            ApmLogger.info(TAG, "checkCachedWrongFiles errorFiles is empty, return.");
            return;
        }




        int count = 0;
        for (final File crashFile : files) {
            if (crashFile == null) {
                continue;
            }

            final String fileName = crashFile.getName();
            // The part of the name before the first dot is the timestamp itself, so "5000.x" gives
            // 5000.
            long crashTimeStamp = CommonUtil.parseLong(fileName.substring(0, fileName.indexOf(".")));

            //大于两周则删除
            if (CrashPlugin.currentTimeMillis() - crashTimeStamp > 14 * 24 * 3600 * 1000) {
                ApmLogger.info(TAG, "checkCachedWrongFiles too old file, return." + " wrongTime: " + crashTimeStamp + " currentTime: " + CrashPlugin.currentTimeMillis());
                crashFile.delete();
                continue;
            }

            //单次最多只上传5个
            if (count >= 5) {
                ApmLogger.info(TAG, "checkCachedWrongFiles upload > 20 one time, return.");
                return;
            }

            //判断是否超过上传限制
            if (!UploadQuota.canUploadToday(3)) {
                ApmLogger.info(TAG, "checkCachedWrongFiles can not upload today, return.");
                return;
            }

            final JSONObject crashJsonObject = buildUploadCrash(crashFile);

            if (crashJsonObject == null) {
                crashFile.delete();
                continue;
            } else {
                try {
                    final String stackMd5 = crashJsonObject.optJSONObject("content").optJSONObject("appBase").optJSONObject("otherData").optString("crashStackMd5");
                    //判断报错是否过于频繁
                    if (!UploadQuota.canUploadStack(stackMd5, 3, crashTimeStamp)) {
                        ApmLogger.info(TAG, "checkCachedCrashFiles can not upload frequent, return."
                                + " crashTime: "
                                + crashTimeStamp + " currentTime: "
                                + CrashPlugin.currentTimeMillis());
                        crashFile.delete();
                        continue;
                    }

                    final boolean isDebug = ApmManager.getInstance().getAppInfo().isDebug();
                    final boolean isForeground = ApmManager.getInstance().getAppInfo().isForeground();
                    ApmLogger.info(TAG, "checkCachedWrongFiles upload file: " + crashFile.getName());
                    UploadClient.upload(crashJsonObject, new UploadCallback() {
                        @Override
                        public void onSuccess() {
                            ApmLogger.info(TAG, "upload saved files success: " + crashFile.getName());
                            crashFile.delete();
                            UploadQuota.recordUpload(stackMd5, 3, crashTimeStamp);

                        }

                        @Override
                        public void onFailure(int statusCode, String message) {
                            ApmLogger.info(TAG, "upload saved files failed： " + crashFile.getName());
                            if (statusCode == 413) {
                                // json过大时，重试时清空日志
                                try {
                                    JSONObject crashInfo = crashJsonObject.optJSONObject("content").optJSONObject("crashInfoBase");
                                    crashInfo.put("logcat", "");
                                    crashInfo.put("pageLog", "");
                                    // On 413 the smaller JSON is written back as a wrong file with
                                    // the original timestamp.
                                    crashFile.delete();
                                    saveWrongInfo2File(crashJsonObject, crashTimeStamp);
                                } catch (Throwable th) {
                                    ApmLogger.info(TAG, Log.getStackTraceString(th));
                                }
                            }
                        }
                    }, isDebug, isForeground);
                    count++;
                } catch (Throwable e) {
                    ApmLogger.warn(TAG, "checkCachedWrongFiles : " + Log.getStackTraceString(e));
                    continue;
                }
            }
        }
    }

    /**
     * Returns null when the directory is missing or unreadable, otherwise the files matching the
     * tombstone prefix and suffix; File.listFiles can also return null on an I/O error, and
     * callers check both.
     */
    public static File[] getCachedNativeCrashTombstoneFileList() {
        File tombstoneDir = new File(CRASH_TOMBSTONE_SAVED_PATH);
        if (!tombstoneDir.exists() || !tombstoneDir.canRead()) {
            ApmLogger.info(TAG, "getCachedNativeCrashTombstonePathList dir not exist or unread, return.");
            return null;
        }

        return tombstoneDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (TextUtils.isEmpty(name)) {
                    return false;
                }

                return name.startsWith("tombstone") && name.endsWith(".native.xcrash");
            }
        });
    }
    //================================    Callback about crash    ========================================//

    /**
     * Crash回调，将CrashInfo暴露给用户
     */
    private static void crashCallback(final CrashInfo info, Set<CrashListener> crashListeners) {
        // Listeners run while the set's monitor is held, so code that also synchronizes on the set
        // cannot change it mid-loop; an exception from one listener stops the rest and reaches the
        // caller.
        if (crashListeners == null) {
            return;
        }
        synchronized (crashListeners) {
            for (CrashListener listener : crashListeners) {
                listener.onCrash(info);
            }
        }
    }

    /**
     * 获取用户累积添加的ExtraInfo列表
     *
     * @param crashListeners Crash回调列表
     * @return ExtraInfo Map
     */
    private static Map<String, String> getCrashCallbacksExtraInfo(Set<CrashListener> crashListeners) {
        // Returns null for a null set and otherwise a fresh map; when two listeners share a key,
        // the one iterated later wins, so the set's iteration order decides.
        if (crashListeners == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        synchronized (crashListeners) {
            for (CrashListener listener : crashListeners) {
                Map<String, String> otherAtta = listener.getExtraInfo();
                if (otherAtta == null || otherAtta.isEmpty()) {
                    continue;
                }
                result.putAll(otherAtta);
            }
        }
        return result;
    }

    //================================    handle other threads   ========================================//

    /**
     * 输入Trace中记录的其他类型Native线程信息，写入到jsonArray中
     */
    private static void formatOtherThreadsInfo(String content,
                                               JSONArray jsonArray,
                                               Map<String, String> soNameWithPPID) throws JSONException {
        // Walks the other-threads text line by line as a small state machine: a pid line sets
        // thread name and id, a backtrace line starts capture, and a blank line ends one thread
        // and emits it through buildNativeThreads. The pid line and the backtrace header stay in
        // the captured text, so they show up as the thread's first frames.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        StringBuilder backTraceStringBuilder = new StringBuilder();
        String[] otherThreadsInfos = content.trim().split("\n");
        String tId = "";
        String tName = "";
        boolean isThreadBackTrace = false;
        for (String tidLine : otherThreadsInfos) { // 每行
            // 遇到分隔线时重置
            if ("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---"
                    .equals(tidLine)) {
                // The separator only resets the captured text; name, id and capture flag carry
                // over until the next pid or backtrace line.
                backTraceStringBuilder = new StringBuilder();
            }

            String key = tidLine.trim();
            if (key.startsWith("pid")) {
                // patProcessThread splits a header like "pid: 12, tid: 34, name: Worker >>> app
                // <<<" into pid 12, tid 34, thread name Worker and process app, of which only tid
                // and name are used. A line that does not match leaves the previous thread's name
                // and id in effect.
                Matcher matcher = patProcessThread.matcher(key);
                if (matcher.find() && matcher.groupCount() == 4) {
                    tName = matcher.group(3);
                    tId = matcher.group(2);
                }
                backTraceStringBuilder.append(key).append("\n");
            }
            if (key.startsWith("backtrace")) {
                isThreadBackTrace = true;
            }
            if (isThreadBackTrace) {
                // Lines are trimmed before this check, so a whitespace-only line also closes the
                // thread.
                if (TextUtils.isEmpty(key)) {
                    jsonArray = buildNativeThreads(tName, tId, backTraceStringBuilder.toString(),
                            "", jsonArray, false, soNameWithPPID);
                    isThreadBackTrace = false;
                    continue;
                }
                backTraceStringBuilder.append(key).append("\n");
            }
        }
        // Emits the last thread when the text ends without a blank line; buildNativeThreads fills
        // the same array object, so ignoring its return value loses nothing.
        if (isThreadBackTrace) {
            buildNativeThreads(tName, tId, backTraceStringBuilder.toString(),
                    "", jsonArray, false, soNameWithPPID);
        }
    }


    //================================    handle latest crash   ========================================//

    /**
     * 保存最近的crash信息到文件，最多保留10条
     */
    private static void recordLatestCrashInfo(final CrashInfo info) {
        // The plugin's last crash time is updated before anything is persisted, so it changes even
        // if writing the history file fails.
        CrashPlugin.getInstance().setLastCrashTime(info.getCrashTime());

        // 保存最后一次异常到文件
        String currentCrash = JsonUtil.toJson(info);
        if (TextUtils.isEmpty(currentCrash)) {
            ApmLogger.info(TAG, "recordLatestCrashInfo crashInfo str is empty.");
            return;
        }
        try {
            JSONArray jsonArray = getLastCrashJsonArray();
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            // Keeps at most ten entries as a queue: at exactly ten the oldest, at index 0, is
            // dropped before appending, so the file holds the newest ten in chronological order.
            if (jsonArray.length() == 10) {
                JSONArray newArray = new JSONArray();
                int len = jsonArray.length();
                for (int i = 1; i < len; i++) {
                    // 抛弃第一个，后面的赋值
                    newArray.put(jsonArray.getJSONObject(i));
                }
                jsonArray = newArray;
            }
            jsonArray.put(new JSONObject(currentCrash));
            // The file is deleted and recreated, then written with the platform default charset,
            // which is UTF-8 on Android.
            final File file = new File(LAST_CRASH_INFO_SAVED_PATH);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileUtil.writeBytes(jsonArray.toString().getBytes(), file);
        } catch (Exception e) {
            ApmLogger.info(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * 读取最近的若干条CrashInfo，新的在前
     *
     * @param duration 条数
     * @return CrashInfo
     */
    public static List<CrashInfo> getLastCrashInfo(final int duration) {
        // Returns the newest entries first: with ten stored records and duration 3, indices 9, 8
        // and 7 are returned. A duration of zero or less yields an empty list, a duration above
        // the count returns all, and a missing or empty file returns null.
        final String crashArrayStr = getLastCrashJsonArrayStr();
        if (TextUtils.isEmpty(crashArrayStr)) return null;
        final List<CrashInfo> crashInfoList = JsonUtil.fromJsonArray(
                crashArrayStr, CrashInfo.class
        );
        if (crashInfoList == null) return null;

        List<CrashInfo> resultCrashInfoList = new ArrayList<>();
        final int size = crashInfoList.size();
        for (int i = size - 1, len = Math.max(0, size - duration); i >= len; i--) {
            resultCrashInfoList.add(crashInfoList.get(i));
        }

        return resultCrashInfoList;
    }

    /**
     * Returns null for a missing, unreadable or empty file and for text that is not a JSON array.
     */
    private static JSONArray getLastCrashJsonArray() {
        String crashStr = getLastCrashJsonArrayStr();
        if (TextUtils.isEmpty(crashStr)) {
            ApmLogger.info(TAG, "getLastCrashJsonArray content is empty, return null.");
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(crashStr);
        } catch (JSONException e) {
            ApmLogger.info(TAG, Log.getStackTraceString(e));
        }
        return jsonArray;
    }

    /**
     * 读取文件中的crash文本内容
     *
     * @return 上次crash文本内容，格式为：
     * [{crashInfo1json}, {crashInfo2json}, ...]
     */
    private static String getLastCrashJsonArrayStr() {
        // Returns null both for a missing or unreadable file and for empty content.
        String content = null;
        final File file = new File(LAST_CRASH_INFO_SAVED_PATH);
        if (file.exists() && file.canRead()) {
            content = FileUtil.readString(file.getPath());
        } else {
            ApmLogger.info(TAG, "getLastCrashJsonArrayStr file not exist or can not read.");
            return content;
        }
        if (TextUtils.isEmpty(content)) {
            ApmLogger.info(TAG, "getLastCrashJsonArrayStr content is empty, return.");
            return null;
        }
        return content;
    }

    /**
     * 给用户提供一次性获取最近一次Crash信息的方法
     *
     * @return CrashInfo
     */
    public static CrashInfo getLatestCrashInfo() {
        // Compares the newest history entry with the newest tombstone still on disk and returns
        // the one with the later crash time, the native one on a tie. A tombstone not yet replayed
        // by checkCachedNativeCrashTombstone is therefore already visible here.
        JSONArray jsonArray = getLastCrashJsonArray();
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        CrashInfo crashInfo = JsonUtil.fromJsonObject(
                jsonArray.optJSONObject(jsonArray.length() - 1), CrashInfo.class
        );
        CrashInfo nativeCrashInfo = parseLatestTombstone2ExceptionBean();
        // 两个crash都存在时取较晚的
        if (nativeCrashInfo != null &&
                (crashInfo == null || crashInfo.getCrashTime() <= nativeCrashInfo.getCrashTime())) {
            crashInfo = nativeCrashInfo;
        }

        ApmLogger.info(TAG, "getLatestCrashInfo is: " + crashInfo);

        return crashInfo;
    }


    /**
     * Records a caught exception as a wrong report rather than a crash: no listeners, no history
     * entry and no report service. The file is written before any quota check, so a report refused
     * only by the daily quota stays on disk for checkCachedWrongFiles.
     */
    public static void uploadCaughtException(final Throwable throwable, final Thread thread, final String tag) {
        // json处理
        final CrashInfo info = buildDetailExceptionBean(throwable, thread, null);
        ApmLogger.info(TAG, "uploadCaughtException: " + info.toString());
        final JSONObject crashJsonObject = buildJavaCrash(tag, info, throwable);
        if (crashJsonObject == null) {
            ApmLogger.info(TAG, "uploadCaughtException java Crash is null, return.");
            return;
        }
        final String path = saveWrongInfo2File(crashJsonObject, CrashPlugin.currentTimeMillis());
        //================================    upload   ========================================//
        String stackMd5 = CommonUtil.md5(info.getStackTrace());
        // A stack over its frequency limit is deleted at once; a refused daily quota returns
        // without deleting, leaving the file for checkCachedWrongFiles.
        if (!UploadQuota.canUploadStack(stackMd5, 3, CrashPlugin.currentTimeMillis())) {
            new File(path).delete();
            return;
        }
        //判断是否超过上传限制
        if (!UploadQuota.canUploadToday(3)) {
            return;
        }

        final boolean isDebug = ApmManager.getInstance().getAppInfo().isDebug();
        final boolean isForeground = ApmManager.getInstance().getAppInfo().isForeground();

        // On success the quota is recorded with the callback's time rather than the exception's,
        // and the file is removed; on failure the file stays for a later scan.
        UploadClient.upload(crashJsonObject, new UploadCallback() {
                    @Override
                    public void onSuccess() {
                        ApmLogger.info(TAG, "upload caught exception success" + tag);
                        UploadQuota.recordUpload(stackMd5,3, CrashPlugin.currentTimeMillis());
                        new File(path).delete();
                    }

                    @Override
                    public void onFailure(int statusCode, String message) {
                        ApmLogger.info(TAG, "upload caught exception failed" + tag + message);
                    }
                },
                isDebug,
                isForeground
        );
    }

    //================================    crash handler  ========================================//
    public static void onJvmCrashHappened(Thread thread, Throwable throwable, Set<CrashListener> crashListeners) {
        // json处理
        final CrashInfo info = buildDetailExceptionBean(throwable, thread, crashListeners);
        // Saves the report to disk before recording history, starting the report service and
        // calling listeners, so a cached copy exists for checkCachedCrashFiles even if a later
        // step does not complete.
        ApmLogger.info(TAG, "onJvmCrashHappened: " + info);
        final JSONObject crashJsonObject = buildJavaCrash("java", info, throwable);

        if (crashJsonObject == null) {
            ApmLogger.info(TAG, "onJvmCrashHappened javaCrash is null, return.");
            return;
        }
        final String cachedFilePath
                = saveCrashInfo2File(crashJsonObject, "java", CrashPlugin.currentTimeMillis());
        // 记录当前Crash
        recordLatestCrashInfo(info);

        //================================    立即上报?   ========================================//
        ApmLogger.info(TAG, "onJvmCrashHappened saveCrashInfo2File: " + cachedFilePath);
        startReportService(info, crashJsonObject, cachedFilePath, "java");
        //================================    回调给用户   ========================================//
        crashCallback(info, crashListeners);
    }



    /**
     * Handles the native crash tombstone at logPath. With isCache true it only caches the report,
     * records history and deletes the tombstone; otherwise it also starts the report service and
     * notifies listeners. A tombstone that does not parse or lacks a backtrace is deleted and
     * ignored.
     */
    public static void onNativeCrashHappened(String logPath, Set<CrashListener> listeners, boolean isCache) {
        ApmLogger.info(TAG, "onNativeCrashHappened logPath is: " + logPath + " isCache: " + isCache);

        if (TextUtils.isEmpty(logPath)) {
            return;
        }

        final File tombstoneFile = new File(logPath);

        Map<String, String> map = null;
        try {
            map = TombstoneParser.parse(logPath);
        } catch (Throwable e) {
        }

        if (map == null || map.isEmpty()) {
            ApmLogger.info(TAG, "onNativeCrashHappened map is null, return.");
            tombstoneFile.delete();
            return;
        }

        String backTrace = map.get("backtrace");
        if (TextUtils.isEmpty(backTrace)) {
            ApmLogger.info(TAG, "onNativeCrashHappened backTrace is null, return.");
            tombstoneFile.delete();
            return;
        }
        String tName = map.get("tname");
        String tId = map.get("tid");
        String signo = map.get("signal");
        String crashTimeStr = map.get("Crash time");
        String startTimeStr = map.get("Start time");
        String liveTimeStr = map.get("liveTime");
        liveTimeStr = liveTimeStr == null ? "" : liveTimeStr.trim();

        // A crash time that does not parse to a positive value falls back to now. Live time comes
        // from the liveTime field or else crash time minus start time: 10,000,000 minus 9,400,000
        // is 600,000 ms, stored as 600 after the later division by 1000. A non-numeric liveTime
        // throws out of this method.
        long crashTime = CommonUtil.parseTime(crashTimeStr);
        crashTime = crashTime <= 0 ? CrashPlugin.currentTimeMillis() : crashTime;
        long liveTime = 0;
        if (!TextUtils.isEmpty(liveTimeStr)) {
            liveTime = Long.parseLong(liveTimeStr);
        } else {
            long startTime = CommonUtil.parseTime(startTimeStr);
            startTime = startTime <= 0 ? CrashPlugin.currentTimeMillis() : startTime;
            liveTime = crashTime - startTime;
        }

        // Extra data and business data from the tombstone are merged, with business values
        // replacing extra ones on duplicate keys.
        Map<String, String> extraMap = new HashMap<>();
        Map<String, String> extraData = JsonUtil.fromJson(map.get("extraData"), TypeToken.get(Map.class));
        Map<String, String> businessData = JsonUtil.fromJson(map.get("businessData"), TypeToken.get(Map.class));
        if (extraData != null) {
            extraMap.putAll(extraData);
        }
        if (businessData != null) {
            extraMap.putAll(businessData);
        }
        // 构造异常信息
        final CrashInfo info = buildNativeExceptionBean(tName, backTrace, TextUtils.isEmpty(tId) ? 0 : Integer.parseInt(tId), "", "signal " + signo, extraMap,
                crashTime, liveTime / 1000, String.valueOf(crashTime));
        // The MD5 of the tombstone file becomes the report's crash id, while the CrashInfo id
        // stays the crash time in milliseconds; a non-numeric tid has already made
        // Integer.parseInt throw by this point.
        String md5Content = FileUtil.getFileMd5(new File(logPath));
        // json处理
        ApmLogger.info(TAG, "onNativeCrashHappened: " + info);
        final JSONObject crashJsonObject = buildNativeCrash(map, md5Content, isCache, info);
        if (crashJsonObject == null) {
            ApmLogger.info(TAG, "onNativeCrashHappened nativeCrash is null, return.");
            tombstoneFile.delete();
            return;
        }
        // Cache mode writes the report for checkCachedCrashFiles and returns without starting the
        // service or calling listeners.
        if (isCache) {
            saveCrashInfo2File(crashJsonObject, "native", crashTime);
            // 记录当前Crash
            recordLatestCrashInfo(info);
            // 删除文件
            tombstoneFile.delete();
            return;
        }

        // The tombstone is deleted only after the report is cached, so the crash data is on disk
        // in one form or the other throughout.
        final String cachedFilePath = saveCrashInfo2File(crashJsonObject, "native", crashTime);
        ApmLogger.info(TAG, "onNativeCrashHappened saveCrashInfo2File: " + cachedFilePath);
        // 记录当前Crash
        recordLatestCrashInfo(info);
        // 删除文件
        tombstoneFile.delete();
        //================================    立即上报?   ========================================//
        startReportService(info, crashJsonObject, cachedFilePath, "native");

        //================================    回调给用户   ========================================//
        crashCallback(info, listeners);
    }


    /**
     * Parses the newest pending tombstone like onNativeCrashHappened but with no side effects:
     * nothing is written or deleted, and a file that does not parse just yields null. Pathnames
     * sort lexically, so the last one is the newest only when names share a prefix and timestamp
     * length.
     */
    private static CrashInfo parseLatestTombstone2ExceptionBean() {
        File[] tombstones = getCachedNativeCrashTombstoneFileList();
        if (tombstones == null || tombstones.length == 0) {
            return null;
        }
        Arrays.sort(tombstones);
        final File tombstoneFile = tombstones[tombstones.length - 1];

        if (tombstoneFile == null) {
            return null;
        }

        Map<String, String> map = null;
        try {
            map = TombstoneParser.parseFile(tombstoneFile);
        } catch (Throwable e) {
        }

        if (map == null || map.isEmpty()) {
            ApmLogger.info(TAG, "parseLatestTombstone2ExceptionBean map is null, return.");
            return null;
        }

        String backTrace = map.get("backtrace");
        if (TextUtils.isEmpty(backTrace)) {
            ApmLogger.info(TAG, "parseLatestTombstone2ExceptionBean backTrace is null, return.");
            return null;
        }
        String tName = map.get("tname");
        String tId = map.get("tid");
        String signo = map.get("signal");
        String crashTimeStr = map.get("Crash time");
        String startTimeStr = map.get("Start time");
        String liveTimeStr = map.get("liveTime");
        liveTimeStr = liveTimeStr == null ? "" : liveTimeStr.trim();

        long crashTime = CommonUtil.parseTime(crashTimeStr);
        crashTime = crashTime <= 0 ? CrashPlugin.currentTimeMillis() : crashTime;
        long liveTime = 0;
        if (!TextUtils.isEmpty(liveTimeStr)) {
            liveTime = Long.parseLong(liveTimeStr);
        } else {
            long startTime = CommonUtil.parseTime(startTimeStr);
            startTime = startTime <= 0 ? CrashPlugin.currentTimeMillis() : startTime;
            liveTime = crashTime - startTime;
        }

        Map<String, String> extraMap = new HashMap<>();
        Map<String, String> extraData = JsonUtil.fromJson(map.get("extraData"), TypeToken.get(Map.class));
        Map<String, String> businessData = JsonUtil.fromJson(map.get("businessData"), TypeToken.get(Map.class));
        if (extraData != null) {
            extraMap.putAll(extraData);
        }
        if (businessData != null) {
            extraMap.putAll(businessData);
        }
        // 构造异常信息
        return buildNativeExceptionBean(tName, backTrace,
                TextUtils.isEmpty(tId) ? 0 : Integer.parseInt(tId),
                "", "signal " + signo, extraMap, crashTime,
                liveTime / 1000, String.valueOf(crashTime));
    }

    //================================    file related ========================================//
    /**
     * 存储文件同时返回路径给client
     *
     * @param crashJson json数据
     * @param timeStamp 时间
     * @param type      文件类型
     * @return 路径信息
     */
    public static String saveCrashInfo2File(JSONObject crashJson, String type, long timeStamp) {
        // Leaves naming and placement to CrashFileStorage, keyed by type and timeStamp; the cache
        // scanners later parse the timestamp back out of that name, so the two must agree.
        File cachedFile = CrashFileStorage.createCrashFile(ApmManager.getInstance().getApplication(), type, timeStamp);
        FileUtil.writeBytes(crashJson.toString().getBytes(), cachedFile);
        return cachedFile.getPath();
    }

    /**
     * Same as saveCrashInfo2File for caught-exception reports, whose names the wrong-file scanner
     * reads as starting with the timestamp.
     */
    public static String saveWrongInfo2File(JSONObject crashJson, long timeStamp) {
        File cachedFile = CrashFileStorage.createWrongFile(ApmManager.getInstance().getApplication(), timeStamp);
        FileUtil.writeBytes(crashJson.toString().getBytes(), cachedFile);
        return cachedFile.getPath();
    }

    //================================    report  ========================================//
    /**
     * 构造CrashIntent，将Intent交给CrashReportIntentService做上传
     */
    private static boolean startReportService(final CrashInfo info, final JSONObject content, String file, String type) {
        // Packs the cached file path, stack text and type into a CrashIntentFactory for
        // CrashReportIntentService. When the cached file cannot be read, the report itself travels
        // in the intent, with logcat and pageLog blanked and only the first thread kept, which
        // both builders fill with the crashing thread.
        ApmLogger.info(TAG, "startReportService.");
        final Application application = ApmManager.getInstance().getApplication();
        CrashIntentFactory intentFactory = CrashIntentFactory.create(file, info.getStackTrace(), type);
        Intent intent = new Intent(application, CrashReportIntentService.class);
        intent.setAction("papm.crash.service.action.crashReport");
        intent.putExtra("crashIntent", intentFactory);
        intent.putExtra("hasCrashInfo", false);
        // A readable cached file lets the service load the report from disk, and hasCrashInfo then
        // stays false.
        File f = new File(file);
        if (!f.exists() || !f.canRead()) {
            try {
                JSONObject crashInfo = content.optJSONObject("content").optJSONObject("crashInfoBase");
                crashInfo.put("logcat", "");
                crashInfo.put("pageLog", "");
                JSONObject thread = content.optJSONObject("content").optJSONArray("threadBases").optJSONObject(0);
                JSONArray threads = new JSONArray();
                threads.put(thread);
                content.optJSONObject("content").put("threadBases", threads);
                intent.putExtra("hasCrashInfo", true);
                intent.putExtra("crashInfo", content.toString());
            } catch (Throwable e) {
                ApmLogger.exception(TAG, "rebuild crash json info fail.", e);
            }
        }

        // If the service did not start or resolved to another component, Android 8.0 and above
        // retry with startForegroundService and isStartForeground set; older versions try nothing
        // more. The method returns true in every case.
        ComponentName comp = application.startService(intent);
        ApmLogger.info(TAG, "startService result: " + comp);
        String className = CrashReportIntentService.class.getName();
        if (comp == null || !className.equals(comp.getClassName())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra("isStartForeground", true);
                application.startForegroundService(intent);
            }

        }

        return true;
    }



    /**
     * Copies every entry into a new JSONObject; a null map throws NullPointerException, and the
     * two shown callers always pass a non-null map.
     */
    private static JSONObject getOtherData(Map<String, String> attaData) throws JSONException {
        JSONObject otherData = new JSONObject();
        for (Map.Entry<String, String> entry : attaData.entrySet()) {
            otherData.put(entry.getKey(), entry.getValue());
        }
        return otherData;
    }
}
