/*
 * Keeps the locally stored A/B experiment data and its version in step with a server. A new
 * snapshot is fetched when a gateway version notice arrives, when the login changes, or when a
 * manual update is requested. Each request becomes a NewABTask handed to the shared TaskSlot. The
 * task may sleep a random delay on a thread pool, then takes a process lock, issues one HTTP call
 * with at most one retry, and saves the result through the context's AB service before it advances
 * the stored version. A download that fails puts its target version into an exponential backoff
 * kept by FreezeVer. The version cache is static, so every worker instance shares it.
 */
package com.valdanor.pinduoduo.arch.config.internal.abexp;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apm.functional.Supplier;
import app.holder.LongHolder;
import app.remoteconfig.ConfigUtils;
import app.remoteconfig.ReportConfig;
import config.store.CommonDataStore;
import remoteconfig.TripleStringListener;
import remoteconfig.UpgradeReporter;
import reporter.AbReporter;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.internal.ConfigDelegate.ConfigContext;
import com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer;
import com.valdanor.pinduoduo.arch.config.internal.UpdateManager;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.ExpAbKeyChangeConsumer;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.VerConsumer;
import com.valdanor.pinduoduo.arch.config.internal.util.ControlCenterHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.EnvConfigValues;
import com.valdanor.pinduoduo.arch.config.internal.util.FileLockHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;
import com.valdanor.pinduoduo.arch.config.internal.util.HttpHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.ReportUtils;
import com.valdanor.pinduoduo.arch.config.internal.util.TaskSlot;
import com.valdanor.pinduoduo.arch.config.internal.util.UpdateToDate;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class ABExpWorker {
    public final ConfigContext context;
    public final Supplier<String> uidSupplier;
    public final Supplier<UpdateManager> updateManagerProvider;
    /**
     * Holds the current NewABTask. Every entry point hands its task here with startTask, and
     * finishTask removes it again with clearTask.
     */
    public final TaskSlot taskQueue = new TaskSlot();
    /**
     * Guards only the one-time listener registration and the reload in getDelayTimeMap.
     */
    public final Object lock = new Object();
    public boolean delayListenerAdded = false;
    /**
     * Set after the first immediate gateway task and never cleared in this class. The gateway path
     * therefore submits an undelayed task at most once per worker, and later gateway versions
     * always take the delayed route.
     */
    public boolean immediateTaskSubmitted = false;
    /**
     * Process lock named exp_ab_update. NewABTask.run takes it before the request, and finishTask
     * or cancel releases it.
     */
    public final FileLockHelper updateWorkName = new FileLockHelper("exp_ab_update");
    /**
     * Backoff record for the last failing version, checked only by onGatewayVersion.
     */
    public final FreezeVer freezeVer = new FreezeVer();
    /**
     * Static, so all workers share one cache. Once it is loaded it overrides the version held in
     * the tracker store (see getCurrentVersion and verifyVersion).
     */
    public static final LongHolder versionCache = LongHolder.getDefault();
    /**
     * Filled lazily from the delay config and replaced whenever the config listener fires. It
     * stays null before the first getDelayTimeMap call or when the config string is empty.
     */
    public Map<String, Long> delayTimeMap;

    public ABExpWorker(ConfigContext context, Supplier<UpdateManager> updateManagerProvider) {
        this.context = context;
        // Supplier handed to HttpHelper when requests are built; it is separate from the session
        // id returned by getCurrentUid.
        this.uidSupplier = EnvConfigValues.tertiaryValue;
        this.updateManagerProvider = updateManagerProvider;
    }

    /**
     * Uid stored by the last successful setResult; null until an update has succeeded.
     */
    public static String getSavedUid() {
        return ConfigInitializer.getConfigInstance().getString("ab_exp_worker_data_uid", null);
    }

    /**
     * Prefers the static cache, which verifyVersion fills after a write. Otherwise it reads the
     * stored version, which is 0 if none was ever saved.
     */
    public final long getCurrentVersion() {
        if (versionCache.isLoaded()) {
            long value = versionCache.getValue();
            Logger.i("PinRC.ABExpWorker", "exp use cache version: %s", value);
            return value;
        }
        return context.getTracker().getLong("key_monica_version", 0L);
    }

    /**
     * The fast path returns a map that is already loaded. The slow path registers the change
     * listener once and then rereads the config under the lock. When the config string is empty
     * the map stays null, so every call takes the slow path and rereads.
     */
    public final Map<String, Long> getDelayTimeMap() {
        if (delayTimeMap != null) {
            return delayTimeMap;
        } else {
            synchronized (lock) {
                if (!delayListenerAdded) {
                    // Reloads the map on each change of the config key, so new delay settings
                    // apply to tasks created afterwards.
                    RemoteConfig.getBooleanAsync("config.exp_ab_update_delay_time", false, new TripleStringListener() {
                        @Override
                        public void onChanged(@Nullable String key, @Nullable String s1, @Nullable String cur) {
                            Logger.i("PinRC.ABExpWorker", "getDelayTimeMap update key: " + key + " cur: " + cur);
                            delayTimeMap = loadDelayTimeMap();
                        }
                    });
                    delayListenerAdded = true;
                }
                delayTimeMap = loadDelayTimeMap();
                Logger.i("PinRC.ABExpWorker", "getDelayTimeMap  updateDelayTimeMap: " + delayTimeMap);
            }
        }

        return delayTimeMap;
    }

    /**
     * A non-null newVer makes the task delayed, with a random sleep if that version was published
     * recently. A null newVer makes it immediate, which also makes a pending task's cancel return
     * true.
     */
    public void updateManually(List<String> forceUpdateKeys, @Nullable Long newVer, String perceiveType) {
        // Updates run only where shouldMigrateOldData holds. In any other case the request is
        // reported as an error and dropped.
        if (!ConfigUtils.shouldMigrateOldData()) {
            Logger.w("PinRC.ABExpWorker", "load should not update");
            UpgradeReporter.reportErrorMsg(ErrorCode.UpdateExceptionError.code, "ab load not update");
            return;
        }
        boolean isDelay = newVer != null;
        Logger.i("PinRC.ABExpWorker", "[updateTask] updateAbExpManually, is delay: %s", isDelay);

        AbReporter.reportPerceived(false, perceiveType);
        taskQueue.startTask(new NewABTask(newVer, forceUpdateKeys, isDelay, getCurrentUid(), perceiveType));
    }

    /**
     * A login or logout always yields an immediate task with no target version, so the data is
     * fetched afresh for the new uid. An empty uid counts as a logout.
     */
    public synchronized void onLoggingChanged(String newUid) {
        Logger.i("PinRC.ABExpWorker", "[updateTask] onLoggingChanged, newUid: %s", newUid);
        String perceiveType = TextUtils.isEmpty(newUid) ? "onLogout" : "onLogin";
        AbReporter.reportPerceived(false, perceiveType);
        taskQueue.startTask(new NewABTask(newUid, perceiveType));
    }

    /**
     * An equal or older gateway version only marks the data as current. A newer version that is
     * not frozen becomes an immediate task when it is far ahead, and a delayed task otherwise.
     */
    public void onGatewayVersion(long newVer) {
        long curVer = getCurrentVersion();
        if (newVer > curVer) {
            AbReporter.reportPerceived(false, "gateway");

            // A version that failed recently is skipped until its FreezeVer window ends. A later
            // gateway call for the same version tries it again.
            if (freezeVer.isFrozen(newVer)) {
                Logger.i("PinRC.ABExpWorker", "monica version %d is Frozen due to fail too many times.", newVer);
                return;
            }

            // The version gap is divided as seconds. Example: curVer 100000 and newVer 400000 give
            // 300000 s, and 300000 / 86400 = 3 days after integer division. With a configured
            // interval of 2 and no immediate task sent yet, the task runs at once.
            long intervalDays = (newVer - curVer) / 60 / 60 / 24;
            Logger.i("PinRC.ABExpWorker", "newVer: %s, curVer: %s, intervalDays: %s", newVer, curVer, intervalDays);

            if (!immediateTaskSubmitted && intervalDays > ReportConfig.getExpImmediateInterval()) {
                Logger.i("PinRC.ABExpWorker", "[updateTask] Receive new monica version %s from gateway. interval days is %s, submit immediate NewABTask.", newVer, intervalDays);
                taskQueue.startTask(new NewABTask(newVer, null, false, getCurrentUid(), "gateway"));
                immediateTaskSubmitted = true;
            } else {
                Logger.i("PinRC.ABExpWorker", "[updateTask] Receive new monica version %s from gateway. interval days is %s, submit delay NewABTask.", newVer, intervalDays);
                taskQueue.startTask(new NewABTask(newVer, null, true, getCurrentUid(), "gateway"));
            }
        } else {
            UpdateToDate.getInstance("exp").setUpdated(true);
        }
    }

    /**
     * One update attempt. The inherited reference holds NewABTask.class until the task is
     * scheduled, then the ScheduledFuture, then the QuickCall in flight, and null after a cancel.
     * Start, run and cancel coordinate by compare-and-set on this one value.
     */
    public class NewABTask extends AtomicReference<Object> implements TaskSlot.Task, Runnable {
        /**
         * Seconds to wait before run. It stays 0 unless setDelayTime picks a delay.
         */
        private long toSleepSec;
        private String uid;
        private @Nullable
        Long newVer;
        private List<String> forceUpdateKeys;
        private String perceiveType;
        /**
         * Creation time on the elapsed-realtime clock. Run uses it to measure how long the task
         * waited, sleep included, before its request.
         */
        private long startMillis;
        /**
         * True for tasks created without a delay. Such a task makes any earlier task's cancel
         * return true.
         */
        private boolean immediate;

        /**
         * Added to newVer to give a publish time that setDelayTime compares with the wall clock in
         * seconds.
         */
        private final static long BASE_PUBLISH_TIME_SEC = 1577808000L;

        public NewABTask(String uid, String perceiveType) {
            this(null, null, false, uid, perceiveType);
        }

        public NewABTask(@Nullable Long ver, List<String> forceUpdateKeys, boolean isDelay, String uid, String perceiveType) {
            // Starts in the unscheduled sentinel state that start and run test for.
            super(NewABTask.class);
            this.newVer = ver;
            this.uid = uid;
            this.forceUpdateKeys = forceUpdateKeys;
            this.toSleepSec = 0;
            this.perceiveType = perceiveType;
            this.startMillis = SystemClock.elapsedRealtime();
            this.immediate = !isDelay;

            // Only a delayed task with a known version gets a sleep. Every other task keeps
            // toSleepSec at 0.
            if (isDelay && ver != null) {
                setNewUpdateDelayTime();
            }
        }

        /**
         * With no map, the task sleeps up to 300 s at random with no fixed part. When
         * ConfigUtils.isUpgradeFrozen is true, it sleeps up to the main delay (default 900) with
         * no fixed part. Otherwise the sleep is a random part up to the sub-process value (default
         * 1800) plus a fixed part (default 900). A missing or non-positive entry falls back to its
         * default.
         */
        private void setNewUpdateDelayTime() {
            Map<String, Long> delayTimeWayMap = getDelayTimeMap();
            if (delayTimeWayMap == null) {
                Logger.w("PinRC.ABExpWorker", "setNewUpdateDelayTime delayTimeWayMap is null");
                this.setDelayTime(300L, 0);
                return;
            }

            Long mainProcessDelayWay = delayTimeWayMap.get("mainProcessDelayTime");
            if (mainProcessDelayWay == null) {
                mainProcessDelayWay = 900L;
            }

            if (mainProcessDelayWay <= 0) {
                mainProcessDelayWay = 900L;
            }

            if (ConfigUtils.isUpgradeFrozen()) {
                this.setDelayTime(mainProcessDelayWay, 0);
            } else {
                Long subProcessDelayWay = delayTimeWayMap.get("subProcessRandomDelayTime");
                Long subProcessFixedDelayWay = delayTimeWayMap.get("subProcessFixedDelayTime");
                if (subProcessDelayWay == null) {
                    subProcessDelayWay = 1800L;
                }

                if (subProcessFixedDelayWay == null) {
                    subProcessFixedDelayWay = 900L;
                }

                if (subProcessDelayWay <= 0) {
                    subProcessDelayWay = 1800L;

                }

                if (subProcessFixedDelayWay <= 0) {
                    subProcessFixedDelayWay = 900L;
                }
                this.setDelayTime(subProcessDelayWay, subProcessFixedDelayWay);
            }
            Logger.i("PinRC.ABExpWorker", "setDelayTime toSleep: " + toSleepSec);
        }

        /**
         * Sleeps only if the version was published less than sleepMax + initialDelay seconds ago;
         * an older publish runs at once. Example: sleepMax 1800 and initialDelay 900 with a
         * publish 1000 s ago gives 1000 < 2700, so the sleep is 900 plus a random whole number in
         * [0, 1800). A publish 3000 s ago gives no sleep. newVer is non-null here because the
         * constructor only calls this when ver is set.
         */
        private void setDelayTime(long sleepMax, long initialDelay) {
            long publishSeconds = BASE_PUBLISH_TIME_SEC + newVer;
            if ((System.currentTimeMillis() / 1000) - publishSeconds < sleepMax + initialDelay) {
                this.toSleepSec = ((long) (Math.random() * sleepMax) + initialDelay);
                Logger.i("PinRC.ABExpWorker", "create delayed NewABTask. toSleepSec: %d. publishSec: %s, limitTime: %s, fixedDelayTime: %s", toSleepSec, publishSeconds, sleepMax, initialDelay);
            }
        }

        /**
         * Yields to nextTask if nextTask is null or immediate, or if both versions are positive
         * and the next one is larger. Example: a pending task for version 500 is cancelled by a
         * delayed task for 600. A delayed task for 400, or one with no version, leaves it in
         * place.
         */
        @Override
        public boolean cancel(TaskSlot.Task nextTask) {
            NewABTask nextNewABTask = (NewABTask) nextTask;
            boolean toCancel = nextNewABTask == null || nextNewABTask.immediate;
            if (toCancel) {
                Logger.i("PinRC.ABExpWorker", "cancel pre delay NewABTask due to nextTask is immediate");
            }

            if (!toCancel) {
                toCancel = nextNewABTask.newVer != null && newVer != null &&
                        nextNewABTask.newVer > 0 && newVer > 0 && nextNewABTask.newVer > newVer;
                if (toCancel) {
                    Logger.i("PinRC.ABExpWorker", "cancel pre delay NewABTask due to nextTask has larger version %s, preVer: %s", nextNewABTask.newVer, newVer);
                }
            }

            if (toCancel) {
                // Nulling the reference first means a later start or run sees null and stops.
                // Whatever was pending is then cancelled, and a scheduled future is cancelled
                // without interrupting its thread.
                Object pendingWork = getAndSet(null);
                if (pendingWork instanceof ScheduledFuture) {
                    ((ScheduledFuture) pendingWork).cancel(false);
                } else if (pendingWork instanceof QuickCall) {
                    ((QuickCall) pendingWork).cancel();
                }
                // Frees the process lock so the next task can take it.
                updateWorkName.releaseLock();
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            // Spins while the sentinel is still set, because the pool can begin run before start
            // has stored the future. The loop ends once start stores the future or cancel stores
            // null.
            Object blocking;
            do {
                blocking = this.get();
            } while (blocking == NewABTask.class);

            // A null reference means the task was cancelled, so it does nothing and takes no lock.
            if (blocking != null) {
                if (!ConfigUtils.shouldMigrateOldData()) {
                    Logger.w("PinRC.ABExpWorker", "NewABTask should not run in other process");
                    UpgradeReporter.reportErrorMsg(ErrorCode.UpdateExceptionError.code, "NewABTask should not run in other process");
                    return;
                }

                // Taken before the request and released by finishTask or cancel, or below when a
                // cancel wins first, so only one process updates at a time.
                updateWorkName.createProcessLock();

                long currVer = getCurrentVersion();
                // Skips the request when local data already reached the target, for example
                // because a delayed task was overtaken by another update. A task with no version
                // always fetches.
                if (newVer != null && currVer >= newVer) {
                    Logger.w("PinRC.ABExpWorker", "update ab curVer: " + currVer + " newVer: " + newVer);
                    finishTask();
                    return;
                }

                ReportUtils.reportExpTitanUpdate(currVer, newVer == null ? 0L : newVer);
                // The digest config's version is sent with the first request. It is 0 when that
                // config is absent or fails to parse.
                ExpValueDigestConfigInfo expValueDigestConfigInfo = getExpValueByConfig();
                long configVer = expValueDigestConfigInfo != null ? expValueDigestConfigInfo.expVer : 0L;

                QuickCall call = HttpHelper.createExperimentCall(uidSupplier, forceUpdateKeys, currVer, false, configVer, context);
                // If cancel nulled the reference after the check above, this fails, the call is
                // never executed and the lock is released.
                if (compareAndSet(blocking, call)) {
                    Logger.i("PinRC.ABExpWorker", "start update Monica from remote");
                    long millis = SystemClock.elapsedRealtime();
                    // Wait from task creation to request, including any sleep; reported as the
                    // request time.
                    long latency = millis - this.startMillis;
                    Logger.i("PinRC.ABExpWorker", "request network shouldExpConfigCheck is true");
                    executeCall(call, currVer, latency, millis, false, "");
                } else {
                    updateWorkName.releaseLock();
                }
            }
        }

        @Override
        public void start(TaskSlot taskQueue) {
            if (get() == NewABTask.class) {
                Logger.i("PinRC.ABExpWorker", "enqueue Monica task. sleepSec: %d", toSleepSec);
                Future future = ThreadPoolProxy.getInstance().scheduleWithUnit(
                        ThreadBiz.BS, "RemoteConfig#AbExpWorkStart",
                        this, toSleepSec, TimeUnit.SECONDS);
                if (!compareAndSet(NewABTask.class, future)) {
                    future.cancel(false);
                }
            }
        }

        /**
         * With the cache already loaded, this just records the new value. Otherwise the stored
         * version is read back, and a mismatch turns the cache on with 0 and is reported.
         * getCurrentVersion then returns 0 until the next successful update puts a version in the
         * cache.
         */
        private void verifyVersion(long newVer) {
            if (versionCache.isLoaded()) {
                versionCache.setValue(newVer);
                return;
            }
            long currVer = getCurrentVersion();
            if (currVer == newVer) {
                return;
            }

            versionCache.setLoaded(true);
            versionCache.setValue(0L);
            UpgradeReporter.reportMmkvVersionError("expVerError", String.valueOf(newVer), String.valueOf(currVer));
        }

        /**
         * Returns (done, reason). true means no retry is needed: a stale version or an empty
         * digest returns true with nothing stored. false means a value digest could not be
         * resolved or the data could not be saved; the version is not advanced.
         */
        private Pair<Boolean, String> setResult(MonicaEntity entity, long reqTime, long start, long ready, long end,
                                                boolean isRetry) {
            // Captured before the version advances, for the change report and the success report.
            long currVer = getCurrentVersion();
            long netWorkTime = SystemClock.elapsedRealtime();
            // A response older than local data counts as done without touching the store, so no
            // retry follows.
            if (entity.version < getCurrentVersion()) {
                return new Pair<>(true, "entity.version < curVer()");
            }
            Logger.i("PinRC.ABExpWorker", "digest: " + entity.digest);
            if (TextUtils.isEmpty(entity.digest)) {
                return new Pair<>(true, "");
            }

            CommonDataStore store = context.getTracker();
            // A protocol marker that differs from the stored one makes the whole store be cleared
            // before the new data is saved. A null marker never counts as a change.
            boolean protocolChanged = entity.protocolVersion != null && !entity.protocolVersion.equals(
                    store.getString("newab_protocol_version", ""));

            if (entity.keys == null) {
                entity.keys = new HashMap<>(0);
            }

            if (entity.params == null) {
                entity.params = new HashMap<>(0);
            }

            List<String> changedKeys = new ArrayList<>();
            try {
                // data collects the serialized items to write, keysToDelete the items flagged for
                // deletion, and abExpPairs a readable copy for the log.
                Map<String, String> data = new HashMap<>(entity.keys.size() + entity.params.size());
                Set<String> keysToDelete = new HashSet<>();
                Map<String, String> abExpPairs = new HashMap<>();
                boolean shouldExpConfigCheck = isSupportExpValueByConfig(entity);
                ExpValueDigestConfigInfo expValueDigestConfigInfo = null;
                // The digest config is read only when the response's cfg_tag is set. Without it,
                // any item that carries a value digest makes the save fail below.
                if (shouldExpConfigCheck) {
                    expValueDigestConfigInfo = getExpValueByConfig();
                }

                for (Map.Entry<String, AbExpPairs.AbExpItem> entry : entity.keys.entrySet()) {
                    if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                        String key = entry.getKey();
                        AbExpPairs.AbExpItem item = entry.getValue();
                        // A deleted key is not written. An item without a value digest is stored
                        // exactly as it was sent.
                        if (item.delete) {
                            abExpPairs.put(key, item.toString());
                            keysToDelete.add(key);
                            continue;
                        } else if (TextUtils.isEmpty(item.valueDigest)) {
                            abExpPairs.put(key, item.toString());
                            data.put(key, GsonUtil2.toJson(AbExpPairs.AbExpEnvelope.of(item)));
                            continue;
                        }

                        // Resolving a digest needs the config, the map that matches the item's
                        // encrypt flag (1 selects the encrypted map), and a config version equal
                        // to the response version. Each miss returns false so that executeCall
                        // retries once, and nothing has been written yet.
                        if (expValueDigestConfigInfo == null) {
                            Logger.w("PinRC.ABExpWorker", "setResult expValueDigestConfigInfo is expValueDigestConfigInfo" + expValueDigestConfigInfo);
                            return new Pair<>(false, "config info is null");
                        }


                        if (item.encrypt != 1 && expValueDigestConfigInfo.digestInfoMap == null) {
                            return new Pair<>(false, "digestInfoMap info is null");
                        }


                        if (item.encrypt == 1 && expValueDigestConfigInfo.encryptedDigestInfoMap == null) {
                            return new Pair<>(false, "encryptedDigestInfoMap info is null");
                        }

                        if (expValueDigestConfigInfo.expVer != entity.version) {
                            return new Pair<>(false, "configVersion not equal");
                        }
                        Map<String, String> digestInfo;
                        if (item.encrypt == 1) {
                            digestInfo = expValueDigestConfigInfo.encryptedDigestInfoMap.get(key);
                        } else {
                            digestInfo = expValueDigestConfigInfo.digestInfoMap.get(key);
                        }
                        if (digestInfo == null) {
                            Logger.w("PinRC.ABExpWorker", "setResult digestInfo is null");
                            return new Pair<>(false, "digestInfo is null");
                        }
                        // The value is looked up by its digest in that key's map. An unknown
                        // digest leaves the value null, and the item is still stored.
                        item.value = digestInfo.get(item.valueDigest);
                        abExpPairs.put(key, item.toString());
                        data.put(key, GsonUtil2.toJson(AbExpPairs.AbExpEnvelope.of(item)));
                    } else {
                        Logger.w("PinRC.ABExpWorker", "setResult entry is null");
                    }
                }

                // The clear comes only after the loop, so a failed digest lookup leaves the old
                // store and the protocol marker untouched.
                if (protocolChanged) {
                    store.putString("newab_protocol_version", entity.protocolVersion);
                    context.getAbExpStore().clear();
                }
                // saveData fills changedKeys, which disPatchChangeKey uses later.
                saveData(data, keysToDelete, entity, changedKeys);
                ConfigUtils.printUpdatedKeys("PinRC.ABExpWorker", abExpPairs, String.valueOf(entity.version));
            } catch (Exception e) {
                Logger.e("PinRC.ABExpWorker", "save data exception:", e);
                return new Pair<>(false, "save data exception");
            }


            Logger.i("PinRC.ABExpWorker", "Monica version upgrade to %s", entity.version);
            // The version and the uid and digest records are written only after the data is saved.
            // A failed save keeps the old version, so a later task fetches again.
            setMonicaVersion(entity.version);
            verifyVersion(entity.version);
            ConfigInitializer.getConfigInstance().putString("ab_exp_worker_data_uid", uid);
            ConfigInitializer.getConfigInstance().putString("exp_ab_digest", entity.digest);
            context.getTracker().putBoolean(ConfigUtils.expUpdatedKey(), true);
            UpdateToDate.getInstance("exp").setUpdated(true);
            context.getEventDispatcher().sendEvent(new VerConsumer(String.valueOf(entity.version), 3));
            disPatchChangeKey(changedKeys, currVer, entity);
            // Local properties are refreshed after listeners have been told which keys changed.
            updateManagerProvider.get().updateAllLocalProperty(UpdateManager.ResourceType.MONICA);
            ConfigInitializer.getConfigInstance().putBoolean("ab_exp_update_flag", false);
            AbReporter.reportUpdateSuccess(false, reqTime, end, start, ready, netWorkTime, currVer, entity.version,
                    entity.diffTag, this.perceiveType, isRetry);
            Logger.i("PinRC.ABExpWorker", "[update success] update task uid: %s, current uid: %s", uid, RemoteConfig.getProvider().getSessionId());
            return new Pair<>(true, "success");
        }

        private boolean isSupportExpValueByConfig(MonicaEntity entity) {
            return entity.cfgTag;
        }

        /**
         * Reports the count and total length of the changed keys, then sends the list to listeners
         * even when it is empty.
         */
        private void disPatchChangeKey(List<String> changedKeys, long currVer,
                                       MonicaEntity entity) {
            Logger.i("PinRC.ABExpWorker", "exp ab Key size: " + changedKeys.size());
            reportChangeKey(changedKeys.size(), currVer, entity.version, ConfigUtils.totalLength(changedKeys), true);
            context.getEventDispatcher().sendEvent(new ExpAbKeyChangeConsumer(changedKeys));
        }

        /**
         * Sent at once, with string tags and numeric sizes and versions. disPatchChangeKey always
         * passes true for the switch flag.
         */
        private void reportChangeKey(int keySize, long currVer, long newVer, long totalSize, boolean isOpenSwitch) {
            Map<String, String> strMap = new HashMap<>();
            strMap.put("type", "exp_ab_change_key");
            strMap.put("is_switch_open", "" + isOpenSwitch);

            Map<String, Long> longMap = new HashMap<>();
            longMap.put("ab_change_key_size", (long) keySize);
            longMap.put("exp_ab_old_version", currVer);
            longMap.put("exp_ab_new_version", newVer);
            longMap.put("key_data_size", totalSize);

            ReportUtils.reportImmediately(10675L, strMap, null, longMap);
        }

        /**
         * The AB service merges the data and returns a pair whose second element is the set of
         * keys that actually changed. That set is appended to changedKeys.
         */
        private void saveData(
                Map<String, String> data, Set<String> keysToDelete,
                MonicaEntity entity, List<String> changedKeys) {
            Pair pair = context.getAbExpService().handleMigrateResponse(
                    false, data, keysToDelete,
                    entity.diffTag, String.valueOf(entity.version));
            changedKeys.addAll((Collection<String>) pair.second);
            Logger.i("PinRC.ABExpWorker", "saveData end, changed key size: %s", ((Set<?>) pair.second).size());
        }


        /**
         * Reads and parses the digest config on each call. Returns null when the string is empty
         * or parsing gives null.
         */
        private ExpValueDigestConfigInfo getExpValueByConfig() {
            String configDigestInfoStr = RemoteConfig.getInstance().getString("ab_center.exp_value_digest_config", "");
            if (TextUtils.isEmpty(configDigestInfoStr)) {
                Logger.w("PinRC.ABExpWorker", "getExpValueByConfig configDigestInfoStr is empty");
                return null;
            }

            ExpValueDigestConfigInfo expValueDigestConfigInfo = GsonUtil2.fromJson(configDigestInfoStr, ExpValueDigestConfigInfo.class);
            if (expValueDigestConfigInfo == null) {
                Logger.w("PinRC.ABExpWorker", "getExpValueByConfig expValueDigestConfigInfo is null");
                return null;
            }

            return expValueDigestConfigInfo;
        }

        /**
         * A successful status with a body resets the backoff and tries to save. An error status, a
         * missing body or a network failure freezes the target version and ends the task without a
         * retry.
         */
        private void executeCall(QuickCall call, long currentVersion, long reqTime, long startTime, boolean isRetry, String errorMeg) {
            AbReporter.reportRequestStart(false, perceiveType, reqTime, isRetry, errorMeg);
            call.enqueue(new QuickCall.Callback2<MonicaEntity>() {
                @Override
                public void onResponse(HttpResponse<MonicaEntity> response) {
                    long millis = SystemClock.elapsedRealtime();
                    long totalRequestTimeSinceStart = millis - startTime;
                    MonicaEntity entity = response.getBody();
                    if (response.isSuccessful() && entity != null) {
                        AbReporter.reportResponseReceived(false, perceiveType, totalRequestTimeSinceStart, isRetry);
                        Logger.i("PinRC.ABExpWorker", "is retry %s, Get Monica entity: version: %s", isRetry, entity.version);
                        freezeVer.reset();
                        Pair<Boolean, String> saveResult = setResult(entity, reqTime, startMillis, totalRequestTimeSinceStart, startTime, isRetry);
                        // A retry ends the task whatever its result, so a task makes at most one
                        // retry.
                        if (isRetry || saveResult.first) {
                            finishTask();
                        } else {
                            retryRequest(currentVersion, reqTime, startTime, saveResult.second);
                        }
                    } else {
                        Logger.w("PinRC.ABExpWorker", "Unexpected response: %s, body: %s, is retry %s",
                                response.getRawResponse(), response.getMessage(), isRetry);
                        freeze();
                        AbReporter.reportUpdateError(false, perceiveType, response.getMessage(), "request_error");
                        finishTask();
                    }
                }

                @Override
                public void onFailure(IOException error) {
                    Logger.e("PinRC.ABExpWorker", "Get NewAB failed. " + error.getMessage() + " isRetry: " + isRetry, error);
                    freeze();
                    finishTask();
                }
            });
        }

        /**
         * The retry sets the retry flag and config version 0, and keeps the original version and
         * timings so both attempts report against the same start.
         */
        private void retryRequest(
                long currentVersion, long reqTime, long startTime,
                String errorMeg) {
            QuickCall call = HttpHelper.createExperimentCall(uidSupplier, forceUpdateKeys, currentVersion, true, 0L, context);
            executeCall(call, currentVersion, reqTime, startTime, true, errorMeg);
        }

        /**
         * All finished paths end here: the task leaves the slot and the process lock is released.
         */
        private void finishTask() {
            taskQueue.clearTask(this);
            Logger.i("PinRC.ABExpWorker", "release lock isSuccess: " + updateWorkName.releaseLock());
        }

        /**
         * Only a task with a known non-negative target version is frozen. A task with no version
         * fails without backoff.
         */
        private void freeze() {
            if (newVer != null && newVer >= 0) {
                freezeVer.recordFailure(newVer);
            }
        }
    }

    public final String getCurrentUid() {
        return RemoteConfig.getProvider().getSessionId();
    }

    /**
     * Writes the tracker store. Once the static cache is loaded, getCurrentVersion ignores this
     * value.
     */
    public final void setMonicaVersion(long currVer) {
        context.getTracker().putLong("key_monica_version", currVer);
    }

    /**
     * Tracks backoff for one failing version at a time. A failure for a new version restarts the
     * count at 1, a repeat failure adds one, and each counted failure stamps frozenAt.
     */
    public static class FreezeVer {
        public long version;
        public long frozenAt;
        public final AtomicInteger failCount = new AtomicInteger(0);

        /**
         * Backoff windows in seconds, indexed by the fail count and capped at the last entry.
         */
        public static final int[] ExponentialBackoffSec;
        static {
            ExponentialBackoffSec = new int[]{
                    5, 25, 125, 625, 1800, 3125
            };
        }

        /**
         * Negative versions are ignored. If the previous freeze is more than an hour old, the
         * record is reset and this failure is not counted, so the next failure starts again at 1.
         */
        public void recordFailure(long version) {
            if (version < 0) {
                return;
            }

            if (frozenAt > 0) {
                long after = System.currentTimeMillis() - frozenAt;
                // reset when the last freeze is older than one hour
                if (after > 1 * 60 * 60 * 1000) {
                    Logger.i("PinRC.ABExpWorker", "Reset Monica FreezeVer up to half hour. " + this.toString());
                    reset();
                    return;
                }
            }
            if (this.version == version) {
                failCount.incrementAndGet();
            } else {
                this.version = version;
                failCount.set(1);
            }
            this.frozenAt = System.currentTimeMillis();
            Logger.d("PinRC.ABExpWorker", "Freeze Monica version due to upgrade fail. " + this.toString());
        }

        /**
         * Frozen only for the recorded version and only while its window is open. Example:
         * failCount 1 selects 25 s, so a check 10 s after the failure returns true and one 30 s
         * after returns false. failCount 9 is capped at the last index, 3125 s.
         */
        public boolean isFrozen(long version) {
            if (version != this.version) {
                return false;
            }

            int tryCount = failCount.get();
            int index = Math.min(tryCount, ExponentialBackoffSec.length - 1);
            int frozenTime = ExponentialBackoffSec[index];
            long now = System.currentTimeMillis();
            if (now - frozenAt >= frozenTime * 1000) {
                Logger.i("PinRC.ABExpWorker", "isFrozen false");
                return false;
            }
            Logger.d("PinRC.ABExpWorker", "isFrozen frozenTime: " + frozenTime);

            return true;
        }

        /**
         * Called on every successful response, so a version that recovers starts with a clean
         * record.
         */
        public void reset() {
            this.version = 0;
            this.frozenAt = 0;
            failCount.set(0);
        }

        @NonNull
        @Override
        public String toString() {
            return "FreezeVer{" +
                    "version='" + version + '\'' +
                    ", count=" + failCount +
                    ", time=" + frozenAt +
                    '}';
        }
    }

    /**
     * Falls back to a built-in default JSON string when the control center has no value. Returns
     * null for an empty string, and otherwise whatever GsonUtil2 parses into a map of names to
     * seconds.
     */
    public final Map<String, Long> loadDelayTimeMap() {
        String delayWayConfig = ControlCenterHelper.getControlCenter().getParam("config.exp_ab_update_delay_time",
                "{\"mainProcessDelayTime\":900,\"subProcessRandomDelayTime\":1200,\"subProcessFixedDelayTime\":900}");
        Type type = new TypeToken<Map<String, Long>>() {
        }.getType();

        if (TextUtils.isEmpty(delayWayConfig)) {
            Logger.w("PinRC.ABExpWorker", "setNewUpdateDelayTime delayWayConfig is empty");
            return null;
        }

        return GsonUtil2.fromJsonType(delayWayConfig, type);
    }

    /**
     * Gson-mapped response body. cfg_tag turns on the digest lookup, and diff_tag is passed to the
     * store and to the reports.
     */
    public static class MonicaEntity {
        @SerializedName("exp_ver")
        private long version;
        @SerializedName("ks")
        @Nullable
        private Map<String, AbExpPairs.AbExpItem> keys;
        @SerializedName("ps")
        @Nullable
        private Map<String, Map<String, List<String>>> params;
        @SerializedName("cfg_tag")
        private boolean cfgTag;
        @SerializedName("diff_tag")
        private boolean diffTag;
        @SerializedName("p")
        @Nullable
        private String protocolVersion;
        /**
         * An empty digest makes setResult treat the response as having nothing to apply.
         */
        @SerializedName("digest")
        @Nullable
        private String digest;

    }
}
