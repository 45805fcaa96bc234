/*
 * Keeps crash-reporting state that must outlast a process. This includes a bounded history of
 * recent crash and ANR times, and the current page info, which the main process writes and
 * sub-processes read back. All of it lives in the PAPM shared preferences. The history deques load
 * lazily under the class monitor, and each record call then appends and rewrites its JSON with a
 * synchronous commit. Page info moves from `currentPageInfo` (live, main process) to preferences
 * (`updatePageInfo`), then back to `pageInfo` (`initPageInfo`) or to sub-process callers
 * (`getPageInfo`), which check that the stored pid matches. It also assembles shared-library UUID
 * maps from assets, a cache file and runtime values, and parses build-id dumps.
 */
package com.valdanor.pinduoduo.apm.crash.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import apm.core.PapmLog;
import apm.core.PapmManager;
import com.melvetor.android.common.util.ProcessUtils2;
import com.valdanor.pinduoduo.apm.crash.data.CrashOrAnrSimpleInfo;
import apm.file.SensitiveApiGuard;
import apm.util.SafeIntParser;
import papm.util.FileUtils2;
import papm.util.JsonUtils2;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashPluginHelper {

    private final static String TAG = "Papm.Crash.PluginHelper";
    /**
     * Guards the one-time load of `pageInfo` and the preference write in `updatePageInfo`, so the
     * snapshot is never read while it is being replaced.
     */
    public static final Object lock = new Object();

    /**
     * Snapshot of the app's main process as `ActivityManager` reports it; `lastActivityTime` is -1
     * when the reflective read fails.
     */
    public static class MainProcessInfo {

        public int pid;
        public int importance;
        public long lastActivityTime;

        public MainProcessInfo(int pid, int importance, long lastActivityTime) {
            this.pid = pid;
            this.importance = importance;
            this.lastActivityTime = lastActivityTime;
        }
    }

    public static final Object getLock() {
        return lock;
    }

    /**
     * The same key is written by `updatePageInfo` and read by `getPageInfo` and `initPageInfo`.
     */
    public static final String getPageInfoKey() {
        return "lastPageInfo_583";
    }

    /**
     * Both histories stay null until `loadPreviousInfos` runs, which happens lazily under the
     * `CrashPluginHelper.class` monitor.
     */
    public static Deque<CrashOrAnrSimpleInfo> crashInfos = null;
    public static Deque<CrashOrAnrSimpleInfo> anrInfos = null;
    /**
     * Page info of this process, changed only while holding its own monitor.
     */
    public static Map<String, String> currentPageInfo = new HashMap<>();
    /**
     * Page info as it stood in preferences when `initPageInfo` first ran; stays null if nothing
     * was stored or it failed to parse.
     */
    public static Map<String, String> pageInfo = null;
    public static volatile boolean pageInfoInitialized = false;

    public static void clearLastInfo() {
        PapmManager.getInstance().getPapmPreferences()
                .edit()
                .remove("last_crash_info")
                .remove("last_anr_info")
                .remove("last_wrong_info")
                .remove("lastPageInfo")
                .apply();
    }

    /**
     * Empty strings are read back by `loadPreviousInfos` as empty histories; the deques already in
     * memory are not touched.
     */
    public static void clearPreviousInfo() {
        PapmManager.getInstance().getPapmPreferences()
                .edit()
                .putString("previousCrashInfo", "")
                .putString("previousAnrInfo", "")
                .apply();
    }

    @NonNull
    public static List<CrashOrAnrSimpleInfo> parseCrashInfoList(@NonNull String infos) {
        List<CrashOrAnrSimpleInfo> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(infos);
            int countJSONArrayNum = jsonArray.length();
            for (int i = 0; i < countJSONArrayNum; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CrashOrAnrSimpleInfo info = new CrashOrAnrSimpleInfo(
                        jsonObject.getLong("time"),
                        jsonObject.getString("processStartCompName"));
                list.add(info);
            }
        } catch (Throwable throwable) {
            PapmLog.logErrorWithCause(TAG, "fromJson2List fail.", throwable);
        }
        return list;
    }

    /**
     * Decides from the process name alone, by one substring check and three suffix checks.
     */
    public static boolean isSubProcess() {
        String processName = PapmManager.getInstance().getAppProcessName();

        return processName.contains("sandboxed_process")
                || processName.endsWith("titan")
                || processName.endsWith("support")
                || processName.endsWith("lifecycle");
    }

    /**
     * Treats the process whose name equals the package name as the main one; returns null when the
     * service, the process list or the package name is missing, or no process matches.
     */
    public static MainProcessInfo getMainProcessInfo() {
        Context context = PapmManager.getInstance().getApplication();

        ActivityManager am = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(context, "activity");
        if (am == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        try {
            appProcesses = SensitiveApiGuard.getRunningAppProcesses(am);
        } catch (Throwable e) {
            PapmLog.logErrorWithCause(TAG, "getMainProcessPid getRunningAppProcesses error", e);
        }
        if (appProcesses == null || appProcesses.isEmpty()) {
            return null;
        }
        String mainProcessName = context.getPackageName();
        if (TextUtils.isEmpty(mainProcessName)) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (mainProcessName.equals(appProcess.processName)) {
                long lastActivityTime = -1;
                try {
                    // Read by reflection; if this fails the -1 default stays, which turns off the
                    // staleness check in `getPageInfo`.
                    Class runningAppProcessInfo = Class.forName("android.app.ActivityManager$RunningAppProcessInfo");
                    Field activityTime = runningAppProcessInfo.getField("lastActivityTime");
                    activityTime.setAccessible(true);
                    lastActivityTime = (long) activityTime.get(appProcess);
                } catch (Throwable e) {
                    PapmLog.logErrorWithCause(TAG, "lastActivityTime", e);
                }
                return new MainProcessInfo(appProcess.pid, appProcess.importance, lastActivityTime);
            }
        }
        return null;
    }

    @Nullable
    public static Map<String, String> getPageInfo() {
        // In the main process this returns the live shared map, refreshed first with extra page
        // info and the foreground flag.
        if (PapmManager.getInstance().isMainProcess()) {
            Map<String, String> mainExtra = PapmManager.getInstance().getLogger().getExtraPageInfo();
            synchronized (currentPageInfo) {
                if ((mainExtra != null) && !mainExtra.isEmpty()) {
                    currentPageInfo.putAll(mainExtra);
                }
                currentPageInfo.put("foreground", PapmManager.getInstance().isAppForeground() ? "1" : "0");
            }
            return currentPageInfo;
        } else if (isSubProcess()) {
            MainProcessInfo mainProcessInfo = getMainProcessInfo();
            if (mainProcessInfo == null) {
                PapmLog.logVerbose(TAG, "getPageInfo get null main process info");
                return null;
            }

            String lastPageInfo = PapmManager.getInstance()
                    .getPapmPreferences()
                    .getString(getPageInfoKey(), "");
            PapmLog.logVerbose(TAG, "getPageInfo pageInfo : " + lastPageInfo);
            if (TextUtils.isEmpty(lastPageInfo)) {
                return null;
            }
            Map<String, String> pageInfo = null;

            try {
                pageInfo = JsonUtils2.toStringMap(new JSONObject(lastPageInfo));
            } catch (JSONException e) {
                PapmLog.logErrorWithCause(TAG, "getPageInfo fail", e);
            }

            if (pageInfo == null || !pageInfo.containsKey("pid")) {
                return null;
            }
            // Rejects info written by a main process with another pid, such as one from an earlier
            // launch.
            if (!String.valueOf(mainProcessInfo.pid).equals(pageInfo.get("pid"))) {
                return null;
            }
            // page info of a main process idle in the background for over five minutes is stale
            if (mainProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                    && mainProcessInfo.lastActivityTime != -1
                    && SystemClock.uptimeMillis() - mainProcessInfo.lastActivityTime > 1000 * 60 * 5
                    ) {
                // Example: an uptime of 1,000,000 ms and a `lastActivityTime` of 600,000 ms differ
                // by 400,000, which is over 300,000, so null is returned.
                return null;
            }

            return pageInfo;
        }
        return null;
    }

    public static void printPapmFiles() {
        // Logs only in the main process, whose name matches the package name ignoring case.
        if (!(PapmManager.getInstance().getApplication().getPackageName().equalsIgnoreCase(PapmManager.getInstance().getAppProcessName()))) {
            return;
        }
        File papmDir = null;
        // `new File` throws on a null path; the catch leaves `papmDir` null so the method returns.
        try {
            papmDir = new File(PapmManager.getInstance().getPapmDir());
        } catch (Throwable ignored) {
        }
        if (papmDir == null) {
            return;
        }
        List<String> pathList = FileUtils2.listFilePaths(papmDir, 5);
        if ((pathList == null) || pathList.isEmpty()) {
            return;
        }
        PapmLog.logVerbose(TAG, "printFilesOfPapm: " + "\n");
        for (String path : pathList) {
            // Entries whose path has "placeholder" are left out of the listing.
            if (path.contains("placeholder")) {
                continue;
            }
            try {
                File file = new File(path);
                PapmLog.logVerbose(TAG, path + "\t" + file.length());
            } catch (Throwable e) {
                PapmLog.logErrorWithCause(TAG, "printFilesOfPapm fail", e);
            }
        }
    }

    public static void initPageInfo() {
        synchronized (getLock()) {
            if (pageInfoInitialized) {
                return;
            }
            // Set before reading, so a missing or unparseable value is not retried and `pageInfo`
            // stays null for the life of the process.
            pageInfoInitialized = true;
            String page = PapmManager.getInstance().getPapmPreferences().getString(getPageInfoKey(), "");
            if (TextUtils.isEmpty(page)) {
                return;
            }
            try {
                pageInfo = JsonUtils2.toStringMap(new JSONObject(page));
            } catch (JSONException e) {
                PapmLog.logErrorWithCause(TAG, "initPageInfo fail", e);
            }
        }
    }

    /**
     * Not synchronized itself; callers in this class invoke it while holding the class monitor. It
     * replaces both deques, so an empty or unparseable value gives an empty history.
     */
    public static void loadPreviousInfos() {
        String previousCrashInfo = PapmManager.getInstance().getPapmPreferences()
                .getString("previousCrashInfo", "");
        if (TextUtils.isEmpty(previousCrashInfo)) {
            crashInfos = new LinkedList<>();
        } else {
            List<CrashOrAnrSimpleInfo> list = parseCrashInfoList(previousCrashInfo);
            crashInfos = new LinkedList<>(list);
        }
        String previousAnrInfo = PapmManager.getInstance().getPapmPreferences()
                .getString("previousAnrInfo", "");
        if (TextUtils.isEmpty(previousAnrInfo)) {
            anrInfos = new LinkedList<>();
        } else {
            List<CrashOrAnrSimpleInfo> list = parseCrashInfoList(previousAnrInfo);
            anrInfos = new LinkedList<>(list);
        }
    }

    public static boolean isFirstHalfHourOfOneDay() {
        boolean ret = false;
        // True only during hour "00", when the minute is at most a random value from 0 to 59. At
        // minute m the chance is (60-m)/60: certain at 00:00, half at 00:30. A minute that fails
        // to parse counts as 0.
        String hour = new SimpleDateFormat("HH", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        int minutes = 0;
        try {
            minutes = SafeIntParser.parseIntSafely(new SimpleDateFormat("mm", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
        } catch (Exception ignored) {
        }
        PapmLog.logVerbose(TAG, "isFirstHalfHourOfOneDay hour is: " + hour + " ,minutes: " + minutes);

        int randomValue = new Random().nextInt(60);
        if ("00".equals(hour) && minutes <= randomValue) {
            ret = true;
        }
        return ret;
    }

    public static Map<String, String> getPageInfoForPid(@NonNull String pid) {
        // Loads the stored snapshot once; this returns the value persisted before this process's
        // first `updatePageInfo`, as long as `initPageInfo` ran first.
        initPageInfo();
        if (pageInfo == null) {
            return null;
        }
        String pidFromPageInfo = pageInfo.get("pid");
        if (!pid.equals(pidFromPageInfo)) {
            return null;
        }
        return pageInfo;
    }

    public static boolean isReportProcessRunning() {
        ActivityManager am = (ActivityManager) SensitiveApiGuard.getSystemServiceByName(
                PapmManager.getInstance().getApplication(),
                "activity");
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = null;
        try {
            runningAppProcesses = SensitiveApiGuard.getRunningAppProcesses(am);
        } catch (Throwable e) {
            PapmLog.logWarn(TAG, "", e);
        }
        if ((runningAppProcesses == null) || runningAppProcesses.isEmpty()) {
            return false;
        }
        // The report process is identified only by the name `<package>:report`, compared ignoring
        // case.
        String reportProcessName = PapmManager.getInstance().getApplication().getPackageName() + ":report";
        boolean isReportProcessRunning = false;
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info == null) {
                continue;
            }
            if (reportProcessName.equalsIgnoreCase(info.processName)) {
                isReportProcessRunning = true;
                break;
            }
        }
        return isReportProcessRunning;
    }

    @NonNull
    public static Map<String, String> getSoUuidMap() {
        Map<String, String> soUuidMap = new HashMap<>();

        // read so uuid from so_uuid
        String json = FileUtils2.readAssetText(PapmManager.getInstance().getApplication(), "so_uuid");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                String abi;
                // arm64-v8a is used only in a 64-bit process whose asset has it; otherwise
                // armeabi-v7a if present, else armeabi. If that key is also absent,
                // `optJSONObject` gives null and no asset entries are added.
                if (ProcessUtils2.is64Bit() && object.has("arm64-v8a")) {
                    abi = "arm64-v8a";
                } else if (object.has("armeabi-v7a")) {
                    abi = "armeabi-v7a";
                } else {
                    abi = "armeabi";
                }
                JSONObject soUuidObj = object.optJSONObject(abi);
                if (soUuidObj != null) {
                    Map<String, String> staticSoUuidMap = JsonUtils2.toStringMap(soUuidObj);
                    if (staticSoUuidMap != null && !staticSoUuidMap.isEmpty()) {
                        soUuidMap.putAll(staticSoUuidMap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> cacheSoUuidMap = new HashMap<>();

        File cacheSoUuid = new File(PapmManager.getInstance().getPapmDir() + File.separator + "so_uuid_map");
        if (cacheSoUuid.exists()) {
            String cacheSoUuidMapStr = FileUtils2.readFileContent(cacheSoUuid.getPath());
            if (!TextUtils.isEmpty(cacheSoUuidMapStr)) {
                // Parsed with a raw `Map` type token, so the entries are assigned to `Map<String,
                // String>` without being checked.
                Map<String, String> map = JsonUtils2.fromJsonType(cacheSoUuidMapStr, TypeToken.get(Map.class));
                if (map != null && !map.isEmpty()) {
                    cacheSoUuidMap.putAll(map);
                }
            }
        }
        // combine the configurable so uuid map and the cached map
        Map<String, String> norreVexUuidMap = PapmManager.getInstance().getSoUuidMap();
        PapmLog.logVerbose(TAG, "norreVexUuidMap: " + norreVexUuidMap.toString());
        if (!norreVexUuidMap.isEmpty()) {
            Set<String> dynamicKeys = norreVexUuidMap.keySet();

            for (String key : dynamicKeys) {
                String value = norreVexUuidMap.get(key);
                if (TextUtils.isEmpty(value)) {
                    if (cacheSoUuidMap.containsKey(key)) {
                        cacheSoUuidMap.remove(key);
                    }
                } else {
                    cacheSoUuidMap.put(key, value);
                }
            }
        }

        // cached entries override the ones from local assets
        if (!cacheSoUuidMap.isEmpty()) {
            PapmLog.logVerbose(TAG, "cache soUuidMap: " + cacheSoUuidMap.toString());
            soUuidMap.putAll(cacheSoUuidMap);
        }
        PapmLog.logVerbose(TAG, "final soUuidMap: " + soUuidMap.toString());
        return soUuidMap;
    }

    public static void updatePageInfo() {
        // Runs first so that `pageInfo` captures the value left by an earlier process before this
        // call overwrites the same preference key.
        initPageInfo();

        try {
            PapmLog.logVerbose(TAG, "updatePageInfo start.");
            Map<String, String> mainExtra = PapmManager.getInstance().getLogger().getExtraPageInfo();
            // Takes the `currentPageInfo` monitor and then `getLock()`; other code that takes both
            // must use the same order to avoid deadlock.
            synchronized (currentPageInfo) {
                if ((mainExtra != null) && !mainExtra.isEmpty()) {
                    currentPageInfo.putAll(mainExtra);
                }
                currentPageInfo.put("pid", String.valueOf(android.os.Process.myPid()));
                currentPageInfo.put("foreground", PapmManager.getInstance().isAppForeground() ? "1" : "0");
                synchronized (getLock()) {
                    // Uses `commit`, which is synchronous, so the value is on disk before this
                    // method returns.
                    PapmManager.getInstance().getPapmPreferences().edit()
                            .putString(getPageInfoKey(), JsonUtils2.toJson(currentPageInfo)).commit();
                }
            }
            PapmLog.logVerbose(TAG, "updatePageInfo end.");
        } catch (Throwable throwable) {
            PapmLog.logErrorWithCause(TAG, "updatePageInfo fail", throwable);
        }
    }

    @NonNull
    public static Map<String, String> parseBuildIds(@Nullable String buildIds) {
        PapmLog.logVerbose(TAG, "buildId is: " + buildIds);
        Map<String, String> soIdMap = new HashMap<>();
        if (TextUtils.isEmpty(buildIds)) {
            return soIdMap;
        }
        String[] uuids = buildIds.split("\n");
        for (String uuid : uuids) {
            if (TextUtils.isEmpty(uuid)) {
                continue;
            }
            String[] parts = uuid.split(" \\(BuildId: ");
            if (parts.length < 2) {
                continue;
            }
            String full = parts[0];
            int spIndex = full.contains("/") ? full.lastIndexOf("/") + 1 : 0;
            String soName = full.substring(spIndex, full.length());
            String buildId = parts[1].substring(0, parts[1].indexOf("."));
            int uuidLength = 32;
            if (buildId.length() >= uuidLength) {
                buildId = buildId.substring(buildId.length() - uuidLength);
                soIdMap.put(soName, buildId);
            }
        }
        PapmLog.logVerbose(TAG, "soUuidMap : " + soIdMap);
        return soIdMap;
    }


    public static void recordAnrInfo(long time) {
        // The lazy load runs under the class monitor, and the append runs under the deque's own
        // monitor.
        synchronized (CrashPluginHelper.class) {
            if (anrInfos == null) {
                loadPreviousInfos();
            }
        }
        synchronized (anrInfos) {
            // Drops one oldest entry only when the size is over 10. A history built here therefore
            // holds at most 11 entries: 10, then 11, then trim and add back to 11.
            if (anrInfos.size() > 10) {
                anrInfos.removeFirst();
            }
            String simpleProcessInfo = PapmManager.getInstance().getLogger().getProcessStartCompName();
            if (simpleProcessInfo == null) {
                simpleProcessInfo = "";
            }
            anrInfos.add(new CrashOrAnrSimpleInfo(time, simpleProcessInfo));
            // This local name hides the static field, which is why the deque is named through the
            // class.
            String anrInfos = JsonUtils2.toJson(CrashPluginHelper.anrInfos);
            PapmManager.getInstance().getPapmPreferences()
                    .edit()
                    .putString("previousAnrInfo", anrInfos)
                    .commit();
        }
    }

    public static void recordCrashInfo(long time, boolean isNativeCrash) {
        synchronized (CrashPluginHelper.class) {
            if (crashInfos == null) {
                loadPreviousInfos();
            }
        }
        synchronized (crashInfos) {
            if (crashInfos.size() > 10) {
                crashInfos.removeFirst();
            }
            // Native crashes are recorded with an empty process component instead of a logger
            // lookup.
            String simpleProcessInfo = isNativeCrash ? "" : PapmManager.getInstance().getLogger().getProcessStartCompName();
            if (simpleProcessInfo == null) {
                simpleProcessInfo = "";
            }
            crashInfos.add(new CrashOrAnrSimpleInfo(time, simpleProcessInfo));
            String crashInfos = JsonUtils2.toJson(CrashPluginHelper.crashInfos);
            PapmManager.getInstance().getPapmPreferences()
                    .edit()
                    .putString("previousCrashInfo", crashInfos)
                    .commit();
        }
    }

    @NonNull
    public static Deque<CrashOrAnrSimpleInfo> getPreviousCrashInfos() {
        synchronized (CrashPluginHelper.class) {
            if (crashInfos == null) {
                loadPreviousInfos();
            }
            return crashInfos;
        }
    }
}
