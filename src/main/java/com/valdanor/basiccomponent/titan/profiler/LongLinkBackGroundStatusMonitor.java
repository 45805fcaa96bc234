/*
 * Tracks foreground and background changes of the main process and reports the Titan long-link
 * status at each change. Going to background sends a report at once, stores a pending flag of 1,
 * and schedules a timer report after backgroundTimeThreshold. When the timer fires, it reports
 * again and clears the flag. Returning to foreground within the threshold sends its own report. At
 * init, a flag still at 1 means an earlier process ended before its timer fired, so a restart
 * report is sent. onForeground work and the timer both run on workHandler, so they run one at a
 * time in posting order.
 */
package com.valdanor.basiccomponent.titan.profiler;

import storage.KeyValueProvider;
import storage.StorageFactory;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.Titan;
import com.valdanor.basiccomponent.titan.thread.ThreadRegistry;
import com.valdanor.core.config.Configuration;
import com.valdanor.core.log.Logger;
import android.app.PddActivityThread;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * 切后台长链状态监控
 */
public class LongLinkBackGroundStatusMonitor {
    private static final String TAG = "LongLinkBackGroundStatusMonitor";
    /**
     * Last value applied by onForeground; starts false until the first call.
     */
    private static boolean curForeground = false;
    /**
     * Stays null until init runs; while null, the flag reads as 0 and writes are skipped.
     */
    @Nullable
    private static KeyValueProvider.KeyValueStorage monitorKv;
    private static long initTime;
    /**
     * Wall-clock time in ms of the last accepted onForeground call in either direction; 0 before
     * any call.
     */
    private static long lastOnForegroundTimestamp;
    /**
     * Defaults to 120000 ms (two minutes); init may replace it from configuration.
     */
    private static long backgroundTimeThreshold = 2 * 60 * 1000;

    private static int CMT_KV_GROUP_ID = 90056;
    public static int CMT_PB_GROUP_ID = 10060;

    /**
     * Stored flag: 1 while a background timer report is pending, 0 once it has been sent.
     */
    private static final String BACKGROUND_LONGLINK_REPORT_STATUS_KEY = "background_longlink_report_status";
    /**
     * These type codes also serve as the Message.what of the delayed timer; getReportKey gives
     * them the bases 20, 0, 10 and 30.
     */
    private static final int BACKGROUND_TIMER_REPORT = 1;
    private static final int ON_ENTER_BACKGROUND = 2;
    private static final int ON_ENTER_FOREGROUND_BEFORE_BACKGROUND_REPORT = 3;
    private static final int PROCESS_RESTART_WHEN_BEFORE_BACKGROUND_REPORT = 4;

    /**
     * Every posted task and the delayed timer message run here; only BACKGROUND_TIMER_REPORT is
     * acted on, and other what values are just logged.
     */
    private static Handler workHandler = ThreadRegistry.attachHandler(1,
            new ThreadRegistry.Callback() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg == null) {
                        return;
                    }
                    switch (msg.what) {
                        case BACKGROUND_TIMER_REPORT: {
                            report(BACKGROUND_TIMER_REPORT, null);
                            // Clearing the flag after the timer report keeps the next process
                            // start from sending a restart report.
                            setBackgroundLongLinkReportStatus(0L);
                            break;
                        }
                        default: {
                            Logger.i(TAG, "msg.what:%d", msg.what);
                            break;
                        }
                    }
                }
            }
    );

    /**
     * Returns 0 when storage is not ready or the key is missing, so "no pending report" is the
     * default.
     */
    private static long getBackgroundLongLinkReportStatus() {
        long ret = 0L;
        if (monitorKv != null) {
            ret = monitorKv.getLong(BACKGROUND_LONGLINK_REPORT_STATUS_KEY, 0L);
            if (ret != 0L) {
                Logger.i(TAG, "getBackgroundLongLinkReportStatus ret:%d", ret);
            }
        }
        return ret;
    }

    /**
     * Maps the raw Titan status to a LongLinkReportStatus code; for example raw 51 gives
     * SESSION_SUCC, which is 3, and any raw value not listed gives UNKNOW, which is 0.
     */
    private static int getCurLongLinkReportStatus() {
        LongLinkReportStatus longLinkReportStatus = LongLinkReportStatus.LONG_LINK_UNKNOW;
        int longlinkStatus = Titan.getLonglinkStatus();
        switch (longlinkStatus) {
            case 4:
            case 50:
                longLinkReportStatus = LongLinkReportStatus.LONG_LINK_CONNECTED;
                break;

            case 51:
            case 52:
                longLinkReportStatus = LongLinkReportStatus.LONG_LINK_SESSION_SUCC;
                break;

            case 53:
            case 54:
                longLinkReportStatus = LongLinkReportStatus.LONG_LINK_SESSION_FAILED;
                break;
            case -1:
            case 6:
                longLinkReportStatus = LongLinkReportStatus.LONG_LINK_DISCONNECTED;
                break;
            default:
                break;
        }
        return longLinkReportStatus.getStatus();
    }

    /**
     * Must run before the flag can be read or written. An empty configuration value keeps the
     * current threshold, and 120000 is passed as the parse fallback.
     */
    public static void init() {
        initTime = System.currentTimeMillis();
        String timeThreshold = Configuration.getInstance().getConfiguration("Titan.longlink_background_report_threshold_ms", "");
        monitorKv = StorageFactory.getInstance().getKeyValueStorage(TAG, true);

        if (!TextUtils.isEmpty(timeThreshold)) {
            backgroundTimeThreshold = NumberUtil2.parseLong(timeThreshold, 2 * 60 * 1000L);
        }

        Logger.i(TAG, "init backgroundTimeThreshold:%d", backgroundTimeThreshold);

        // Posting the check keeps it in order with onForeground tasks that were already queued.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                processStartCheck();
            }
        });
    }

    /**
     * Counts as the main process only when the current process name equals the package name.
     */
    private static boolean isMainProcess(@NonNull Context context) {
        boolean isMainProc = true;
        String curProcessName = PddActivityThread.currentProcessName();
        if (!context.getPackageName().equals(curProcessName)) {
            isMainProc = false;
        }
        return isMainProc;
    }

    private static void processStartCheck() {
        // Skips the check only when the last accepted call was a background switch less than 5000
        // ms ago, because a flag of 1 then was most likely just written by this process. A
        // timestamp of 0 (no call yet) always passes.
        if (curForeground || System.currentTimeMillis() - lastOnForegroundTimestamp > 5000L) {
            if (1L == getBackgroundLongLinkReportStatus()) {
                report(PROCESS_RESTART_WHEN_BEFORE_BACKGROUND_REPORT, null);
                setBackgroundLongLinkReportStatus(0L);
            }
        } else {
            Logger.i(TAG, "processStartCheck curForeground:%s, lastOnForegroundTimestamp:%d", curForeground, lastOnForegroundTimestamp);
        }
    }

    /**
     * Every caller passes null, so a fresh map is built; entries with the same keys would be
     * overwritten. Example: a timer report with raw status 51 sends reportKey 23.
     */
    private static void report(int typeCode, Map<String, String> extraInfo) {
        int report_key = getReportKey(typeCode);
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }
        extraInfo.put("reportKey", report_key + "");
        extraInfo.put("longlinkStatus", Titan.getLonglinkStatus() + "");
        extraInfo.put("lastOnForegroundTimestamp", lastOnForegroundTimestamp + "");
        extraInfo.put("curForeground", curForeground + "");
        extraInfo.put("now", System.currentTimeMillis() + "");
        Logger.i(TAG, "reportKey:%d, extraInfo:%s", report_key, extraInfo);
        Titan.getReporter().titanSceneReport(4, 1, null, extraInfo, null, null);
    }

    /**
     * Writes the value and reads it back with a -1 default, only logging a mismatch; it does not
     * retry.
     */
    private static void setBackgroundLongLinkReportStatus(long isNeed) {
        if (monitorKv != null) {
            monitorKv.putLong(BACKGROUND_LONGLINK_REPORT_STATUS_KEY, isNeed);
            long setData = monitorKv.getLong(BACKGROUND_LONGLINK_REPORT_STATUS_KEY, -1L);
            if (setData != isNeed) {
                Logger.i(TAG, "setBackgroundLongLinkReportStatus wait:%d, getData:%d", isNeed, setData);
            }
        }
    }

    /**
     * Codes 0 to 4 are added to the per-type base in getReportKey.
     */
    public enum LongLinkReportStatus {
        LONG_LINK_UNKNOW(0),
        LONG_LINK_DISCONNECTED(1),
        LONG_LINK_CONNECTED(2),
        LONG_LINK_SESSION_SUCC(3),
        LONG_LINK_SESSION_FAILED(4)
        ;

        int status;
        LongLinkReportStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }


    /**
     * Key is the type base plus the current status code; for example a foreground-return report
     * while raw status is 4 gives 10 + 2 = 12, and an unknown type gives 10000 plus the status.
     */
    private static int getReportKey(int typeCode) {
        int ret_report_key = 10000;
        switch (typeCode) {
            case BACKGROUND_TIMER_REPORT:
                ret_report_key =  20 + getCurLongLinkReportStatus();
                break;
            case ON_ENTER_BACKGROUND:
                ret_report_key =  0  + getCurLongLinkReportStatus();
                break;
            case ON_ENTER_FOREGROUND_BEFORE_BACKGROUND_REPORT:
                ret_report_key =  10 + getCurLongLinkReportStatus();
                break;
            case PROCESS_RESTART_WHEN_BEFORE_BACKGROUND_REPORT:
                ret_report_key =  30 + getCurLongLinkReportStatus();
                break;
            default:
                ret_report_key = 10000 + getCurLongLinkReportStatus();
                break;
        }
        return ret_report_key;
    }


    /**
     * All work is posted to workHandler. A null context or a non-main process returns early, so
     * curForeground and the timestamp stay unchanged.
     */
    public static void onForeground(final Context context, final boolean foreground) {

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "onForeground:%b, curForeground:%b, longlinkStatus:%d", foreground, curForeground, Titan.getLonglinkStatus());
                if (context == null) {
                    Logger.w(TAG, "context is null, return");
                    return;
                }

                if (!isMainProcess(context)) {
                    Logger.w(TAG, "isMainProcess false, return");
                    return;
                }

                long nowTimestamp = System.currentTimeMillis();
                if (!foreground) {
                    // Removing a pending timer makes repeated background calls restart the
                    // countdown instead of stacking several reports.
                    if (workHandler.hasMessages(BACKGROUND_TIMER_REPORT)) {
                        Logger.i(TAG, "has BACKGROUND_TIMER_CHECK msg, lastOnForegroundTimestamp:%d, now:%d, remove", lastOnForegroundTimestamp, nowTimestamp);
                        workHandler.removeMessages(BACKGROUND_TIMER_REPORT);
                    }
                    workHandler.sendEmptyMessageDelayed(BACKGROUND_TIMER_REPORT, backgroundTimeThreshold);
                    setBackgroundLongLinkReportStatus(1L);
                    report(ON_ENTER_BACKGROUND, null);
                } else {
                    // Reports only a real return from background within the threshold. The timer
                    // is not removed here, so it still fires later. Example: background at t and
                    // foreground at t+30 s with a 120 s threshold sends 10+status now, and
                    // 20+status at t+120 s.
                    if (!curForeground && (System.currentTimeMillis() - lastOnForegroundTimestamp < backgroundTimeThreshold)) {
                        report(ON_ENTER_FOREGROUND_BEFORE_BACKGROUND_REPORT, null);
                    }
                }

                // Updated only after the checks above, so those checks see the previous state.
                curForeground = foreground;
                lastOnForegroundTimestamp = nowTimestamp;
            }
        });


    }
}
