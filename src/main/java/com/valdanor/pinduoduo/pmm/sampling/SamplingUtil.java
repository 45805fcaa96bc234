/*
 * Turns a rate out of 10000 into a yes/no decision. Most checks hash a salt into a value from 0 to
 * 9999 and compare it with the rate. The salt is built from the page or user id, a date string and
 * an optional fixed word, so the same page on the same day gets the same answer.
 * isInRandomSampling instead draws a new number on each call. Hash results are cached per salt
 * string for the life of the process.
 */
package com.valdanor.pinduoduo.pmm.sampling;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.commonutil.MD5Utils;
import com.valdanor.pinduoduo.basekit.util.TimeStamp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import pmm.report.PmmReporter;

public class SamplingUtil {

    public static final ConcurrentHashMap<String, Integer> samplingCache = new ConcurrentHashMap<>();
    /**
     * Used as the identity when the chosen page or user id is empty, so such draws stay fixed for
     * the process.
     */
    public static final String processUuid = UUID.randomUUID().toString();

    @NonNull
    public static String getSalt(String identity) {
        String pageId = PmmReporter.getInstance().getPageId();
        String userId = PmmReporter.getInstance().getUserId();
        // "uid" always picks the user id, and "uid&pid" picks it only when it is non-empty. Any
        // other value picks the page id.
        String chosenId = ("uid".equals(identity) || ("uid&pid".equals(identity) && !TextUtils.isEmpty(userId))) ? userId : pageId;
        if (TextUtils.isEmpty(chosenId)) {
            return processUuid;
        }
        return chosenId;
    }

    public static int getRandomValue(@NonNull String key) {
        try {
            Integer num = samplingCache.get(key);
            if (num != null) {
                return num.intValue();
            }
            String md5 = MD5Utils.digest(key.toUpperCase());
            if (!TextUtils.isEmpty(md5)) {
                // The remainder lies in -9999..9999, so abs gives 0..9999, which means a rate of
                // 10000 always passes.
                int randomValue = Math.abs(md5.hashCode() % 10000);
                samplingCache.put(key, Integer.valueOf(randomValue));
                Logger.i("PddReport.SamplingUtil", "getRandomValueFromCache, salt: %s, randomValue: %d", key, Integer.valueOf(randomValue));
                return randomValue;
            }
        } catch (Throwable th) {
            Logger.w("PddReport.SamplingUtil", "getRandomValueFromCache throw " + th.toString());
        }
        // An empty digest or an exception gives 0, which passes any rate above 0.
        return 0;
    }

    public static String formatDate(@NonNull String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(TimeStamp.getRealLocalTimeV2()));
    }

    public static int getTenThousandRandomValue(String salt, String identity, String variableSalt) {
        String identitySalt = getSalt(identity);
        String timeSalt = resolveSaltPattern(variableSalt);
        // Example: page id p1, no variableSalt and fixed salt "global" give "p1#<date as
        // yyyy-MM-dd>#global".
        String completeSalt = TextUtils.isEmpty(salt) ? identitySalt + "#" + timeSalt : identitySalt + "#" + timeSalt + "#" + salt;
        int randomValue = getRandomValue(completeSalt);
        Logger.v("PddReport.SamplingUtil", "getTenThousandRandomValue, completeSalt:%s, tenThousandRandomValue:%d", completeSalt, Integer.valueOf(randomValue));
        return randomValue;
    }

    @NonNull
    public static String resolveSaltPattern(String salt) {
        try {
            if (TextUtils.isEmpty(salt)) {
                return formatDate("yyyy-MM-dd");
            }
            // Picks the pattern by comparing the salt against "$EMPTY", "$HOUR" and "$WEEK". Any
            // other value, including "$DAY", uses the day pattern.
            char c = 65535;
            int hashCode = salt.hashCode();
            if (hashCode != 35470344) {
                if (hashCode != 35907096) {
                    if (hashCode == 1096745865 && salt.equals("$EMPTY")) {
                        c = 0;
                    }
                } else if (salt.equals("$WEEK")) {
                    c = 2;
                }
            } else if (salt.equals("$HOUR")) {
                c = 1;
            }
            if (c == 0) {
                // "$EMPTY" drops the time part, so the draw stays the same across days.
                return "";
            }
            if (c == 1) {
                return formatDate("yyyy-MM-dd-HH");
            }
            if (c != 2) {
                return formatDate("yyyy-MM-dd");
            }
            // W is the week within the month in SimpleDateFormat, so this salt changes weekly.
            return formatDate("yyyy-MM-WW");
        } catch (Throwable unused) {
            return "";
        }
    }

    public static boolean isInCustomSampling(@IntRange(from = 0, to = 10000) int customSampling) {
        // The custom, default and global checks use different fixed salts ("custom", none,
        // "global"), so each hashes a different salt string for the same page and day.
        return getTenThousandRandomValue("custom", "pid", "$DAY") < customSampling;
    }

    public static boolean isInDefaultSampling(@IntRange(from = 0, to = 10000) int defaultSampling) {
        return getTenThousandRandomValue(null, "pid", "$DAY") < defaultSampling;
    }

    public static boolean isInGlobalSampling(@IntRange(from = 0, to = 10000) int globalSampling) {
        return getTenThousandRandomValue("global", "pid", "$DAY") < globalSampling;
    }

    public static boolean isInRandomSampling(@IntRange(from = 0, to = 10000) int rate) {
        return new Random().nextInt(10000) < rate;
    }

    public static boolean isInSampling(@IntRange(from = 0, to = 10000) int samplingRate, String fixedSalt, String identity, String variableSalt) {
        return getTenThousandRandomValue(fixedSalt, identity, variableSalt) < samplingRate;
    }
}
