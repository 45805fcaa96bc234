/*
 * Wraps two shared Gson instances so that parsing and serialising return null, an empty object or
 * an empty string instead of throwing. Text is parsed by fromJson, or by fromJsonType for generic
 * types, which uses the instance with complex map keys. org.json objects are first turned into
 * text and then follow the same path. Both parse paths log a parse that takes over 50 ms on the
 * main thread.
 */
package papm.util;

import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import apm.core.PapmLog;

/**
 * json操作工具类
 */
public class JsonUtils2 {
    public static final Gson gson = new Gson();

    /**
     * Used for TypeToken parses; enableComplexMapKeySerialization lets maps with non-string keys
     * be written as arrays of key-value pairs.
     */
    public static final Gson gsonWithComplexKeys = new GsonBuilder().enableComplexMapKeySerialization().create();

    public static <T> T fromJsonElement(JsonElement json, Class<T> classOfT) {
        if (classOfT == null || json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException exception) {
            logError(exception);
            try {
                return classOfT.newInstance();
            } catch (InstantiationException e) {
                logError(e);
                return null;
            } catch (IllegalAccessException e) {
                logError(e);
                return null;
            }
        } catch (Throwable e) {
            logError(e);
            return null;
        }
    }

    /**
     * 支持出错情况下返回空对象
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (classOfT == null || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // json耗时过长
            long time = SystemClock.elapsedRealtime();
            T t = (T) gson.fromJson(json, classOfT);
            long dur = SystemClock.elapsedRealtime() - time;
            // A parse is traced only when it takes over 50 ms and runs on the main looper's
            // thread; the whole JSON text goes into the log.
            if (dur > 50 && Looper.getMainLooper() == Looper.myLooper()) {
                PapmLog.logTrace("Papm.JSONFormatUtils", json + " fromJson consume " + dur);
            }
            return t;
        } catch (JsonSyntaxException exception) {
            logError(exception);
            try {
                return classOfT.newInstance();
            } catch (InstantiationException e) {
                logError(e);
                return null;
            } catch (IllegalAccessException e) {
                logError(e);
                return null;
            }
        } catch (Throwable e) {
            logError(e);
            return null;
        }
    }


    /**
     * json字符串转list对象
     */
    public static <T> List<T> fromJsonToList(String json, Class<T> beanType) {
        // Always returns a list. It is empty for empty input, and also for a non-array, since the
        // failed parse falls back to an empty JsonArray. Elements that convert to null are
        // dropped, but a malformed element can come back as an empty instance.
        List<T> dataList = new ArrayList<T>(0);

        if (!TextUtils.isEmpty(json)) {
            JsonArray array = fromJson(json, JsonArray.class);
            if (array != null && array.size() > 0) {
                for (int index = 0, size = array.size(); index < size; index++) {
                    JsonElement jsonElement = array.get(index);
                    T data = fromJsonElement(jsonElement, beanType);
                    if (data != null) {
                        dataList.add(data);
                    }
                }
            }
        }

        return dataList;
    }


    public static <T> T fromJsonType(String json, TypeToken<T> token) {
        // Only null is rejected up front; any parse failure is logged and gives null, with no
        // empty-instance fallback.
        if (json == null) {
            return null;
        }
        try {
            // json耗时过长
            long time = SystemClock.elapsedRealtime();
            T t = gsonWithComplexKeys.fromJson(json, token.getType());
            long dur = SystemClock.elapsedRealtime() - time;
            if (dur > 50 && Looper.getMainLooper() == Looper.myLooper()) {
                PapmLog.logTrace("Papm.JSONFormatUtils", json + " json2Map consume " + dur);
            }
            return t;
        } catch (Throwable e) {
            logError(e);
            return null;
        }
    }


    public static void logError(Throwable e) {
        PapmLog.logTrace("Papm.JSONFormatUtils", Log.getStackTraceString(e));
    }

    /**
     * A serialisation error gives an empty string, not null.
     */
    public static String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (Throwable e) {
            logError(e);
            return "";
        }
    }

    public static <T> T fromJsonObject(JSONObject jsonObject, Class<T> classOfT) {
        if (classOfT == null || jsonObject == null) {
            return null;
        }
        return fromJson(jsonObject.toString(), classOfT);
    }

    /**
     * 获取Json转化类Gson
     */
    public static Gson getGson() {
        return gson;
    }

    public static <T> T fromJsonObjectType(JSONObject jsonObject, TypeToken<T> type) {
        if (jsonObject!=null) {
            return fromJsonType(jsonObject.toString(), type);
        }
        return null;
    }

    /**
     * Parses through the complex-key Gson into a HashMap<String, String>; a null input or any
     * failure gives null.
     */
    public static HashMap<String, String> toStringMap(JSONObject jsonObject) {
        if (jsonObject != null) {
            return fromJsonObjectType(jsonObject, new TypeToken<HashMap<String, String>>() {
            });
        }
        return null;
    }
}
