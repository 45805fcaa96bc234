package com.valdanor.basiccomponent.titan.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class JSONFormatUtils {
    private static final Gson GSON = new Gson();

    private JSONFormatUtils() {
    }

    /**
     * Parses a JSON array into a list of {@code clazz}; null for null or empty input.
     */
    public static <T> List<T> fromJson2List(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
