/*
 * Stands behind an IFaceSwapEngine proxy. initAndWait and preload calls taking a scene, a biztype
 * and a callback start an asynchronous FACE_SWAP container load. The load's follow-up step
 * forwards the request to the loaded engine. Every other call is forwarded by reflection once
 * engine is set. Before that, the call is dropped rather than queued, and the caller gets a type
 * default.
 */
package com.valdanor.effect.aipin_legacy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.algorithm.aipin_adapter.ApiContainer;
import com.valdanor.algorithm.core.IFaceSwapEngine;
import com.valdanor.effect.aipin_wrapper.External;
import com.valdanor.effect.aipin_wrapper.core.AipinDefinition;
import com.valdanor.effect.aipin_wrapper.core.EngineInitParam;
import com.valdanor.effect.aipin_wrapper.core.IAipinInitAndWaitCallback;
import com.valdanor.effect.aipin_wrapper.faceSwap.FaceSwapEngineOutput;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import aipin.DnsManager;

public class FaceSwapEngineHandler implements InvocationHandler {
    @Nullable
    public volatile IFaceSwapEngine engine;
    public final DynamicApiContainer outer;
    public final DnsManager<ApiContainer> containerCallback;

    public FaceSwapEngineHandler(DynamicApiContainer outer) {
        this.outer = outer;
        this.engine = null;
        this.containerCallback = new FaceSwapContainerCallback(this);
    }

    @Override
    public Object invoke(@NonNull Object proxy, @NonNull Method method, Object[] args) throws Throwable {
        // Matched by name and exact parameter types. An overload with other types falls through to
        // plain forwarding.
        if (method.getName().equals("initAndWait") &&
            method.getParameterTypes().length == 3 &&
            method.getParameterTypes()[0] == String.class &&
            method.getParameterTypes()[1] == String.class &&
            method.getParameterTypes()[2] == IAipinInitAndWaitCallback.class) {
            String scene = (String) args[0];
            String biztype = (String) args[1];
            IAipinInitAndWaitCallback callback = (IAipinInitAndWaitCallback) args[2];
            initEngineAndWait(scene, biztype, callback);
            return null;
        }
        if (method.getName().equals("preload") &&
                method.getParameterTypes().length == 3 &&
                method.getParameterTypes()[0] == String.class &&
                method.getParameterTypes()[1] == String.class &&
                method.getParameterTypes()[2] == IAipinInitAndWaitCallback.class) {
            String scene = (String) args[0];
            String biztype = (String) args[1];
            IAipinInitAndWaitCallback callback = (IAipinInitAndWaitCallback) args[2];
            preloadEngine(scene, biztype, callback);
            return null;
        }
        // With no engine, the load is reported as cancelled. The call then falls through and,
        // still without an engine, gets the default value below.
        if (method.getName().equals("deInitAndWait") &&
                method.getParameterTypes().length == 0) {
            if (engine == null) {
                DynamicApiContainer.cancelInit(AipinDefinition.EngineName.FACE_SWAP);
            }
        }
        if (engine != null) {
            // A failing forwarded call is reported and then answered with the type default below
            // instead of being rethrown.
            try {
                return method.invoke(engine, args);
            } catch (Throwable e) {
                External.Holder.implNew.gokuException(e, DynamicApiContainer.getTag());
            }
        }
        // 返回类型处理
        Class<?> returnType = method.getReturnType();
        // Zero or false for primitive types, a new FaceSwapEngineOutput for exactly that type, and
        // null for any other type.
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
        } else if (returnType == FaceSwapEngineOutput.class) {
            return new FaceSwapEngineOutput();
        }
        return null;
    }

    public final void initEngineAndWait(@NonNull String scene, @NonNull String biztype,
                                        @Nullable IAipinInitAndWaitCallback callback) {
        // biztype comes from the caller while algo type and model id are fixed. scene is not part
        // of initParam and goes only to the engine call.
        EngineInitParam initParam = EngineInitParam.Builder.builder()
                .setAlgoType(7)
                .setModelId("face_swap")
                .setBiztype(biztype)
                .build();
        AipinCallbackDelegate finalCallback = new AipinCallbackDelegate("engine_init",
            initParam, callback);
        // On success the follow-up runs after accept has stored the engine. On failure the
        // delegate receives initFailed.
        DynamicApiContainer.initContainer(
            AipinDefinition.EngineName.FACE_SWAP,
            containerCallback,
            () -> doInitAndWait(scene, biztype, finalCallback),
            finalCallback);
    }

    public final void preloadEngine(@NonNull String scene, @NonNull String biztype,
                                    @Nullable IAipinInitAndWaitCallback callback) {
        EngineInitParam initParam = EngineInitParam.Builder.builder()
                .setAlgoType(7)
                .setModelId("face_swap")
                .setBiztype(biztype)
                .build();
        AipinCallbackDelegate finalCallback = new AipinCallbackDelegate("engine_preload",
            initParam, callback);
        DynamicApiContainer.initContainer(
            AipinDefinition.EngineName.FACE_SWAP,
            containerCallback,
            () -> doPreload(scene, biztype, finalCallback),
            finalCallback);
    }

    private void doPreload(String scene, String biztype, AipinCallbackDelegate finalCallback) {
        // Nothing here checks engine or catches exceptions, so a failure propagates to the
        // onLoaded callback that runs this step.
        engine.preload(scene, biztype, finalCallback);
    }

    private void doInitAndWait(String scene, String biztype, AipinCallbackDelegate finalCallback) {
        engine.initAndWait(scene, biztype, finalCallback);
    }

    /**
     * Static accessors used by FaceSwapContainerCallback to test and store the engine.
     */
    public static IFaceSwapEngine getEngine(FaceSwapEngineHandler handler) {
        return handler.engine;
    }

    public static IFaceSwapEngine setEngine(FaceSwapEngineHandler handler, IFaceSwapEngine engine) {
        handler.engine = engine;
        return engine;
    }
}
