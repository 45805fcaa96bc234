package com.valdanor.pinduoduo.effectservice.plgx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.basekit.util.JsonUtils2;

import java.util.List;

public final class EJsonUtil {

    /**
     * json and type may both be null. What comes back then is up to JsonUtils2.
     */
    public <T> T fromJson(@Nullable String json, @Nullable Class<T> type) {

        return JsonUtils2.fromJson(json, type);
    }

    public <T> List<T> fromJson2List(@Nullable String json, @NonNull Class<T> type) {
        return JsonUtils2.fromJson2List(json, type);
    }

    public String toJson(@Nullable Object obj) {
        return JsonUtils2.toJson(obj);
    }

}
