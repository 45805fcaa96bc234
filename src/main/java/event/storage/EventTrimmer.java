/*
 * Keeps the stored event count within the configured disk cache limit and repeats that check on a
 * background handler. trimLocalData trims once and then posts itself again, so after the first
 * call the check keeps running every hour. scheduleTrim with shortInterval true delays the next
 * run by 30 seconds instead, and later runs go back to the hourly interval.
 */
package event.storage;

import androidx.annotation.NonNull;

import app.log.facade.LogFacade;

import com.valdanor.pinduoduo.event.config.EventGeneralConfig;
import com.valdanor.pinduoduo.threadpool.BizHandler;

import event.report.ReportManager;

import eventconfig.ConfigManager;

import java.util.HashMap;
import java.util.Map;

public class EventTrimmer {

    public static void trimLocalData(BizHandler tracking) {
        trimOverflow();
        scheduleTrim(tracking, false);
    }

    public static void scheduleTrim(@NonNull BizHandler tracking, boolean shortInterval) {
        // Delays are in milliseconds: 30000 is 30 seconds and 3600000 is one hour. Each run calls
        // trimLocalData, which always reschedules with the long interval.
        tracking.postDelayed("Event.trim", () -> trimLocalData(tracking), shortInterval ? 30000L : 3600000L);
    }

    public static void trimOverflow() {
        EventGeneralConfig config = ConfigManager.getInstance().getGeneralConfig();
        int count = EventStorage.getCount();
        int limit = config.getDiskCacheLimit();
        LogFacade.logInfoFormat("Event.EventStorageHelper", "trimLocalDataInternal count=%d limit=%d", count, limit);
        // Nothing is removed when count equals or is below the limit. With count 1200 and limit
        // 1000, needTrim is 200. That figure is reported as trim_count "200" under code 103, and
        // then 200 of the oldest events are removed.
        if (count > limit) {
            int needTrim = count - limit;
            Map<String, String> extra = new HashMap<>();
            extra.put("trim_count", "" + needTrim);
            ReportManager.report(103, extra);
            EventStorage.removeOldest(needTrim);
        }
    }

}
