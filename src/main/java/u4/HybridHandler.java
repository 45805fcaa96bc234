package u4;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetor.android.hybrid.bridge.BridgeRequest;
import com.tencent.mars.xlog.PLog;
import com.valdanor.pinduoduo.fastjs.annotation.JsInterface;
import com.valdanor.pinduoduo.fastjs.annotation.JsThreadMode;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import app.callback2.ResultListener;
import registry.MethodRegistry;
import w4.RequestInfo;

/**
 * Runs the calls a page makes to native modules: finds the module (one instance per handler) and
 * its @JsInterface method, and calls it with the request and the listener that answers the page.
 * Result codes: 0 success, 60000 failure, 60002 no such module or method, 60003 bad parameters.
 */
public class HybridHandler {
    private static final String TAG = "Hybrid.Handler";
    public static final int CODE_FAILED = 60000;
    public static final int CODE_NOT_FOUND = 60002;

    @Nullable
    private HybridEngine engine;
    @Nullable
    private HybridContext hybridContext;
    private final ConcurrentHashMap<String, Object> modules = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean destroyed;

    /**
     * Attaches the handler to its engine; the engine's new page session replaces the old one.
     */
    public void attach(@NonNull HybridEngine engine) {
        this.engine = engine;
        this.hybridContext = engine.createHybridContext(hybridContext);
    }

    /**
     * A web view (re)loads a page: a new page session starts.
     */
    public void bindWebView(@NonNull HybridEngine webView) {
        attach(webView);
    }

    @Nullable
    public HybridContext getHybridContext() {
        return hybridContext;
    }

    /**
     * The module instance pages call by this name; null when there is none.
     */
    @Nullable
    public Object getModule(@NonNull String moduleName) {
        Object module = modules.get(moduleName);
        if (module != null) {
            return module;
        }
        Class<?> clazz = MethodRegistry.getInstance().getModuleClass(moduleName);
        if (clazz == null) {
            return null;
        }
        try {
            module = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            PLog.e(TAG, "create module " + moduleName + " failed: " + e);
            return null;
        }
        Object existing = modules.putIfAbsent(moduleName, module);
        return existing != null ? existing : module;
    }

    /**
     * Registers a module instance that pages call by this name, in place of any created one.
     */
    public void addJsModule(@NonNull Object module, @NonNull String moduleName) {
        modules.put(moduleName, module);
    }

    /**
     * A call from a Flutter page.
     */
    public void call(@Nullable String moduleName, @Nullable String methodName, @Nullable JSONObject params,
                     @NonNull ResultListener callback) {
        invoke(moduleName, methodName, params, callback);
    }

    /**
     * A call from a web page (the bridge object's callNative).
     */
    public void callNative(@Nullable String moduleName, @Nullable String methodName, @Nullable JSONObject params,
                           @NonNull ResultListener result) {
        invoke(moduleName, methodName, params, result);
    }

    private void invoke(@Nullable String moduleName, @Nullable String methodName, @Nullable JSONObject params,
                        @NonNull final ResultListener callback) {
        if (destroyed || moduleName == null || methodName == null) {
            callback.onResult(CODE_NOT_FOUND, null);
            return;
        }
        final Object module = getModule(moduleName);
        final Method method = module == null ? null
                : MethodRegistry.getInstance().getClassInfo(module.getClass()).findMethod(methodName);
        if (method == null) {
            PLog.w(TAG, "no native method " + moduleName + "." + methodName);
            callback.onResult(CODE_NOT_FOUND, null);
            return;
        }
        final HybridContext context = hybridContext;
        final BridgeRequest request;
        try {
            request = new BridgeRequest(context, new RequestInfo(moduleName, methodName, params));
        } catch (Exception e) {
            callback.onResult(CODE_FAILED, null);
            return;
        }
        final String name = moduleName + "." + methodName;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(module, request, callback);
                } catch (InvocationTargetException e) {
                    onError(e.getCause() != null ? e.getCause() : e, name, callback);
                } catch (Exception e) {
                    onError(e, name, callback);
                }
            }
        };
        JsInterface jsInterface = method.getAnnotation(JsInterface.class);
        if (jsInterface != null && jsInterface.threadMode() == JsThreadMode.UI
                && Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(task);
        } else {
            task.run();
        }
    }

    private void onError(@NonNull Throwable e, @NonNull String name, @NonNull ResultListener callback) {
        HybridEngine current = engine;
        if (current != null) {
            current.onCallNativeError(e, "call " + name);
        }
        callback.onResult(CODE_FAILED, null);
    }

    public void destroy() {
        destroyed = true;
        if (hybridContext != null) {
            hybridContext.destroy();
        }
        modules.clear();
    }
}
