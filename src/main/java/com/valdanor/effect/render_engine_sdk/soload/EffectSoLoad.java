package com.valdanor.effect.render_engine_sdk.soload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import app.effect2.NorreVexLoader;

/**
 * Plain stand-in for the loader of the effect engine's native libraries. The engine's .so files
 * are not part of this build, so no scene's libraries load and callers take their fallback paths.
 */
public final class EffectSoLoad {

    /**
     * The callers that ask for the libraries.
     */
    public enum Scene {
        Other,
        Album,
        AlgoSystemCheck,
        GlJniCreator,
        DispatchGlProcessor
    }

    /** Set once every library of the engine has loaded; never, in this build. */
    public static final AtomicBoolean loaded = new AtomicBoolean(false);

    private EffectSoLoad() {
    }

    public static boolean loadSoForScene(@NonNull Scene scene) {
        return loaded.get();
    }

    public static boolean isPreloaded() {
        return loaded.get();
    }

    public static boolean loadAlgoSystemLocal() {
        return false;
    }

    public static void loadAlgoSystemSo(@Nullable NorreVexLoader.NorreVexListener listener) {
        if (listener != null) {
            listener.onFailed("AlgoSystem", "native algo system library is not available");
        }
    }

    /**
     * The timeout the engine waits for a library load, from the remote configuration.
     */
    public static long readTimeoutConfig(@NonNull String key, long defaultValue) {
        return defaultValue;
    }
}
