/*
 * Thin guards over the A/B and remote configuration services. Each call returns the default, or
 * does nothing, when the key is null or empty. So when ConfigKeys yields no key, callers fall back
 * to their built-in default JSON and register no listener.
 */
package com.valdanor.pinduoduo.glide.config;

import android.text.TextUtils;

import app.config5.ConfigChangeListener;

import com.valdanor.core.ab.AbTest;
import com.valdanor.core.config.Configuration;

/**
 * @Description: 配置帮助类
 */
public class ConfigHelper {

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key))
            return defaultValue;

        return AbTest.instance().isFlowControl(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key))
            return defaultValue;

        return Configuration.getInstance().getConfiguration(key, defaultValue);
    }

    public static void addConfigListener(String key, ConfigChangeListener listener) {
        if (TextUtils.isEmpty(key) || listener == null)
            return;

        Configuration.getInstance().registerListener(key, listener);
    }
}
