/*
 * Manages startup of the remote config store: it either enters the ready states at once, when a
 * flag saved for the current uid says an earlier init finished, or runs ConfigInitializerV2 on a
 * pooled thread. A one-shot latch plus the readyToRead flag gate the readers (getString,
 * getFingerprint, getSnapshotId) until init ends, with or without success. initCode gates the
 * update paths (setBoolean, setTag), which act only once it is ReadyToUpdate. Both startup paths
 * end in onReadyToRead, which releases the latch, and only a successful asynchronous init fills
 * backupCvv.
 */
package com.valdanor.pinduoduo.arch.config.newstartup;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.internal.ConfigKv;
import com.valdanor.pinduoduo.arch.config.internal.StartupCostUtil;
import com.valdanor.pinduoduo.arch.config.logic.MTrigger;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.config.local.LocalConfigFile;
import app.config3.ConfigStore;
import app.functional.ObjectUtils;
import app.foundation.AppTools;
import app.foundation.Foundation;
import app.remoteconfig.ConfigUtils;
import app.remoteconfig.CoreCostMonitor;
import remoteconfig.UpgradeReporter;
import report.ConfigReport;
import remoteconfig.ConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigManagerImpl extends ConfigManager {
    private static final String TAG = "PinRC.ConfigManagerImplV2";

    /**
     * Counted down in onReadyToRead; awaitReady blocks on it, so a count of zero means readers may
     * go ahead.
     */
    public CountDownLatch initLatch = new CountDownLatch(1);
    public volatile AtomicBoolean readyToRead = new AtomicBoolean(false);
    /**
     * Written from the init thread and read by callers on other threads; setBoolean and setTag act
     * only while it equals ReadyToUpdate.
     */
    public volatile ConfigInitializerV2.InitCode initCode = ConfigInitializerV2.InitCode.Start;
    public final AppTools configSource = Foundation.getInstance().getTools();

    @Override
    public void clearCache() {
        long start = SystemClock.elapsedRealtime();
        // The flag read here is written by refresh; when it is present, init is skipped and both
        // ready states are entered synchronously on the calling thread.
        if (isReady()) {
            // Integer.MIN_VALUE tells onReadyToRead not to reset any thread priority, because this
            // path never changed it.
            onReadyToRead(Integer.MIN_VALUE);
            onReadyToUpdate();
            StartupCostUtil.logCost("manager_init_success_code_" + initCode, start);
        } else {
            asyncInit();
        }
    }

    private void asyncInit() {
        ThreadPoolProxy.getInstance().post(ThreadBiz.BS, "ConfigManagerInit", new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                // Saved before the priority is raised, so that the finally block can give the
                // pooled thread its old priority back.
                int priority = android.os.Process.getThreadPriority(android.os.Process.myTid());
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
                    ConfigInitializerV2 configInitializerV2 = new ConfigInitializerV2();
                    // The listener may fire several times: each code is stored, reaching
                    // ReadyToUpdate opens the update paths, and cost is timed from the start of
                    // this run.
                    configInitializerV2.init(new ConfigInitializerV2.InitListener() {
                        @Override
                        public void onInitStateChanged(@NonNull ConfigInitializerV2.InitCode code) {
                            initCode = code;
                            if (code == ConfigInitializerV2.InitCode.ReadyToUpdate) {
                                onReadyToUpdate();
                            }
                            StartupCostUtil.logCost("manager_init_success_code_" + code, start);
                        }
                    });
                    // Reached only when init returns normally, so getVersion keeps returning null
                    // after a failure.
                    backupCvv = configInitializerV2.getCvv();
                    long duration = SystemClock.elapsedRealtime() - start;
                    CoreCostMonitor.setSdkInitCost(duration);
                    StartupCostUtil.logCost("on_config_ready", start);
                } catch (Throwable throwable) {
                    Logger.e(TAG, "ConfigManagerImpl init error: " + throwable.getMessage());
                    // Forcing ReadyToUpdate after a failure still lets later gateway versions and
                    // explicit updates go through.
                    onReadyToUpdate();
                    UpgradeReporter.reportErrorMsg(ErrorCode.InitError.code, "init error: " + throwable.getMessage());
                } finally {
                    // Runs on success and failure alike, so threads waiting in awaitReady are
                    // released either way.
                    onReadyToRead(priority);
                }
            }
        });
    }

    /**
     * 初始化完成后处理来自网关的配置版本。
     *
     * @param cv 远端的配置版本。
     */
    @Override
    public void setBoolean(@NonNull final String cv, boolean flag) {
        // Versions that arrive before init finishes are not queued; they are reported with the
        // remote cv and dropped.
        if (initCode != ConfigInitializerV2.InitCode.ReadyToUpdate) {
            Logger.d(TAG, "[onConfigVersion] Don't process this version %s due to Not finish init", cv);
            Map<String, String> params = new HashMap<>();
            params.put("remoteCV", cv);
            UpgradeReporter.reportErrorWithParams(ErrorCode.UpdateExceptionError.code, "not ready to update", params);
            return;
        }
        long start = SystemClock.elapsedRealtime();
        MTrigger.getInstance().processCv(cv, "gateway");
        CoreCostMonitor.getInstance().reportGatewayCost(start);
    }

    public final void onReadyToRead(int originPriority) {
        readyToRead.set(true);
        initLatch.countDown(); // awaitReady -> true
        // Android thread priorities lie between -20 and 19, so MIN_VALUE can never be a real saved
        // priority.
        if (originPriority != Integer.MIN_VALUE) {
            android.os.Process.setThreadPriority(originPriority);
        }
        if (ConfigUtils.isUpgradeFrozen() || ConfigUtils.isAbFrozen()) {
            ConfigStore.getInstance().clear2();
        }
        Logger.i(TAG, "onReadyToRead");
    }

    public final void onReadyToUpdate() {
        initCode = ConfigInitializerV2.InitCode.ReadyToUpdate;
        Logger.i(TAG, "onReadyToUpdate");
    }

    // 最多等待 10 秒，等待被中断时返回 false
    public final boolean awaitReady() {
        if (!readyToRead.get()) {
            // The latch may have opened after the flag check; updating the flag lets later calls
            // take the fast path.
            if (initLatch.getCount() <= 0) {
                readyToRead.set(true);
                return true;
            }
            try {
                Logger.d(TAG, "start to wait for init.");
                // The boolean result of await is not checked, so this returns true after a
                // 10-second timeout as well as after the latch opens.
                initLatch.await(10, TimeUnit.SECONDS);
                Logger.d(TAG, "finish wait for init.");
                return true;
            } catch (InterruptedException e) {
                Logger.e(TAG, "initLatch exception", e);
                UpgradeReporter.reportErrorMsg(ErrorCode.WaitForInitFailure.code, "wait for ConfigManagerImpl#init fails. " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    @Override
    public String getString(String key, String fallback) {
        // 等待初始化失败时返回默认值
        if (!awaitReady()) {
            ConfigReport.getInstance().report(key, null, fallback, null);
            return fallback;
        }
        return ConfigStore.getInstance().getValue(key, fallback);
    }

    @Override
    public void refresh() {
        // The key holds the uid, so a different uid value reads as not ready and leads
        // clearResult-style callers such as clearCache to start a fresh async init.
        String key = "KEY_INITIALIZER_DONE_FOR_" + configSource.getUid();
        if (!isReady()) {
            ConfigKv.getInstance().put(key, Boolean.TRUE.toString());
        }
    }

    @Override
    public boolean isReady() {
        String key = "KEY_INITIALIZER_DONE_FOR_" + configSource.getUid();
        // A missing entry defaults to the string "false", and only an exact "true" counts as
        // ready.
        return ObjectUtils.equalsNullSafe(Boolean.TRUE.toString(), ConfigKv.getInstance().get(key, Boolean.FALSE.toString()));
    }

    @Override
    public void setTag(String expectedTag) {
        if (initCode != ConfigInitializerV2.InitCode.ReadyToUpdate) {
            Logger.d(TAG, "[explicitUpdate] not inited, skip update");
            return;
        }
        MTrigger.getInstance().checkUpdate(expectedTag);
    }

    public String backupCvv = null;

    @Override
    public String getVersion() {
        if (TextUtils.isEmpty(backupCvv)) {
            Logger.i(TAG, "backup cvv is empty");
            return null;
        }
        return backupCvv;
    }

    @Nullable
    @Override
    public String getFingerprint() {
        if (!awaitReady()) {
            return null;
        }
        // Waits for init so the local config file holds the loaded version; an empty cvv is
        // reported as null.
        String cvv = LocalConfigFile.getInstance().getCurrentVersion().cvv;
        return !TextUtils.isEmpty(cvv) ? cvv : null;
    }

    @Nullable
    @Override
    public String getSnapshotId() {
        if (!awaitReady()) {
            return null;
        }
        String cv = LocalConfigFile.getInstance().getCurrentVersion().cv;
        return !TextUtils.isEmpty(cv) ? cv : null;
    }
}
