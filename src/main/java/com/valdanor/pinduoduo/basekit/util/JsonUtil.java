package com.valdanor.pinduoduo.basekit.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 从 Gson 的 JsonObject 中安全地取值：对象为空、没有该键或类型不符时给出默认值。
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    @Nullable
    public static JsonElement getJsonElement(@Nullable JsonElement element, @NonNull String key) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonElement value = element.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value;
    }

    @Nullable
    public static JsonObject getObject(@Nullable JsonElement element, @NonNull String key) {
        JsonElement value = getJsonElement(element, key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    /**
     * 字符串值；不是字符串的值按 JSON 文本给出，没有时为 null。
     */
    @Nullable
    public static String getString(@Nullable JsonElement element, @NonNull String key) {
        JsonElement value = getJsonElement(element, key);
        if (value == null) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /**
     * 同 getString，没有时为空串。
     */
    @NonNull
    public static String optString(@Nullable JsonElement element, @NonNull String key) {
        String value = getString(element, key);
        return value != null ? value : "";
    }

    public static boolean getBoolean(@Nullable JsonElement element, @NonNull String key) {
        JsonElement value = getJsonElement(element, key);
        if (value == null || !value.isJsonPrimitive()) {
            return false;
        }
        try {
            return value.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
