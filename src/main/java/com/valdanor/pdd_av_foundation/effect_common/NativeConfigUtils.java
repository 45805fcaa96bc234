/*
 * Reads configuration entries for native callers and returns them as string, int, float or
 * boolean, falling back to a default value.
 */
package com.valdanor.pdd_av_foundation.effect_common;

import android.util.Log;

import androidx.annotation.Keep;

import app.effect2.Foundations;

import effect.component.ComponentKeys;

@Keep
public class NativeConfigUtils {
    private static final String TAG = ComponentKeys.componentKey("NativeConfigUtils");

    public static String getNativeString(String bizId, String key, String defaultValue) {
        // The lookup key is key, a dot, then bizId, so key "fps" with bizId "live" reads
        // "fps.live". The typed getters below take (key, bizId), while this one takes (bizId,
        // key).
        return Foundations.foundation().CONFIGURATION().getConfiguration(key + "." + bizId, defaultValue);
    }

    public static int getNativeInt(String key, String bizId, int defaultValue) {
        try {
            // The default is passed in as a string, so a missing entry parses back to it. A value
            // that fails to parse, such as "1.5" for an int, is logged with its stack trace and
            // the default is returned.
            return Integer.parseInt(getNativeString(bizId, key, String.valueOf(defaultValue)));
        } catch (Throwable e) {
            Foundations.foundation().LOG().e(TAG, Log.getStackTraceString(e));
            return defaultValue;
        }
    }

    public static float getNativeFloat(String key, String bizId, float defaultValue) {
        try {
            return Float.parseFloat(getNativeString(bizId, key, String.valueOf(defaultValue)));
        } catch (Throwable e) {
            Foundations.foundation().LOG().e(TAG, Log.getStackTraceString(e));
            return defaultValue;
        }
    }

    public static boolean getNativeBoolean(String key, String bizId, boolean defaultValue) {
        try {
            // Boolean.parseBoolean never throws: any value other than "true", ignoring case, gives
            // false rather than the default.
            return Boolean.parseBoolean(getNativeString(bizId, key, String.valueOf(defaultValue)));
        } catch (Throwable e) {
            Foundations.foundation().LOG().e(TAG, Log.getStackTraceString(e));
            return defaultValue;
        }
    }
}
