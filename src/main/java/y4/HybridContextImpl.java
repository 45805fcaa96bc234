package y4;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.tencent.mars.xlog.PLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import u4.HybridContext;
import u4.HybridEngine;

/**
 * The page session of a web view: answers and messages become calls of the page's bridge object
 * (window._fastJs), run on the main thread.
 */
public class HybridContextImpl implements HybridContext {
    private static final String TAG = "Hybrid.Context";
    private static final String JS_BRIDGE = "window._fastJs";

    @NonNull
    private final HybridHost host;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    public HybridContextImpl(@NonNull HybridHost host) {
        this.host = host;
    }

    @Nullable
    @Override
    public HybridEngine getEngine() {
        return destroyed ? null : host;
    }

    @Override
    public void callbackFromNative(long callId, int result, @Nullable Object resp) {
        run("callbackFromNative(" + callId + "," + result + "," + literal(resp) + ")");
    }

    @Override
    public void notifyMessage(String action, @Nullable Object msg) {
        run("message(" + JSONObject.quote(action) + "," + literal(msg) + ")");
    }

    @Override
    public void removeCallback(long callId) {
        run("removeCallback(" + callId + ")");
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    private void run(@NonNull String call) {
        if (destroyed || host.isDestroyed()) {
            PLog.i(TAG, "page gone, dropped: " + call);
            return;
        }
        final String script = "javascript:" + JS_BRIDGE + "&&" + JS_BRIDGE + "." + call;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (!destroyed && !host.isDestroyed()) {
                    host.evaluateJavascript(script, null);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * A JavaScript literal of a native value: objects, lists and maps as JSON, strings quoted.
     */
    @NonNull
    static String literal(@Nullable Object value) {
        Object wrapped = wrap(value);
        if (wrapped == null) {
            return "null";
        }
        if (wrapped instanceof String) {
            return JSONObject.quote((String) wrapped);
        }
        return wrapped.toString();
    }

    /**
     * JSONObject.wrap, which also gives Gson values (page info members, alone or inside maps and
     * lists) as their JSON instead of null.
     */
    @Nullable
    public static Object wrap(@Nullable Object value) {
        if (value instanceof JsonElement) {
            try {
                return new JSONTokener(value.toString()).nextValue();
            } catch (JSONException e) {
                return null;
            }
        }
        if (value instanceof Map) {
            Map<Object, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(entry.getKey(), wrap(entry.getValue()));
            }
            return JSONObject.wrap(copy);
        }
        if (value instanceof Collection) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                copy.add(wrap(item));
            }
            return JSONObject.wrap(copy);
        }
        return JSONObject.wrap(value);
    }
}
