/*
 * Wraps two shared Gson instances, a default one and one limited to @Expose fields, which are
 * built once because Gson is thread-safe. Syntax errors while parsing are logged and return null,
 * or an empty list for lists. Write failures are logged and return "".
 */
package com.valdanor.im.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valdanor.im.logger.Log;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class JsonUtils {

    private static final String TAG = "JsonUtils";
    private static final Gson GSON = new Gson();
    private static final Gson GSON_EXPOSE = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Null or empty json returns null before Gson runs; only JsonSyntaxException is caught, so
     * other Gson exceptions reach the caller.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Log.printErrorStackTrace(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * The parameterized List type makes Gson build elements of clazz rather than generic maps. A
     * syntax error gives an empty immutable list, but null or empty json reaches Gson and yields
     * null.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        List<T> list = null;
        try {
            Type type = TypeToken.getParameterized(List.class, clazz).getType();
            list = GSON.fromJson(json, type);

        } catch (JsonSyntaxException e) {
            Log.printErrorStackTrace(TAG, e.getMessage(), e);
            return Collections.emptyList();
        }

        return list;
    }

    /**
     * A null object returns null here, whereas toJsonExpose hands null to Gson.
     */
    public static String toJson(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return GSON.toJson(obj);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, e.getMessage(), e);
            return "";
        }
    }

    public static String toJsonExpose(Object obj) {
        try {
            return GSON_EXPOSE.toJson(obj);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, e.getMessage(), e);
            return "";
        }
    }

    public static String toJson(Object obj, Type type) {
        try {
            return GSON.toJson(obj, type);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, e.getMessage(), e);
            return "";
        }
    }

    public static String toJsonExpose(Object obj, Type type) {
        try {
            return GSON_EXPOSE.toJson(obj, type);
        } catch (Exception e) {
            Log.printErrorStackTrace(TAG, e.getMessage(), e);
            return "";
        }
    }

    public static  <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Log.printErrorStackTrace(TAG, e.getMessage(), e);
            return null;
        }
    }
}
