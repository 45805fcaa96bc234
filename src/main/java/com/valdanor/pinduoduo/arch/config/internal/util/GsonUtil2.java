/*
 * Wraps one shared Gson instance with null-tolerant conversion: empty input and parse failures
 * give null, serialisation failures give an empty string, and exceptions are logged, not thrown.
 */
package com.valdanor.pinduoduo.arch.config.internal.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valdanor.core.log.Logger;

import java.lang.reflect.Type;

public class GsonUtil2 {
    public static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (clazz == null || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            Logger.e("PinRC.GsonUtil","fromJson class exception", e);
        }
        return null;
    }

    /**
     * Takes a reflect Type so generic targets such as lists can be parsed, which a Class alone
     * cannot express.
     */
    public static <T> T fromJsonType(String json, Type type) {
        if (type == null || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Logger.e("PinRC.GsonUtil","fromJson exception", e);
        }
        return null;
    }

    /**
     * A null object and a failed serialisation both return "", so callers cannot tell them apart
     * from the result.
     */
    public static String toJson(Object obj) {
        if (obj == null) {
            return "";
        }
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            Logger.e("PinRC.GsonUtil","toJson exception", e);
        }
        return "";

    }
}
