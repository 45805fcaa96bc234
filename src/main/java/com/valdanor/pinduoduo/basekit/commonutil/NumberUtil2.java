package com.valdanor.pinduoduo.basekit.commonutil;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * 不抛异常的数字解析：空串或格式不对时返回默认值（未给出时为 0）。
 */
public final class NumberUtil2 {

    private NumberUtil2() {
    }

    public static int parseInt(@Nullable String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(@Nullable String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(@Nullable String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static int parseIntSafe(@Nullable String value) {
        return parseInt(value, 0);
    }

    public static int parseIntSafe(@Nullable String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    public static long parseLong(@Nullable String value) {
        return parseLong(value, 0L);
    }

    public static long parseLong(@Nullable String value, long defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(@Nullable String value, float defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int valueOrDefault(@Nullable Integer value, int defaultValue) {
        return value != null ? value : defaultValue;
    }
}
