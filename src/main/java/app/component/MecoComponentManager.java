/*
 * Manages the on-device component. At init it picks the current component directory, then
 * schedules background work: loading the component's data, checking dex optimization, removing
 * temp and outdated version directories, reporting storage use, and re-reading and re-verifying
 * the component on a timer. notifyUpdate is the update path. On an executor it locks the provider,
 * prunes by the stored timestamp, unpacks the provider's stream into a candidate directory, and
 * verifies and compares it with the current component. It then hands it to applyComponentUpdate,
 * which places it in its version directory and triggers dex optimization. The singleton's context,
 * provider, current component and move-mode flag are shared by all of these, so init has to run
 * before any other entry point.
 */
package app.component;

import app.soltara.ComponentStream;
import app.soltara.FileResource;
import app.soltara.MecoComponentProvider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d5.FileUtils;
import d5.TimeCostTracker;

import dv.Dex2oatCallback;
import dv.Dex2oatHelper;

import ev.MecoUtils;

import meco.support.AbConfigUtil;
import meco.support.MecoClassLoaderFactory;
import meco.support.MecoStorage;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Map;

import meco.core.component.DirMecoComponent;
import meco.core.component.DummyMecoComponent;
import meco.core.component.FlatMecoComponent;
import meco.core.component.MecoComponent;
import meco.core.component.MecoComponentConfig;
import meco.core.utils.MecoCoreUtil;
import meco.logger.MLog;
import meco.statistic.idkey.impl.ComponentUpdateReport;
import meco.statistic.idkey.impl.MecoCompUpdateReport;
import meco.statistic.idkey.impl.MecoDex2oatReport;
import meco.statistic.kv.info.time.MecoComponentUpdateTimecostInfo;

import z4.ExperimentConfig;

/**
 * Eager singleton reached through INSTANCE or getInstance; init fills its fields, and background
 * tasks read the provider, current component and delete flag, which are volatile for that reason.
 */
public class MecoComponentManager {
    /**
     * MecoStorage key holding the provider timestamp of the last applied update; notifyUpdate
     * skips any positive timestamp not above it.
     */
    private static final String KEY_LAST_COMP_TIMESTAMP = "meco_sp_key_last_comp_timestamp";
    /**
     * MecoStorage key for when the full md5 check last ran; it is written when the scheduled task
     * runs, not when it is scheduled.
     */
    private static final String KEY_LAST_VERIFY_FULL_MD5_TIMESTAMP = "last_verify_full_md5_timestamp";
    /**
     * MecoStorage key for when an automatic read was last scheduled; it is written before the
     * delayed task is queued.
     */
    private static final String KEY_LAST_AUTO_READ_COMPONENT_TIMESTAMP = "last_auto_read_component_timestamp";
    /**
     * Experiment key read by createSymlinkIfNeeded through getConfigFlag.
     */
    private static final String AB_CREATE_LINK_WHEN_COPY = "ab_meco_create_link_when_copy";
    /**
     * Experiment key read once in init; when true, deleteComponent hands the deleted component's
     * extra data to the provider.
     */
    private static final String AB_DELETE_VITA_COMP = "ab_delete_vita_comp_6350";
    private static final String TAG = "Meco.MecoComponentMgr";
    @SuppressLint({"StaticFieldLeak"})
    public static final MecoComponentManager INSTANCE = new MecoComponentManager();
    /**
     * Stays null until initDeleteVitaCompConfig finds an experiment config;
     * isDeleteVitaCompEnabled reads null as disabled.
     */
    @Nullable
    public volatile Boolean deleteVitaComp;
    @Nullable
    public volatile MecoComponentProvider componentProvider;
    /**
     * initCurrentComponent sets this to a DirMecoComponent or a DummyMecoComponent, so it is null
     * only before init.
     */
    @Nullable
    public volatile MecoComponent currentComponent;
    @NonNull
    public Context context;
    @NonNull
    public Dex2oatHelper dex2oatHelper;
    /**
     * Set from the provider's isValid at init; it decides both the starting directory and how
     * applyComponentUpdate places a new component.
     */
    public boolean vitaMoveMode;

    /**
     * A missing experiment config turns the dex optimizer off; otherwise the flow-control switch
     * decides, defaulting to false.
     */
    public final boolean enableDexOptimize() {
        ExperimentConfig configDelegate = MecoRuntime.getInstance().getExperimentConfig();
        if (configDelegate == null) {
            MLog.i(TAG, "enableDexOptimize false, configDelegate == null");
            return false;
        }
        return configDelegate.isFlowControl("ab_enable_dex_optimizer", false);
    }

    public final void triggerDexOptimizer(@NonNull String dexDir) {
        MLog.i(TAG, "triggerDexOptimizer dexDir: %s.", dexDir);
        if (enableDexOptimize()) {
            try {
                File[] listFiles = new File(dexDir).listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(MecoComponentConfig.getApkExtension());
                    }
                });
                // Only a directory holding exactly one file with the APK extension is optimized;
                // none, several, or an unreadable directory (null) end here silently.
                if (listFiles == null || listFiles.length != 1) {
                    return;
                }
                MLog.i(TAG, "call dex2oat: %s.", listFiles[0].getAbsolutePath());
                this.dex2oatHelper.optimize(listFiles[0].getAbsolutePath(), this.context);
            } catch (Throwable th) {
                MecoDex2oatReport.trackMecoDex2oatFail(th.getMessage());
                MLog.e(TAG, "triggerDexOptimizer: ", th);
            }
        } else {
            MLog.i(TAG, "triggerDexOptimizer: not enabled");
        }
    }

    /**
     * Runs checkStorage on an executor 120000 ms (two minutes) later, keeping the directory scan
     * off the init path.
     */
    public final void postCheckStorage(@NonNull final String dexsDir) {
        MecoExecutors.postDelayed(new Runnable() {
            @Override
            public void run() {
                MecoComponentManager.this.checkStorage(dexsDir);
            }
        }, "Meco#MecoComponentMgr", 120000L);
    }

    private void checkStorage(String dexsDir) {
        try {
            MLog.i(TAG, "checkStorage");
            // The scan runs only when the experiment value parses as true; Boolean.parseBoolean
            // treats every other string as false.
            if (Boolean.parseBoolean(AbConfigUtil.getAbConfig().getString("ab_meco_check_storage", "false"))) {
                MecoUtils.getDexsDir(this.context);
                File[] files = new File(dexsDir).listFiles();
                if (files == null) {
                    return;
                }
                StringBuilder builder = new StringBuilder();
                long totalSize = 0L;
                for (File file : files) {
                    // Each entry appears in the report in whole megabytes by integer division,
                    // e.g. 5,500,000 bytes gives 5,500,000/1024/1024 = 5, written as "5M"; the
                    // total is kept in bytes.
                    long size = FileUtils.getDirSize(file);
                    totalSize += size;
                    builder.append(file.getName() + ":" + size / 1024L / 1024L + "M \n");
                }
                // report only when the components take more than 300 MB
                if (totalSize > 314572800L) {
                    MecoCompUpdateReport.tackMecoStorage(builder.toString());
                }
            }
        } catch (Throwable th) {
            // Any failure in the scan is only logged, so a storage problem never reaches the
            // caller.
            MLog.e(TAG, "checkStorage", th);
        }
    }

    /**
     * The order matters: context and provider are set first because every later step reads them,
     * and the delete flag is read before any cleanup can call deleteComponent.
     */
    public void init(@NonNull Context context, @NonNull MecoComponentProvider mecoComponentProvider) {
        this.context = context;
        this.componentProvider = mecoComponentProvider;
        initDeleteVitaCompConfig();
        this.vitaMoveMode = this.componentProvider.isValid();
        String curCompDir;
        // A valid provider means the component lives in the vita directory; otherwise the plain
        // component directory is used.
        if (this.vitaMoveMode) {
            curCompDir = MecoUtils.getVitaCompDir(context);
        } else {
            curCompDir = MecoUtils.getCompDir(context);
        }
        MLog.i(TAG, "init: curCompDir %s", curCompDir);
        // The helper has to exist before initCurrentComponent, which can post
        // checkDex2oatComplete, which reads it.
        initDex2oatHelper();
        initCurrentComponent(curCompDir);
        postLoadComponentData();
        deleteHistoryTempComps();
        // tryToReadComponent dereferences currentComponent, so it has to follow
        // initCurrentComponent.
        tryToReadComponent();
        tryToVerifyFullMd5();
        postDeleteUselessComponents();
        postCheckStorage(MecoUtils.getDexsDir(context));
    }

    /**
     * Leaves currentComponent non-null in every case: an empty path or a directory that fails the
     * quick availability check becomes a DummyMecoComponent.
     */
    private void initCurrentComponent(@Nullable String curCompDir) {
        if (TextUtils.isEmpty(curCompDir)) {
            this.currentComponent = new DummyMecoComponent();
            return;
        }
        this.currentComponent = new DirMecoComponent(curCompDir);
        this.currentComponent.deleteMarkUpdate();
        // Only a quickly available directory keeps its DirMecoComponent and gets the deferred
        // dex2oat completion check.
        if (this.currentComponent.isAvailableQuick()) {
            postCheckDex2oatComplete();
        } else {
            this.currentComponent = new DummyMecoComponent();
        }
    }

    /**
     * Deletes a component directory recursively; an IOException from the deletion propagates to
     * the caller.
     */
    public final void deleteComponent(@NonNull File compDir) throws IOException {
        // With the experiment on, the directory's properties are loaded first so that its extra
        // data can be passed to the provider's setHeaders before the files disappear.
        if (isDeleteVitaCompEnabled()) {
            MecoComponent dirMecoComponent = new DirMecoComponent(compDir.getAbsolutePath());
            dirMecoComponent.loadDataToProperties();
            String absolutePath = compDir.getAbsolutePath();
            Map<String, String> compExtraData = dirMecoComponent.getCompExtraData();
            MLog.i(TAG, "deleteVitaComp: delete comp path: %s, compInfo: %s", absolutePath, compExtraData);
            MecoComponentProvider provider = this.componentProvider;
            if (provider != null) {
                provider.setHeaders(compExtraData);
            }
        }
        // Deletion happens whether or not the flag is on; only the header hand-off depends on it.
        FileUtils.deleteRecursively(compDir);
    }

    public final void initDeleteVitaCompConfig() {
        ExperimentConfig abConfig = AbConfigUtil.getAbConfig();
        // Without a config the field keeps its previous value, which is null on the first call.
        if (abConfig != null) {
            this.deleteVitaComp = Boolean.valueOf(Boolean.parseBoolean(abConfig.getString(AB_DELETE_VITA_COMP, "false")));
        }
    }

    public final boolean isDeleteVitaCompEnabled() {
        Boolean enabled = this.deleteVitaComp;
        return enabled != null && enabled.booleanValue();
    }

    /**
     * Posted with no delay to the runtime's handler, so loading the component's properties does
     * not run inside init.
     */
    public final void postLoadComponentData() {
        MecoRuntime.getInstance().getServices().getHandlerProvider().postDelayed(new Runnable() {
            @Override
            public void run() {
                MecoComponentManager.this.loadComponentData();
            }
        }, 0L);
    }

    private void checkDex2oatComplete() {
        if (this.currentComponent == null) {
            return;
        }
        // If the current APK is not yet optimized, a not-complete report is posted to run 5000 ms
        // later.
        if (!this.dex2oatHelper.isDexOptimized(this.currentComponent.getApkFilePath())) {
            MecoRuntime.getInstance().getServices().getHandlerProvider().postDelayed(ComponentUpdateReport::dex2oatNotComplete, 5000L);
        }
    }

    public final void postCheckDex2oatComplete() {
        MecoRuntime.getInstance().getServices().getHandlerProvider().postDelayed(new Runnable() {
            @Override
            public void run() {
                MecoComponentManager.this.checkDex2oatComplete();
            }
        }, 0L);
    }

    private void loadComponentData() {
        if (this.currentComponent != null) {
            this.currentComponent.loadDataToProperties();
        }
    }

    /**
     * Schedules notifyUpdate(true) when the current component is not quickly available, or when
     * more than the configured read interval has passed since the last scheduling. With a stored
     * stamp of 0 the elapsed time is the full current time, so the first run always qualifies.
     */
    public final void tryToReadComponent() {
        if (!this.currentComponent.isAvailableQuick() || System.currentTimeMillis() - MecoStorage.getLong(KEY_LAST_AUTO_READ_COMPONENT_TIMESTAMP, 0L) > MecoConfigCenter.getInstance().getConfig().getComponent().getAutoReadInterval()) {
            MLog.i(TAG, "tryToReadComponent: post notifyUpdate task");
            // The stamp is written before the delayed task runs, so another call within the
            // interval does not queue a second read.
            MecoStorage.putLong(KEY_LAST_AUTO_READ_COMPONENT_TIMESTAMP, System.currentTimeMillis());
            MecoExecutors.scheduleDelayed(new Runnable() {
                @Override
                public void run() {
                    MLog.i(TAG, "tryToReadComponent.run: execute notifyUpdate");
                    MecoComponentManager.this.notifyUpdate(true);
                }
            }, "Meco#tryToReadComponent", MecoConfigCenter.getInstance().getConfig().getComponent().getAutoReadDelay());
        }
    }

    /**
     * Returns the current component only when it passes the quick availability check, and null
     * otherwise.
     */
    @Nullable
    public MecoComponent getAvailableComponent() {
        if (isComponentAvailable()) {
            return this.currentComponent;
        }
        MLog.w(TAG, "getAvailableComponent: do not have available component");
        return null;
    }

    /**
     * Checks only that the component exists; a component can exist and still fail
     * isComponentAvailable.
     */
    public boolean hasComponent() {
        return this.currentComponent != null && this.currentComponent.isComponentExist();
    }

    /**
     * Removes the whole temp directory 20000 ms after init; a failure is logged and the task ends.
     */
    public final void deleteHistoryTempComps() {
        MecoExecutors.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.deleteDirectory(MecoUtils.getTempDir(MecoComponentManager.this.context));
                    MLog.i(TAG, "deleteAllHistoryTempComp finish.");
                } catch (Exception e) {
                    MLog.e(TAG, "deleteAllHistoryTempComp:", e);
                }
            }
        }, "Meco#MecoComponentMgr", 20000L);
    }

    /**
     * Schedules a full verification of the current component when it is available and the
     * configured verify interval has passed since the stored stamp.
     */
    public final void tryToVerifyFullMd5() {
        final long lastVerifyTime = MecoStorage.getLong(KEY_LAST_VERIFY_FULL_MD5_TIMESTAMP, 0L);
        if (isComponentAvailable() && System.currentTimeMillis() - lastVerifyTime > MecoConfigCenter.getInstance().getConfig().getComponent().getVerifyInterval()) {
            MLog.i(TAG, "tryToVerifyFullMd5: schedule verify task");
            MecoExecutors.scheduleDelayed(new Runnable() {
                @Override
                public void run() {
                    MecoStorage.putLong(KEY_LAST_VERIFY_FULL_MD5_TIMESTAMP, System.currentTimeMillis());
                    MecoComponent availableComponent = MecoComponentManager.this.getAvailableComponent();
                    // Here isAvailable, not isAvailableQuick, decides; a false result is logged as
                    // a failed full md5 verify and the component is marked illegal.
                    if (availableComponent != null && !availableComponent.isAvailable()) {
                        MLog.w(TAG, "tryToVerifyFullMd5.run: full md5 verify failed");
                        availableComponent.markIllegal();
                    }
                    MLog.i(TAG, "tryToVerifyFullMd5.run: verify task executed");
                }
            }, "Meco#tryToVerifyFullMd5", MecoConfigCenter.getInstance().getConfig().getComponent().getVerifyDelay());
        }
    }

    /**
     * Prunes the dexs directory: with an available current component, lower-version entries are
     * deleted and the higher ones are reduced to the first valid one.
     */
    private void deleteUselessComponents() {
        String dexsDir = MecoUtils.getDexsDir(this.context);
        if (this.currentComponent != null && this.currentComponent.isAvailableQuick()) {
            final File currentDir = new File(this.currentComponent.getSrcDirPath());
            File[] lowerFiles = new File(dexsDir).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return MecoComponentManager.this.isLowerVersion(currentDir, dir, name);
                }
            });
            // Each deletion is caught on its own, so one failed delete does not stop the others.
            if (lowerFiles != null && lowerFiles.length > 0) {
                for (File lowerFile : lowerFiles) {
                    MLog.i(TAG, "deleteUselessComponents, lower: deleting %s", lowerFile.getAbsolutePath());
                    try {
                        deleteComponent(lowerFile);
                    } catch (Exception e) {
                        MLog.e(TAG, "deleteUselessComponents, deleteDirectory:", e);
                    }
                }
            }
            // Entries that compare above the current directory go through saveHighestValidDex,
            // which keeps at most one of them.
            saveHighestValidDex(new File(dexsDir).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return MecoComponentManager.this.isHigherVersion(currentDir, dir, name);
                }
            }));
            return;
        }
        // Without an available current component, every entry in the dexs directory is a
        // candidate, and only the first valid one survives.
        saveHighestValidDex(new File(dexsDir).listFiles());
    }

    /**
     * Places the verified component from candidateDir into targetDir and returns whether the move
     * succeeded; timestamp is stored only on success.
     */
    public final boolean applyComponentUpdate(String candidateDir, MecoComponent component, File targetFile, String targetDir, boolean fromAutoRead, long timestamp) throws IOException {
        boolean moveFile;
        component.markUpdate();
        try {
            // A leftover target directory is cleared first; a failed delete is only logged and the
            // update goes on.
            FileUtils.deleteDirectory(targetDir);
        } catch (Exception e) {
            MLog.e(TAG, "notifyUpdate: delete " + targetDir + " failed", e);
        }
        // In move mode the provider's APK is copied into the candidate directory under its real
        // plugin name, which gives triggerDexOptimizer the single APK file it looks for.
        if (this.vitaMoveMode) {
            File apkFile = new File(component.getApkFilePath());
            FileUtils.copyFile(apkFile, new File(candidateDir, component.getConfig().getRealPluginName()));
        }
        // Runs dex optimization on the candidate directory and records success; off the main
        // looper this finishes before the move steps below begin.
        postNotifyUpdate(candidateDir, fromAutoRead, timestamp, component);
        if (this.vitaMoveMode) {
            if (targetFile.exists()) {
                FileUtils.deleteFile(targetFile);
                MecoCompUpdateReport.tackMecoUpdateMoveComp(fromAutoRead, "delete exist target");
            }
            // Two marker files are created in the target before asking the provider to move the
            // component; "moving" is removed only once every later step has finished.
            FileUtils.createFile(new File(targetDir, "markUpdate"));
            File movingFile = new File(targetDir, "moving");
            FileUtils.createFile(movingFile);
            // Only a provider status of exactly 1 counts as a completed move; any other value
            // takes the failure branch at the end.
            moveFile = this.componentProvider.checkStatus(targetDir) == 1;
            MLog.i(TAG, "vita moveComp done:" + moveFile);
            if (moveFile) {
                File flatDir = new File(targetDir + File.separator + "arm64flat");
                File[] listFiles = flatDir.listFiles();
                // An unreadable or missing arm64flat directory returns false at once, skipping the
                // failure reports below and leaving the "moving" marker in place.
                if (listFiles == null) {
                    MLog.i(TAG, "no file in %s", flatDir.getPath());
                    MecoCompUpdateReport.tackMecoUpdateMoveComp(fromAutoRead, "move comp flat is empty");
                    return false;
                }
                // Each entry of arm64flat is moved up one level into targetDir.
                for (File child : listFiles) {
                    MLog.i(TAG, "move %s to %s:", child.getAbsolutePath(), new File(targetDir, child.getName()).getPath());
                    FileUtils.moveFile(child.getAbsolutePath(), new File(targetDir, child.getName()).getPath());
                }
                FileUtils.deleteFile(flatDir);
                FileUtils.copyFile(targetFile, flatDir);
                MecoClassLoaderFactory.copySoLibs(new File(targetFile, "SystemWebView.apk").getPath(), MecoUtils.getSoLibDir(targetDir));
                FileUtils.deleteQuietly(new File(candidateDir, component.getConfig().getRealPluginName()));
                // The odex and oat output produced in the candidate directory, plus the source
                // component's compExtraData, are moved next to the component.
                FileUtils.moveFile(candidateDir + File.separator + "odex", targetDir + File.separator + "odex");
                FileUtils.moveFile(candidateDir + File.separator + "oat", targetDir + File.separator + "oat");
                FileUtils.moveFile(component.getSrcDirPath() + File.separator + "compExtraData", targetDir + File.separator + "compExtraData");
                // If any step above throws an IOException, this line is not reached, the marker
                // stays, and the exception goes on to notifyUpdate.
                FileUtils.deleteFile(movingFile);
                MecoCompUpdateReport.tackMecoUpdateMoveComp(fromAutoRead, "move comp done");
                postCheckStorage(targetDir);
            }
        } else {
            // Outside move mode the whole candidate directory is moved into place, and the result
            // of that move decides success.
            moveFile = FileUtils.moveFile(candidateDir, targetDir);
        }
        if (moveFile) {
            File pluginFile = new File(targetDir, component.getConfig().getPluginName());
            // When createSymlinkIfNeeded allows it, the real plugin file is copied to the
            // plugin-name path; a false from either call only skips the log.
            if (createSymlinkIfNeeded(component, pluginFile) && FileUtils.copyFile(new File(targetDir, component.getConfig().getRealPluginName()), pluginFile)) {
                MLog.i(TAG, "create symlink :" + targetDir + "SystemWebView.apk");
            }
            // Storing the timestamp only on success means a failed update is not pruned on the
            // next notify.
            MecoStorage.putLong(KEY_LAST_COMP_TIMESTAMP, timestamp);
        } else {
            MLog.w(TAG, "notifyUpdate: rename fail");
            // Only updates not started by the automatic read feed the renameFailed report.
            if (!fromAutoRead) {
                ComponentUpdateReport.renameFailed();
            }
            if (this.vitaMoveMode) {
                MecoCompUpdateReport.tackMecoUpdateMoveComp(fromAutoRead, "move comp return failed");
            } else {
                MecoCompUpdateReport.trackMecoUpdateFailed(fromAutoRead, "rename failed");
            }
        }
        return moveFile;
    }

    /**
     * True only when the real plugin name differs from "SystemWebView.apk", no file exists yet at
     * pluginFile, and the experiment flag is on.
     */
    public final boolean createSymlinkIfNeeded(@NonNull MecoComponent mecoComponent, @NonNull File pluginFile) {
        boolean create = false;
        if (!TextUtils.equals(mecoComponent.getConfig().getRealPluginName(), "SystemWebView.apk") && !pluginFile.exists()) {
            create = getConfigFlag(AB_CREATE_LINK_WHEN_COPY);
        }
        return create;
    }

    /**
     * Reads an experiment string and compares it to "true" ignoring case: "True" gives true, "yes"
     * gives false, and a missing key falls back to "false".
     */
    public final boolean getConfigFlag(@Nullable String key) {
        ExperimentConfig configDelegate = MecoRuntime.getInstance().getExperimentConfig();
        if (configDelegate == null) {
            MLog.i(TAG, key + "is false, configDelegate == null");
            return false;
        }
        return "true".equalsIgnoreCase(configDelegate.getString(key, "false"));
    }

    /**
     * Runs the version cleanup 20000 ms after init.
     */
    public final void postDeleteUselessComponents() {
        MecoExecutors.postDelayed(new Runnable() {
            @Override
            public void run() {
                MecoComponentManager.this.deleteUselessComponents();
            }
        }, "Meco#MecoComponentMgr", 20000L);
    }

    @NonNull
    public static MecoComponentManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs dex optimization on dexDir, reports its time cost, then records update success for the
     * given timestamp and component version.
     */
    public final void postNotifyUpdate(@NonNull final String dexDir, final boolean fromAutoRead, final long timestamp, @NonNull final MecoComponent mecoComponent) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                MecoComponentManager.this.triggerDexOptimizer(dexDir);
                MecoCompUpdateReport.tackMecoUpdateTimeCost(System.currentTimeMillis() - startTime, "dex_2_oat");
                MLog.i(TAG, "notifyUpdate: update success, timestamp %d, version %s", Long.valueOf(timestamp), mecoComponent.getVersion());
                MecoCompUpdateReport.trackMecoUpdateSuccess(fromAutoRead);
            }
        };
        // Off the main looper the task runs inline on the calling thread; on the main looper it is
        // posted to an executor.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            task.run();
        } else {
            MecoExecutors.postDelayed(task, "Meco#MecoComponentMgr", 0L);
        }
    }

    /**
     * Queues one update attempt on an executor; fromAutoRead marks attempts from
     * tryToReadComponent, which skip some reports and the time-cost report.
     */
    public void notifyUpdate(final boolean fromAutoRead) {
        MecoExecutors.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked inside the task because the singleton can be reached before init; these
                // early returns skip finishUpdate.
                if (MecoComponentManager.this.context == null) {
                    MLog.w(TAG, "notifyUpdate: call init first");
                    return;
                }
                if (MecoComponentManager.this.componentProvider == null) {
                    MLog.w(TAG, "notifyUpdate: null componentProvider");
                    return;
                }
                if (!fromAutoRead) {
                    ComponentUpdateReport.recvUpdateNotify();
                }
                MecoCompUpdateReport.trackMecoRCVDUpdate(fromAutoRead);
                MecoComponentUpdateTimecostInfo.MecoComponentUpdateTimecostInfoBuilder builder = MecoComponentUpdateTimecostInfo.MecoComponentUpdateTimecostInfoBuilder.aMecoComponentUpdateTimecostInfo();
                TimeCostTracker timeCostTracker = null;
                ComponentStream componentInputStream = null;
                // renamed: the new component is in place; handled: reported to the provider as processed
                boolean renamed = false;
                boolean handled = false;
                boolean stopTracker = false;
                try {
                    try {
                        timeCostTracker = TimeCostTracker.start();
                        // A failed lock is reported, and control still reaches finishUpdate with a
                        // null stream and handled false.
                        if (!MecoComponentManager.this.componentProvider.lock()) {
                            MLog.w(TAG, "notifyUpdate: lock failed");
                            if (!fromAutoRead) {
                                ComponentUpdateReport.lockFailed();
                            }
                            MecoCompUpdateReport.trackMecoUpdateFailed(fromAutoRead, "lock failed");
                        } else {
                            builder.withLock(timeCostTracker.elapsed());
                            timeCostTracker = TimeCostTracker.start();
                            long componentTimestamp = MecoComponentManager.this.componentProvider.getTimestamp();
                            long lastTimestamp = MecoStorage.getLong(KEY_LAST_COMP_TIMESTAMP, 0L);
                            // A positive provider timestamp at or below the stored one is treated
                            // as handled, e.g. 1000 against a stored 1000 is pruned, while 1001
                            // proceeds; a timestamp of 0 is never pruned.
                            if (componentTimestamp > 0L && componentTimestamp <= lastTimestamp) {
                                handled = true;
                                stopTracker = true;
                                MLog.w(TAG, "notifyUpdate: pruned by timestamp, timestamp %d, last timestamp %d", Long.valueOf(componentTimestamp), Long.valueOf(lastTimestamp));
                                MecoCompUpdateReport.trackMecoUpdateFailed(fromAutoRead, "pruned by timestamp");
                            } else {
                                MLog.i(TAG, "notifyUpdate: begin %d", Long.valueOf(componentTimestamp));
                                componentInputStream = MecoComponentManager.this.componentProvider.getInputStream();
                                if (componentInputStream == null) {
                                    stopTracker = true;
                                    MLog.w(TAG, "notifyUpdate: getInputStream return null");
                                    ComponentUpdateReport.readFailed();
                                    MecoCompUpdateReport.trackMecoUpdateFailed(fromAutoRead, "get input stream failed");
                                } else {
                                    // System.nanoTime in the name gives each attempt its own
                                    // candidate directory.
                                    String candidateDir = MecoUtils.generateCandidateDir(MecoComponentManager.this.context, "candidate_comp_" + System.nanoTime());
                                    MecoComponent flatMecoComponent;
                                    // In move mode the component is built from the resource alone;
                                    // otherwise it is given candidateDir to unpack into. Any other
                                    // stream type leaves it null, which falls through to the
                                    // invalid-component branch.
                                    if (componentInputStream instanceof FileResource) {
                                        if (MecoComponentManager.this.vitaMoveMode) {
                                            flatMecoComponent = new FlatMecoComponent((FileResource) componentInputStream);
                                        } else {
                                            flatMecoComponent = new FlatMecoComponent((FileResource) componentInputStream, candidateDir);
                                        }
                                    } else {
                                        MLog.e(TAG, "invalid MecoComponentInput type, this code should never run in normal case");
                                        flatMecoComponent = null;
                                    }
                                    // A missing component is reported here, and flow continues to
                                    // the availability check, which reports it again as invalid.
                                    if (flatMecoComponent != null && !flatMecoComponent.isComponentExist()) {
                                        MecoCompUpdateReport.trackMecoUpdateFailed(fromAutoRead, "copy fail");
                                    }
                                    builder.withIo(timeCostTracker.elapsed());
                                    timeCostTracker = TimeCostTracker.start();
                                    if (flatMecoComponent != null && flatMecoComponent.isAvailableQuick()) {
                                        builder.withVerify(timeCostTracker.elapsed());
                                        timeCostTracker = TimeCostTracker.start();
                                        // A current component that compares greater than or equal
                                        // to the incoming one rejects it as handled; 0 is reported
                                        // as an equal version, and a positive result as a lower
                                        // one.
                                        if (MecoComponentManager.this.currentComponent != null && MecoComponentManager.this.currentComponent.isAvailableQuick() && MecoComponentManager.this.currentComponent.compareTo(flatMecoComponent) >= 0) {
                                            handled = true;
                                            MLog.w(TAG, "notifyUpdate: get downgrade component, coming version %s, curVersion %s", flatMecoComponent.getVersion(), MecoComponentManager.this.currentComponent.getVersion());
                                            if (!fromAutoRead) {
                                                ComponentUpdateReport.recvVersionBelowCurrent();
                                            }
                                            if (MecoComponentManager.this.currentComponent.compareTo(flatMecoComponent) == 0) {
                                                MecoCompUpdateReport.trackMecoUpdateFailed(fromAutoRead, "rcvd version equals current");
                                            } else {
                                                MecoCompUpdateReport.trackMecoUpdateFailed(fromAutoRead, "rcvd version lower than current");
                                            }
                                        } else {
                                            String curCompDir = MecoUtils.getCompDirOf(MecoComponentManager.this.context, String.valueOf(flatMecoComponent.getVersion()));
                                            File targetFile = new File(curCompDir);
                                            // An existing version directory that already compares
                                            // at least equal means the update is counted as
                                            // handled without applying it.
                                            if (targetFile.exists() && new DirMecoComponent(curCompDir).compareTo(flatMecoComponent) >= 0) {
                                                handled = true;
                                                MLog.w(TAG, "notifyUpdate:run: target path already exist %s", curCompDir);
                                                MecoCompUpdateReport.trackMecoUpdateFailed(fromAutoRead, "target path already exist");
                                            } else if (applyComponentUpdate(candidateDir, flatMecoComponent, targetFile, curCompDir, fromAutoRead, componentTimestamp)) {
                                                renamed = true;
                                                handled = true;
                                            }
                                        }
                                        builder.withRename(timeCostTracker.elapsed());
                                    } else {
                                        MLog.w(TAG, "notifyUpdate: invalid comp");
                                        if (!fromAutoRead) {
                                            ComponentUpdateReport.verifyFailed();
                                        }
                                        MecoCompUpdateReport.trackMecoUpdateFailed(fromAutoRead, "invalid comp");
                                    }
                                    // Runs after verification or apply return normally; an
                                    // IOException thrown above skips it.
                                    deleteTempCompDir(candidateDir);
                                }
                            }
                        }
                    } catch (IOException e) {
                        stopTracker = true;
                        MLog.e(TAG, "notifyUpdate: read component failed", e);
                        if (!fromAutoRead) {
                            ComponentUpdateReport.readFailed();
                        }
                        if (MecoComponentManager.this.vitaMoveMode) {
                            MecoCompUpdateReport.tackMecoUpdateMoveComp(fromAutoRead, "move comp IO failed");
                        } else {
                            MecoCompUpdateReport.trackMecoUpdateFailed(fromAutoRead, "read component failed");
                        }
                    }
                } catch (Throwable th) {
                    MecoComponentManager.this.componentProvider.finishUpdate(componentInputStream, renamed ? MecoUtils.getCompDir(MecoComponentManager.this.context) : null, handled);
                    if (timeCostTracker != null) {
                        timeCostTracker.elapsed();
                    }
                    if (!fromAutoRead) {
                        builder.build().asyncReport();
                    }
                    throw th;
                }
                // finishUpdate receives the component directory only when the new component was
                // put in place, and null otherwise, together with the handled flag.
                MecoComponentManager.this.componentProvider.finishUpdate(componentInputStream, renamed ? MecoUtils.getCompDir(MecoComponentManager.this.context) : null, handled);
                // The tracker is stopped here only on the paths that set stopTracker; the other
                // phases were already recorded on the builder.
                if (stopTracker && timeCostTracker != null) {
                    timeCostTracker.elapsed();
                }
                if (!fromAutoRead) {
                    builder.build().asyncReport();
                }
            }
        }, "Meco#MecoComponentMgr", 0L);
    }

    /**
     * Uses the quick check only; tryToVerifyFullMd5 runs the full one.
     */
    public boolean isComponentAvailable() {
        return this.currentComponent != null && this.currentComponent.isAvailableQuick();
    }

    /**
     * Creates the dex2oat helper and wires its callback to the runtime: handlers, experiment
     * values, executor, reports and md5.
     */
    public final void initDex2oatHelper() {
        this.dex2oatHelper = new Dex2oatHelper();
        this.dex2oatHelper.setCallback(new Dex2oatCallback() {
            @Override
            public Handler getHandler(@NonNull Looper looper) {
                MecoServices services = MecoRuntime.getInstance().getServices();
                // When the runtime has no services or handler provider, the helper gets a null
                // handler.
                if (services == null || services.getHandlerProvider() == null) {
                    return null;
                }
                return services.getHandlerProvider().createHandler(looper);
            }

            @Override
            @Nullable
            public String getConfigValue(@NonNull String key, @NonNull String defaultValue) {
                // Without an experiment config the helper's own default is returned unchanged.
                ExperimentConfig configDelegate = MecoRuntime.getInstance().getExperimentConfig();
                if (configDelegate != null) {
                    return configDelegate.getString(key, defaultValue);
                }
                return defaultValue;
            }

            @Override
            public void post(@NonNull Runnable command, @NonNull String name) {
                MecoExecutors.getExecutor().execute(command, name);
            }

            @Override
            public void onSuccess() {
                MecoDex2oatReport.trackMecoDex2oatSuccess();
            }

            @Override
            public void onFail(@NonNull String msg) {
                MecoDex2oatReport.trackMecoDex2oatFail(msg);
            }

            @Override
            public void onStart() {
                MecoDex2oatReport.trackMecoDex2oatStart();
            }

            @Override
            @NonNull
            public String getFileMd5(@NonNull File file) {
                return MecoUtils.computeFileMd5(file);
            }
        });
    }

    /**
     * Keeps a dexs entry when compareVersion(current, entry) equals 1.
     */
    private boolean isLowerVersion(File currentDir, File dir, String name) {
        return selectMecoCompFromDexs(name, currentDir.getName(), 1);
    }

    /**
     * Strips "dex_" from both names and adds the version prefix to any name without a dot, then
     * tests compareVersion(current, other) against req. For example "dex_123" becomes the prefix
     * followed by "123", while "dex_1.2.3" becomes "1.2.3".
     */
    public final boolean selectMecoCompFromDexs(@NonNull String otherVersionPath, @NonNull String curVersionPath, int req) {
        String otherV = otherVersionPath.replace("dex_", "");
        String curV = curVersionPath.replace("dex_", "");
        if (!otherV.contains(".")) {
            otherV = MecoUtils.getVersionPrefix() + otherV;
        }
        if (!curV.contains(".")) {
            curV = MecoUtils.getVersionPrefix() + curV;
        }
        MLog.i(TAG, "selectMecoCompFromDexs, otherVersion:%s, currVersion:%s", otherV, curV);
        return MecoCoreUtil.compareVersion(curV, otherV) == req;
    }

    /**
     * Keeps a dexs entry when compareVersion(current, entry) equals -1.
     */
    private boolean isHigherVersion(File currentDir, File dir, String name) {
        return selectMecoCompFromDexs(name, currentDir.getName(), -1);
    }

    /**
     * An empty path is only logged; a failed delete is logged and never thrown.
     */
    public final void deleteTempCompDir(@Nullable String tempDir) {
        try {
            if (TextUtils.isEmpty(tempDir)) {
                MLog.i(TAG, "deleteTempCompDir: dir is null");
            } else {
                FileUtils.deleteDirectory(tempDir);
            }
        } catch (Exception e) {
            MLog.e(TAG, "notifyUpdate: delete temp dir failed", e);
        }
    }

    /**
     * Keeps the first entry that passes the quick availability check, in the order listFiles
     * returns them, and deletes every other entry.
     */
    public final void saveHighestValidDex(@Nullable File[] listFiles) {
        try {
            MecoUtils.markFilesForDelete(listFiles, true);
            if (listFiles != null && listFiles.length > 0) {
                boolean hasValid = false;
                for (File file : listFiles) {
                    // For example, with entries [a invalid, b valid, c valid], a is deleted, b is
                    // kept, and c is deleted because a valid one was already found.
                    if (hasValid) {
                        MLog.i(TAG, "saveHighestValidDex, hasValid, higher: deleting %s", file.getAbsolutePath());
                        deleteComponent(file);
                    } else if (new DirMecoComponent(file.getAbsolutePath()).isAvailableQuick()) {
                        hasValid = true;
                    } else {
                        MLog.i(TAG, "saveHighestValidDex, higher: deleting %s", file.getAbsolutePath());
                        deleteComponent(file);
                    }
                }
            }
        } catch (Exception e) {
            MLog.e(TAG, "saveHighestValidDex", e);
        }
    }
}
