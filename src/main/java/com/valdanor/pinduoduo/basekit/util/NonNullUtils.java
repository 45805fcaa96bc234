package com.valdanor.pinduoduo.basekit.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class NonNullUtils {

    private NonNullUtils() {
    }

    @NonNull
    public static String orEmpty(@Nullable String value) {
        return value != null ? value : "";
    }

    @NonNull
    public static Set<String> orEmptySet(@Nullable Set<String> value) {
        return value != null ? value : new HashSet<String>();
    }

    @NonNull
    public static <V> Map<String, V> orEmptyMap(@Nullable Map<String, V> value) {
        return value != null ? value : new HashMap<String, V>();
    }
}
