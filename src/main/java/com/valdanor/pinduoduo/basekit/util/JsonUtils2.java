package com.valdanor.pinduoduo.basekit.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gson 的常用封装：解析失败时记日志并返回 null（列表方法返回空列表），不向调用方抛出。
 * 单个对象的解析沿用 {@link papm.util.JsonUtils2}。
 */
public class JsonUtils2 {

    @NonNull
    public static Gson getGson() {
        return papm.util.JsonUtils2.getGson();
    }

    @NonNull
    public static String toJson(@Nullable Object object) {
        return papm.util.JsonUtils2.toJson(object);
    }

    @Nullable
    public static <T> T fromJson(@Nullable String json, @Nullable Class<T> classOfT) {
        return papm.util.JsonUtils2.fromJson(json, classOfT);
    }

    @Nullable
    public static <T> T fromJson(@Nullable String json, @NonNull TypeToken<T> token) {
        return fromJsonType(json, token);
    }

    @Nullable
    public static <T> T fromJsonType(@Nullable String json, @NonNull TypeToken<T> token) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return papm.util.JsonUtils2.fromJsonType(json, token);
    }

    @Nullable
    public static <T> T fromJsonObject(@Nullable JSONObject jsonObject, @Nullable Class<T> classOfT) {
        return papm.util.JsonUtils2.fromJsonObject(jsonObject, classOfT);
    }

    @Nullable
    public static HashMap<String, String> toStringMap(@Nullable JSONObject jsonObject) {
        return papm.util.JsonUtils2.toStringMap(jsonObject);
    }

    /**
     * 把 JSON 数组解析为列表；输入为空或不是数组时为空列表，转换失败的元素被丢弃。
     */
    @NonNull
    public static <T> List<T> fromJsonToList(@Nullable String json, @NonNull Class<T> beanType) {
        return papm.util.JsonUtils2.fromJsonToList(json, beanType);
    }

    @NonNull
    public static <T> List<T> fromJsonList(@Nullable String json, @NonNull Class<T> beanType) {
        return fromJsonToList(json, beanType);
    }

    @NonNull
    public static <T> List<T> fromJsonArray(@Nullable String json, @NonNull Class<T> beanType) {
        return fromJsonToList(json, beanType);
    }

    @NonNull
    public static <T> List<T> fromJson2List(@Nullable String json, @NonNull Class<T> beanType) {
        return fromJsonToList(json, beanType);
    }

    @NonNull
    public static <T> List<T> parseList(@Nullable String json, @NonNull Class<T> beanType) {
        return fromJsonToList(json, beanType);
    }

    @NonNull
    public static <T> List<T> toList(@Nullable String json, @NonNull Class<T> beanType) {
        return fromJsonToList(json, beanType);
    }

    /**
     * 取出 content 中 key 对应的 JSON 数组并按 listType 解析；content 不是 JSON 对象时抛出 JSONException。
     */
    @NonNull
    public static <T> List<T> parseList(@Nullable String content, @NonNull String key, @NonNull Type listType) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return new ArrayList<>();
        }
        String array = new JSONObject(content).optString(key);
        if (TextUtils.isEmpty(array)) {
            return new ArrayList<>();
        }
        try {
            List<T> list = getGson().fromJson(array, listType);
            return list != null ? list : new ArrayList<T>();
        } catch (Throwable e) {
            papm.util.JsonUtils2.logError(e);
            return new ArrayList<>();
        }
    }
}
