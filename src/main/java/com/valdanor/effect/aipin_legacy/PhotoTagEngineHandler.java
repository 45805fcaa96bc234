/*
 * Stands behind an IPhotoTagEngine proxy and routes calls by name and exact parameter types.
 * initAndWait, preload and deInitAndWait each start an asynchronous PHOTO_TAG container load whose
 * follow-up step acts on the loaded engine. The first two follow-ups replay queued calls first.
 * Other calls are forwarded once photoTagEngine is set. Before that, they are queued in
 * pendingTasks and answered with a type default, while modelVersion answers with the configured
 * default version.
 */
package com.valdanor.effect.aipin_legacy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.algorithm.aipin_adapter.ApiContainer;
import com.valdanor.algorithm.detect_source.IPhotoTagEngine;
import com.valdanor.effect.aipin_wrapper.External;
import com.valdanor.effect.aipin_wrapper.core.AipinDefinition;
import com.valdanor.effect.aipin_wrapper.core.EngineInitParam;
import com.valdanor.effect.aipin_wrapper.core.IAipinInitAndWaitCallback;
import com.valdanor.effect.aipin_wrapper.photo_tag.PhotoTagEngineOutput;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import aipin.DnsManager;

public class PhotoTagEngineHandler implements InvocationHandler {
    @Nullable
    public volatile IPhotoTagEngine photoTagEngine;

    public final DynamicApiContainer outer;
    public final DnsManager<ApiContainer> containerCallback;
    /**
     * Keyed by method signature only, so a second pending call to the same method replaces the
     * first whatever its arguments.
     */
    public final Map<String, Runnable> pendingTasks;

    public PhotoTagEngineHandler(DynamicApiContainer outer) {
        this.outer = outer;
        // Creating the callback starts a PHOTO_TAG load whose success only stores the engine.
        this.containerCallback = new PhotoTagContainerCallback(this);
        this.pendingTasks = new HashMap<>();
    }

    /**
     * Builds its own init parameters from biztype with a fixed algo type and model id.
     * initAndWait3, by contrast, takes the caller's parameters as given.
     */
    public final void preload3(@NonNull String biztype, @Nullable IAipinInitAndWaitCallback callback) {
        // 设置engine param
        EngineInitParam initParam = EngineInitParam.Builder.builder()
                .setBiztype(biztype)
                .setAlgoType(4)
                .setModelId("photo_tag")
                .build();
        AipinCallbackDelegate finalCallback = new AipinCallbackDelegate(
            "engine_preload", initParam, callback);
        DynamicApiContainer.initContainer(AipinDefinition.EngineName.PHOTO_TAG,
            containerCallback,
            () -> flushPendingAndPreload(biztype, finalCallback),
            finalCallback);
    }

    public final void initAndWait3(int initMode, @NonNull EngineInitParam initParam,
                                   @Nullable IAipinInitAndWaitCallback callback) {
        AipinCallbackDelegate finalCallback = new AipinCallbackDelegate(
            "engine_init", initParam, callback);
        DynamicApiContainer.initContainer(
            AipinDefinition.EngineName.PHOTO_TAG,
            containerCallback,
            () -> flushPendingAndInitAndWait(initMode, initParam, finalCallback),
            finalCallback
        );
    }

    @Override
    public Object invoke(@NonNull Object proxy, @NonNull Method method, Object[] args) throws Throwable {
        // args[0] arrives boxed as an Integer and is unboxed by the int cast.
        if (method.getName().equals("initAndWait") &&
            method.getParameterTypes().length == 3 &&
            method.getParameterTypes()[0] == int.class &&
            method.getParameterTypes()[1] == EngineInitParam.class &&
            method.getParameterTypes()[2] == IAipinInitAndWaitCallback.class) {
            int initMode = (int) args[0];
            EngineInitParam initParam = (EngineInitParam) args[1];
            IAipinInitAndWaitCallback callback = (IAipinInitAndWaitCallback) args[2];
            initAndWait3(initMode, initParam, callback);
            return null;
        }
        if (method.getName().equals("preload") &&
                method.getParameterTypes().length == 2 &&
                method.getParameterTypes()[0] == String.class &&
                method.getParameterTypes()[1] == IAipinInitAndWaitCallback.class) {
            String biztype = (String) args[0];
            IAipinInitAndWaitCallback callback = (IAipinInitAndWaitCallback) args[1];
            preload3(biztype, callback);
            return null;
        }
        if (method.getName().equals("modelVersion") &&
            method.getParameterTypes().length == 0) {
            // Answered here only while there is no engine. With an engine, the call falls through
            // and is forwarded.
            if (photoTagEngine == null) {
                return DynamicApiContainer.getPhotoTagDefaultVersion();
            }
        }
        if (method.getName().equals("deInitAndWait") &&
        method.getParameterTypes().length == 1 &&
        method.getParameterTypes()[0] == int.class) {
            // deInitAndWait is never forwarded directly, even when an engine exists. It always
            // goes through a new load whose follow-up step calls the engine.
            if (photoTagEngine == null) {
                DynamicApiContainer.cancelInit(AipinDefinition.EngineName.PHOTO_TAG);
            }
            int mode = (int) args[0];
            deInitAndWait2(mode);
            return null;
        }
        // A reflective failure is reported and turned into the type default rather than thrown to
        // the caller.
        if (photoTagEngine != null) {
            try {
                return method.invoke(photoTagEngine, args);
            } catch (Throwable e) {
                External.Holder.implNew.gokuException(e, DynamicApiContainer.getTag());
                return defaultReturnValue(method.getReturnType());
            }
        }
        // Example: two calls to the same method before the load keep only the second. Its args
        // array is captured and replayed against the engine later.
        synchronized (pendingTasks) {
            pendingTasks.put(method.toGenericString(),
                () -> invokePendingMethod(method, args)
            );
        }
        return defaultReturnValue(method.getReturnType());
    }

    /**
     * Also returns a new empty HashMap or HashSet when the declared return type is exactly Map or
     * Set. Other object types, and void, get null.
     */
    public final Object defaultReturnValue(Class<?> returnType) {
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
        } else if (returnType == PhotoTagEngineOutput.class) {
            return new PhotoTagEngineOutput();
        } else if (returnType == Map.class) {
            return new HashMap<>();
        } else if (returnType == Set.class) {
            return new HashSet<>();
        }
        return null;
    }

    /**
     * Passes no delegate, so a load failure is only reported and the caller is never told.
     */
    public final void deInitAndWait2(int mode) {
        DynamicApiContainer.initContainer(AipinDefinition.EngineName.PHOTO_TAG,
            containerCallback, () -> deInitPhotoTagEngine(mode), null);
    }

    /**
     * If no engine was stored by replay time, the queued call is dropped without a report.
     */
    private void invokePendingMethod(Method method, Object[] args) {
        try {
            if (photoTagEngine != null) {
                method.invoke(photoTagEngine, args);
            }
        } catch (Throwable e) {
            External.Holder.implNew.gokuException(e, DynamicApiContainer.getTag());
        }
    }

    /**
     * Runs after accept. A missing engine or any other failure is caught and reported.
     */
    private void deInitPhotoTagEngine(int mode) {
        try {
            External.Holder.implNew.i(DynamicApiContainer.getTag(),
                    "photo_tag deInitAndWait:" + mode);
            photoTagEngine.deInitAndWait(mode);
        } catch (Throwable e) {
            External.Holder.implNew.gokuException(e);
        }
    }

    /**
     * Queued calls replay in HashMap iteration order, not call order. Then the engine's
     * initAndWait receives the caller's original mode and parameters.
     */
    private void flushPendingAndInitAndWait(int initMode, EngineInitParam initParam,
                                            AipinCallbackDelegate finalCallback) {
        try {
            synchronized (pendingTasks) {
                for (Runnable r : pendingTasks.values()) {
                    r.run();
                }
                pendingTasks.clear();
            }
            External.Holder.implNew.i(DynamicApiContainer.getTag(),
                    "photo_tag initAndWait:" + initMode);
            photoTagEngine.initAndWait(initMode, initParam, finalCallback);
        } catch (Throwable e) {
            External.Holder.implNew.gokuException(e, DynamicApiContainer.getTag());
        }
    }

    private void flushPendingAndPreload(String biztype, AipinCallbackDelegate finalCallback) {
        try {
            synchronized (pendingTasks) {
                for (Runnable r : pendingTasks.values()) {
                    r.run();
                }
                pendingTasks.clear();
            }
            // If no engine was stored, this throws and the failure is only reported, without
            // telling the callback delegate.
            photoTagEngine.preload(biztype, finalCallback);
        } catch (Throwable e) {
            External.Holder.implNew.gokuException(e);
        }
    }

    /**
     * Static accessors used by PhotoTagContainerCallback to test and store the engine.
     */
    public static IPhotoTagEngine getPhotoTagEngine(PhotoTagEngineHandler handler) {
        return handler.photoTagEngine;
    }

    public static IPhotoTagEngine setPhotoTagEngine(PhotoTagEngineHandler handler, IPhotoTagEngine photoTagEngine) {
        handler.photoTagEngine = photoTagEngine;
        return photoTagEngine;
    }
}
