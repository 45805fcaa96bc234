/*
 * Converts text and boxed values into primitives so that no exception reaches the caller. Each
 * one-argument method forwards to its two-argument form with a zero or false default. The convert
 * methods parse with the standard wrapper parse method, catch any exception, log it under the
 * method's name, and return the default. The to methods unbox, and return the default only when
 * the value is null.
 */
package com.valdanor.im.common.utils;

import androidx.annotation.NonNull;

import com.valdanor.im.logger.Log;

/**
 * @Description : 封装内部的转换工具类，内部做异常拦截，外部不再需要做异常拦截操作
 **/
public class WrapperUtils {
    /**
     * Tag under which every caught parse failure is logged.
     */
    private static final String TAG = "ConvertVoUtils";

    @NonNull
    public static String toString(String data) {
        // Maps null to the empty string so the result is never null, as the annotation declares.
        return data == null ? "" : data;
    }

    public static boolean convertBoolean(String text) {
        return convertBoolean(text, false);
    }

    public static byte convertByte(String text) {
        return convertByte(text, (byte) 0);
    }

    public static double convertDouble(String text) {
        return convertDouble(text, 0);
    }

    public static float convertFloat(String text) {
        return convertFloat(text, 0);
    }

    public static int convertInt(String text) {
        return convertInt(text, 0);
    }

    public static long convertLong(String text) {
        return convertLong(text, 0);
    }

    public static short convertShort(String text) {
        return convertShort(text, (short) 0);
    }

    public static boolean toBoolean(Boolean data) {
        return toBoolean(data, false);
    }

    public static byte toByte(Byte data) {
        return toByte(data, (byte) 0);
    }

    public static double toDouble(Double data) {
        return toDouble(data, 0);
    }

    public static float toFloat(Float data) {
        return toFloat(data, 0);
    }

    public static int toInt(Integer data) {
        return toInt(data, 0);
    }

    public static long toLong(Long data) {
        return toLong(data, 0L);
    }

    public static short toShort(Short data) {
        return toShort(data, (short) 0);
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, and false for null or
     * any other text, so "yes" gives false.
     */
    public static boolean convertBoolean(String text, boolean defValue) {
        try {
            return Boolean.parseBoolean(text);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "convertBoolean", e);
        }
        return defValue;
    }

    /**
     * Byte.parseByte accepts only -128 to 127, so "200" throws, is logged, and defValue is
     * returned.
     */
    public static byte convertByte(String text, byte defValue) {
        try {
            return Byte.parseByte(text);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "convertByte", e);
        }
        return defValue;
    }

    /**
     * Null input throws NullPointerException, which the broad catch also handles; surrounding
     * whitespace is trimmed, so " 1.5 " gives 1.5.
     */
    public static double convertDouble(String text, double defValue) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "convertDouble", e);
        }
        return defValue;
    }

    public static float convertFloat(String text, float defValue) {
        try {
            return Float.parseFloat(text);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "convertFloat", e);
        }
        return defValue;
    }

    /**
     * Integer.parseInt rejects null, empty text and values past the int range; for example
     * "2147483648" is logged and defValue is returned.
     */
    public static int convertInt(String text, int defValue) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "convertInt", e);
        }
        return defValue;
    }

    public static long convertLong(String text, long defValue) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "convertLong", e);
        }
        return defValue;
    }

    public static short convertShort(String text, short defValue) {
        try {
            return Short.parseShort(text);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, "convertShort", e);
        }
        return defValue;
    }

    /**
     * The null check is needed because returning a null Boolean as a primitive would unbox it and
     * throw NullPointerException; toBoolean(null, true) gives true.
     */
    public static boolean toBoolean(Boolean data, boolean defValue) {
        if (data == null) {
            return defValue;
        }
        return data;
    }

    public static byte toByte(Byte data, byte defValue) {
        if (data == null) {
            return defValue;
        }
        return data;
    }

    public static double toDouble(Double data, double defValue) {
        if (data == null) {
            return defValue;
        }
        return data;
    }

    public static float toFloat(Float data, float defValue) {
        if (data == null) {
            return defValue;
        }
        return data;
    }

    /**
     * Same pattern: toInt(null, 7) returns 7 and toInt(3, 7) returns 3.
     */
    public static int toInt(Integer data, int defValue) {
        if (data == null) {
            return defValue;
        }
        return data;
    }

    public static long toLong(Long data, long defValue) {
        if (data == null) {
            return defValue;
        }
        return data;
    }

    public static short toShort(Short data, short defValue) {
        if (data == null) {
            return defValue;
        }
        return data;
    }
}
