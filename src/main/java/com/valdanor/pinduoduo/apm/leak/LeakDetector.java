/*
 * Watches objects that should become garbage, such as destroyed activities, fragments, fragment
 * views and an idle placeholder, through RefWatcher entries kept in one list. All work on that
 * list is posted to a handler built on the leak HandlerThread's looper. A self-rescheduling
 * detection pass drops reclaimed entries and flags leaks. When the strategy gates allow, it dumps
 * a Java heap, shrinks and reports the dump, and later uploads a pending dump file and reports the
 * returned URL. start must run before any watching, because it creates the handler, loads the
 * class-name blacklist and registers the activity and fragment lifecycle hooks that feed
 * watchObject and unwatchObject.
 */
package com.valdanor.pinduoduo.apm.leak;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.valdanor.basiccomponent.memorydump.JavaHeapDumper;
import com.valdanor.pinduoduo.apm.common.protocol.BaseReportInfo;
import com.valdanor.pinduoduo.apm.common.protocol.EventType;
import com.valdanor.pinduoduo.apm.common.protocol.ExtraInfo;
import com.valdanor.pinduoduo.apm.common.thread.PapmThreadPool;
import com.valdanor.pinduoduo.threadpool.BizHandler;

import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.config.ActivityLifecycleListener;
import apm.config.SdkHost;
import apm.issue.AppRuntimeInfo;
import papm.util.JsonUtils2;
import apm.net.FileUploader;
import apm.net.UploaderWrapper;
import apm.file.SensitiveApiGuard;
import app.impression.ImpressionConfig;
import app.impression.ImpressionListener;
import app.impression.ImpressionOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class LeakDetector {

    private static final String TAG = "Papm.Leak.Detector";

    /**
     * One RefWatcher per watched object. Entries are removed when their target is reclaimed or
     * unwatched, and the whole list is cleared after a successful dump or after three failed
     * dumps.
     */
    @NonNull
    public List<RefWatcher> watchers = new ArrayList<>();
    // Watchers found leaking when the last heap dump was taken.
    @NonNull
    public List<RefWatcher> leakedWatchers = new ArrayList<>();

    /**
     * Set true only at the end of start, after every gate has passed and setup is complete.
     */
    public volatile boolean started;

    /**
     * Providers whose extraInfo maps are merged into the leak report's otherData; collectExtraInfo
     * locks on this set while copying it.
     */
    @NonNull
    public Set<ImpressionListener> extraInfoProviders = new HashSet<>();

    /**
     * elapsedRealtime of the most recent activity pause; a resume more than 30 s later triggers an
     * upload check.
     */
    public long lastPausedTime;

    /**
     * Default of 90 s, replaced by config.getLimit() during start.
     */
    public long watchDelayMillis = 90 * 1000L;

    /**
     * Set at the very start of start(), before the gates, so a second call returns at once even
     * when an earlier call stopped at a gate; watchObject ignores targets while this is false.
     */
    public volatile boolean running;
    /**
     * Handler created from the leak HandlerThread's looper in start; null until start gets past
     * its gates.
     */
    @Nullable
    public BizHandler threadPool;
    /**
     * Result of dumpStrategy.isSampled(), taken once in start; when false, checkCanDumpHprof
     * always refuses.
     */
    public boolean goodDevice = false;
    /**
     * Incremented on each activity creation; dumps are skipped until it reaches
     * dumpStrategy.getSampleRate().
     */
    public volatile int createdActivityCount = 0;
    /**
     * Failed dumps since the last success or reset; reaching 3 clears watchers and resets it to 0.
     */
    public int dumpFailCount = 0;
    /**
     * Options passed to start; null before start runs.
     */
    @Nullable
    public ImpressionOptions config;
    /**
     * Host object taken from PapmManager's logger in start; supplies the process name, tags,
     * uptime and thread infos.
     */
    @Nullable
    public SdkHost appState;

    /**
     * Fixed in the constructor; in debug mode, dumps do not wait for the app to go to background
     * and an upload check runs on every detection pass.
     */
    public boolean debugMode;
    /**
     * Exact class names that watchObject refuses to track; replaced wholesale by
     * config.getFilterSet() in start.
     */
    @NonNull
    public HashSet<String> blackList = new HashSet<>();

    /**
     * Path returned by shrinkAndReportHprof for the latest dump; a successful upload of exactly
     * this path reports the leaked target names and resets it to "".
     */
    @Nullable
    public String dumpFilePath;

    /**
     * Strategy picked in the constructor; its predicates gate sampling, dumping, uploading and
     * repair.
     */
    @NonNull
    public ImpressionConfig dumpStrategy;

    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly constructed
     * detector.
     */
    @Nullable
    public static volatile LeakDetector sInstance;


    /**
     * The three tasks below are assigned in instance initializer blocks, which run before the
     * constructor body, so they exist before any caller can post them.
     */
    public Runnable dumpHprofTask;
    public Runnable uploadHprofTask;
    public Runnable repairTask;

    /**
     * dumpStrategy is chosen here, after the field initializers; the runnables only read it when
     * they run, so the order is harmless.
     */
    public LeakDetector() {
        // Debug mode is on when the app is debuggable or when the host logger's isForeground()
        // returns true.
        debugMode = AppRuntimeInfo.getInstance().isDebuggable() || PapmManager.getInstance().getLogger().isForeground();
        dumpStrategy = debugMode ? new DebugLeakStrategy() : new LeakDetectorStrategy();
    }


    /**
     * Lazily creates the shared detector; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static LeakDetector getInstance() {
        if (sInstance == null) {
            synchronized (LeakDetector.class) {
                if (sInstance == null) {
                    sInstance = new LeakDetector();
                }
            }
        }
        return sInstance;
    }

    /**
     * Configures and starts detection once; later calls only log and return.
     */
    public void start(ImpressionOptions config) {
        if (running) {
            PapmLog.logVerbose(TAG, "leak detector is running.");
            return;
        }
        this.config = config;
        running = true;
        appState = PapmManager.getInstance().getLogger();
        PapmLog.logVerbose(TAG, "leak detector start.");

        // Detection continues only when the host reports isOffline() as true.
        if (!appState.isOffline()) {
            PapmLog.logVerbose(TAG, "is not release, return.");
            return;
        }
        if (!dumpStrategy.isTracking()) {
            PapmLog.logVerbose(TAG, "ab switch is false, return.");
            return;
        }
        if (!PapmManager.getInstance().isMainProcess()) {
            PapmLog.logVerbose(TAG, "is not main process, return.");
            return;
        }
        // The sampling decision is made once per start and gates every later dump.
        goodDevice = dumpStrategy.isSampled();
        HandlerThread leakThread = PapmThreadPool.getInstance().getThread(PapmThreadPool.PapmThreadBiz.Leak);
        threadPool = PapmThreadPool.getInstance().createPool(leakThread.getLooper());
        watchDelayMillis = config.getLimit();
        // The blacklist is loaded before lifecycle hooks are registered, so the first destroyed
        // activity is already filtered.
        loadBlackList();
        registerActivityLifecycle();
        // Housekeeping of old dump and result files is posted ahead of the first detection pass on
        // the same handler.
        threadPool.post("LeakDetector#leakDetect0", new Runnable() {
            @Override
            public void run() {
                LeakDumpManager.cleanOldDumpFiles();
                DumpStorageManager.clearLeakDumps();
                LeakDumpManager.processCachedOomDump();
                LeakDumpManager.cleanExpiredResultFiles();
            }
        });
        // First detection pass; each pass reschedules itself at the end of its run.
        threadPool.post("LeakDetector#leakDetect1", leakDetectTask);
        started = true;
    }

    /**
     * Merges every provider's extraInfo into one map, returning null only for a null set. The set
     * is copied while its monitor is held. A provider that throws is logged and skipped. On
     * duplicate keys the later provider wins, and HashSet order decides which one that is.
     */
    public static Map<String, String> collectExtraInfo(Set<ImpressionListener> infoProviders) {
        if (infoProviders == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        synchronized (infoProviders) {
            List<ImpressionListener> listeners = new ArrayList<>(infoProviders);
            for (ImpressionListener detectListener : listeners) {
                Map<String, String> extra = null;
                try {
                    extra = detectListener.extraInfo();
                } catch (Throwable throwable) {
                    PapmLog.logWarn(TAG, "", throwable);
                }
                if (extra != null && !extra.isEmpty()) {
                    result.putAll(extra);
                }
            }
        }
        return result;
    }

    /**
     * Never returns null: a null or empty map yields an empty object, and an entry that put
     * rejects, such as one with a null key, is logged and left out.
     */
    @NonNull
    public static JSONObject toJsonObject(Map<String, String> map) {
        final JSONObject otherData = new JSONObject();
        if (map == null || map.isEmpty()) {
            return otherData;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            try {
                otherData.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                PapmLog.logErrorWithCause(TAG, "", e);
            }
        }
        return otherData;
    }

    /**
     * Periodic leak scan, run on threadPool. For each watcher it refreshes the GC time, removes
     * the watcher if its target was reclaimed, and flags a leak otherwise when isTargetLeak is
     * true. It then chooses follow-up tasks by mode and foreground state.
     */
    public Runnable leakDetectTask = new Runnable() {
        @Override
        public void run() {
            boolean hasLeak = false;
            // An explicit iterator is used so that reclaimed watchers can be removed during the
            // loop without a ConcurrentModificationException.
            Iterator<RefWatcher> iterator = watchers.iterator();
            while (iterator.hasNext()) {
                RefWatcher watcher = iterator.next();
                watcher.refreshGcTime();
                if (watcher.isTargetReclaimed()) {
                    iterator.remove();
                    continue;
                }
                if (watcher.isTargetLeak()) {
                    hasLeak = true;
                    PapmLog.logVerbose(TAG, "leak find: " + watcher.getTarget().get());
                }
            }
            // Debug mode dumps on any leak, even in foreground, and checks for uploads on every
            // pass.
            if (debugMode) {
                if (hasLeak) {
                    if (checkCanDumpHprof()) {
                        PapmLog.logVerbose(TAG, "post dumpHprofRunnable.");
                        threadPool.post("LeakDetector#dumpHprof", dumpHprofTask);
                    }
                }
                threadPool.post("LeakDetector#check2Upload", check2UploadTask);
            } else {
                // Release mode dumps and repairs only while the app is in background, and checks
                // for uploads only while it is in foreground.
                if (hasLeak && !PapmManager.getInstance().isAppForeground()) {
                    if (checkCanDumpHprof()) {
                        PapmLog.logVerbose(TAG, "post dumpHprofRunnable.");
                        threadPool.post("LeakDetector#dumpHprof", dumpHprofTask);
                    }
                    if (dumpStrategy.isUploadEnabled()) {
                        threadPool.post("LeakDetector#repair", repairTask);
                    }
                }
                if (PapmManager.getInstance().isAppForeground()) {
                    threadPool.post("LeakDetector#check2Upload", check2UploadTask);
                }
            }
            // Watches a fresh Object that nothing else references when watchers remain and
            // RefWatcher.sGcTime is over 2 minutes old; for example, sGcTime 100000 and now 230000
            // gives 130000 > 120000. The new watcher is added by a posted task, after this pass
            // ends.
            if (!watchers.isEmpty() && SystemClock.uptimeMillis() - RefWatcher.sGcTime > 2 * 60 * 1000L) {
                watchObject(new Object());
            }

            // The next pass comes after 90 s when nothing is watched and after 30 s otherwise;
            // emptiness is measured after reclaimed entries are removed.
            threadPool.postDelayed("LeakDetector#leakDetect", leakDetectTask, watchers.isEmpty() ? 90 * 1000L : 30 * 1000L);
            PapmLog.logDebug(TAG, "leak detector pooling check");
        }
    };

    /**
     * Applies the dump gates in order and stops at the first one that fails. The checks are:
     * sampled device, API 26 or later, a process name that is neither empty nor "0", then the
     * strategy's logging, report and cache predicates.
     */
    public final boolean checkCanDumpHprof() {
        if (!goodDevice) {
            PapmLog.logVerbose(TAG, "dumpHprofRunnable not good device return.");
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            PapmLog.logVerbose(TAG, "dumpHprofRunnable sdk version < 26, return.");
            return false;
        }
        final String userId = appState.getProcessName();
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            PapmLog.logVerbose(TAG, "dumpHprofRunnable userId == 0 return.");
            return false;
        }
        if (!dumpStrategy.isLoggingEnabled()) {
            PapmLog.logVerbose(TAG, "dumpHprofRunnable not needDumpHprof return.");
            return false;
        }
        if (!dumpStrategy.isReportEnabled()) {
            PapmLog.logVerbose(TAG, "dumpHprofRunnable not beyond dump interval return.");
            return false;
        }
        if (!dumpStrategy.isCacheEnabled()) {
            PapmLog.logVerbose(TAG, "dumpHprofRunnable not has enough storage space return.");
            return false;
        }
        return true;
    }


    /**
     * Removing any pending upload before posting a new one leaves at most one upload queued;
     * checks at t=0 and t=3 s give a single upload at t=8 s.
     */
    public Runnable check2UploadTask = new Runnable() {
        @Override
        public void run() {
            if (checkCanUploadHprof()) {
                PapmLog.logVerbose(TAG, "check2UploadRunnable canUploadHprof.");
                threadPool.removeCallbacks(uploadHprofTask);
                threadPool.postDelayed("LeakDetector#uploadHprof", uploadHprofTask, 5 * 1000L);
            }
        }
    };

    /**
     * Allows an upload only for a process name that is neither empty nor "0" and when the
     * strategy's isForeground() returns true.
     */
    public final boolean checkCanUploadHprof() {
        final String userId = appState.getProcessName();
        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            PapmLog.logVerbose(TAG, "dumpHprofRunnable userId == 0 return.");
            return false;
        }
        if (!getDumpStrategy().isForeground()) {
            PapmLog.logVerbose(TAG, "uploadHprofRunnable not needUploadHprof");
            return false;
        }
        return true;
    }

    {
        // Uploads one pending dump file and routes the returned URL by the file name. Names split
        // on "_" into more than three parts carry a page tag in part 3 and a zip marker in part 4;
        // for example, "a_b_c_d_1.zip" gives page tag "d" and dumpNotZipped true. Any other name
        // keeps dumpNotZipped true and has no page tag.
        uploadHprofTask = new Runnable() {
            @Override
            public void run() {
                final String needUploadFilePath = LeakDumpManager.getNeedUploadFilePath();
                PapmLog.logVerbose(TAG, "uploadHprofRunnable filePath ：" + needUploadFilePath);
                if (TextUtils.isEmpty(needUploadFilePath)) {
                    // Returning here also skips the upload-time record at the end.
                    return;
                }
                File file = new File(needUploadFilePath);
                final long fileLength = file.length();
                final String fileName = file.getName();
                String[] fileNames = fileName.split("_");
                boolean isNewNameRule = fileNames.length > 3;
                File uploadFile = file;
                boolean dumpNotZipped = true;
                if (isNewNameRule) {
                    dumpNotZipped = "1.zip".equals(fileNames[4]);
                }

                String pageSn = isNewNameRule ? fileNames[3] : null;
                // The upload call returns a result string that is non-empty on success, and that
                // value is used below; the callback separately handles a finish with code 0.
                String result = FileUploader.upload(needUploadFilePath, new FileUploader.UploadCallback() {
                    @Override
                    public void onStart2(@NonNull String filePath) {
                        PapmLog.logVerbose(TAG, "onstart.");
                    }

                    @Override
                    public void onFinish2(int code, @NonNull String msg, @NonNull String filePath, @Nullable String result) {
                        PapmLog.logVerbose(TAG, "onFinish: " + msg + ", result: " + result);
                        if (code != 0) {
                            return;
                        }
                        PapmLog.logVerbose(TAG, "filepath: " + filePath + " dumpFilePath: " + dumpFilePath);
                        // The leaked target names are reported only for the file from the latest
                        // dump; resetting dumpFilePath stops a second report for the same file.
                        if (filePath.equals(dumpFilePath)) {
                            HashSet<String> set = new HashSet<>();
                            for (RefWatcher watcher : leakedWatchers) {
                                set.add(watcher.getTargetName());
                            }
                            dumpStrategy.reportSet(set, result, extraInfoProviders);
                            dumpFilePath = "";
                        }
                        // Runs after every successful finish, whether or not the path matched the
                        // latest dump.
                        SensitiveApiGuard.isFileUsable(uploadFile);
                    }

                    @Override
                    public void onProgress(long current, long total, @NonNull String filePath) {
                        PapmLog.logVerbose(TAG, "onProgressChange: " + current + "/" + total);
                    }
                }, true, "application/zip");
                if (!TextUtils.isEmpty(result)) {
                    // The URL goes to tellLeakServerFileUrl only for a file without a page tag,
                    // with dumpNotZipped true and a length below config.getDelay().
                    if (dumpNotZipped && fileLength < config.getDelay()) {
                        if (TextUtils.isEmpty(pageSn)) {
                            tellLeakServerFileUrl(result);
                        }
                    }
                    if (!TextUtils.isEmpty(pageSn)) {
                        // The manual-dump tag attaches the URL together with name part 2; any
                        // other page tag reports the URL as a CRASH event keyed by that tag and
                        // sets it as the config tag.
                        if ("FixedCrashIdForManualDump".equals(pageSn)) {
                            getConfig().addTags(result, fileNames[2]);
                        } else {
                            PapmLog.logVerbose(TAG, "tell rhino server rich extra info: " + pageSn);

                            Map<String, String> eventData = new HashMap<>();
                            eventData.put("hprof_url", result);
                            UploaderWrapper.reportEvent(pageSn, EventType.CRASH, eventData);
                            try {
                                getConfig().setTag(result);
                            } catch (Exception e) {
                                PapmLog.logExceptionDetail(TAG, "uploadOomHprofSuccessCallback error!", e);
                            }
                        }
                    }
                }
                // Recorded after every attempt that had a path, even when the upload result was
                // empty; getLastHprofUploadTime reads this key.
                PapmManager.getInstance().getPapmPreferences().edit().putLong("last_hprof_upload_time", System.currentTimeMillis()).apply();
            }
        };
    }

    /**
     * When the config is frozen, the URL is reported as event 10251 with the uptime in whole
     * seconds (125700 ms gives "125"). Otherwise it is wrapped in a MEMORY_LEAK envelope with a
     * 32-character dashless UUID trace id and sent as JSON.
     */
    public final void tellLeakServerFileUrl(@NonNull String fileUrl) {
        PapmLog.logVerbose(TAG, "tell server leak file url.");
        if (getConfig().isFrozen()) {
            HashMap<String, String> eventData = new HashMap<>();
            eventData.put("fileUrl", fileUrl);
            eventData.put("reportTime", String.valueOf(appState.getUptime() / 1000L));
            dumpStrategy.reportEvent(10251L, eventData, null, true);
        } else {
            LeakPayload payload = new LeakPayload(fileUrl);
            String jsonContent = JsonUtils2.toJson(BaseReportInfo.Builder.create()
                    .setPayload(JsonUtils2.toJson(payload))
                    .setMsgType("MEMORY_LEAK")
                    .setTraceId(UUID.randomUUID().toString().replace("-", ""))
                    .build());
            PapmLog.logVerbose(TAG, "tellLeakServerFileUrl content is : " + jsonContent);
            if (TextUtils.isEmpty(jsonContent)) {
                return;
            }
            UploaderWrapper.sendJson(jsonContent);
        }
    }

    {
        // Dumps the heap when leaks exist, and records the report parameters and the resulting
        // path for the upload step.
        dumpHprofTask = new Runnable() {
            @Override
            public void run() {
                // Dumping waits until enough activities have been created, compared with the
                // strategy's getSampleRate().
                if (createdActivityCount < dumpStrategy.getSampleRate()) {
                    PapmLog.logVerbose(TAG, "dumpHprofRunnable createdActivityCount: " + createdActivityCount + " , return.");
                    return;
                }
                // Leaks are recomputed here because watchers may have changed since the detection
                // pass posted this task.
                leakedWatchers.clear();
                for (RefWatcher watcher : watchers) {
                    if (watcher.isTargetLeak()) {
                        leakedWatchers.add(watcher);
                    }
                }
                if (leakedWatchers.isEmpty()) {
                    PapmLog.logVerbose(TAG, "dumpHprofRunnable leaked ref watchers is empty.");
                    return;
                }
                // The dump file is named by the current epoch milliseconds plus ".hprof", inside
                // the directory from prepareLeak600Dir.
                final String hprofFileName = String.valueOf(System.currentTimeMillis());
                File destFile = new File(DumpStorageManager.prepareLeak600Dir(), hprofFileName + ".hprof");
                boolean result = false;
                PapmLog.logVerbose(TAG, "dumpHprofRunnable dump hprof start");
                try {
                    result = JavaHeapDumper.dump(JavaHeapDumper.DumperType.DUMPER_TYPE_FORK_WAIT, destFile.getAbsolutePath());
                } catch (Throwable throwable) {
                    // A thrown dump error returns without counting toward dumpFailCount.
                    PapmLog.logVerbose(TAG, "dumpHprofRunnable dump hprof data error: " + throwable);
                    return;
                }
                PapmLog.logVerbose(TAG, "dumpHprofRunnable dump hprof finish, res: " + result);
                if (!result) {
                    // A partial file left by a failed dump is passed to isFileUsable.
                    if (destFile.exists()) {
                        SensitiveApiGuard.isFileUsable(destFile);
                    }
                    dumpFailCount++;
                    if (dumpFailCount >= 3) {
                        watchers.clear();
                        dumpFailCount = 0;
                        PapmLog.logTrace(TAG, "dump hprof failed too many times, stop dump!");
                    }
                    return;
                }
                // Clearing after success stops the same leaks from triggering another dump;
                // leakedWatchers keeps the names for the upload callback.
                watchers.clear();
                dumpFailCount = 0;
                Map<String, String> customInfo = buildReportParams(leakedWatchers);
                DumpRecord record = new DumpRecord(destFile, customInfo);
                record.setResultCode(1);
                // dumpFilePath is matched against the uploaded path in uploadHprofTask's finish
                // callback.
                dumpFilePath = LeakDumpManager.shrinkAndReportHprof(record, hprofFileName);
            }
        };
    }

    {
        // Hands the live watchers list and config to LeakRepairer on the leak handler.
        repairTask = new Runnable() {
            @Override
            public void run() {
                LeakRepairer.getInstance().repairAll(watchers, config);
            }
        };
    }

    /**
     * Builds the event map. extraInfo and otherData are always present, pageLog only with a build
     * id, hasLeak is "1" or "0", and pageStack only with thread infos. otherData is filled from
     * providers first, then host tags, then config extras, so later sources overwrite earlier
     * ones: provider a=1 with tag a=2 gives a=2.
     */
    @NonNull
    public Map<String, String> buildReportParams(@NonNull List<RefWatcher> leakedWatchers) {
        Map<String, String> eventData = new HashMap<>();
        eventData.put("extraInfo", buildExtraInfo());
        Map<String, String> otherData = collectExtraInfo(extraInfoProviders);
        Map<String, String> selfTags = appState.getTags();
        if (selfTags != null && !selfTags.isEmpty()) {
            otherData.putAll(selfTags);
        }
        Map<String, String> extra = getConfig().getExtras();
        if (extra != null && !extra.isEmpty()) {
            otherData.putAll(extra);
        }
        eventData.put("otherData", toJsonObject(otherData).toString());

        String buildId = PapmManager.getInstance().getLogger().getBuildId();
        if (!TextUtils.isEmpty(buildId)) {
            JSONObject pageLog = new JSONObject();
            try {
                pageLog.put("pageLog", buildId);
            } catch (JSONException e) {
                PapmLog.logErrorWithCause(TAG, "JsonFormat error.", e);
            }
            eventData.put("pageLog", pageLog.toString());
        }

        eventData.put("hasLeak", leakedWatchers.isEmpty() ? "0" : "1");

        List<Map<String, String>> threadInfos = appState.getThreadInfos();
        if (threadInfos != null && threadInfos.size() != 0) {
            eventData.put("pageStack", JsonUtils2.getGson().toJson(threadInfos));
        }
        return eventData;
    }

    /**
     * Serializes an ExtraInfo with category 3, event type LEAK, uptime in whole seconds and the
     * runtime uid.
     */
    public final String buildExtraInfo() {
        return JsonUtils2.toJson(ExtraInfo.Builder.create()
                .setCategory(3)
                .setEventType("LEAK")
                .setEventTime(PapmManager.getInstance().getLogger().getUptime() / 1000L)
                .setInternalNo(AppRuntimeInfo.getInstance().getUid())
                .build());
    }

    /**
     * A view is watched only when it is non-null and the config reports isDirty().
     */
    public final void watchFragmentView(@Nullable View view) {
        if (view == null) {
            return;
        }
        if (!getConfig().isDirty()) {
            return;
        }
        watchObject(view);
    }

    /**
     * ViewModelProvider.get returns the instance already held in the owner's store, so the factory
     * builds at most one ViewModelLeakWatcher per owner; the unchecked cast holds because only
     * that class is requested.
     */
    public final void initViewModel(@Nullable ViewModelStoreOwner viewModelStoreOwner) {
        if (!getConfig().isEnabled()) {
            return;
        }
        if (viewModelStoreOwner == null) {
            return;
        }
        final ViewModelStoreOwner owner = viewModelStoreOwner;
        new ViewModelProvider(owner, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> aClass) {
                return (T) new ViewModelLeakWatcher(owner);
            }
        }).get(ViewModelLeakWatcher.class);
    }

    /**
     * Hooks fragment lifecycles of one activity. Platform fragments are hooked on API 26 and
     * later, and AndroidX fragments when the activity is a FragmentActivity, recursively so that
     * child fragments are included. Attached fragments and newly created views are unwatched, and
     * destroyed fragments and views are watched.
     */
    public final void registerFragmentCallbacks(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.getFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                    super.onFragmentAttached(fm, f, context);
                    PapmLog.logDebug(TAG, "onFragmentAttached");
                    // A fragment that attaches again is no longer expected to be collected, so any
                    // existing watcher for it is dropped.
                    unwatchObject(f);
                }

                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                    super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                    unwatchObject(v);
                }

                @Override
                public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    PapmLog.logDebug(TAG, "onFragmentViewDestroyed");
                    final View view = f.getView();
                    watchFragmentView(view);
                    if (view != null) {
                        // onViewAppear is called right before onViewDisappear, both with the
                        // destroyed view and the fragment's simple class name.
                        dumpStrategy.onViewAppear(view, f.getClass().getSimpleName());
                        dumpStrategy.onViewDisappear(view, f.getClass().getSimpleName());
                    }
                }

                @Override
                public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    PapmLog.logDebug(TAG, "onFragmentDestroyed");
                    watchObject(f);
                }

            }, true);
        }
        if (activity instanceof FragmentActivity) {
            final FragmentActivity fragmentActivity = (FragmentActivity) activity;
            // The activity gets a ViewModel watcher here; each AndroidX fragment gets one when its
            // view is created.
            initViewModel(fragmentActivity);
            fragmentActivity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {

                @Override
                public void onFragmentAttached(@NonNull androidx.fragment.app.FragmentManager fm, @NonNull androidx.fragment.app.Fragment f, @NonNull Context context) {
                    super.onFragmentAttached(fm, f, context);
                    PapmLog.logDebug(TAG, "onFragmentAttached");
                    unwatchObject(f);
                }

                @Override
                public void onFragmentViewCreated(@NonNull androidx.fragment.app.FragmentManager fm, @NonNull androidx.fragment.app.Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                    super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                    unwatchObject(v);
                    initViewModel(f);
                }

                @Override
                public void onFragmentViewDestroyed(@NonNull androidx.fragment.app.FragmentManager fm, @NonNull androidx.fragment.app.Fragment f) {
                    super.onFragmentViewDestroyed(fm, f);
                    PapmLog.logDebug(TAG, "onFragmentViewDestroyed");
                    final View view = f.getView();
                    watchFragmentView(view);
                    if (view != null) {
                        dumpStrategy.onViewAppear(view, f.getClass().getSimpleName());
                        dumpStrategy.onViewDisappear(view, f.getClass().getSimpleName());
                    }
                }

                @Override
                public void onFragmentDestroyed(@NonNull androidx.fragment.app.FragmentManager fm, @NonNull androidx.fragment.app.Fragment f) {
                    super.onFragmentDestroyed(fm, f);
                    PapmLog.logDebug(TAG, "onFragmentDestroyed");
                    watchObject(f);
                }
            }, true);
        }
    }

    /**
     * Queues the target for watching on the leak handler and does nothing while running is false.
     * Inside the posted task, a blacklisted class name (exact match, so subclasses are not
     * covered) or an identical target already watched is skipped. A watcher whose target is
     * already cleared never counts as a duplicate.
     */
    public <T> void watchObject(@NonNull final T target) {
        if (!running) {
            PapmLog.logVerbose(TAG, "leak detector not running, return.");
            return;
        }
        threadPool.post("LeakDetector#leakWatch", new Runnable() {
            @Override
            public void run() {
                PapmLog.logVerbose(TAG, "leak detector watchObject: " + target.toString());
                if (blackList.contains(target.getClass().getName())) {
                    PapmLog.logVerbose(TAG, "leak detector watchObject in black list, not monitor.");
                    return;
                }
                boolean duplicate = false;
                for (RefWatcher watcher : watchers) {
                    if (watcher.getTarget().get() == target) {
                        duplicate = true;
                        break;
                    }
                }
                if (duplicate) {
                    PapmLog.logVerbose(TAG, "leak detector watchObject duplicate, not monitor.");
                    return;
                }
                watchers.add(new RefWatcher(target));
            }
        });
    }

    /**
     * Removes every watcher whose current target is the identical object, on the leak handler so
     * that it is ordered with other list changes.
     */
    public <T> void unwatchObject(@NonNull final T target) {
        threadPool.post("LeakDetector#leakUnwatch", new Runnable() {
            @Override
            public void run() {
                Iterator<RefWatcher> iterator = watchers.iterator();
                while (iterator.hasNext()) {
                    RefWatcher watcher = iterator.next();
                    if (watcher.getTarget().get() == target) {
                        iterator.remove();
                    }
                }
            }
        });
    }

    /**
     * Blocks the caller until a scan posted to the leak handler completes, so it must not be
     * called from the leak looper's own thread. Before threadPool exists it returns an empty list.
     */
    @NonNull
    public List<RefWatcher> getLeakedRefWatchers() {
        final List<RefWatcher> leaked = new ArrayList<>();
        if (threadPool == null) {
            return leaked;
        }
        final boolean[] done = new boolean[1];
        threadPool.post("LeakDetector#syncGetLeakedRefWatchers", new Runnable() {
            @Override
            public void run() {
                for (RefWatcher watcher : watchers) {
                    if (null != watcher && watcher.isTargetLeak()) {
                        leaked.add(watcher);
                    }
                }
                // Setting done under the lock covers the case where the scan finishes before the
                // caller starts waiting.
                synchronized (leaked) {
                    done[0] = true;
                    leaked.notify();
                }
            }
        });

        synchronized (leaked) {
            boolean interrupted = false;
            // The loop absorbs spurious wakeups and interrupts; after the result arrives, the
            // interrupt status is restored.
            while (!done[0]) {
                try {
                    leaked.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        return leaked;
    }

    @NonNull
    public ImpressionOptions getConfig() {
        // Returns the options passed to start; null before then.
        return config;
    }

    public final void loadBlackList() {
        // Replaces the set wholesale instead of merging into it.
        blackList = config.getFilterSet();
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * 获取最后上报时间
     */
    public long getLastHprofUploadTime() {
        // Returns 0 when no upload task has ever stored the key.
        return PapmManager.getInstance().getPapmPreferences().getLong("last_hprof_upload_time", 0L);
    }

    @NonNull
    public ImpressionConfig getDumpStrategy() {
        return dumpStrategy;
    }

    /**
     * Registers the activity hooks that feed watching and upload scheduling; called once from
     * start.
     */
    public final void registerActivityLifecycle() {
        PapmManager.getInstance().addLifecycleListener(new ActivityLifecycleListener() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                PapmLog.logVerbose(TAG, "onActivityCreate: " + activity);
                // Counted on every creation; dumpHprofTask compares this count with the strategy's
                // getSampleRate().
                createdActivityCount++;
                registerFragmentCallbacks(activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                PapmLog.logDebug(TAG, "onActivityDestroy. name:" + activity);
                // Destroyed activities are watched through the shared instance returned by
                // getInstance.
                getInstance().watchObject(activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                final long curTime = SystemClock.elapsedRealtime();
                // Only resumes after a pause longer than 30 s trigger a check; pause 100000 and
                // resume 125000 gives 25000, so no check is made.
                if (curTime - lastPausedTime > 30 * 1000L) {
                    threadPool.post("LeakDetector#check2Upload", check2UploadTask);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                lastPausedTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // Leaving the foreground cancels any upload that check2UploadTask has queued.
                if (!PapmManager.getInstance().isAppForeground()) {
                    PapmLog.logVerbose(TAG, "onActivityStopped remove uploadHprofRunnable.");
                    threadPool.removeCallbacks(uploadHprofTask);
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityPostResumed(@NonNull Activity activity) {
            }
        });
    }
}
