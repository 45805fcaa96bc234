/*
 * Manages components for the app: in the main process, init restores backup components on a worker
 * thread, reports the result to the registered init listeners, and then drives update checks
 * through a delayed handler message and a one-shot idle handler. It resolves resource paths from
 * installed components, from backups flattened into the assets, or from compressed backups that it
 * restores on demand. It also frees space by cleaning components ranked by usage statistics,
 * passes update events on to listeners and finishes file-separate patches. The state shared across
 * threads is the init code, guarded together with the listener list, the volatile flag that lets
 * update checks proceed once backup restore is over, and the last-check time with the check delay.
 * The constructor has to put the module provider and patch manager into VitaContext before
 * anything else reads them.
 */
package com.valdanor.pinduoduo.arch.vita;

import android.app.PddActivityThread;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.vita.backup.BackupMonitorImpl;
import com.valdanor.pinduoduo.arch.vita.block.ComponentBlocker;
import com.valdanor.pinduoduo.arch.vita.constants.VitaConstants;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;
import com.valdanor.pinduoduo.arch.vita.dummy.DummyFileSeparatePatchManager;
import com.valdanor.pinduoduo.arch.vita.fs.comp.ComponentReadMonitor;
import com.valdanor.pinduoduo.arch.vita.fs.comp.DirVitaComp;
import com.valdanor.pinduoduo.arch.vita.fs.comp.MonitoredVitaComp;
import com.valdanor.pinduoduo.arch.vita.fs.comp.VitaComp;
import com.valdanor.pinduoduo.arch.vita.fs.executor.FsOperationExecutor;
import com.valdanor.pinduoduo.arch.vita.inner.AutoDownloadCompHelper;
import com.valdanor.pinduoduo.arch.vita.inner.CompStateChecker;
import com.valdanor.pinduoduo.arch.vita.inner.CompUsageTracker;
import com.valdanor.pinduoduo.arch.vita.inner.UpdateCompHelper;
import com.valdanor.pinduoduo.arch.vita.inner.UpdateStatus;
import com.valdanor.pinduoduo.arch.vita.inner.VitaDownload;
import com.valdanor.pinduoduo.arch.vita.inner.VitaDownloader;
import com.valdanor.pinduoduo.arch.vita.inner.VitaFileManager;
import com.valdanor.pinduoduo.arch.vita.model.CompDailyUsageStatisticsInfo;
import com.valdanor.pinduoduo.arch.vita.model.CompIdentity;
import com.valdanor.pinduoduo.arch.vita.model.ComponentData;
import com.valdanor.pinduoduo.arch.vita.model.FetchRequestInfo;
import com.valdanor.pinduoduo.arch.vita.model.IVitaComponent;
import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;
import com.valdanor.pinduoduo.arch.vita.module.LowPower;
import com.valdanor.pinduoduo.arch.vita.module.ModuleProviderImpl;
import com.valdanor.pinduoduo.arch.vita.module.VersionController;
import com.valdanor.pinduoduo.arch.vita.pathaccess.PathAccessRecorder;
import com.valdanor.pinduoduo.arch.vita.recorder.access.AccessRecord;
import com.valdanor.pinduoduo.arch.vita.storage.DiskSpaceMonitor;
import com.valdanor.pinduoduo.arch.vita.storage.IVitaMMKV;
import com.valdanor.pinduoduo.arch.vita.utils.ApmReporter;
import com.valdanor.pinduoduo.arch.vita.utils.CompIdUtils;
import com.valdanor.pinduoduo.arch.vita.utils.MapBuilder2;
import com.valdanor.pinduoduo.arch.vita.utils.ReportGateUtils;
import com.valdanor.pinduoduo.arch.vita.utils.ReportMapUtils;
import com.valdanor.pinduoduo.arch.vita.utils.VitaAbFlags;
import com.valdanor.pinduoduo.arch.vita.utils.VitaUtils;
import com.valdanor.pinduoduo.threadpool.BizHandler;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xmg.mobilebase.core.base_annotation.ApiSingle;

@ApiSingle
public class VitaManagerImpl extends VitaManager {
    private static final String TAG = "Vita.VitaManagerImpl";
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes. Below this much free internal space an update check
     * stops and the low-storage listener is called, unless the provider opts into the low-storage
     * module.
     */
    private static final long DEF_MIN_STORAGE_SIZE = 30 * 1024 * 1024;
    /**
     * Caps the failed restore passes in applyBackupComps. backupRetry is never reset, so across
     * the object's life at most five passes fail before it gives up.
     */
    private static final int MAX_RETRY_COUNT = 5;
    /**
     * 30,000 ms wait before an update check that arrived during backup restore is tried again.
     */
    private static final int MSG_WAIT_BACKUP_FINISH_DELAY = 30 * 1000;
    /**
     * The only message code the update handler acts on. scheduleCheckUpdate removes any pending
     * one first, so at most one check is queued.
     */
    private static final int MSG_CHECK_UPDATE = 1;

    /**
     * Only replaced by setOnLowStorageListener when it is given a positive size.
     */
    private long mMinStorageSize = DEF_MIN_STORAGE_SIZE;
    /**
     * Counts failed restore passes. Only the restore runnable reads or writes it.
     */
    private int backupRetry = 0;

    /**
     * Becomes true when the restore attempt ends, whether it succeeded or not, or when a check
     * runs with isInit. Until then, checkStorageAndUpdate postpones checks. It is volatile because
     * a pool thread writes it and the update handler thread reads it.
     */
    private volatile boolean isBackupProcessing = false;
    /**
     * A synchronized set. getBlacklistComps hands out this same live object, not a copy.
     */
    private final Set<String> mBlacklistedComps = Collections.synchronizedSet(new HashSet<>());
    /**
     * Listeners waiting for the init result. notifyVitaInit drains the list, and it is also the
     * lock for mInitCode.
     */
    private final List<InitListenerEntry> mInitListeners = new ArrayList<>();
    // The init result once notifyVitaInit has run, 0 before. Guarded by mInitListeners.
    private int mInitCode = 0;
    /**
     * Copy-on-write, so the notify loops walk a snapshot while other threads add or remove
     * listeners.
     */
    private final List<OnCompUpdateListener> mOnCompUpdateListeners = new CopyOnWriteArrayList<>();
    private final List<OnInnerCompUpdateListener> mOnInnerCompUpdateListeners = new CopyOnWriteArrayList<>();
    /**
     * A single listener: the last one set wins. Readers copy it into a local first, so a
     * concurrent replacement cannot switch it between the null check and the call.
     */
    private OnLowStorageListener mOnLowStorageListener;
    /**
     * Read from VitaContext once, after VitaFileManager.init has run.
     */
    private final VitaComponentStore vitaFileManager;
    /**
     * Runs on a BS thread. It carries check-update messages, async init callbacks and
     * onCompUpdated dispatches, and its looper's queue hosts the idle handler added in
     * checkUpdateWhenInit.
     */
    private final BizHandler mUpdateHandler;

    @Keep
    public VitaManagerImpl(@NonNull IVitaProvider vitaProvider) {
        // The module provider and patch manager are set into VitaContext before the file manager
        // is initialised and read. The handler callback holds this object only weakly.
        super(vitaProvider);
        VitaContext.setModuleProvider(new ModuleProviderImpl());
        VitaContext.setFileSeparatePatchManager(new DummyFileSeparatePatchManager());
        VitaFileManager.init(vitaProvider);
        vitaFileManager = VitaContext.getVitaFileManager();
        mUpdateHandler = ThreadPoolProxy.getInstance().
                createHandlerWithCallback(ThreadBiz.BS, new UpdateMessageHandler(this));
    }

    /**
     * The split by process decides which side effects run. Only the main process restores backups
     * and so leads to update checks. Other processes may only restore the compressed backups, when
     * the gate allows it. Both start the disk-space report.
     */
    @Override
    public void init() {
        if (VitaUtils.isMainProcessFor(PddActivityThread.currentApplication().getApplicationContext())) {
            Logger.i(TAG, "Vita init in MainProcess");
            // Baseline for isCheckDue. The idle-time check fires only once mCheckAfter ms have
            // passed since this moment.
            mLastCheckTime = System.currentTimeMillis();
            applyBackupComps();

            applyLowPowerState();
        } else {
            Logger.i(TAG, "Vita init in Non-MainProcess");
            if (ReportGateUtils.isCompressEnabled()) {
                // Each backup component is restored on a pool thread, so the non-main process does
                // not block here.
                scheduleCompressBackup();
            }
            // Non-main processes follow the low-power state only when this flag is on. The default
            // is off.
            if (VitaContext.getConfigCenter().isFlowControl("ab_vita_titan_apply_low_power", false)) {
                applyLowPowerState();
            }
        }
        DiskSpaceMonitor diskSpaceMonitor = new DiskSpaceMonitor();
        diskSpaceMonitor.scheduleReport();
    }

    private void applyLowPowerState() {
        // No low-power module means the file-system executor is never paused or resumed from here.
        LowPower lowPower = VitaContext.getModuleProvider().lowPower();
        if (lowPower == null) {
            return;
        }
        // The listener is registered before the current state is read, so a change that happens
        // after the read still reaches applyLowPowerMode.
        lowPower.addListener(VitaManagerImpl::applyLowPowerMode);
        boolean useLowPowerMode = lowPower.isLowPower();
        if (useLowPowerMode) {
            FsOperationExecutor.get().pause();
        } else {
            FsOperationExecutor.get().resume();
        }
    }

    /**
     * Pauses the shared file-system executor while low power is on, and resumes it otherwise.
     */
    private static void applyLowPowerMode(boolean lowPower) {
        if (lowPower) {
            FsOperationExecutor.get().pause();
        } else {
            FsOperationExecutor.get().resume();
        }
    }

    private void scheduleCompressBackup() {
        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "", this::compressBackupComps);
    }

    /**
     * Despite the name, this restores each backup component through decompressCompOnDemand with
     * trigger "auto". Null entries are logged and skipped.
     */
    private void compressBackupComps() {
        List<IVitaComponent> backupCompList = getBackupCompList();
        if (backupCompList == null) {
            return;
        }
        for (IVitaComponent backupComp : backupCompList) {
            if (backupComp == null) {
                Logger.w(TAG, "compressBackupComp is null");
                continue;
            }
            Logger.i(TAG, "compressBackupComp comp key: %s", backupComp.uniqueName());
            decompressCompOnDemand(backupComp.uniqueName(), "auto");
        }
    }

    /**
     * Each pass restores every backup component again, including ones that already succeeded, and
     * stops at the first fully successful pass. Whether the loop ends in success, after five
     * failures or with an exception, the finally block always publishes an init code: 1 for
     * success and 2 otherwise. It then starts the update flow and the disk report.
     */
    private void applyBackupComps() {
        ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "", new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // For example, three failed passes followed by a good one leave backupRetry at
                    // 3 and success true.
                    while (backupRetry < MAX_RETRY_COUNT) {
                        Logger.i(TAG, "Start apply backup component");
                        long start = SystemClock.elapsedRealtime();
                        success = applyBackupCompList(getBackupCompList());
                        if (success) {
                            Logger.i(TAG, "Apply backup component success. cost: %d", SystemClock.elapsedRealtime() - start);
                            break;
                        }

                        backupRetry++;
                        VitaContext.getModuleProvider().errorTracker().track(30, "");
                        Logger.e(TAG, "Apply backup component failure, retry apply: %d", backupRetry);
                    }
                } catch (Throwable throwable) {
                    VitaContext.getModuleProvider().errorTracker().track(30, "");
                    Logger.e(TAG, "Fail to backup component: ", throwable.getMessage());
                } finally {
                    // This has to be set before checkUpdateWhenInit. That call runs
                    // checkStorageAndUpdate with isInit false, which proceeds only while this flag
                    // is true. Otherwise it would only queue a retry 30 s later.
                    isBackupProcessing = true;
                    notifyVitaInit(success ? 1 : 2);

                    checkUpdateWhenInit();
                    // deferred true delays the disk report by 5 s so it does not compete with the
                    // start of the update check.
                    reportStoreSpaceIfDue(true);
                }
            }
        });
    }

    /**
     * An empty list counts as success. No component stops the loop: every restore is attempted and
     * the result is true only if all of them returned true.
     */
    @WorkerThread
    private boolean applyBackupCompList(List<IVitaComponent> backupCompList) {
        if (backupCompList.size() <= 0) {
            return true;
        }

        boolean success = true;
        for (IVitaComponent component : backupCompList) {
            BackupMonitorImpl monitor = new BackupMonitorImpl(component.uniqueName(), "auto");
            boolean result = VitaContext.getVitaBackup().restoreComponent(component, monitor);
            if (!result) {
                success = false;
            }
        }
        return success;
    }

    /**
     * Processes started other than by the user add a random 0 to bound-1 ms to mCheckAfter, so
     * devices spread their checks. For example, a bound of 60000 on the default 10000 gives 10000
     * to 69999 ms. A value that does not parse leaves mCheckAfter unchanged.
     */
    private void checkUpdateWhenInit() {
        if (!VitaContext.getVitaProvider().isProcessStartByUser()) {
            try {
                int scatterBound = Integer.parseInt(VitaContext.getConfigCenter()
                        .getExpValue("vita_auto_update_scatter", "0"));
                if (scatterBound > 0) {
                    mCheckAfter += new Random().nextInt(scatterBound);
                }
            } catch (Exception e) {
                Logger.e(TAG, "checkUpdateWhenInit, fail to obtain scatter bound!", e);
            }
        }
        // Silent: this marks the backup as done but does not call startCheck. The non-silent check
        // comes from the idle handler below.
        checkStorageAndUpdate(false, true);
        // The idle handler returns true to stay registered until the check is due. It then runs
        // one real check and returns false, which removes it.
        mUpdateHandler.getLooper().getQueue().addIdleHandler(this::checkUpdateIfDue);
    }

    private void notifyVitaInit(int initCode) {
        notifyVitaInit(initCode, "");
    }

    private void notifyVitaInit(int initCode, String msg) {
        // Each listener is taken out of the list as it is notified, so one added later is notified
        // by its own add and none twice.
        List<InitListenerEntry> entries;
        synchronized (mInitListeners) {
            mInitCode = initCode;
            entries = new ArrayList<>(mInitListeners);
            mInitListeners.clear();
        }
        // Callbacks run outside the lock, so a slow listener does not block addInitListener on
        // other threads. An entry with a looper is posted to a handler on that looper, an
        // asyncInit entry goes to the update handler, and any other entry runs inline on the
        // notifying thread.
        for (InitListenerEntry entry : entries) {
            Runnable runnable = () -> dispatchInit(entry, initCode, msg);
            if (entry.looper != null) {
                ThreadPoolProxy.getInstance().createHandler(ThreadBiz.BS, entry.looper).post("", runnable);
            } else if (entry.asyncInit) {
                mUpdateHandler.post("", runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * uptimeMillis is used only to log how long the listener took.
     */
    private static void dispatchInit(InitListenerEntry entry, int initCode, String msg) {
        long start = SystemClock.uptimeMillis();
        entry.listener.onVitaInit(initCode, msg);
        Logger.i(TAG, "onVitaInit for initCode: %d cost: %dms", initCode, SystemClock.uptimeMillis() - start);
    }

    /**
     * Uses the 10 s default. It also starts the disk report right away if more than a day has
     * passed since the last one.
     */
    @Override
    public void checkUpdateAtDelay() {
        checkUpdateAtDelay(DEF_UPDATE_DELAY);
        reportStoreSpaceIfDue(false);
    }

    /**
     * The stored value also changes isCheckDue. The message is posted as neither immediate nor
     * silent, so it starts a check only if backup restore is over. Otherwise it is pushed back by
     * 30 s.
     */
    @Override
    public void checkUpdateAtDelay(long checkAfter) {
        mCheckAfter = checkAfter;
        scheduleCheckUpdate(checkAfter, false, false);
    }

    /**
     * When it returns early, the listener gets onFinish(null) on the caller's thread. Otherwise
     * all the work runs later on a BS pool thread.
     */
    @Override
    public void cleanComponents(int size, @NonNull CleanListener listener) {
        Logger.i(TAG, "enter cleanComponents, size is %d", size);
        boolean useCleanCompsAb = AbTest.instance().isFlowControl("ab_vita_clean_comp_5890", true);
        if (size <= 0 || !useCleanCompsAb) {
            Logger.i(TAG, "size is invalid or ab is off, size is %d, ab is %b", size, useCleanCompsAb);
            listener.onFinish(null);
            return;
        }
        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "", () -> VitaManagerImpl.doCleanComponents(listener, size));
    }

    /**
     * Takes the usage statistics, keeps only the components whose id starts with one of the
     * configured prefixes, and ranks them with compareUsageEntries. It cleans them in that order
     * until at least releaseByte bytes have been freed, then hands the removed ids to the
     * component store.
     */
    private static void doCleanComponents(CleanListener listener, int releaseByte) {
        Logger.i(TAG, "do cleanComponents");
        DiskSpaceMonitor.DiskSpaceStats diskSpaceStats = new DiskSpaceMonitor.DiskSpaceStats();
        VitaComponentStore vitaComponentStore = VitaContext.getVitaFileManager();
        if (vitaComponentStore == null) {
            return;
        }
        // Fills diskSpaceStats.incDirSize, which is later used to estimate the space left after
        // cleaning.
        vitaComponentStore.getDownloadProgress(diskSpaceStats);
        Logger.i(TAG, "before clean: incDirSize is %d", diskSpaceStats.incDirSize);
        CompUsageTracker compUsageTracker = CompUsageTracker.getInstance();
        Map<String, CompDailyUsageStatisticsInfo> compDailyUsageStatisticsInfos = compUsageTracker.getMapCompDailyUsageStatisticsInfos();
        if (compDailyUsageStatisticsInfos == null || compDailyUsageStatisticsInfos.isEmpty()) {
            Logger.e(TAG, "compDailyUsageStatisticsInfos is null or empty");
            listener.onFinish(null);
            return;
        }

        IConfigCenter configCenter = VitaContext.getConfigCenter();
        String config = "";
        if (configCenter != null) {
            config = configCenter.getConfiguration("component.auto_comp_clean_config", "{}");
        }

        // If the config cannot be parsed, this list stays empty, no entry matches, and the method
        // ends with onFinish(null).
        List<String> cleanCompPrefixList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONArray cleanCompPrefixArray = jsonObject.optJSONArray("cleanCompPrefixList");
            if (cleanCompPrefixArray != null) {
                for (int i = 0; i < cleanCompPrefixArray.length(); i++) {
                    cleanCompPrefixList.add(cleanCompPrefixArray.getString(i));
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "parse config error", e);
        }

        // Filters in place through the entry-set iterator of the map returned by the usage
        // tracker. Null keys or values are dropped. With the prefix "a.b", the id "a.b.c" is kept
        // and "x.y" is removed. Empty prefixes match nothing.
        Set<Map.Entry<String, CompDailyUsageStatisticsInfo>> entrySet = compDailyUsageStatisticsInfos.entrySet();
        Iterator<Map.Entry<String, CompDailyUsageStatisticsInfo>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CompDailyUsageStatisticsInfo> entry = iterator.next();
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                iterator.remove();
                continue;
            }
            String compId = entry.getKey();
            boolean isMatched = false;
            for (String cleanCompPrefix : cleanCompPrefixList) {
                if (TextUtils.isEmpty(cleanCompPrefix)) {
                    continue;
                }
                if (compId.startsWith(cleanCompPrefix)) {
                    isMatched = true;
                    break;
                }
            }
            if (!isMatched) {
                iterator.remove();
            }
        }

        if (compDailyUsageStatisticsInfos.isEmpty()) {
            Logger.i(TAG, "after do cleanCompPrefixList, compDailyUsageStatisticsInfos is empty");
            listener.onFinish(null);
            return;
        }

        List<Map.Entry<String, CompDailyUsageStatisticsInfo>> entryList = new ArrayList<>(compDailyUsageStatisticsInfos.entrySet());
        // After sorting, the entries used on the most days come first, and ties go to the higher
        // cold count.
        Collections.sort(entryList, (o1, o2) -> compareUsageEntries(o1, o2));

        Set<String> removeList = new HashSet<>();
        long totalRelSize = 0;
        for (Map.Entry<String, CompDailyUsageStatisticsInfo> entry : entryList) {
            if (entry == null) {
                continue;
            }
            // The pair holds whether the component was cleaned and how many bytes that freed. Only
            // cleaned entries are counted and passed on for removal.
            Pair<Boolean, Long> retPair = AutoDownloadCompHelper.get().execCleanByCompKey(entry.getKey(), "manual");
            if (retPair != null && retPair.first) {
                removeList.add(entry.getKey());
                totalRelSize += retPair.second;
                Logger.i(TAG, "remove compid is %s, size is %d", entry.getKey(), retPair.second);
            }
            // The check comes after each entry, so the total can overshoot. With releaseByte 100
            // and sizes 60 then 70, the loop stops at 130.
            if (totalRelSize >= releaseByte) {
                break;
            }
        }

        if (removeList.isEmpty()) {
            listener.onFinish(null);
        } else {
            // The pair passes on the bytes freed and the estimated remaining size. With incDirSize
            // 500 and 130 freed, that is (130, 370).
            vitaComponentStore.cleanComps(removeList, listener, new Pair<>(totalRelSize, diskSpaceStats.incDirSize - totalRelSize));
        }
    }

    /**
     * Nulls, both for entries and for values, sort last. Otherwise more days sorts first and then
     * a higher cold count. For example, days 5 against 3 returns -1, so the five-day entry leads.
     */
    private static int compareUsageEntries(Map.Entry<String, CompDailyUsageStatisticsInfo> left, Map.Entry<String, CompDailyUsageStatisticsInfo> right) {
        if (left == null && right == null) {
            return 0;
        } else if (left == null) {
            return 1;
        } else if (right == null) {
            return -1;
        } else { // left != null && right != null
            if (left.getValue() == null && right.getValue() == null) {
                return 0;
            } else if (left.getValue() == null) {
                return 1;
            } else if (right.getValue() == null) {
                return -1;
            } else { // left.getValue() != null && right.getValue() != null
                if (left.getValue().getDays() > right.getValue().getDays()) {
                    return -1;
                } else if (left.getValue().getDays() < right.getValue().getDays()) {
                    return 1;
                } else { // left.getValue().getDays() == right.getValue().getDays()
                    if (left.getValue().getColdCount() > right.getValue().getColdCount()) {
                        return -1;
                    } else if (left.getValue().getColdCount() < right.getValue().getColdCount()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        }
    }

    @Override
    public void addOnVitaInitListener(@NonNull OnVitaInitListener listener, boolean asyncInit) {
        // No looper is given, so asyncInit alone decides between the update handler and an inline
        // call.
        addInitListener(listener, null, asyncInit);
    }

    @Override
    @NonNull
    public VitaUriLoader.Builder uriLoadBuilder() {
        return VitaContext.getModuleProvider().uriLoader().builder();
    }

    @Deprecated
    public IVitaReporter getVitaReporter() {
        return VitaContext.getVitaReporter();
    }

    @Override
    @NonNull
    public VitaFetchBuilder fetchBuilder() {
        return new VitaFetchBuilder();
    }

    /**
     * Strips exactly one leading slash: "/a/b" becomes "a/b" and "//a" becomes "/a". A lone "/" is
     * returned unchanged, and null or empty input is returned as is.
     */
    private String toRelativePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.startsWith("/") && path.length() > 1) {
            return path.substring(1);
        }
        return path;
    }

    @Override
    @WorkerThread
    public int moveComp(@NonNull String compId, @NonNull String fromPath, @NonNull String toPath) {
        // The mover receives toPath first and fromPath second.
        return VitaContext.getModuleProvider().
                getMoveManager().getMover(compId).move(toPath, fromPath);
    }

    @Override
    public void setLowPower(boolean lowPower) {
        VitaContext.getModuleProvider().lowPower().setAppLowPower(lowPower);
    }

    @Override
    public void setImmediateDownload(String compKey, boolean isImmediate) {
        // Off by default. When the flag is on, both the fetch manager and the downloader's
        // priority are updated for the key.
        if (!AbTest.instance().isFlowControl("ab_vita_set_immediatedownload_6030",false)){
            return;
        }
        VitaContext.getModuleProvider().getFetchManager().setImmediate(compKey, isImmediate);
        VitaDownloader.get().setDownloadPriority(compKey, isImmediate);
    }

    @Override
    public boolean blockComponent(String compId, String version) {
        // This method and the four below only pass the call on to the shared ComponentBlocker.
        return ComponentBlocker.get().block(compId, version);
    }

    @Override
    public boolean unblockComponent(String compId) {
        return ComponentBlocker.get().unblock(compId);
    }

    @Override
    public boolean blockFakeComponent(String compId, String version) {
        return ComponentBlocker.get().blockFake(compId, version);
    }

    @Override
    public boolean unblockFakeComponent(String compId) {
        return ComponentBlocker.get().unblockFake(compId);
    }

    @Override
    public boolean isBlock(String compId, String version) {
        return ComponentBlocker.get().isBlocked(compId, version);
    }

    @Override
    public void addOnCompUpdateListener(OnCompUpdateListener listener) {
        // Null listeners are ignored. The same applies to the add and remove methods that follow.
        if (listener != null) {
            mOnCompUpdateListeners.add(listener);
        }
    }

    @Override
    public void addOnInnerCompUpdateListener(OnInnerCompUpdateListener listener) {
        if (listener != null) {
            mOnInnerCompUpdateListeners.add(listener);
        }
    }

    @Override
    public void removeOnInnerCompUpdateListener(OnInnerCompUpdateListener listener) {
        if (listener != null) {
            mOnInnerCompUpdateListeners.remove(listener);
        }
    }

    @Override
    public void removeOnCompUpdateListener(OnCompUpdateListener listener) {
        if (listener != null) {
            mOnCompUpdateListeners.remove(listener);
        }
    }

    @Override
    public void fetchLatestComps(@NonNull List<String> compIds) {
        fetchLatestComps(compIds, null);
    }

    @Override
    public void fetchLatestComps(@NonNull List<String> compIds, IFetcherListener fetcherListener) {
        fetchLatestComps(compIds, fetcherListener, false);
    }

    @Override
    public void fetchLatestComps(@NonNull List<String> compIds, IFetcherListener fetcherListener, boolean isNeedNotificationPush) {
        fetchLatestComps(compIds, null, fetcherListener, isNeedNotificationPush);
    }

    @Override
    public void fetchLatestComps(@NonNull List<String> compIds, String tag, IFetcherListener fetcherListener, boolean isNeedNotificationPush) {
        fetchLatestComps(compIds, tag, fetcherListener, isNeedNotificationPush, false);
    }

    /**
     * The other overloads end here with a null tag and false flags. Requests that need a
     * notification push get priority 8 and all others get 2. The request is stamped with the
     * current wall-clock time.
     */
    @Override
    public void fetchLatestComps(@NonNull List<String> compNames, String tag, IFetcherListener fetcherListener, boolean isNeedNotificationPush, boolean isPreLoad) {
        int priorityLevel = (isNeedNotificationPush) ? 8 : 2;
        VitaContext.getModuleProvider().getFetchManager().fetch(
                new FetchRequestInfo(fetcherListener, isNeedNotificationPush, System.currentTimeMillis(), priorityLevel, compNames, isPreLoad, tag));
    }

    /**
     * Never returns null: an empty id gives a bare ComponentData. Backup type 2 maps to flat, 0, 1
     * and 3 map to compressed, and anything else is invalid. The component is marked valid only
     * when it has a backup version that the version controller accepts, so a component with no
     * backup entry never gets setCompValid(true). Each call also sends a queryProperty report.
     */
    @Override
    public ComponentData getBackupCompInfo(String compId) {
        ComponentData componentData = new ComponentData();
        if (TextUtils.isEmpty(compId)) {
            Logger.w(TAG, "backupResourceEffectiveness compId is empty");
            return componentData;
        }
        componentData.setCompName(compId);

        IVitaComponent vitaComponent = getBackupComponentMap().get(compId);
        if (vitaComponent != null) {
            componentData.setBackup(true);
            int backupType = vitaComponent.backupType();
            if (backupType == 2) {
                componentData.setBackupType(ComponentData.BackupType.TYPE_FLAT.getValue());
            } else if (backupType == 0 ||
                    backupType == 1 ||
                    backupType == 3) {
                componentData.setBackupType(ComponentData.BackupType.TYPE_COMPRESS.getValue());
            } else {
                componentData.setBackupType(ComponentData.BackupType.TYPE_INVALID.getValue());
            }
        }
        VersionController versionController = VitaContext.getModuleProvider().versionController();

        String version = getBackupCompVersion(compId);
        if (version != null) {

            if (versionController.isValid(compId, version)) {
                componentData.setCompValid(true);
            }
        }
        Map<String, String> tags = new HashMap<>();
        tags.put("componentName", compId);
        tags.put("isValid", componentData.isCompValid() + "");
        tags.put("buildinType", componentData.getBackupType() + "");
        Map<String, String> name = new HashMap<>();
        name.put("type", "queryProperty");
        com.valdanor.pinduoduo.arch.vita.utils.ReportMapUtils.report(name, tags);
        return componentData;
    }

    @Override
    public boolean decompressCompOnDemand(String compId, String trigger) {
        IVitaComponent vitaComponent = VitaContext.getVitaBackup().getBackupComponent(compId);
        // An id with no backup entry returns true, because there is nothing to restore.
        if (vitaComponent == null) {
            Logger.e(TAG, "comp is not backup, compId: %s", compId);
            return true;
        }
        BackupMonitorImpl monitor = new BackupMonitorImpl(compId, trigger);
        boolean ret = VitaContext.getVitaBackup().restoreComponent(vitaComponent, monitor);

        if (ret) {
            // Only a successful restore records an access, under the backup's dirName and version.
            AccessRecorder.getInstance().recordAccess(vitaComponent.dirName(), compId, vitaComponent.version());
        }
        return ret;
    }

    /**
     * The web container key is special. It is replaced by the first non-empty backup id whose
     * resource list holds the path, or it falls straight through to loadResourcePath when no
     * backup holds the path. The backup info then decides the route: flat backups are served from
     * the assets, and compressed ones are restored on this thread or in the background, depending
     * on isSync.
     */
    @Override
    public String loadResourceContainAsset(String compKey, String relativePath, boolean isSync) {
        Logger.w(TAG, "loadResourceContainAsset componentKey: %s relativePath: %s isSync: %b", compKey, relativePath, isSync);
        if (TextUtils.isEmpty(relativePath)) {
            Logger.w(TAG, "loadResourceContainAsset relativePath is empty");
            return null;
        }
        List<String> compIds = getCompIdBySourcePath(relativePath);
        if (TextUtils.equals(compKey, "com.valdanor.pinduoduo.web")) {
            if (compIds == null || compIds.isEmpty()) {
                Logger.i(TAG, "loadResourceContainAsset compIds: %s", compIds);
                return loadResourcePath(compKey, relativePath);
            }
            compKey = getValidCompId(compIds);
        }

        // getValidCompId returns null when every candidate is empty, which ends the call here.
        if (TextUtils.isEmpty(compKey)) {
            Logger.w(TAG, "loadResourceContainAsset validCompId is empty");
            return null;
        }
        ComponentData componentData = getBackupCompInfo(compKey);
        Logger.w(TAG, "loadResourceContainAsset componentData: %s", componentData);
        // Rejects components that are not valid, and backups whose type is neither flat nor
        // compressed.
        if (componentData == null || !componentData.isCompValid() ||
                componentData.isBackup() && componentData.getBackupType() == ComponentData.BackupType.TYPE_INVALID.getValue()) {
            return null;
        }
        if (!componentData.isBackup()) {
            return loadResourcePath(compKey, relativePath);
        }

        if (componentData.getBackupType() == ComponentData.BackupType.TYPE_FLAT.getValue()) {
            return loadBackupResourceContainAsset(compKey, relativePath);
        } else {
            // Sync mode restores the component on the calling thread before resolving, so the path
            // reflects the restored files.
            if (isSync) {
                decompressCompOnDemand(compKey, "manual_sync");
                String resourcePath = loadResourcePath(compKey, relativePath);
                reportComponentFile(getBackupComponentMap().get(compKey), compKey, relativePath, resourcePath);
                return resourcePath;
            } else {
                // Async mode resolves right away while the restore runs on a pool thread. The path
                // returned can therefore be null, or point at whatever copy was installed before
                // the restore finishes.
                String finalCompKey = compKey;
                ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "", () -> decompressAsync(finalCompKey));
                String resourcePath = loadResourcePath(compKey, relativePath);
                reportComponentFile(getBackupComponentMap().get(compKey), compKey, relativePath, resourcePath);
                return resourcePath;
            }
        }
    }

    private void decompressAsync(String compId) {
        decompressCompOnDemand(compId, "manual_async");
    }

    private String buildFlatAssetUrl(String compKey, String relativePath) {
        String fileUrl = "file:///android_asset/component" + File.separator + compKey + File.separator + toRelativePath(relativePath);
        Map<String, String> tags = new HashMap<>();
        tags.put("componentName", compKey);
        tags.put("relativePath", relativePath);
        tags.put("loadResource", "flat");
        tags.put("fileUrl", fileUrl);
        Map<String, String> names = new HashMap<>();
        names.put("type", "getBuildinFlatComponentFile");
        com.valdanor.pinduoduo.arch.vita.utils.ReportMapUtils.report(names, tags);
        return fileUrl;
    }

    /**
     * A backup type that is neither flat nor compressed still sends the report, with an empty
     * names map.
     */
    private void reportComponentFile(IVitaComponent vitaComponent, String compKey, String relativePath, String fileUrl) {
        if (vitaComponent == null) {
            return;
        }
        Map<String, String> tags = new HashMap<>();
        tags.put("componentName", compKey);
        tags.put("relativePath", relativePath);
        tags.put("fileUrl", fileUrl);
        Map<String, String> names = new HashMap<>();
        if (vitaComponent.backupType() == ComponentData.BackupType.TYPE_FLAT.getValue()) {
            names.put("type", "getBuildinFlatComponentFile");
        } else if (vitaComponent.backupType() == ComponentData.BackupType.TYPE_COMPRESS.getValue()) {
            names.put("type", "getBuildinZipComponentFile");
        }
        ReportMapUtils.report(names, tags);
    }

    /**
     * Returns the first non-empty id in list order, or null when there is none.
     */
    private String getValidCompId(@NonNull List<String> compIds) {
        for (String compId : compIds) {
            if (TextUtils.isEmpty(compId)) {
                Logger.w(TAG, "getValidCompId compId is empty");
                continue;
            }
            return compId;
        }
        return null;
    }

    /**
     * Paths containing "../" segments give null. An empty path gives an empty list. Any other path
     * has its leading slash stripped and is matched exactly against each backup component's
     * resource list, so "/js/a.js" is looked up as "js/a.js". Several ids can match, and they come
     * in the map's iteration order.
     */
    @Override
    public List<String> getCompIdBySourcePath(String resourcePath) {
        if (reportInvalidPath("", resourcePath)) {
            return null;
        }
        List<String> compIds = new ArrayList<>();
        if (TextUtils.isEmpty(resourcePath)) {
            Logger.w(TAG, "getCompIdByResourcePath resourcePath is empty");
            return compIds;
        }
        String path = toRelativePath(resourcePath);

        Map<String, List<String>> backupCompMap = VitaContext.getVitaBackup().getBackupCompResourcesMap();
        for (Map.Entry<String, List<String>> entry : backupCompMap.entrySet()) {
            if (entry == null) {
                Logger.w(TAG, "getCompIdByResourcePath entry is null");
                continue;
            }
            String compId = entry.getKey();
            List<String> values = entry.getValue();
            if (TextUtils.isEmpty(compId) || values == null || values.isEmpty()) {
                Logger.w(TAG, "getCompIdByResourcePath compId：%s values: %s", compId, values);
                continue;
            }
            if (values.contains(path)) {
                Logger.w(TAG, "getCompIdByResourcePath contains：%s", path);
                compIds.add(compId);
            }
        }
        return compIds;
    }

    @Override
    @Deprecated
    @Nullable
    public List<IVitaComponent> getBackupCompList() {
        // A fresh copy-on-write list of the map's values, so callers can walk it while the backup
        // map changes.
        Map<String, IVitaComponent> backupComponentMap = getBackupComponentMap();
        List<IVitaComponent> backupCompList = new CopyOnWriteArrayList<>(backupComponentMap.values());
        return backupCompList;
    }

    @Deprecated
    @Override
    @Nullable
    public String loadResourcePath(IVitaComponent vitaInfo, String relPath) {
        return loadResourcePath(vitaInfo.dirName(), relPath);
    }

    @Override
    @Nullable
    public String loadResourcePath(String compId, String relPath) {
        // Paths containing "../" segments are refused before anything is resolved or recorded.
        if (reportInvalidPath(compId, relPath)) {
            return null;
        }
        String realPath = resolveResourcePath(compId, relPath);
        // The first-hit report runs on a pool thread, so the caller is not delayed. It receives
        // realPath even when that is null.
        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "", () -> onCompFirstHit(compId, realPath, relPath));

        PathAccessRecorder.record(compId, relPath, realPath);
        return realPath;
    }

    /**
     * Resolution order: a path from the debugger wins. Otherwise the component must be known
     * locally, its base directory comes from the info's absolute dir or else from the store, and
     * its version must be allowed. An empty relative result returns the directory itself, while a
     * non-empty one has to name an existing regular file.
     */
    public String resolveResourcePath(String compId, String relPath) {
        IVitaDebugger vitaDebugger = getVitaDebugger();
        String interceptPath = vitaDebugger.intercept(compId, relPath);
        if (!TextUtils.isEmpty(interceptPath)) {
            return interceptPath;
        }

        LocalComponentInfo localComponentInfo = VitaContext.getModuleProvider().localComponents().getComponent(compId);
        if (localComponentInfo == null) {
            Logger.w(TAG, "loadResourcePath compKey: %s, relativePath：%s, localComponentInfo is null", compId, relPath);
            return null;
        }

        String path;
        if (TextUtils.isEmpty(localComponentInfo.getAbsFilesDir())) {
            path = vitaFileManager.getCompPath(compId);
        } else {
            path = localComponentInfo.getAbsFilesDir();
        }
        if (TextUtils.isEmpty(path)) {
            Logger.w(TAG, "loadResourcePath compKey: %s relativePath：%s is empty", compId, relPath);
            return null;
        }
        // With a null relPath the File is built from the text "null" but never used, because rel
        // stays empty and the directory is returned. getComponentDir relies on this.
        File file = new File(path + File.separator + relPath);
        String rel = "";
        if (!TextUtils.isEmpty(relPath)) {
            rel = VitaUtils.relativePath(file, new File(path));
        }

        if (!VitaContext.getModuleProvider().versionController().isVersionAllowed(localComponentInfo.getCompId(), localComponentInfo.getCompVersion())) {
            Logger.w(TAG, "loadResourcePath version control invalid");
            return null;
        }
        Logger.w(TAG, "loadResourcePath compKey: %s path：%s", compId, path);

        // The access is recorded only when the caller asked for the directory itself, not when a
        // non-empty relPath resolved back to the base.
        if (TextUtils.isEmpty(rel)) {
            if (TextUtils.isEmpty(relPath)) {
                AccessRecorder accessRecorder = AccessRecorder.getInstance();
                accessRecorder.recordAccess(compId, relPath);
                CompUsageTracker.getInstance().recordAccess(compId, relPath);
            }
            return path;
        }

        // When the path exists but is a directory or missing, the call falls through to the log
        // and returns null.
        if (file.isFile() || TextUtils.isEmpty(relPath)) {
            AccessRecorder accessRecorder = AccessRecorder.getInstance();
            accessRecorder.recordAccess(compId, relPath);
            CompUsageTracker.getInstance().recordAccess(compId, relPath);
            if (file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        Logger.w(TAG, "loadResourcePath compKey: %s relativePath：%s is not file", compId, relPath);
        return null;
    }

    /**
     * Components without a backup resource entry go through loadResourcePath. Otherwise the choice
     * depends on the local install and the backup entry. The local path is used when both exist
     * and the backup is not flat, or when isVersionAtLeastLegacy holds for the local version
     * against the backup's. A flat asset URL is used when there is no local copy and the component
     * is not in use, or when the local version is lower than the flat backup's. Every other case
     * returns null.
     */
    @Override
    public String loadBackupResourceContainAsset(String compKey, String relativePath) {
        if (TextUtils.isEmpty(compKey) || TextUtils.isEmpty(relativePath)) {
            Logger.w(TAG, "loadBackupResourceContainAsset compKey: %s relativePath: %s is empty", compKey, relativePath);
            return null;
        }
        ComponentData componentData = getBackupCompInfo(compKey);
        if (!componentData.isCompValid()) {
            Logger.w(TAG, "loadBackupResourceContainAsset component is invalid : %s", componentData);
            return null;
        }
        Logger.w(TAG, "loadResourceContainAsset compKey: %s relativePath: %s", compKey, relativePath);
        Map<String, List<String>> backupCompResourcesMap = VitaContext.getVitaBackup().getBackupCompResourcesMap();
        if (backupCompResourcesMap.containsKey(compKey)) {
            LocalComponentInfo localComponentInfo = vitaFileManager.getCompInfo(compKey);
            IVitaComponent vitaComponent = getBackupComponentMap().get(compKey);
            Logger.w(TAG, "loadBackupResourceContainAsset localComponentInfo: %s vitaComponent: %s", localComponentInfo, vitaComponent);
            // After this check, a missing local info implies a non-null backup entry, which the
            // next branch dereferences.
            if (localComponentInfo == null && vitaComponent == null) {
                return null;
            }

            // backup type 2 is a flat backup inside the assets
            if (localComponentInfo != null && vitaComponent != null &&
                    (vitaComponent.backupType() != 2 || VitaUtils.isVersionAtLeastLegacy(localComponentInfo.version, vitaComponent.version()))) {
                Logger.w(TAG, "loadBackupResourceContainAsset local larger,  compKey: %s", compKey);
                return loadResourcePath(compKey, relativePath);
            } else if (localComponentInfo == null && !CompStateChecker.isCompInUse(compKey) && vitaComponent.backupType() == 2) {
                Logger.w(TAG, "localComponentInfo is null,  compKey: %s", compKey);
                return buildFlatAssetUrl(compKey, relativePath);
            } else if (localComponentInfo != null && vitaComponent != null &&
                    VitaUtils.isVersionLessThanLegacy(localComponentInfo.version, vitaComponent.version())
                    && vitaComponent.backupType() == 2) {
                Logger.w(TAG, "vitaComponent is larger,  compKey: %s", compKey);
                return buildFlatAssetUrl(compKey, relativePath);
            } else {
                return null;
            }
        } else {
            return loadResourcePath(compKey, relativePath);
        }
    }

    /**
     * A component directory supplied by the debugger is wrapped as it is, with no monitoring or
     * access record. Otherwise the file system reads the component, and the result is wrapped so
     * reads are monitored. An access is recorded first when that flag is on.
     */
    @Override
    @Nullable
    public VitaComp loadCompSync(@NonNull String compId) {
        if (TextUtils.isEmpty(compId)) {
            return null;
        }
        IVitaDebugger vitaDebugger = getVitaDebugger();
        String compDir = vitaDebugger.getComponentDir(compId);
        if (!TextUtils.isEmpty(compDir)) {
            return new DirVitaComp(compId, vitaDebugger.getVersion(compId), vitaDebugger.getCompInstallTime(compId),
                    new File(compDir));
        }

        VitaComp vitaComp = VitaContext.getComponentFileSystem().forComponent(compId).
                read(new ComponentReadMonitor(91126L), 0, true, true);
        if (vitaComp != null) {
            if (VitaAbFlags.isAccessRecorderEnabled()) {
                VitaContext.getModuleProvider().getAccessRecorder().record(AccessRecord.create(vitaComp.getCompId(), vitaComp.getVersion()));
            }

            return new MonitoredVitaComp(vitaComp);
        }
        return null;
    }

    @Override
    public void addBlacklistComps(String... compIds) {
        // A null varargs array is ignored. Otherwise the ids are added exactly as given.
        if (compIds == null) {
            return;
        }
        mBlacklistedComps.addAll(Arrays.asList(compIds));
    }

    @Override
    public void removeBlacklistComps(String... compIds) {
        if (compIds == null) {
            return;
        }
        mBlacklistedComps.removeAll(Arrays.asList(compIds));
    }

    @Override
    @NonNull
    public Set<String> getBlacklistComps() {
        return mBlacklistedComps;
    }

    /**
     * The add and the read share the lock that notifyVitaInit uses to set the code and drain the
     * list. So either this entry is drained by that call, or it sees a non-zero code and triggers
     * its own notify. Either way it is notified exactly once. That notify also drains any other
     * entries waiting at the time.
     */
    private void addInitListener(@NonNull OnVitaInitListener listener, @Nullable Looper looper, boolean asyncInit) {
        int initCode;
        synchronized (mInitListeners) {
            mInitListeners.add(new InitListenerEntry(listener, looper, asyncInit));
            initCode = mInitCode;
        }
        if (initCode != 0) {
            notifyVitaInit(initCode);
        }
    }

    private void onCompFirstHit(String compId, String realPath, String relPath) {
        compFirstHitProcess(compId, realPath, relPath);
    }

    @Override
    public void compFirstHitProcess(String compId, String realPath, String relPath) {
        VitaContext.getModuleProvider().getFirstHitReporter().
                report(compId, realPath, relPath);
    }

    @Override
    public UpdateStatus getCompUpdatingStatus() {
        return VitaDownload.getUpdateStatus();
    }

    @Override
    public String getComponentType(String compId) {
        LocalComponentInfo localComponentInfo = vitaFileManager.getCompInfo(compId);
        if (localComponentInfo == null) {
            return null;
        }
        return localComponentInfo.type;
    }

    @Override
    @Nullable
    public String[] getComponentFiles(String compId) throws IOException {
        if (TextUtils.isEmpty(compId)) {
            return null;
        }
        Set<String> files = vitaFileManager.getCompDependencies(compId);
        if (files == null || files.size() == 0) {
            return null;
        }
        return files.toArray(new String[files.size()]);
    }

    @Override
    @Nullable
    public String getComponentDir(String compKey) {
        String compDir = getVitaDebugger().getComponentDir(compKey);
        if (!TextUtils.isEmpty(compDir)) {
            return compDir;
        }
        return loadResourcePath(compKey, null);
    }

    @Override
    public List<LocalComponentInfo> getAllLocalCompInfo() {
        return vitaFileManager.getAllLocalCompInfo();
    }

    @Override
    public void initFakeComps(List<CompIdentity> fakeComps) {
        UpdateCompHelper.initFakeComps(fakeComps);
    }

    @Override
    public String getFakeComponentVersion(String compId) {
        return ComponentBlocker.get().getFakeVersion(compId);
    }

    @Override
    public void setOnLowStorageListener(OnLowStorageListener listener) {
        // Keeps the 30 MiB default threshold.
        setOnLowStorageListener(DEF_MIN_STORAGE_SIZE, listener);
    }

    @Override
    public void setOnLowStorageListener(long minStorageSize, OnLowStorageListener listener) {
        // A zero or negative size keeps the current threshold and only replaces the listener.
        if (minStorageSize > 0) {
            mMinStorageSize = minStorageSize;
        }
        mOnLowStorageListener = listener;
    }

    public void notifyLowStorage() {
        // Reports the current free internal space together with the threshold in force.
        OnLowStorageListener listener = mOnLowStorageListener;
        if (listener != null) {
            listener.onVitaLowStorage(VitaUtils.getAvailableInternalSpace(), mMinStorageSize);
        }
    }

    private String getBackupCompVersion(String compId) {
        if (TextUtils.isEmpty(compId)) {
            Logger.w(TAG, "getBackupCompVersion compKey is empty");
            return null;
        }
        IVitaComponent vitaComponent = getBackupComponentMap().get(compId);
        if (vitaComponent != null) {
            return vitaComponent.version();
        }
        return null;
    }

    private Map<String, IVitaComponent> getBackupComponentMap() {
        return VitaContext.getVitaBackup().getBackupCompMap();
    }

    private void cleanComponentDir(String compId) {
        // Runs on the file-system executor once a file-separate patch has been applied.
        vitaFileManager.removeComp(compId);
    }

    /**
     * Returns true when the path must be refused. Null is allowed through. "../x" and "a/../b" are
     * reported with the normalized component id, or an empty one when the id is null.
     */
    private boolean reportInvalidPath(String compId, String relativePath) {
        if (relativePath == null) {
            return false;
        }
        if (relativePath.startsWith("../") || relativePath.contains("/../")) {
            Logger.w(TAG, "reportInvalidPach compKey: %s relativePath：%s is invalid", compId, relativePath);
            ReportMapUtils.report(
                    "invalidPath",
                    MapBuilder2.of("compId", compId == null ? "" : CompIdUtils.normalizeCompId(compId)).build(),
                    MapBuilder2.of("relativePath", relativePath).build(),
                    null,
                    null
            );
            return true;
        }
        return false;
    }

    /**
     * Removing the pending message first means a new delay replaces the old one. arg1 carries
     * immediate, which the handler passes on as isInit, and arg2 carries silence.
     */
    private void scheduleCheckUpdate(long delay, boolean immediate, boolean silence) {
        mUpdateHandler.removeMessages(MSG_CHECK_UPDATE);
        Logger.i(TAG, "Will checkUpdate after: %d", delay);
        Message msg = mUpdateHandler.obtainMessageWhat(MSG_CHECK_UPDATE);
        msg.arg1 = immediate ? 1 : 0;
        msg.arg2 = silence ? 1 : 0;
        mUpdateHandler.sendMessageDelayed(msg, delay);
    }

    private static final int DEF_UPDATE_DELAY = 10 * 1000;
    /**
     * Set only in init, in the main process.
     */
    private long mLastCheckTime;
    private long mCheckAfter = DEF_UPDATE_DELAY;

    /**
     * Strictly greater. With a last check at 1000 and mCheckAfter 10000, it becomes due once the
     * clock passes 11000.
     */
    private boolean isCheckDue() {
        return System.currentTimeMillis() - mLastCheckTime > mCheckAfter;
    }

    /**
     * These are MessageQueue.IdleHandler return semantics: true keeps the handler for the next
     * idle, and false removes it after this single check.
     */
    private boolean checkUpdateIfDue() {
        if (!isCheckDue()) {
            return true;
        }
        checkStorageAndUpdate(false, false);
        return false;
    }

    @MainThread
    private void checkStorageAndUpdate(boolean isInit, boolean silence) {
        // The provider decides which storage test applies: the low-storage module, which may start
        // its own cleanup, or the plain free-space threshold with the listener.
        if (VitaContext.getVitaProvider().optLowStorage()) {
            if (!VitaContext.getModuleProvider().lowStorage().checkStorageEnough()) {
                Logger.i(TAG, "storage not enough, stop check component update in vita");
                VitaContext.getModuleProvider().lowStorage().invokeLowStorageClean();
                return;
            }
        } else {
            long freeSpace = VitaUtils.getAvailableInternalSpace();
            if (freeSpace < mMinStorageSize) {
                Logger.e(TAG, "Disk is almost full, Stop check component update in Vita");
                VitaContext.getModuleProvider().errorTracker().track(13, "disk not enough");

                OnLowStorageListener listener = mOnLowStorageListener;
                if (listener != null) {
                    listener.onVitaLowStorage(freeSpace, mMinStorageSize);
                }
                return;
            }
        }

        if (isInit) {
            VitaContext.getModuleProvider().errorTracker().track(17, "");
        }
        // A check marked isInit goes ahead even while the backup is still being restored, and it
        // marks the backup as done so later checks pass. For example, a check that arrives
        // mid-restore is re-posted with immediate set, so 30 s later it runs as isInit and starts
        // regardless.
        if (isInit || isBackupProcessing) {
            isBackupProcessing = true;
            Logger.i(TAG, "Start checkUpdate Now");
            if (!silence) {
                VitaContext.getModuleProvider().getUpdateManager().startCheck();
            }
        } else {
            scheduleCheckUpdate(MSG_WAIT_BACKUP_FINISH_DELAY, true, silence);
            Logger.i(TAG, "Backup comp has NOT process finish!");
        }
    }

    /**
     * A null key set is still passed to every listener. It is only left out of the log.
     */
    public void notifyCompStartUpdate(@Nullable Set<String> compKeys) {
        if (compKeys != null) {
            Logger.i(TAG, "Component start to update: %s", compKeys);
        }
        for (OnCompUpdateListener listener : mOnCompUpdateListeners) {
            if (listener != null) {
                listener.onCompStartUpdate(compKeys);
            }
        }
    }

    public void notifyBeforeCompUpdate(String compKey, String target, String installMode) {
        for (OnCompUpdateListener listener : mOnCompUpdateListeners) {
            if (listener != null) {
                listener.beforeCompUpdate(compKey, target, installMode);
            }
        }
    }

    /**
     * Nothing happens when no keys are given. Otherwise resultInfo is read for each log line.
     * Public listeners receive only the keys, while inner listeners also get success and
     * resultInfo.
     */
    public void notifyCompFinishUpdate(boolean success, IFetcherListener.ResultInfo resultInfo, @NonNull String... compKeys) {
        if (compKeys.length <= 0) {
            return;
        }
        for (String compKey : compKeys) {
            Logger.i(TAG, "Component finish to update: %s success: %b errorMsg: %s", compKey, success, resultInfo.errorMsg);
        }
        for (OnCompUpdateListener listener : mOnCompUpdateListeners) {
            if (listener != null) {
                listener.onCompFinishUpdate(Arrays.asList(compKeys));
            }
        }

        for (OnInnerCompUpdateListener listener : mOnInnerCompUpdateListeners) {
            if (listener != null) {
                listener.onCompFinishUpdate(Arrays.asList(compKeys), success, resultInfo);
            }
        }
    }

    /**
     * Only components that the patch manager marks as file-separate are handled. The work runs on
     * a pool thread.
     */
    public void notifyFileSeparatePatch(@Nullable final String compKey, @NonNull final IFetcherListener.UpdateResult updateResult, @Nullable final String sourcePath) {
        if (!VitaContext.getFileSeparatePatchManager().isFileSeparate(compKey)) {
            return;
        }
        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "", () -> applyFileSeparatePatch(compKey, updateResult, sourcePath));
    }

    public void notifyCompUpdated(String compKey) {
        // Posted to the update handler, so onCompUpdated runs on that thread and not on the
        // caller's.
        mUpdateHandler.post("", () -> dispatchCompUpdated(compKey));
    }

    private void dispatchCompUpdated(String compKey) {
        for (OnCompUpdateListener listener : mOnCompUpdateListeners) {
            if (listener != null) {
                listener.onCompUpdated(compKey);
            }
        }
    }

    /**
     * Reports the start and then marks the local info as patching, but only after a successful
     * update. Without local info it falls back to version "0.0.0" and a null path. Completion
     * arrives in onFileSeparatePatchDone, together with the start time used for the cost.
     */
    private void applyFileSeparatePatch(String compKey, IFetcherListener.UpdateResult updateResult, String sourcePath) {
        ApmReporter.reportFileSeparatePatch(VitaConstants.ReportPatchCode.FILE_SEPA_CALLBACK_START, compKey, String.valueOf(updateResult), sourcePath, 0L);

        String compVersion = "0.0.0";
        String compPath = null;
        LocalComponentInfo localInfo = vitaFileManager.getCompInfo(compKey);
        if (localInfo != null) {
            if (updateResult == IFetcherListener.UpdateResult.SUCCESS && !localInfo.isFileSeparatePatching) {
                localInfo.isFileSeparatePatching = true;
                vitaFileManager.updateLocalComps(new ArrayList<>(Arrays.asList(localInfo)));
            }
            compVersion = localInfo.version;
            compPath = vitaFileManager.getCompFilePath(localInfo.uniqueName, localInfo.dirName);
        }

        IFileSeparatePatch fileSeparatePatch = VitaContext.getFileSeparatePatchManager().getPatch(compKey);
        if (fileSeparatePatch == null) {
            Logger.e(TAG, "fileSeparatePatch is null, compId is %s", compKey);
            return;
        }

        long startTime = System.currentTimeMillis();
        fileSeparatePatch.onCompUpdated(new IFileSeparatePatch.CompUpdatedInfo(compKey, compVersion, compPath,
                (success, errorMsg) -> onFileSeparatePatchDone(startTime, compKey, updateResult, localInfo, success, errorMsg),
                updateResult, sourcePath));
    }

    /**
     * The outcome is always reported with its cost. Only a SUCCESS update whose patch also
     * succeeded clears the patching flag, sets the used flag, saves the info and removes the
     * component directory. Other update results return after the report, and only FAIL is logged.
     */
    private void onFileSeparatePatchDone(long startTime, String compKey, IFetcherListener.UpdateResult updateResult,
                                         LocalComponentInfo localComponentInfo, boolean success, String errorMsg) {
        long costTime = System.currentTimeMillis() - startTime;
        Logger.d(TAG, "onCompUpdated cost time is %d", costTime);
        ApmReporter.reportFileSeparatePatch(success ? VitaConstants.ReportPatchCode.FILE_SEPA_CALLBACK_SUCCESS
                : VitaConstants.ReportPatchCode.FILE_SEPA_CALLBACK_FAILURE, compKey, String.valueOf(updateResult), errorMsg, costTime);
        if (updateResult != IFetcherListener.UpdateResult.SUCCESS) {
            if (updateResult == IFetcherListener.UpdateResult.FAIL) {
                Logger.e(TAG, "updateResult is fail, compId is %s", compKey);
            }
            return;
        }

        if (!success) {
            Logger.e(TAG, "process result is false, compId is %s, errorMsg is %s", compKey, errorMsg);
            return;
        }

        if (localComponentInfo != null) {
            localComponentInfo.isFileSeparatePatching = false;
            localComponentInfo.isUsedFileSeparatePatch = true;
            vitaFileManager.updateLocalComps(new ArrayList<>(Arrays.asList(localComponentInfo)));
            FsOperationExecutor.get().execute(() -> cleanComponentDir(compKey));
        }

        Logger.i(TAG, "fileSeparatePatchCompUpdated success, compId is %s", compKey);
    }

    public static Context getContext() {
        return PddActivityThread.currentApplication().getApplicationContext();
    }


    /**
     * Holds the manager weakly, so a queued message does not keep it alive. Once it has been
     * collected, messages are dropped. Codes other than the check-update code are ignored.
     */
    public static class UpdateMessageHandler implements BizHandler.MessageCallback {
        private final WeakReference<VitaManagerImpl> implRef;

        private UpdateMessageHandler(VitaManagerImpl vitaManager) {
            implRef = new WeakReference<>(vitaManager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_UPDATE) {
                VitaManagerImpl vitaManager = implRef.get();
                if (vitaManager != null) {
                    vitaManager.checkStorageAndUpdate(msg.arg1 == 1, msg.arg2 == 1);
                }
            }
        }
    }

    /**
     * A non-null looper takes priority over asyncInit when notifyVitaInit chooses where the
     * callback runs.
     */
    public static class InitListenerEntry {
        @NonNull
        OnVitaInitListener listener;
        Looper looper;
        boolean asyncInit;

        public InitListenerEntry(@NonNull OnVitaInitListener listener, @Nullable Looper looper, boolean asyncInit) {
            this.listener = listener;
            this.looper = looper;
            this.asyncInit = asyncInit;
        }
    }

    /**
     * A stored time of 0, as on first use, is always due. A report is due once more than
     * 86,400,000 ms, or 24 hours, have passed since the last one. Init defers it by 5 s, and
     * checkUpdateAtDelay runs it at once.
     */
    private void reportStoreSpaceIfDue(boolean deferred) {
        IVitaMMKV mmkv = vitaFileManager.getMmkv();
        long firstReportTime = mmkv.getLong("store_space_report_time", 0L);
        boolean shouldExec = (System.currentTimeMillis() - firstReportTime) > 86_400_000;
        Logger.w(TAG, "shouldExec=%b", shouldExec);
        if (shouldExec) {
            ThreadPoolProxy.getInstance().scheduleDelayed(ThreadBiz.BS, "",
                    this::reportDiskUsage,
                    deferred ? 5_000L : 0L);
        }
    }

    private void reportDiskUsage() {
        try {
            // A background skip returns before the timestamp is written, so the next due check
            // tries again.
            if (VitaContext.getModuleProvider().foreground().isBackground()) {
                Logger.i(TAG, "app background, skip clean root dirs async");
                return;
            }
            vitaFileManager.clearCache();
        } catch (Throwable throwable) {
            Logger.e(TAG, "report disk usage error", throwable);
        }
        // Written even when clearCache threw, because the catch falls through to here. This resets
        // the one-day window.
        vitaFileManager.getMmkv().putLong("store_space_report_time", System.currentTimeMillis()).commit();
    }

}
