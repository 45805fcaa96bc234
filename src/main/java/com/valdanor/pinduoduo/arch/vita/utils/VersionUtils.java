/*
 * Compares dotted numeric version strings part by part as integers, counting missing trailing
 * parts as 0, and checks the running app's version name against a range. isVersionAtLeast combines
 * plain string equality with isVersionGreaterThan. isVersionInRange calls isVersionAtLeast twice:
 * once with the current version against the minimum, and once with the maximum against the current
 * version. The legacy method only forwards to isVersionLessThan.
 */
package com.valdanor.pinduoduo.arch.vita.utils;

import android.text.TextUtils;

import com.melvetor.android.common.build.BuildInfo;

public class VersionUtils {

    /**
     * 判断两个版本号的大小
     * @param version1 版本号1
     * @param version2 版本号2
     * @return 如果版本1小于版本2，返回true；否则返回false
     */
    public static boolean isVersionLessThan(String version1, String version2) {
        // Empty and null are treated alike: an empty first version is less than any non-empty
        // second. Pairs where only the second is empty, or both are empty, return false.
        if (TextUtils.isEmpty(version1) && !TextUtils.isEmpty(version2)) {
            return true;
        }
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return false;
        }
        if (TextUtils.equals(version1, version2)) {
            return false;
        }

        // 分割版本号成数组，方便逐个比较
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");

        // 获取较长版本号的长度
        int maxLength = Math.max(version1.length(), version2.length());

        // 逐个比较版本号部分
        for (int i = 0; i < maxLength; i++) {
            // The loop bound is the longer string's length, which is at least the number of parts.
            // Indices past a side's last part read as 0, so 1.2 vs 1.2.0 ends equal and returns
            // false, while 1.2 vs 1.2.1 returns true at index 2. A non-numeric part makes parseInt
            // throw NumberFormatException.
            int part1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
            int part2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;

            if (part1 != part2) {
                return part2 > part1; // 返回版本1小于版本2的布尔值
            }
        }

        // 如果没有不同的部分，版本号相等
        return false;
    }

    /**
     * Textually equal strings count as at least; otherwise target must be strictly greater.
     * Because equality here is textual, target 1.0 against desired 1.0.0 is neither equal nor
     * greater, so it returns false.
     */
    public static boolean isVersionAtLeast(String target, String desired) {
        if (TextUtils.equals(desired, target)) {
            return true;
        } else {
            return isVersionGreaterThan(target, desired);
        }
    }

    /**
     * 判断 version1 是否大于 version2
     * @param version1 当前版本
     * @param version2 期望最低版本
     */
    public static boolean isVersionGreaterThan(String version1, String version2) {
        // An empty version1 is never greater, and a non-empty version1 is always greater than an
        // empty version2.
        if (TextUtils.isEmpty(version1)) {
            return false;
        } else if (TextUtils.isEmpty(version2)) {
            return true;
        }

        // 分割版本号成数组，方便逐个比较
        String[] parts1 = version2.split("\\.");
        // The arrays are swapped relative to isVersionLessThan, so parts2 holds version1.
        // Returning part2 > part1 therefore means version1 wins at the first differing part; for
        // example, 1.10 vs 1.9 returns true because 10 > 9.
        String[] parts2 = version1.split("\\.");

        // 获取较长版本号的长度
        int maxLength = Math.max(version2.length(), version1.length());

        // 逐个比较版本号部分
        for (int i = 0; i < maxLength; i++) {
            int part1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
            int part2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;

            if (part1 != part2) {
                return part2 > part1;
            }
        }

        // 如果没有不同的部分，版本号相等
        return false;
    }

    /**
     * Checks the BuildInfo version name against an inclusive range, where either sentinel string
     * leaves that side unbounded. On the max side, max is passed as the target, so the check holds
     * when max is at least the current version.
     */
    public static boolean isVersionInRange(String min, String max) {
        String currentVersion = BuildInfo.getVersionName();
        return (TextUtils.equals(min, "-\u221e") || isVersionAtLeast(currentVersion, min))
                && (TextUtils.equals(max, "+\u221e") || isVersionAtLeast(max, currentVersion));
    }

    @Deprecated
    public static boolean isVersionLessThanLegacy(String version1, String version2) {
        return isVersionLessThan(version1, version2);
    }
}
