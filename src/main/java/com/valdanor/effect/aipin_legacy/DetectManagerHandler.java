/*
 * Stands behind an IDetectManager proxy and routes each call by method name and exact parameter
 * types. initAndWait and preload start an asynchronous BASE container load. The load's follow-up
 * step replays queued calls and then forwards the request to the loaded manager. The first detect
 * call starts the same init with fixed face-detection parameters. Once detectManager is set, other
 * calls are forwarded to it by reflection. Before that, they are queued in pendingTasks and
 * answered at once with a type default, so queued calls run only after an init or preload finishes
 * loading.
 */
package com.valdanor.effect.aipin_legacy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.algorithm.aipin_adapter.ApiContainer;
import com.valdanor.algorithm.algo_system.IDetectManager;
import com.valdanor.algorithm.detect_param.VideoDataFrame;
import com.valdanor.algorithm.detect_result_data.DetectResultData;
import com.valdanor.effect.aipin_wrapper.External;
import com.valdanor.effect.aipin_wrapper.core.AipinDefinition;
import com.valdanor.effect.aipin_wrapper.core.EngineInitParam;
import com.valdanor.effect.aipin_wrapper.core.IAipinInitAndWaitCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import aipin.DnsManager;

public class DetectManagerHandler implements InvocationHandler {
    @Nullable
    public volatile IDetectManager detectManager;
    public final DynamicApiContainer outer;
    public final DnsManager<ApiContainer> containerCallback;
    /**
     * Queued calls keyed by method signature, plus the first argument when it is an Integer. A
     * later call with the same key replaces the earlier one. Only the two flush methods empty the
     * map.
     */
    public final Map<String, Runnable> pendingTasks;
    /**
     * Set only by the first detect call and never reset, so later detect calls never start another
     * automatic load.
     */
    public volatile boolean initRequested;

    public DetectManagerHandler(DynamicApiContainer outer) {
        this.outer = outer;
        this.detectManager = null;
        this.initRequested = false;
        // Creating the callback already starts a BASE load. Its success only stores the manager
        // and flushes nothing.
        this.containerCallback = new DetectManagerContainerCallback(this);
        this.pendingTasks = new HashMap<>();
    }

    @Override
    public Object invoke(@NonNull Object proxy, @NonNull Method method, Object[] args) throws Throwable {
        if (method.getName().equals("initAndWait") &&
            method.getParameterTypes().length == 2 &&
            method.getParameterTypes()[0] == EngineInitParam.class &&
            method.getParameterTypes()[1] == IAipinInitAndWaitCallback.class) {
            EngineInitParam initParam = (EngineInitParam) args[0];
            IAipinInitAndWaitCallback callback = (IAipinInitAndWaitCallback) args[1];
            return initAndWait2(initParam, callback);
        }
        if (method.getName().equals("preload") &&
                method.getParameterTypes().length == 2 &&
                method.getParameterTypes()[0] == EngineInitParam.class &&
                method.getParameterTypes()[1] == IAipinInitAndWaitCallback.class) {
            EngineInitParam initParam = (EngineInitParam) args[0];
            IAipinInitAndWaitCallback callback = (IAipinInitAndWaitCallback) args[1];
            preload2(initParam, callback);
            return null;
        }
        if (method.getName().equals("detect") &&
            method.getParameterTypes().length == 1 &&
            method.getParameterTypes()[0] == VideoDataFrame.class) {
            // The detect call itself is not returned here. It falls through and is forwarded or
            // queued below like any other call.
            if (!initRequested) {
                initRequested = true;
                initAndWait2(EngineInitParam.Builder.builder()
                        .setAlgoType(1)
                        .setModelId("face_detect")
                        .setBiztype("android_camera")
                        .build(), null);
            }
        }
        if (method.getName().equals("deInitAndWait") &&
            method.getParameterTypes().length == 1 &&
            method.getParameterTypes()[0] == int.class) {
            // Without a manager, the load is only reported as cancelled. The deInitAndWait call
            // then falls through and is queued.
            if (detectManager == null) {
                DynamicApiContainer.cancelInit(AipinDefinition.EngineName.BASE);
            }
        }
        if (
                method.getName().equals("benchmarkLevel") &&
                        method.getParameterTypes().length == 1 &&
                        method.getParameterTypes()[0] == String.class
        ) {
            // If detectManager is still null, Method.invoke throws NullPointerException on the
            // null target and the caller gets 0. Any other failure also yields 0, and nothing is
            // reported.
            try {
                // 特殊处理, 容错
                return method.invoke(detectManager, args);
            } catch (Throwable e) {
                return 0;
            }
        }
        if (
                method.getName().equals("setNeedFaceEmotion") &&
                        method.getParameterTypes().length == 2 &&
                        method.getParameterTypes()[0] == int.class &&
                        method.getParameterTypes()[1] == boolean.class
        ) {
            // Failures return null, including a missing manager. The call is never queued, so it
            // is lost if made before the manager exists.
            try {
                // 特殊处理, 容错
                return method.invoke(detectManager, args);
            } catch (Throwable e) {
                return null;
            }
        }
        if (detectManager != null) {
            return invokeManager(method, args);
        }

        synchronized (pendingTasks) {
            // Re-checked under the lock because the callback may have stored the manager after the
            // unlocked check above.
            if (detectManager != null) {
                return invokeManager(method, args);
            }
            String key = null;
            // Example: pending calls to one method with first arguments 1 and 2 get different
            // keys, and both are kept. A third call with 1 replaces the first. A method whose only
            // argument is an Integer is not split, because args.length must exceed 1.
            if (args != null && args.length > 1 && args[0] instanceof Integer) {
                // 第一个参数为Integer时, 按该参数区分同一方法的不同调用
                key = method.toGenericString() + args[0];
            }
            if (key == null) {
                key = method.toGenericString();
            }
            pendingTasks.put(key, () -> invokePendingMethod(method, args));
        }

        // A queued call answers immediately, for example 0 for an int result or an empty
        // DetectResultData for detect.
        return defaultReturnValue(method.getReturnType());
    }

    /**
     * Returns zero or false for primitive types and a new DetectResultData for exactly that type.
     * Any other type, including void, gets null.
     */
    public final Object defaultReturnValue(@NonNull Class<?> returnType) {
        if (returnType == boolean.class) {
            return Boolean.FALSE;
        } else if (returnType == byte.class) {
            return (byte) 0;
        } else if (returnType == short.class) {
            return (short) 0;
        } else if (returnType == int.class) {
            return 0;
        } else if (returnType == float.class) {
            return 0f;
        } else if (returnType == double.class) {
            return 0.0;
        } else if (returnType == long.class) {
            return 0L;
        } else if (returnType == DetectResultData.class) {
            return new DetectResultData();
        }
        return null;
    }

    /**
     * On load failure the delegate receives initFailed. On success the follow-up flushes the queue
     * and then calls preload.
     */
    public final void preload2(@NonNull EngineInitParam initParam, @Nullable IAipinInitAndWaitCallback callback) {
        AipinCallbackDelegate finalCallback = new AipinCallbackDelegate(
            "engine_preload", initParam, callback);
        DynamicApiContainer.initContainer(
            AipinDefinition.EngineName.BASE,
            containerCallback, () -> flushPendingAndPreload(initParam, finalCallback), finalCallback
        );
    }

    /**
     * Returns true as soon as the load is requested. The real outcome reaches the caller only
     * through the callback delegate.
     */
    public final boolean initAndWait2(@NonNull EngineInitParam initParam,
                                      @Nullable IAipinInitAndWaitCallback callback) {
        AipinCallbackDelegate finalCallback = new AipinCallbackDelegate(
            "engine_init", initParam, callback);
        DynamicApiContainer.initContainer(
            AipinDefinition.EngineName.BASE,
            containerCallback,
            () -> flushPendingAndInitAndWait(initParam, finalCallback),
            finalCallback);

        return true;
    }

    /**
     * A reflective failure is reported and turned into the type default rather than thrown to the
     * proxy caller.
     */
    private Object invokeManager(Method method, Object[] args) {
        try {
            return method.invoke(detectManager, args);
        } catch (Throwable e) {
            External.Holder.implNew.gokuException(e, DynamicApiContainer.getTag());
            return defaultReturnValue(method.getReturnType());
        }
    }

    private void invokePendingMethod(Method method, Object[] args) {
        try {
            // If no manager was stored by replay time, the queued call is dropped without a
            // report.
            if (detectManager != null) {
                method.invoke(detectManager, args);
            }
        } catch (Throwable e) {
            External.Holder.implNew.gokuException(e, DynamicApiContainer.getTag());
        }
    }

    /**
     * Runs inside onLoaded after accept. Queued calls replay in HashMap iteration order, not call
     * order. If no manager was stored, the initAndWait dereference throws, and the exception is
     * only reported without telling the delegate.
     */
    private void flushPendingAndInitAndWait(EngineInitParam initParam, AipinCallbackDelegate finalCallback) {
        try {
            synchronized (pendingTasks) {
                for (Runnable r : pendingTasks.values()) {
                    r.run();
                }
                pendingTasks.clear();
            }
            detectManager.initAndWait(initParam, finalCallback);
        } catch (Throwable e) {
            External.Holder.implNew.gokuException(e);
        }
    }

    private void flushPendingAndPreload(EngineInitParam initParam, AipinCallbackDelegate finalCallback) {
        try {
            synchronized (pendingTasks) {
                for (Runnable r : pendingTasks.values()) {
                    r.run();
                }
                pendingTasks.clear();
            }
            detectManager.preload(initParam, finalCallback);
        } catch (Throwable e) {
            External.Holder.implNew.gokuException(e);
        }
    }

    /**
     * Static accessors that DetectManagerContainerCallback uses to test and store the manager.
     */
    public static IDetectManager getDetectManager(DetectManagerHandler handler) {
        return handler.detectManager;
    }

    public static IDetectManager setDetectManager(DetectManagerHandler handler, IDetectManager detectManager) {
        handler.detectManager = detectManager;
        return detectManager;
    }
}
