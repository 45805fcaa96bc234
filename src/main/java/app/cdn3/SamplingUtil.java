/*
 * Turns an identifier into a bucket that stays stable for the day, for sampling decisions. It
 * takes the MD5 digest of identifier plus the local date plus a salt, then the digest string's
 * hashCode modulo the range, made non-negative. The pdd id is used when present; otherwise the
 * session id, or the current time in milliseconds if that is empty too. Results are cached per
 * salt in two maps for the life of the process, so the date counts only when a salt is first
 * computed.
 */
package app.cdn3;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import app.cdn.CdnManager;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.basekit.commonutil.MD5Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class SamplingUtil {

    /**
     * Both caches are keyed by salt alone. isSampledPercent and isSampledTenThousand use different
     * salts, so their ranges of 100 and 10000 never share an entry.
     */
    public static final ConcurrentHashMap<String, Integer> androidIdCache = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, Integer> pddIdCache = new ConcurrentHashMap<>();

    /**
     * 获取采样值
     *
     * @param salt 盐
     * @return 采样值 0-99，失败时为 -1
     */
    public static int getSampleValue(String salt) {
        final String pddId = CdnManager.getPddId();
        // Prefers the id from CdnManager.getPddId() and falls back to the session id when it is
        // empty.
        return TextUtils.isEmpty(pddId) ? randomValueByAndroidId(salt, 100) : randomValueByPddId(pddId, salt, 100);
    }

    /**
     * 随机值，范围0-(maxValue-1)
     *
     * @param salt     盐，不能为空
     * @param maxValue 取值范围上限
     * @return -1获取失败，否则值范围为0~(maxValue-1)
     */
    public static int getRandomValue(@NonNull String salt, int maxValue) {
        // Unlike the two lower-level methods, which return -1 for a null salt, this one throws.
        if (salt == null) {
            throw new IllegalArgumentException("salt must be not null");
        }

        String pddId = CdnManager.getPddId();
        return TextUtils.isEmpty(pddId) ? randomValueByAndroidId(salt, maxValue) : randomValueByPddId(pddId, salt, maxValue);
    }

    public static int randomValueByAndroidId(String salt, int maxValue) {
        if (salt == null) {
            return -1;
        }

        final Integer cache = androidIdCache.get(salt);
        if (cache != null) {
            return cache;
        }

        String androidId = CdnManager.getSessionId();
        if (TextUtils.isEmpty(androidId)) {
            // With no session id the current time is hashed instead. The bucket is still cached
            // under the salt, so it stays fixed for this process.
            androidId = String.valueOf(System.currentTimeMillis());
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String originMd5 = MD5Utils.digest(androidId + date + salt);
        if (!TextUtils.isEmpty(originMd5)) {
            // The remainder keeps the sign of the hashCode, and Math.abs folds it into 0 to
            // maxValue-1. For example, a hashCode of -12345 with maxValue 100 gives -45, then 45.
            // maxValue must be positive; zero makes the modulo throw ArithmeticException.
            int cacheValue = Math.abs(originMd5.hashCode() % maxValue);
            androidIdCache.put(salt, cacheValue);
            Logger.i("Cdn.SamplingUtil", "getRandomValueByAndroidId, salt: %s, randomValue: %d", salt, cacheValue);
            return cacheValue;
        } else {
            return -1;
        }
    }

    public static int randomValueByPddId(String pddId, String salt, int maxValue) {
        if (salt == null) {
            return -1;
        }

        final Integer cache = pddIdCache.get(salt);
        if (cache != null) {
            return cache;
        }

        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String originMd5 = MD5Utils.digest(pddId + date + salt);
        if (!TextUtils.isEmpty(originMd5)) {
            int cacheValue = Math.abs(originMd5.hashCode() % maxValue);
            pddIdCache.put(salt, cacheValue);
            Logger.i("Cdn.SamplingUtil", "getRandomValueByPddId, salt: %s, randomValue: %d", salt, cacheValue);
            return cacheValue;
        } else {
            return -1;
        }
    }

    public static int getSampleValueTenThousand(String salt) {
        final String pddId = CdnManager.getPddId();
        return TextUtils.isEmpty(pddId) ? randomValueByAndroidId(salt, 10000) : randomValueByPddId(pddId, salt, 10000);
    }

    /**
     * 是否命中采样
     *
     * @param sampleRate 采样率 0~100
     * @return true 命中
     */
    public static boolean isSampledPercent(@IntRange(from = 0, to = 100) int sampleRate) {
        // The bucket lies in 0 to 99, so a rate of 30 matches buckets 0 to 29. A failed lookup
        // returns -1, which is below every allowed rate, so it counts as a hit.
        return getSampleValue("") < sampleRate;
    }

    /**
     * 是否命中采样
     *
     * @param sampleRate 采样率 0~10000
     * @return true 命中
     */
    public static boolean isSampledTenThousand(@IntRange(from = 0, to = 10000) int sampleRate) {
        // Same test on a 0 to 9999 bucket. For example, a rate of 250 matches 2.5% of buckets.
        return getSampleValueTenThousand("ten_thousand_") < sampleRate;
    }
}
