/*
 * Wraps one shared Gson instance so that parsing and serializing don't throw on failure. Failures
 * are logged and turned into null, an empty list, an empty JsonObject, an empty string or a
 * default instance. The string-to-list path first parses the text into a JsonArray and then maps
 * each element through the element overload. Failed elements are dropped from the list.
 */
package com.valdanor.pinduoduo.datasdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.tencent.mars.xlog.PLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 解析辅助类
 */
@SuppressWarnings("rawtypes")
public class GsonUtil {
    private final static String TAG = "GsonUtil";
    /**
     * HTML escaping is off, so characters such as <, > and & are written literally rather than as
     * unicode escapes.
     */
    private static Gson safeGson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * This is the fallback used by fromJson(JsonElement, Class). The class needs an accessible
     * no-arg constructor, or the error is logged and null is returned.
     */
    private static <T> T createInstance(Class<T> clazz) {
        if (clazz != null) {
            try {
                return clazz.newInstance();
            } catch (Exception e) {
                PLog.e(TAG, Log.getStackTraceString(e));
            }

        }
        return null;
    }


    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String strBody, Class<T> strClazz) {
        // A null class or an empty or null body returns null without parsing.
        if (strClazz != null && !TextUtils.isEmpty(strBody)) {
            try {
                return (T) safeGson.fromJson(strBody, strClazz);
            } catch (Exception e) {
                // Only the body is logged; the exception itself is dropped.
                PLog.e(TAG, "fromJson, string: %s", strBody);

            }
        }
        return null;
    }

    /**
     * Empty text gives an empty list. Malformed text makes fromJson return null, which the
     * JsonArray overload also turns into an empty list.
     */
    public static <T> List<T> fromJson2List(String strBody, Class<T> itemClazz) {
        if (TextUtils.isEmpty(strBody)) {
            return new ArrayList<>(0);
        }

        JsonArray jsonArray;
        // Because this is declared as a Class argument, the Class overload is chosen, not the Type
        // one.
        jsonArray = fromJson(strBody, JsonArray.class);
        return fromJson2List(jsonArray, itemClazz);
    }

    /**
     * 防止 toJsonTree 转换异常
     */
    public static JsonElement toJsonTree(Object object) {
        // Every Throwable, errors included, is caught, so callers always get a non-null element.
        try {
            return safeGson.toJsonTree(object);
        } catch (Throwable t) {
            PLog.e(TAG, t);
            return new JsonObject();
        }
    }

    public static <T> T fromJson(String strBody, Type type) {
        if (type != null && !TextUtils.isEmpty(strBody)) {
            try {
                return safeGson.fromJson(strBody, type);
            } catch (Exception e) {
                PLog.e(TAG, "fromJson, string: %s", strBody);
            }
        }
        return null;
    }


    /**
     * 注意：有判空
     **/
    public static <T> List<T> fromJson2List(JsonArray jsonArray, Class<T> itemClazz) {
        // The result is never null. Elements that map to null are skipped, so the list can be
        // shorter than the array.
        List<T> result = new ArrayList<>(0);
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0, size = jsonArray.size(); i < size; i++) {
                T t = fromJson(jsonArray.get(i), itemClazz);
                if (t != null) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    public static <T> T fromJson(JSONObject response, Class<T> tClass) {
        // The response must not be null. Its text is reparsed through the String overload.
        return fromJson(response.toString(), tClass);
    }

    public static <T> T fromJson(JsonElement jsonElement, Class<T> itemClazz) {
        T t = null;
        try {
            // A null class or element gives null.
            if (itemClazz != null && jsonElement != null) {
                t = safeGson.fromJson(jsonElement, itemClazz);
            }
        } catch (JsonSyntaxException e) {
            PLog.e(TAG, Log.getStackTraceString(e));
            // A malformed element becomes a fresh default instance, not null. fromJson2List
            // therefore keeps it as an empty object.
            t = createInstance(itemClazz);
        }
        return t;
    }

    /**
     * This matches the Class version, but it returns null on a syntax error instead of building an
     * instance.
     */
    public static <T> T fromJson(JsonElement jsonObject, Type type) {
        if (type != null && jsonObject != null) {
            try {
                return safeGson.fromJson(jsonObject, type);
            } catch (JsonSyntaxException e) {
                PLog.e(TAG, Log.getStackTraceString(e));
            }
        }
        return null;
    }

    public static String toJson(Object object) {
        try {
            return safeGson.toJson(object);
        } catch (Throwable ignored) {
            // A serialization failure gives an empty string, never null.
            return "";
        }
    }

}
