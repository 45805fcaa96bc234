/*
 * getAbExpValue sends the default to the remote experiment config as "true" or "false" and parses
 * the reply, so any reply other than "true", ignoring case, becomes false; getAbValue asks the AB
 * flow-control check directly.
 */
package com.valdanor.pdd_av_foundation.effect_common;

import androidx.annotation.Keep;

import app.effect2.Foundations;


@Keep
public class NativeAbUtils {
    public static boolean getAbExpValue(String key, boolean defaultVal) {
        String exp = Boolean.toString(defaultVal);
        String result = Foundations.foundation().REMOTE_CONFIG().getExpValue(key, exp);
        return Boolean.parseBoolean(result);
    }

    public static boolean getAbValue(String flag, boolean defaultVal) {
        return Foundations.foundation().AB().isFlowControl(flag, defaultVal);
    }
}
