package com.valdanor.pinduoduo.arch.vita.utils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.valdanor.core.log.Logger;

import java.lang.reflect.Type;

/**
 * Gson helpers of vita; parse failures give null.
 */
public final class VitaJsonUtil {
    private static final String TAG = "Vita.VitaJsonUtil";
    private static final Gson GSON = new Gson();

    private VitaJsonUtil() {
    }

    @Nullable
    public static <T> T fromJson(@Nullable String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Logger.e(TAG, "fromJson failed: " + e.getMessage());
            return null;
        }
    }

    @Nullable
    public static <T> T fromJson(@Nullable String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Logger.e(TAG, "fromJson failed: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(@Nullable Object object) {
        return GSON.toJson(object);
    }
}
