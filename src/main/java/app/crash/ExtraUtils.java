/*
 * Throttles uploads per type with state in the Papm SharedPreferences, keyed by a type label: last
 * recorded time, last md5 fingerprint and a JSON object of counts per day string. canUpload pulls
 * the per-type interval and daily cap from the plugin config and hands them to canUploadFrequent,
 * which only reads that state. recordUpload is the writer, so the checks see only events passed to
 * it. classifyStackTrace is a separate keyword tagger for stack traces.
 */
package app.crash;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valdanor.pinduoduo.apm.crash.core.CrashPlugin;

import org.json.JSONException;
import org.json.JSONObject;

import apm.core.PapmLog;
import apm.core.PapmManager;
import papm.util.CommonUtil;

public class ExtraUtils {
    /**
     * Allows an upload when enough time has passed since the last recorded one and today's count
     * is under the daily cap; a missing or unparsable count object allows it.
     */
    public static boolean canUploadFrequent(int type, long happenTime, long frequentCrashInterval, int frequentCrashDaily, String md5) {
        String typeLabel = getTypeLabel(type);
        SharedPreferences sp = PapmManager.getInstance().getPapmPreferences();

        // Defaults are time 0 and md5 "" when nothing has been recorded for this type.
        long lastHappenTime = sp.getLong("last_" + typeLabel + "_time_562", 0L);
        String lastMd5 = sp.getString("last_" + typeLabel + "_md5_570", "");

        // The same failure repeating is throttled 20 times harder
        if (lastMd5.equals(md5)) {
            // An interval of 60000 ms becomes 1200000 ms when the md5 matches the last recorded
            // one.
            frequentCrashInterval *= 20;
        }

        // With happenTime 1000000, last time 900000 and interval 60000, the gap of 100000 passes.
        if (happenTime - lastHappenTime < frequentCrashInterval) {
            PapmLog.logVerbose("Papm.Crash.Extra.Utils", "canUploadFrequent upload too frequent.");
            return false;
        }

        String previousCount = sp.getString("previous_" + typeLabel + "_count_570", "");
        PapmLog.logVerbose("Papm.Crash.Extra.Utils", type + " : happenTime: " + happenTime + " lastHappenTime: " + lastHappenTime + " md5: " + md5 + " lastMd5: " + lastMd5
                + " previousCount: " + previousCount);
        if (TextUtils.isEmpty(previousCount)) {
            return true;
        }
        try {
            JSONObject countByDate = new JSONObject(previousCount);
            String dateString = CommonUtil.getDateString();
            // No entry for today's date string means nothing has been counted today.
            if (!countByDate.has(dateString)) {
                return true;
            }
            // With a daily cap of 3, counts 0 to 2 allow and 3 blocks.
            if (countByDate.getInt(dateString) < frequentCrashDaily) {
                return true;
            }
            return false;
        } catch (JSONException e) {
            PapmLog.logErrorWithCause("Papm.Crash.Extra.Utils", "", e);
            return true;
        }
    }

    public static boolean canUpload(int type, long happenTime, String md5) {
        long frequencyLimit = CrashPlugin.getInstance().getConfig().getFrequentCrashInterval(type);
        int dailyLimit = CrashPlugin.getInstance().getConfig().getFrequentCrashDaily(type);
        return canUploadFrequent(type, happenTime, frequencyLimit, dailyLimit, md5);
    }

    /**
     * Returns the first label, in array order, found as a case-sensitive substring, so a trace
     * holding both "titan" and "support" yields "titan", and any word containing "ant" matches
     * first; no match gives "main".
     */
    public static String classifyStackTrace(String stackTrace) {
        String[] labels = {"ant", "titan", "support", "damon", "dexopt", "lifecycle"};
        for (int i = 0; i < 6; i++) {
            if (stackTrace.contains(labels[i])) {
                return labels[i];
            }
        }
        return "main";
    }

    /**
     * Stores time and md5 and bumps today's count in one commit; any exception before commit,
     * including a JSON error, is logged and nothing is saved.
     */
    public static void recordUpload(int type, long happenTime, String md5) {
        String typeLabel = getTypeLabel(type);
        try {
            SharedPreferences sp = PapmManager.getInstance().getPapmPreferences();
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("last_" + typeLabel + "_time_562", happenTime);
            editor.putString("last_" + typeLabel + "_md5_570", md5);
            String countKey = "previous_" + typeLabel + "_count_570";
            String countJson = sp.getString(countKey, "");

            JSONObject countByDate = null;
            // An unparsable stored value is logged and treated as absent, starting a new count.
            if (!TextUtils.isEmpty(countJson)) {
                try {
                    countByDate = new JSONObject(countJson);
                } catch (Throwable e) {
                    PapmLog.logErrorWithCause("Papm.Crash.Extra.Utils", "", e);
                }
            }
            String dateString = CommonUtil.getDateString();
            // A fresh object holds only today's key, so counts for earlier days are dropped on the
            // first record of a new day; otherwise today's value rises by one and other keys stay.
            if (countByDate == null || !countByDate.has(dateString)) {
                countByDate = new JSONObject();
                countByDate.put(dateString, 1);
            } else {
                countByDate.put(dateString, countByDate.getInt(dateString) + 1);
            }
            // commit() writes synchronously, unlike apply().
            editor.putString(countKey, countByDate.toString()).commit();
        } catch (Exception e) {
            PapmLog.logErrorWithCause("Papm.Crash.Extra.Utils", "", e);
        }
    }

    public static String getTypeLabel(int type) {
        // 1 is "crash", 2 "anr", 3 "wrong", 4 "xlog"; any other type gives "" and shares keys such
        // as "last__time_562" with every other unknown type.
        return type == 1 ? "crash" : type == 2 ? "anr" : type == 3 ? "wrong" : type == 4 ? "xlog" : "";
    }
}
