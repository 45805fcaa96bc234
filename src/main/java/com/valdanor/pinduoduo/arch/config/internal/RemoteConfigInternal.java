/*
 * Serves remote config strings, boolean feature flags and A/B experiment values, and reports which
 * experiment tags were seen. Strings come from ConfigFacade, flags from the context's suppliers,
 * and experiment values from experiment items. Each read key is recorded in a tracking map when
 * tracking is on. An experiment read that passes shouldAutoTrack queues autoTriggerReport on the
 * BS pool, which runs clearOnUidChange, shouldTrackTag, shouldReportByFrequency,
 * reportWithStrategy and finally reportTag. expTagStorage, firstReportTags and delayReportedTags
 * carry throttling state between these steps, so the frequency check must run before the strategy
 * step for a tag.
 */
package com.valdanor.pinduoduo.arch.config.internal;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import apm.functional.Supplier;
import app.remoteconfig.ConfigUtils;
import app.remoteconfig.CoreCostMonitor;
import app.trigger.ContextTrigger;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.internal.ab.ABWorker;
import com.valdanor.pinduoduo.arch.config.internal.abexp.ABExpWorker;
import com.valdanor.pinduoduo.arch.config.internal.abexp.AbExpPairs.AbExpItem;
import com.valdanor.pinduoduo.arch.config.internal.abexp.AbExpCache.AbExpEntry;
import com.valdanor.pinduoduo.arch.config.internal.abexp.AbExpSlot;
import com.valdanor.pinduoduo.arch.config.internal.abexp.AbExpTrackConfigModel;
import com.valdanor.pinduoduo.arch.config.internal.util.ReportUtils;
import com.valdanor.pinduoduo.arch.config.internal.util.UpdateToDate;
import com.valdanor.pinduoduo.threadpool.ThreadBiz;
import com.valdanor.pinduoduo.threadpool.ThreadPoolProxy;

import report.ConfigReport;

import remoteconfig.KVStorage;
import remoteconfig.KeyValueCallback;
import remoteconfig.KeyValueListener;
import remoteconfig.TripleStringListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteConfigInternal extends RemoteConfig {
    /**
     * Target of observer and callback registration; the register and unregister methods do nothing
     * when it is null.
     */
    public final IrisContextHolder listener;
    public final ConfigDelegate contextProvider;
    /**
     * Numbers the first five flag-read cost samples and is also the lock for that bookkeeping.
     */
    public final AtomicInteger monitorCount = new AtomicInteger(0);
    /**
     * Holds the last report time in milliseconds under both key and tag, plus the
     * "exp_tag_report_day" and "exp_tag_report_uid" markers; the whole store is wiped when the day
     * changes.
     */
    public final Supplier<KVStorage> expTagStorage = getProvider().getStorage("exp_tag_report_time", true);
    public final Map<String, String> trackedStringKeys = new ConcurrentHashMap<>();
    public final Map<String, String> trackedBooleanKeys = new ConcurrentHashMap<>();
    public final Map<String, String> trackedExpKeys = new ConcurrentHashMap<>();
    public final Random random = new Random();
    /**
     * Set for key and tag once a delayed or same-minute report has fired, and reset to false when
     * a new frequency window opens.
     */
    public final Map<String, Boolean> delayReportedTags = new ConcurrentHashMap<>();
    /**
     * Set true by shouldReportByFrequency when a tag has no stored report time; reportWithStrategy
     * consumes it once and then sets it back to false.
     */
    public final Map<String, Boolean> firstReportTags = new ConcurrentHashMap<>();
    /**
     * Key tracking is off whenever the request info reports a debug build.
     */
    public final boolean trackEnabled = !getProvider().getRequestInfo().isDebug();

    public RemoteConfigInternal(IrisContextHolder observable, ConfigDelegate contextProvider) {
        this.listener = observable;
        this.contextProvider = contextProvider;
    }

    @Override
    public long getUpdateTime() {
        return ABWorker.getHeaderVersion();
    }

    @Override
    public long getConfigVersion() {
        // Reads the version from the tracker, giving 0 when it was never stored.
        return contextProvider.context().getTracker().getLong("key_monica_version", 0L);
    }

    @Override
    public boolean fetchBooleanWithListener(String key, boolean defVal, TripleStringListener listener) {
        return this.listener.registerTripleListener(key, defVal, listener);
    }

    @Override
    public void registerObserver(KeyValueListener observer) {
        if (listener == null) return;

        listener.addKeyValueListener(observer);
    }

    @Override
    public void registerCallback(KeyValueCallback cb) {
        if (listener == null) return;

        listener.addCallback(cb);
    }


    @Override
    public void clearCache() {
        // Only a ContextTrigger delegate can run a manual update; any other delegate makes this a
        // no-op.
        if (contextProvider instanceof ContextTrigger) {
            ((ContextTrigger) contextProvider).updateAbManually();
        }
    }

    @Override
    public void refresh() {
        if (contextProvider instanceof ContextTrigger) {
            ((ContextTrigger) contextProvider).updateConfigManually("checkTimerQuery");
        }
    }

    @Override
    public void setBoolean(String name, boolean value) {
        // Writes go through only for a non-empty name while old-data migration is active.
        if (!TextUtils.isEmpty(name) && ConfigUtils.shouldMigrateOldData()) {
            if (contextProvider instanceof ContextTrigger) {
                contextProvider.onConfigChanged(name, value);
            }
        }
    }

    /**
     * Reports a tag now or after a random delay, based on the first report strategy whose vids
     * contain the tag and whose hours contain the current hour. The tag must parse as an int here.
     */
    public final void reportWithStrategy(final String key, final String tag, final boolean isValueOfTagChanged, final List<AbExpTrackConfigModel.ReportStrategy> expTriggerRandomReportInfoList) {
        long currentTime = System.currentTimeMillis();
        Logger.i("PinRC.RemoteConfigInternal", "currentTime is " + currentTime);
        // A tag reported for the first time in the current window goes out at once; only the tag's
        // time is stored on this path.
        if (Boolean.TRUE.equals(firstReportTags.get(tag))) {
            Logger.i("PinRC.RemoteConfigInternal", "first report current day, report immediately");
            reportTag(key, tag, isValueOfTagChanged);
            expTagStorage.get().putLong(tag, currentTime);
            firstReportTags.put(tag, false);
            return;
        }
        // Hours since the epoch shifted by eight, wrapped to 0..23; a UTC hour of 17 gives
        // (17+8)%24 = 1.
        int currentHourTime = (int) ((currentTime / (1000 * 60 * 60) + 8) % 24);
        int delayTimeInMinute = 0;

        // With no strategy list, the report is never delayed.
        if(expTriggerRandomReportInfoList == null) {
            Logger.i("PinRC.RemoteConfigInternal", "expTriggerRandomReportInfoList is null");
            reportTag(key, tag, isValueOfTagChanged);
            expTagStorage.get().putLong(key, currentTime);
            expTagStorage.get().putLong(tag, currentTime);
            return;
        }

        Logger.i("PinRC.RemoteConfigInternal", "reportStrategyList is: " + expTriggerRandomReportInfoList.toString());
        for (AbExpTrackConfigModel.ReportStrategy expTriggerRandomReportInfo : expTriggerRandomReportInfoList) {
            if (expTriggerRandomReportInfo == null) continue;

            Logger.i("PinRC.RemoteConfigInternal", "tag is: " + tag +
                    ", currentHourTime is: " + currentHourTime);
            // The first strategy that matches both the tag and the current hour wins, so list
            // order matters.
            if (ConfigUtils.containsInt(expTriggerRandomReportInfo.getVids(), Integer.parseInt(tag)) &&
                    ConfigUtils.containsInt(expTriggerRandomReportInfo.getTimes(), currentHourTime)) {
                delayTimeInMinute = expTriggerRandomReportInfo.getDelay();
                Logger.i("PinRC.RemoteConfigInternal", "vid: " + tag +
                        ", currentHourTime: " + currentHourTime +
                        ", delayTime: " + delayTimeInMinute);
                break;
            }
        }
        // report immediately
        if (delayTimeInMinute <= 0) {
            Logger.i("PinRC.RemoteConfigInternal", "report exp tag immediately");
            reportTag(key, tag, isValueOfTagChanged);
            expTagStorage.get().putLong(key, currentTime);
            expTagStorage.get().putLong(tag, currentTime);
            return;
        }
        // Once a delayed or same-minute report has already fired for this tag in the window,
        // further calls stop here.
        if (hasDelayReport(tag)) return;

        // delay report exp tag
        int currentMinuteTime = (int) (currentTime / (1000 * 60) % 60) + 1;
        // A half-normal sample divided by 3 and by the minute, scaled to the delay in seconds.
        // With a 10 minute delay at minute 4 (value 5) and a sample of 1.5, the result is
        // 1.5/3/5*600 = 60 seconds. The next line caps it at 600.
        int actualDelayTimeInSecond = (int) ((Math.abs(random.nextGaussian()) / 3 / currentMinuteTime) * delayTimeInMinute * 60);
        actualDelayTimeInSecond = Math.min(actualDelayTimeInSecond, delayTimeInMinute * 60);
        // report immediately: currentMinuteTime > delayTimeInMinute
        if (currentMinuteTime > delayTimeInMinute) {
            Logger.i("PinRC.RemoteConfigInternal", "currentMinuteTime larger than delayTime, " +
                    "report tag immediately");
            reportTag(key, tag, isValueOfTagChanged);
            delayReportedTags.put(key, true);
            delayReportedTags.put(tag, true);
            expTagStorage.get().putLong(key, currentTime);
            expTagStorage.get().putLong(tag, currentTime);
            return;
        }

        Logger.i("PinRC.RemoteConfigInternal", "delay report exp tag" + ", actualDelaySecTime is: "
                + actualDelayTimeInSecond);

        ThreadPoolProxy.getInstance().scheduleWithUnit(ThreadBiz.BS, "RemoteConfig#autoTriggerRandomReport", new Runnable() {
            @Override
            public void run() {
                // Several delayed tasks can be scheduled for one tag. The unlocked check plus the
                // re-check under the lock on delayReportedTags let only the first of them mark the
                // key and tag and report.
                if (hasDelayReport(tag)) return;

                synchronized (delayReportedTags) {
                    if (hasDelayReport(tag)) return;

                    delayReportedTags.put(key, true);
                    delayReportedTags.put(tag, true);
                }

                reportTag(key, tag, isValueOfTagChanged);
                expTagStorage.get().putLong(key, System.currentTimeMillis());
                expTagStorage.get().putLong(tag, System.currentTimeMillis());
            }
        }, actualDelayTimeInSecond, TimeUnit.SECONDS);
    }

    /**
     * Only the tag is sent in the stats extra; key and the calibrate flag appear only in the log
     * line.
     */
    public final void reportTag(String key, String tag, boolean isCalibrate) {
        Logger.i("PinRC.RemoteConfigInternal", "abTriggerReport key: " + key +
                " tag: " + tag +
                " isManual: " + isCalibrate);
        Map<String, String> extra = new HashMap<>();
        extra.put("ab_tag", tag);
        getProvider().reportStats(10465L, extra, null, null);
    }

    public final void autoTriggerReport(final String key, final AbExpItem item) {
        if (key == null) {
            Logger.w("PinRC.RemoteConfigInternal", "autoTriggerReport key is null");
            return;
        }
        // If there is no tag, no report
        if (TextUtils.isEmpty(item.tag)) {
            return;
        }

        Runnable report = new Runnable() {
            @Override
            public void run() {
                // The session may change between the read and the pool run, so the uid rules are
                // checked again on the worker thread.
                if (!shouldAutoTrack(key, item)) {
                    Logger.e("PinRC.RemoteConfigInternal", "uid changed, should not trigger for key: %s", key);
                    return;
                }
                clearOnUidChange(item);
                if (!shouldTrackTag(key, item.tag, false)) return;

                reportTag(key, item.tag, false);
            }
        };
        ThreadPoolProxy.getInstance().execute(ThreadBiz.BS, "RemoteConfig#autoTriggerReport", report);

    }

    /**
     * Scans the track configs for the first entry matching the key whose type allows this kind of
     * report: trackType 1 for automatic reports, manualTrack 1 for calibration. If the frequency
     * check passes for that entry, it hands the report to reportWithStrategy and stops.
     */
    public boolean shouldTrackTag(String key, String tag, boolean isCalibrate) {
        List<AbExpTrackConfigModel> expTrackConfigTable = contextProvider.context().getAbExpConfigService().getTrackConfigs();
        // Without a config table nothing is reported.
        if (expTrackConfigTable == null) {
            return false;
        }

        for (AbExpTrackConfigModel abExpTrackConfigModel : expTrackConfigTable) {
            if (abExpTrackConfigModel == null) continue;

            if (TextUtils.equals(key, abExpTrackConfigModel.getKey()) &&
                    ((!isCalibrate && abExpTrackConfigModel.getTrackType() == 1) || (isCalibrate && abExpTrackConfigModel.getManualTrack() == 1))) {
                // shouldTrack
                if (shouldReportByFrequency(key, abExpTrackConfigModel, tag)) {
                    Logger.i("PinRC.RemoteConfigInternal", "abExpTrackConfigModel is: " + abExpTrackConfigModel.toString());
                    reportWithStrategy(key, tag, isCalibrate, abExpTrackConfigModel.getReportStrategy());
                    Logger.i("PinRC.RemoteConfigInternal", "finish report tag");
                    break;
                }
            }
        }
        return false;
    }

    public final boolean hasDelayReport(String tag) {
        if (Boolean.TRUE.equals(delayReportedTags.get(tag))) {
            Logger.i("PinRC.RemoteConfigInternal", "has delay report");
            return true;
        }
        return false;
    }

    /**
     * For strategy 1 items, a change of session id drops the tag's stored report time, so the
     * frequency check treats the tag as never reported.
     */
    public final void clearOnUidChange(AbExpItem item) {
        // strategy 1 binds the value to the uid it was fetched for
        if (item.strategy != 1) {
            return;
        }
        String currentUid = getProvider().getSessionId();
        if (TextUtils.isEmpty(currentUid)) {
            return;
        }
        String lastReportUid = expTagStorage.get().getString("exp_tag_report_uid", "");
        // The first non-empty session id is stored without clearing anything.
        if (TextUtils.isEmpty(lastReportUid)) {
            Logger.i("PinRC.RemoteConfigInternal", "last report uid is empty");
            expTagStorage.get().putString("exp_tag_report_uid", currentUid);
        } else if (!lastReportUid.equals(currentUid)) {
            Logger.i("PinRC.RemoteConfigInternal", "current uid is not equal to last report uid");
            // clear
            expTagStorage.get().remove(item.tag);
            expTagStorage.get().putString("exp_tag_report_uid", currentUid);
        }
    }

    /**
     * Builds a "year_month_day" key in the default time zone; Calendar months start at 0, hence
     * the +1.
     */
    public final String currentDayString() {
        Calendar calendar = Calendar.getInstance();
        if (calendar != null)
            return calendar.get(Calendar.YEAR) + "_" +
                    (calendar.get(Calendar.MONTH) + 1) + "_"
                    + calendar.get(Calendar.DAY_OF_MONTH);
        return "";
    }

    /**
     * Strategy 1 values count only for the uid they were saved under. A null result makes the
     * caller fall back to its default.
     */
    public final String getRealValue(AbExpItem abExpItem) {
        if (abExpItem.strategy == 1) {
            String currentUid = getProvider().getSessionId();
            String dataUid = ABExpWorker.getSavedUid();
            if (currentUid == null || !currentUid.equals(dataUid)) {
                Logger.w("PinRC.RemoteConfigInternal", "getRealValue return null, curUid: %s, dataUid: %s", currentUid, dataUid);
                return null;
            }
        }
        return abExpItem.value;
    }

    /**
     * Allows a report when frequency is 0, when the tag has no stored time, or when the last
     * report fell into an earlier window of frequency hours.
     */
    public final boolean shouldReportByFrequency(String key, AbExpTrackConfigModel abExpTrackConfigModel, String tag) {
        int frequency = abExpTrackConfigModel.getFrequency();
        if (frequency == 0) {
            return true;
        }
        long currentTime = System.currentTimeMillis();
        String lastDay = expTagStorage.get().getString("exp_tag_report_day", "");
        String currentDay = currentDayString();
        // The stored day defaults to "", so the first call of each day wipes every stored time and
        // the uid marker.
        if (lastDay != null && !lastDay.equals(currentDay)) {
            expTagStorage.get().clear();
            expTagStorage.get().putString("exp_tag_report_day", currentDay);
        }
        long lastReportTime = expTagStorage.get().getLong(tag, 0);
        Logger.i("PinRC.RemoteConfigInternal", "lastReportTime is " + lastReportTime);
        // not report yet
        if (lastReportTime == 0) {
            Logger.w("PinRC.RemoteConfigInternal", "shouldTrack last report time is null");
            firstReportTags.put(key, true);
            firstReportTags.put(tag, true);
            return true;
        }
        // Windows are counted in hours since the epoch plus eight, divided by frequency. With
        // frequency 6, a count of 100 gives window 16 and 103 gives 17, so the report passes; new
        // windows also reopen delayed reporting.
        if ((lastReportTime / (1000 * 60 * 60) + 8) / frequency !=
                (currentTime / (1000 * 60 * 60) + 8) / frequency) {
            Logger.i("PinRC.RemoteConfigInternal", "report key: " + key);
            delayReportedTags.put(key, false);
            delayReportedTags.put(tag, false);
            return true;
        }
        return false;
    }

    /**
     * Strategy 2 tracks only while the provider says the slot is not yet enabled. Strategy 1
     * requires the current session id to match the saved uid. Every other strategy always tracks.
     */
    public final boolean shouldAutoTrack(String key, AbExpItem abExpItem) {
        if (abExpItem.strategy == 2) {
            boolean hasReported = getProvider().isExpEnabled(key, new AbExpSlot(abExpItem.strategy, abExpItem.tag));
            return !hasReported;
        }

        if (abExpItem.strategy == 1) {
            String currentUid = getProvider().getSessionId();
            String dataUid = ABExpWorker.getSavedUid();
            if (currentUid == null || !currentUid.equals(dataUid)) {
                Logger.w("PinRC.RemoteConfigInternal", "should not trigger auto track curUid: %s, dataUid: %s", currentUid, dataUid);
                return false;
            }
        }
        return true;
    }


    @Override
    public String getString(String name, @Nullable String defaultStr) {
        if (trackEnabled && trackedStringKeys != null && isEnabled()) {
            trackedStringKeys.put(name, "");
        }

        // Both clocks are taken before the read so the cost monitor can measure the read's wall
        // and thread time.
        long eTime = SystemClock.elapsedRealtime();
        long eCpuTime = SystemClock.currentThreadTimeMillis();
        String value = ConfigFacade.getInstance().getString(name, defaultStr);
        CoreCostMonitor.getInstance().onReadFirstConfig(eTime, eCpuTime, name);
        return value;
    }

    @Override
    public String getStringOrDefault(String name, String defaultValue) {
        // An empty name returns the default without touching the store, the tracking map or
        // reports.
        if (TextUtils.isEmpty(name)) {
            Logger.w("PinRC.RemoteConfigInternal", "getExpValue is empty");
            return defaultValue;
        }
        if (trackEnabled && trackedExpKeys != null && isEnabled()) {
            trackedExpKeys.put(name, "");
        }
        AbExpItem item = contextProvider.context().getExpConfig(name);

        if (item == null) {
            // A missing experiment is recorded with an empty tag and a true flag, and reported as
            // a default read.
            contextProvider.context().getAbExpStore().put(new AbExpEntry(name, "", true));
            ConfigReport.forExp().track(name, defaultValue, true, false);
            return defaultValue;
        }

        contextProvider.context().getAbExpStore().put(new AbExpEntry(name, item.tag, false));
        String realValue = getRealValue(item);
        // Auto reporting runs on a pool thread, so this read returns without waiting for it.
        if (shouldAutoTrack(name, item)) {
            autoTriggerReport(name, item);
        }
        if (realValue == null) {
            ConfigReport.forExp().track(name, defaultValue, true, false);
            return defaultValue;
        }
        ConfigReport.forExp().track(name, realValue, false, false);
        return realValue;
    }

    @Override
    public boolean getBoolean(String name, boolean def) {
        if (TextUtils.isEmpty(name)) {
            return def;
        }
        // An experiment value takes precedence. An empty or missing one falls back to the feature
        // flag, "true" or "false" in any case is parsed, and any other text such as "1" returns
        // def without checking the flag.
        String value = getStringOrDefault(name, null);
        if (TextUtils.isEmpty(value)) {
            return isFeatureEnabled(name, def);
        } else if (value.equalsIgnoreCase(String.valueOf(true)) ||
                value.equalsIgnoreCase(String.valueOf(false))) {
            return Boolean.parseBoolean(value);
        }
        return def;
    }

    @Override
    public boolean isFeatureEnabled(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        if (trackEnabled && trackedBooleanKeys != null && isEnabled()) {
            trackedBooleanKeys.put(key, "");
        }

        long startTimestamp = System.currentTimeMillis();
        long cStartTimestamp = SystemClock.currentThreadTimeMillis();

        // Without a supplier the default is kept and nothing is reported.
        Supplier<Boolean> data = contextProvider.context().getFlagLiveData(key);
        if (data != null) {
            Boolean r = data.get();
            if (r != null) {
                defaultValue = r;
                ConfigReport.forAb().track(key, String.valueOf(r), false, false);
            } else {
                ConfigReport.forAb().track(key, String.valueOf(defaultValue), true, false);
            }
        }

        // Cost monitoring below only runs while the upgrade is frozen.
        if (!ConfigUtils.isUpgradeFrozen()) {
            return defaultValue;
        }

        synchronized (monitorCount) {
            // This cast requires the context to be a ContextTrigger. Sync-needed reads are
            // recorded with index -2 every time; other reads are recorded only for the first five,
            // numbered 1 to 5.
            if (((ContextTrigger) contextProvider.context()).isSyncNeeded()) {
                ReportUtils.recordCostTime("ab-interface-contain-backup", key, System.currentTimeMillis() - startTimestamp, -2,
                        SystemClock.currentThreadTimeMillis() - cStartTimestamp);
            } else if (monitorCount.get() < 5) {
                ReportUtils.recordCostTime("ab-interface", key, System.currentTimeMillis() - startTimestamp, monitorCount.incrementAndGet(),
                        SystemClock.currentThreadTimeMillis() - cStartTimestamp);
            }


            // Moving the count from 5 to 6 flushes the reports exactly once, and no ordinary
            // sample is recorded after that.
            if (monitorCount.get() == 5) {
                monitorCount.incrementAndGet();
                ReportUtils.flushCostTimeReports();
            }
        }

        return defaultValue;
    }


    @Override
    public boolean hasGlobalType(int type) {
        // 1 selects "ab", 2 selects "config" and 3 selects "exp"; any other type gives false.
        if (type == 2) {
            return UpdateToDate.getInstance("config").isUpdated();
        }
        if (type == 1) {
            return UpdateToDate.getInstance("ab").isUpdated();
        }
        if (type == 3) {
            return UpdateToDate.getInstance("exp").isUpdated();
        }
        return false;
    }

    @Override
    public void unregisterObserver(KeyValueListener listener) {
        if (this.listener == null) return;

        this.listener.removeKeyValueListener(listener);
    }

    @Override
    public void unregisterCallback(KeyValueCallback cb) {
        if (this.listener == null) return;

        this.listener.removeCallback(cb);
    }
}
