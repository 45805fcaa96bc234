package y4;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;

import org.json.JSONObject;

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
        Object wrapped = JSONObject.wrap(value);
        if (wrapped == null) {
            return "null";
        }
        if (wrapped instanceof String) {
            return JSONObject.quote((String) wrapped);
        }
        return wrapped.toString();
    }
}
