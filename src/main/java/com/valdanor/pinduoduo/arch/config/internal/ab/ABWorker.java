/*
 * Fetches AB experiment data from the server and applies it to local storage. requestUpdate and
 * updateFromGateway build an ABTask and hand it to the TaskSlot. The task waits out a computed
 * delay on the thread pool, takes a cross-process file lock, and requests the server with the uid
 * and the local header version. On a successful response, setResultOp writes the items through the
 * AB store and persists version, uid and digest. It then sends version, update and per-key change
 * events. Each task's AtomicReference moves from the ABTask.class sentinel to a scheduled future,
 * then to the in-flight call, or to null once cancelled.
 */
package com.valdanor.pinduoduo.arch.config.internal.ab;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.exception.ErrorCode;
import com.valdanor.pinduoduo.arch.config.internal.ConfigDelegate;
import com.valdanor.pinduoduo.arch.config.internal.ConfigInitializer;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.ABConsumer;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.ABKeyChangeConsumer;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.AbVersionConsumer;
import com.valdanor.pinduoduo.arch.config.internal.dispatch.VerConsumer;
import com.valdanor.pinduoduo.arch.config.internal.util.ControlCenterHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.EnvConfigValues;
import com.valdanor.pinduoduo.arch.config.internal.util.FileLockHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;
import com.valdanor.pinduoduo.arch.config.internal.util.HttpHelper;
import com.valdanor.pinduoduo.arch.config.internal.util.ProcessUtils2;
import com.valdanor.pinduoduo.arch.config.internal.util.ReportUtils;
import com.valdanor.pinduoduo.arch.config.internal.util.TaskSlot;
import com.valdanor.pinduoduo.arch.config.internal.util.UpdateToDate;
import com.valdanor.pinduoduo.arch.foundation.Environment;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import app.functional.ObjectUtils;

import app.remoteconfig.ConfigUtils;

import app.foundation.Foundation;

import apm.functional.Supplier;
import remoteconfig.KVStorage;

import app.holder.StringHolder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import remoteconfig.UpgradeReporter;

import reporter.AbReporter;

public class ABWorker {
    private static final String TAG = "PinRC.ABWorker";

    private static final String DATA_UID_FILE = "abworker_data_uid";
    private static final String VERSION_FILE = "abworker_ab_header_ver";
    /**
     * Together with KEY_DELAY_TIME, records when a sub-process delay was chosen, so a later task
     * within that window sleeps only the remainder.
     */
    private static final String KEY_SET_TIME_MILLIS = "ab_last_set_time_millis";
    private static final String KEY_DELAY_TIME = "ab_last_delay_time";
    private static final String KEY_AB_TIME_WAY_DELAY = "config.gateway_update_ab_delay_max_time";
    private static final String KEY_TYPE_INVALID = "type_invalid";
    private static final String KEY_AB_DIGEST = "ab_digest";
    public final ConfigDelegate.ConfigContext configHolder;
    public final TaskSlot dispatcher = new TaskSlot();
    public final Supplier<String> keyProvider;
    public final Environment environment = Foundation.getInstance().getEnvironment();
    /**
     * When active, its value replaces the persisted header version in getHeaderVersion.
     * checkHeaderVersion keeps it updated and activates it when the persisted version does not
     * read back.
     */
    public static StringHolder abCache = StringHolder.getDefault();

    public static class ABEntity {

        @SerializedName("items")
        @Nullable public List<ABItem> items;

        @SerializedName("ab_ver")
        public long abVersion;

        /**
         * setResultOp accepts only 0 and 1. With this -1 default, a response that has no "type"
         * field is rejected.
         */
        @SerializedName("type")
        public int type = -1;

        @SerializedName("digest")
        @Nullable public String digest;

        @Override @NonNull public String toString() {
            return "ABEntity{" + "items=" + items + ", abVer=" + abVersion + ", type=" + type +
                ", digest='" + digest + '\'' + '}';
        }
    }

    public ABWorker(ConfigDelegate.ConfigContext configHolder) {
        this.configHolder = configHolder;
        this.keyProvider = EnvConfigValues.primaryValue;
    }

    /**
     * Highest version applied by this instance. setResultOp sends a version-change event only when
     * a response exceeds it, so repeated responses at the same version do not notify again.
     */
    public volatile long latestVersion = 0L;

    /**
     * Guards the fetch-and-apply step across processes. run() creates the lock, and the
     * early-exit, failure, response and cancel paths release it.
     */
    public FileLockHelper updateLock = new FileLockHelper("ab_update_lock");

    /**
     * Reads the header version from abCache when it is active, otherwise from config storage with
     * "0" as the default. Any unparsable value is logged and treated as version 0, so the next
     * request asks from scratch.
     */
    public static long getHeaderVersion() {
        String abHeaderVer;

        if (abCache.isActive()) {
            abHeaderVer = abCache.getValue();
            Logger.i(TAG, "ab use cache version: %s", abHeaderVer);
        } else {
            abHeaderVer = ConfigInitializer.getConfigInstance().getString(VERSION_FILE, "0");
        }
        try {
            return Long.parseLong(abHeaderVer);
        } catch (Throwable e) {
            Logger.e(TAG, "Wrong headerVer: " + abHeaderVer, e);
            return 0;
        }
    }

    public final void notifyVersionChange(long oldVersion, long newVersion) {
        configHolder.getEventDispatcher().sendEvent(new AbVersionConsumer(oldVersion, newVersion));
        Logger.i(TAG, "version change ab cur: %d; new ab ver %d", oldVersion, newVersion);
    }

    /**
     * Sends changed keys as one or more ABKeyChangeConsumer events. Null, empty and blank keys are
     * skipped.
     */
    public final void dispatchKeyChanges(List<String> changeKeys) {
        if (changeKeys == null||changeKeys.isEmpty()) {
            return;
        }
        List<String> keyList = new ArrayList<>();
        StringBuilder keyBuilder = new StringBuilder();
        for (String key : changeKeys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // dispatch in batches so one batch of keys stays below 102400 chars
            if (keyBuilder.length() + key.length() >= 102400) {
                // Example: with 60000 chars already batched, a 50000-char key gives 110000 >=
                // 102400. The first batch is sent and the new key starts the next one.
                configHolder.getEventDispatcher().sendEvent(new ABKeyChangeConsumer(keyList));
                keyList.clear();
                keyBuilder.delete(0, keyBuilder.length());
            }
            keyBuilder.append(key);
            keyList.add(key);
        }
        if (!keyList.isEmpty()) {
            configHolder.getEventDispatcher().sendEvent(new ABKeyChangeConsumer(keyList));
        }
    }

    /**
     * Returns false only when the AB map exists, the uid-type set is non-empty, and the cached
     * value equals the item's value. In that case the key's membership in the set must also agree
     * with type 2. Example: cached true, item value true, type 2, key in set gives false. The same
     * values with the key absent from the set give true. A missing cached entry counts as false.
     */
    public final boolean isAbChanged(ABItem abItem) {
        Map<String, Boolean> abItemMap = configHolder.getAbService().getAbMapSupplier();
        Set<String> realHitItemList = configHolder.getAbService().getUidTypeSetSnapshot();
        if( null != abItemMap && !realHitItemList.isEmpty()){
            Boolean cachedAb = abItemMap.get(abItem.key);
            boolean cachedValue = (null == cachedAb) ? false : cachedAb.booleanValue();
            boolean isExpId = realHitItemList.contains(abItem.key);
            boolean isHitTest = (2 == abItem.type);
            if (cachedValue == abItem.value) {
                if ((isExpId && isHitTest) || (!isHitTest && !isExpId)) {
                    // the ab lastest value and modified value not changed, then it's not need to mark
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Starts a task whose compare version is the current local version, so a delayed task only
     * requests if the local version has not moved past it.
     */
    public void requestUpdate(boolean immediate, String perceiveType) {
        if (!ConfigUtils.shouldMigrateOldData()) {
            Logger.w(TAG, "load should not update");
            UpgradeReporter.reportErrorMsg(ErrorCode.UpdateExceptionError.code,"ab load not update");
            return;
        }
        this.dispatcher.startTask(new ABTask(getHeaderVersion(), getUid(), immediate, false, perceiveType));
    }

    /**
     * Schedules a fetch only when the gateway announces a version newer than local. Otherwise the
     * AB data is marked up to date without any request.
     */
    public void updateFromGateway(long version, boolean isFromTitan) {
        if (version > getHeaderVersion()) {
            AbReporter.reportTrigger(true, "gateway");
            this.dispatcher.startTask(new ABTask(version, getUid(), environment.isProd(), isFromTitan, "gateway"));
        } else  {
            UpdateToDate.getInstance("ab").setUpdated(true);
        }
    }

    public final void reportKeyChange(
        int keyChanges, long oldVersion, long newVersion, long totalLength, boolean isSwitchOpen) {
        Map<String, String> tagMap = new HashMap<>();
        tagMap.put("type", "ab_change_key");
        tagMap.put("is_switch_open", isSwitchOpen + "");
        Map<String, Long> longMap = new HashMap<>();
        longMap.put("ab_change_key_size", (long)keyChanges);
        longMap.put("ab_old_version", oldVersion);
        longMap.put("ab_new_version", newVersion);
        longMap.put("key_data_size", totalLength);
        ReportUtils.reportImmediately(10675L, tagMap, null, longMap);
    }

    /**
     * A null version supplier counts as version 0, so it never reports a new version.
     */
    public final boolean hasNewVersion() {
        long cacheVersion = getHeaderVersion();
        Supplier<Long> abVersion = configHolder.getAbService().getVersionSupplier();
        return (null == abVersion? 0L: (long)abVersion.get()) > cacheVersion;
    }

    public final void reportVersionError(long oldVersion, long newVersion, String errorMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("ab_old_version", oldVersion + "");
        params.put("ab_new_version", newVersion + "");
        UpgradeReporter.reportErrorWithParams(ErrorCode.UpdateExceptionError.code,errorMessage,params);
    }

    /**
     * Called right after the version is persisted. With abCache active, the new value is simply
     * mirrored into it. Otherwise the persisted value is read back and compared with the given
     * string. On a mismatch, abCache is activated with "0" and the difference is reported, so
     * later getHeaderVersion calls return 0.
     */
    public final void checkHeaderVersion(String version) {
        if (abCache.isActive()) {
            abCache.setValue(version);
        } else {
            String cacheVersion = Long.toString(getHeaderVersion());
            if (cacheVersion == null || !(cacheVersion.equals(version))) {
                // error
                abCache.setActive(true);
                abCache.setValue("0");
                UpgradeReporter.reportMmkvVersionError("abVerError", version, cacheVersion);
            }
        }
    }

    public static String getDataUid() {
        return ConfigInitializer.getConfigInstance().getString(DATA_UID_FILE, null);
    }

    public final String getUid() {
        return RemoteConfig.getProvider().getSessionId();
    }

    /**
     * Extends AtomicReference so run(), start() and cancel() can hand over the scheduled future or
     * live call with compare-and-set. The reference stays null once cancelled.
     */
    public class ABTask extends AtomicReference<Object> implements TaskSlot.Task, Runnable {

        private long compareVer;
        private final String uid;
        private final long startMillis;
        private long toSleep;
        private boolean immediate;
        private String perceiveType;
        private boolean isFromTitan;

        public ABTask(long compareVer, String uid, boolean immediate, boolean isFromTitan, String perceiveType) {
            // The ABTask.class sentinel marks a task that has not been scheduled yet. start() and
            // run() both test for it.
            super(ABTask.class);
            this.uid = uid;
            this.immediate = !immediate;
            this.startMillis = SystemClock.elapsedRealtime();
            this.compareVer = compareVer;
            this.isFromTitan = isFromTitan;
            this.perceiveType = perceiveType;
            // When the stored immediate flag is set, the task runs with no delay. Otherwise
            // setNewDelayTime picks the sleep time.
            if (this.immediate) {
                toSleep = 0L;
            } else {
                setNewDelayTime();
            }
        }

        private void saveDelayTime(long lastDelayTime, long newSetTimeMillis) {
            ConfigInitializer.getConfigInstance().putLong(KEY_DELAY_TIME, lastDelayTime);
            ConfigInitializer.getConfigInstance().putLong(KEY_SET_TIME_MILLIS, newSetTimeMillis);
        }

        private long getDelayTime(String fileName){
            return ConfigInitializer.getConfigInstance().getLong(fileName, 0L);
        }

        /**
         * Outside the frozen case, a persisted delay that is still running wins. Example: a last
         * delay of 900000 ms set 300000 ms ago gives a toSleep of 600000. A negative interval, as
         * when the wall clock moved back, gives 0.
         */
        private void setNewDelayTime() {
            long curTimeMillis = System.currentTimeMillis();
            boolean isUpgradeFrozen = ConfigUtils.isUpgradeFrozen();

            if (!isUpgradeFrozen) {
                long lastDelayTime = getDelayTime(KEY_DELAY_TIME);
                long lastSetTimeMillis = getDelayTime(KEY_SET_TIME_MILLIS);

                Logger.i(TAG, "lastDelayTime is " + lastDelayTime + ", lastSetTimeMillis is " + lastSetTimeMillis);

                long timeInterval = curTimeMillis - lastSetTimeMillis;
                if (timeInterval < 0) {
                    Logger.i(TAG, "timeInterval is negative");
                    toSleep = 0L;
                    return;
                } else {
                    if (timeInterval < lastDelayTime) {
                        toSleep = lastDelayTime - timeInterval;
                        Logger.i(TAG, "setDelayTime toSleep: " + toSleep);
                        return;
                    }
                }
            }

            String delayTimeWayString = ControlCenterHelper.getControlCenter().getParam(KEY_AB_TIME_WAY_DELAY,
                "{\"mainProcessDelayTime\":300000,"+
                    "\"subProcessRandomDelayTime\":1800000,"+
                    "\"subProcessFixedDelayTime\":600000"+
                "}");/*控制中心拉下来的值。5 分钟 30 分钟 10 分钟*/
            // An empty control-center value falls back to a uniform random delay below 30 minutes.
            if (TextUtils.isEmpty(delayTimeWayString)) {
                Logger.w(TAG, "setDelayTime delayWayConfig is empty");
                toSleep = (long) (Math.random() * 1800000L);
                Logger.i(TAG, "setDelayTime toSleep: " + toSleep + " process: " + ProcessUtils2.getProcessName());
                return;
            }

            // Parses the delay settings as a string-to-long map. A null result takes the same
            // random fallback as an empty string.
            Map<String, Long> delayTimeWayMap = (Map<String, Long>) GsonUtil2.fromJsonType(delayTimeWayString, new TypeToken<Map<String, Long>>() {
            }.getType());
            Logger.i(TAG, "setDelayTime  delayTimeWayMap: " + delayTimeWayMap);

            if (delayTimeWayMap == null) {
                Logger.w(TAG, "setDelayTime delayTimeWayMap is null");
                toSleep = (long) (Math.random() * 1800000L);
                Logger.i(TAG, "setDelayTime toSleep: " + toSleep + " process: " + ProcessUtils2.getProcessName());
                return;
            }

            // In the frozen case the delay is random below mainProcessDelayTime, which defaults to
            // 1800000 when missing or non-positive. This delay is not persisted. With the built-in
            // default JSON, the bound is 300000.
            if (isUpgradeFrozen) {//主进程。
                long mainProcessDelayTime = delayTimeWayMap.get("mainProcessDelayTime") == null ? 1800000L : delayTimeWayMap.get("mainProcessDelayTime");
                if (mainProcessDelayTime <= 0) {
                    mainProcessDelayTime = 1800000L;
                }
                toSleep = (long) (Math.random() * mainProcessDelayTime);
            } else {
                //非主进程。设置区间。随机数*区间上限。 + 下限。两个配置的都是毫秒数
                //30 分钟会生成一个0到30钟间，的随机数，然后后 再加上 下限 10（分钟） ，最终一个范围是 10-40 分钟 故叫subProcessRandomDelayTime
                long subProcessRandomDelayTime = delayTimeWayMap.get("subProcessRandomDelayTime") == null ? 1800000L : delayTimeWayMap.get("subProcessRandomDelayTime");
                long subProcessFixedDelayTime = delayTimeWayMap.get("subProcessFixedDelayTime") == null ? 600000L : delayTimeWayMap.get("subProcessFixedDelayTime");

                if (subProcessRandomDelayTime <= 0) {
                    subProcessRandomDelayTime = 1800000L;
                }

                if (subProcessFixedDelayTime <= 0) {
                    subProcessFixedDelayTime = 600000L;
                }

                long randomDelay = (long) (Math.random() * subProcessRandomDelayTime);
                toSleep = randomDelay + subProcessFixedDelayTime;

                // Only this branch persists its delay, so another task created within the window
                // reuses the remainder instead of drawing a new delay.
                saveDelayTime(toSleep, curTimeMillis);
            }

            Logger.i(TAG, "setDelayTime toSleep: " + toSleep + " process: " + ProcessUtils2.getProcessName());
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean cancel(TaskSlot.Task task) {
            ABTask abTask = (ABTask) task;
            if (abTask == null || !ObjectUtils.equalsNullSafe(abTask.uid, this.uid) || (abTask.immediate && !this.immediate)) {
                // cancel stored one.
                Object f = getAndSet(null);
                if (f instanceof ScheduledFuture) {
                    ((ScheduledFuture) f).cancel(false);
                } else if (f instanceof QuickCall) {
                    ((QuickCall) f).cancel();
                }
                if (abTask != null) {
                    // Passes this task's immediate flag and remaining delay to the replacing task.
                    abTask.combine(this);
                }
                // Released even if run() never took the lock, so a replaced task cannot leave it
                // held.
                updateLock.releaseLock();
                return true;
            }
            return false;
        }

        @SuppressWarnings("unchecked")
        public void combine(ABTask oldTask) {
            immediate |= oldTask.immediate;

            if (immediate) {
                toSleep = 0L;
            } else {
                long oldTimeElapsed = startMillis - oldTask.startMillis;
                toSleep = oldTask.toSleep - oldTimeElapsed;
            }

            if (toSleep < 0L) {
                toSleep = 0L;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            for (;;) {
                Object f = get();
                // wait until start() has stored the scheduled future
                if (f == ABTask.class) {
                    continue;
                }
                // A null reference means cancel() has run, so the task ends without requesting.
                if (f == null) {
                    break;
                }
                if (!ConfigUtils.shouldMigrateOldData()) {
                    Logger.w(TAG, "ABTask should not run in other process");
                    UpgradeReporter.reportErrorMsg(ErrorCode.UpdateExceptionError.code,"ABTask should not run in other process");
                    return;
                }

                // Taken before the version check so that only one process at a time compares and
                // applies versions.
                updateLock.createProcessLock();

                // If the local version is already up to date, a delayed task has no need to request.
                long localVer = getHeaderVersion();

                // A delayed task whose target version is already reached clears itself from the
                // slot and stops without a request. Equality is additionally reported.
                if (!immediate && localVer >= compareVer) {
                    Logger.i(TAG, "ab has updated, localVersion: " + localVer + " compareVer: " + compareVer);
                    dispatcher.clearTask(this);
                    if (localVer == compareVer) {
                        ReportUtils.reportAbTitanUpdate(localVer, compareVer);
                    }
                    updateLock.releaseLock();
                    return;
                }
                if (isFromTitan) {
                    Logger.i(TAG, "isFromTitan, ab update from the long link");
                    ReportUtils.reportAbTitanUpdate(localVer, compareVer);
                }

                // The request carries the version read at this point, which may differ from
                // compareVer.
                QuickCall newUpdateCall = HttpHelper.requestAbTest(uid, keyProvider, getHeaderVersion(), configHolder);
                // Swaps the scheduled future for the call only if no cancel happened meanwhile. A
                // failed swap leaves the call unenqueued and just releases the lock.
                if (compareAndSet(f, newUpdateCall)) {
                    final long rStart = SystemClock.elapsedRealtime();
                    // Time spent between task creation and the actual request, reported along with
                    // the response timing.
                    final long waitDelayTime = rStart - startMillis;
                    AbReporter.reportRequestStart(true, perceiveType, waitDelayTime, false, "");
                    newUpdateCall.enqueue(new QuickCall.Callback2<ABEntity>() {
                        @Override public void onFailure(IOException e) {
                            Logger.e(TAG, "Get AB failed. " + e.getMessage(), e);
                            UpgradeReporter.reportErrorMsg(ErrorCode.UpdateExceptionError.code,"ab request failed");
                            dispatcher.clearTask(ABTask.this);
                            updateLock.releaseLock();
                            AbReporter.reportError(true, perceiveType, e.getMessage(), "request_error");
                        }

                        @Override public void onResponse(HttpResponse<ABEntity> response) {
                            long rEnd = SystemClock.elapsedRealtime();
                            final long queryTime = rEnd - rStart;
                            ABEntity abEntity = response.getBody();
                            if (response.isSuccessful() && abEntity != null) {
                                AbReporter.reportResponse(true, perceiveType, queryTime,false);
                                Logger.i(TAG, "Get AB entity: version: %s", abEntity.abVersion);
                                setResultOp(abEntity, waitDelayTime, startMillis, queryTime, rStart);
                            } else {
                                Map<String, String> params = new HashMap<>();
                                params.put("response_is_success", response.isSuccessful() + "");
                                UpgradeReporter.reportErrorWithParams(ErrorCode.UpdateExceptionError.code,"ab unexpected response",params);
                                Logger.e(TAG, "Unexpected response: %s, message: %s", response.getRawResponse(), response.getMessage());
                                AbReporter.reportError(true, perceiveType, response.getMessage(), "request_error");
                            }
                            // Runs for both successful and unexpected responses, so the slot is
                            // freed and the lock released either way.
                            dispatcher.clearTask(ABTask.this);
                            updateLock.releaseLock();
                        }
                    });
                } else {
                    updateLock.releaseLock();
                }
                break;
            }
        }

        @Override public void start(TaskSlot dispatcher) {
            // Schedules only a task still holding the sentinel. If cancel() or another path
            // changed the reference before the future is stored, the just-scheduled future is
            // cancelled.
            if (get() == ABTask.class) {
                Future f = ThreadPoolProxy.getInstance()
                    .scheduleWithUnit(ThreadBiz.BS, "RemoteConfig#AbWorkerStart", this, toSleep,
                        TimeUnit.MILLISECONDS);
                if (!compareAndSet(ABTask.class, f)) {
                    f.cancel(false);
                }
            }
        }

        /**
         * Applies a successful response. An older version, null items, an empty digest or a type
         * other than 0 or 1 returns before any version or uid is written. An exception inside the
         * save block is logged and also returns before any version or uid is written.
         */
        private void setResultOp(ABEntity abEntity, final long waitDelayTime, final long startMillis,
                                 final long queryTime, final long rStart) {
            // Read before anything is written, so it serves as the old version in the error
            // report, the key-change report and the update report.
            long oldVersion = getHeaderVersion();
            final long rEnd = SystemClock.elapsedRealtime();
            if (abEntity.abVersion < oldVersion) {
                Logger.w(TAG, "setResult local version is larger");
                reportVersionError(oldVersion, abEntity.abVersion, "local version is larger");
                return;
            }

            Set<String> abChangeKeySet = new HashSet<>();

            if (null == abEntity.items) {
                Logger.i(TAG, "setResult entity items is null");
                return;
            }

            try {
                Gson gson = Foundation.getInstance().getNetworkProvider().getGsonProvider().get();
                Type type = new TypeToken<ABItem>() {
                }.getType();

                Map<String, String> newAb = new HashMap<>(abEntity.items.size());
                Map<String, String> logData = new HashMap<>();
                Set<String> updateKey = new HashSet<>();

                Logger.w(TAG, "digest: " + abEntity.digest);
                if (TextUtils.isEmpty(abEntity.digest)) {
                    Logger.w(TAG, "setResult invalid digest");
                    reportVersionError(oldVersion, abEntity.abVersion, "setResult invalid digest");
                    return;
                } else if (abEntity.type != 0 && abEntity.type != 1) {
                    ConfigInitializer.getConfigInstance().putBoolean(KEY_TYPE_INVALID, true);
                    Logger.w(TAG, "setResult invalid type");
                    reportVersionError(oldVersion, abEntity.abVersion, "setResult invalid type");
                    return;
                } else {
                    ConfigInitializer.getConfigInstance().putBoolean(KEY_TYPE_INVALID, false);
                }
                // Evaluated before the store handles the response, so it compares the supplier's
                // version with the header version that is still the old one.
                final boolean hasNewVersion = hasNewVersion();
                for (ABItem abItem : abEntity.items) {
                    if (null == abItem || TextUtils.isEmpty(abItem.key)) {
                        continue;
                    }
                    logData.put(abItem.key, abItem.toString());
                    // In a type 1 response, items flagged 1 are passed as keys in a separate set.
                    // All other items are serialized into newAb.
                    if (1 == abEntity.type && abItem.updateFlag == 1) {
                        updateKey.add(abItem.key);
                    } else {
                        newAb.put(abItem.key, gson.toJson(abItem, type));
                    }
                    // When a new version is known, type 1 marks every valid key as changed. Type 0
                    // marks only keys that isAbChanged reports.
                    if (hasNewVersion && (1 == abEntity.type || isAbChanged(abItem))) {
                        abChangeKeySet.add(abItem.key);
                    }
                }

                Pair<Supplier<KVStorage>, Set<String>> result = configHolder.getAbStore().handleMigrateResponse(true,
                    newAb, updateKey, abEntity.type == 1, String.valueOf(abEntity.abVersion));
                // Without a newer supplier version, the change set comes from the store's own
                // result instead of the loop.
                if (!hasNewVersion) {
                    abChangeKeySet = result.second;
                }
                ConfigUtils.printUpdatedKeys(TAG, logData, String.valueOf(abEntity.abVersion));
                Logger.w(TAG, "mmkv: "+ result.first);
            } catch (Exception e) {
                Logger.e(TAG, "setResult exception", e);
                return;
            }

            // The header version is still the old one here because VERSION_FILE is written
            // afterwards, so the event carries the true old and new values.
            if (abEntity.abVersion > latestVersion) {
                latestVersion = abEntity.abVersion;
                notifyVersionChange(getHeaderVersion(), abEntity.abVersion);
            }

            // The uid and version are written only after the store update succeeded. Any early
            // return above leaves both untouched.
            ConfigInitializer.getConfigInstance().putString(DATA_UID_FILE, uid);
            ConfigInitializer.getConfigInstance().putString(VERSION_FILE, Long.toString(abEntity.abVersion));
            checkHeaderVersion(Long.toString(abEntity.abVersion));

            ConfigInitializer.getConfigInstance().putString(KEY_AB_DIGEST, abEntity.digest);

            configHolder.getTracker()
                    .putString(ConfigUtils.abUpgradedKey(), Boolean.TRUE.toString());
            UpdateToDate.getInstance("ab").setUpdated(true);
            // Broadcasts the new version first, then a parameterless AB update event, and finally
            // the per-key batches below.
            configHolder.getEventDispatcher()
                    .sendEvent(new VerConsumer(String.valueOf(abEntity.abVersion), 1));
            configHolder.getEventDispatcher().sendEvent(new ABConsumer());// no parameter.

            // report ab key size
            Logger.i(TAG, "ab key size：" + abChangeKeySet.size());
            List<String> changeKeys = new ArrayList<>(abChangeKeySet);
            // The total character length of the changed keys goes into the report together with
            // the key count.
            long length = ConfigUtils.totalLength(changeKeys);
            reportKeyChange(abChangeKeySet.size(), oldVersion, abEntity.abVersion, length, true);
            dispatchKeyChanges(changeKeys);
            // Cleared only after a fully applied update.
            ConfigInitializer.getConfigInstance().putBoolean("ab_update_flag", false);

            AbReporter.reportUpdated(true, waitDelayTime, rStart, startMillis, queryTime, rEnd, oldVersion,
                abEntity.abVersion, 1 == abEntity.type, perceiveType, false);

            Logger.i(TAG, "AB Updated. dataUid: %s; curUid: %s; abVer: %s",
                ConfigInitializer.getConfigInstance().getString(DATA_UID_FILE, "null"), getUid(),
                ConfigInitializer.getConfigInstance().getString(VERSION_FILE, "null"));
        }
    }
}
