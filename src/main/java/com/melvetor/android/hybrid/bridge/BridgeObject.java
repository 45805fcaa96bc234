/*
 * Wraps a JSON payload together with the HybridContext it came from, and exposes typed read-only
 * accessors over that payload. The data object may be null: the opt and has methods then return
 * their fallback, null or false instead of throwing. optBridgeCallback turns a string field
 * holding a prefixed numeric id into a ResultListener built by CallbackFactory. getArguments and
 * optObject deserialize with the Gson instance from ServiceLocator.
 */
package com.melvetor.android.hybrid.bridge;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import app.callback2.ParamReader;
import app.callback2.ResultListener;

import app.registry.ServiceLocator;

import org.json.JSONArray;
import org.json.JSONObject;

import u4.HybridContext;
import u4.HybridEngine;

import v4.CallbackFactory;

public class BridgeObject implements ParamReader {

    /**
     * Marks string values that name a callback; the text after it must parse as a long.
     */
    private static final String FUNCTION_NAME_PREFIX = "__aimi_function_";

    final HybridContext hybridContext;
    final JSONObject data;

    public BridgeObject(@NonNull HybridContext hybridContext, JSONObject data) {
        this.hybridContext = hybridContext;
        this.data = data;
    }

    @Override
    public Context getContext() {
        // The engine can be absent, so both context lookups return null in that case.
        HybridEngine jsCore = hybridContext.getEngine();
        if (jsCore == null) {
            return null;
        }
        return jsCore.getContext();
    }

    public LifecycleOwner getViewLifecycleOwner() {
        HybridEngine jsCore = hybridContext.getEngine();
        if (jsCore == null) {
            return null;
        }
        return jsCore.getViewLifecycleOwner();
    }

    /**
     * The one-argument overloads supply default fallbacks: false, NaN, 0, 0L and null.
     */
    public boolean optBoolean(String key) {
        return optBoolean(key, false);
    }

    @Override
    public boolean optBoolean(String key, boolean fallback) {
        return data != null ? data.optBoolean(key, fallback) : fallback;
    }

    /**
     * Example: "__aimi_function_42" yields callback id 42. A missing key gives "" from optString,
     * which lacks the prefix, so the result is null.
     */
    public ResultListener optBridgeCallback(String key) {
        if (data == null) {
            return null;
        }
        String value = data.optString(key);
        if (!value.startsWith(FUNCTION_NAME_PREFIX)) {
            return null;
        }
        // A non-numeric or overflowing suffix makes parseLong throw; the catch then falls through
        // to return null.
        try {
            long callbackId = Long.parseLong(value.substring(FUNCTION_NAME_PREFIX.length()));
            return CallbackFactory.create(hybridContext, callbackId);
        } catch (Exception ignored) {
        }
        return null;
    }

    public double optDouble(String key) {
        // NaN is returned when the name doesn’t map to a double value or if a mapping for name is absent.
        return optDouble(key, Double.NaN);
    }

    public double optDouble(String key, double fallback) {
        return data != null ? data.optDouble(key, fallback) : fallback;
    }

    public int optInt(String key) {
        return optInt(key, 0);
    }

    @Override
    public int optInt(String key, int fallback) {
        return data != null ? data.optInt(key, fallback) : fallback;
    }

    public long optLong(String key) {
        return optLong(key, 0L);
    }

    public long optLong(String key, long fallback) {
        return data != null ? data.optLong(key, fallback) : fallback;
    }

    public String optString(String key) {
        return optString(key, null);
    }

    @Override
    public String optString(String key, String fallback) {
        return data != null ? data.optString(key, fallback) : fallback;
    }

    @Override
    public <T> T getArguments(Class<T> kClass) {
        // Round-trips the whole payload through its JSON text so that Gson can map it onto the
        // requested class.
        return ServiceLocator.getGson().fromJson(data.toString(), kClass);
    }

    public JSONObject getData() {
        return data;
    }

    @NonNull
    public HybridContext getHybridContext() {
        return hybridContext;
    }

    public boolean has(String key) {
        return data != null && data.has(key);
    }

    public Object opt(String key) {
        return data == null ? null : data.opt(key);
    }

    @Override
    public JSONArray optJSONArray(String key) {
        return data == null ? null : data.optJSONArray(key);
    }

    @Override
    public JSONObject optJSONObject(String key) {
        return data == null ? null : data.optJSONObject(key);
    }

    @Nullable
    public <T> T optObject(String jsonKey, Class<T> clazz) {
        // Reads the field as a string and parses that text as JSON into clazz.
        return ServiceLocator.getGson().fromJson(data.optString(jsonKey), clazz);
    }

    @Override
    public String toString() {
        // A null payload prints as an empty string.
        return data == null ? "" : data.toString();
    }
}
