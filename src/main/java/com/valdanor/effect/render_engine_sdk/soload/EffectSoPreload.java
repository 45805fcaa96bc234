package com.valdanor.effect.render_engine_sdk.soload;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Preloads the effect engine's native libraries and tells its listeners whether they loaded. In
 * this build the libraries are absent, so preloading reports false.
 */
public final class EffectSoPreload {

    public interface PreloadListener {
        void onPrepared(boolean loaded);
    }

    private static final EffectSoPreload INSTANCE = new EffectSoPreload();

    private final List<WeakReference<PreloadListener>> listeners = new ArrayList<>();
    private boolean preloaded;

    private EffectSoPreload() {
    }

    @NonNull
    public static EffectSoPreload getInstance() {
        return INSTANCE;
    }

    public void preloadSo() {
        List<WeakReference<PreloadListener>> toNotify;
        synchronized (listeners) {
            preloaded = true;
            toNotify = new ArrayList<>(listeners);
            listeners.clear();
        }
        boolean loaded = checkAllSoReady();
        for (WeakReference<PreloadListener> ref : toNotify) {
            PreloadListener listener = ref.get();
            if (listener != null) {
                listener.onPrepared(loaded);
            }
        }
    }

    public boolean checkAllSoReady() {
        return EffectSoLoad.loaded.get();
    }

    /**
     * A listener added after the preload ran is told at once.
     */
    public void addListener(@NonNull WeakReference<PreloadListener> listener) {
        boolean done;
        synchronized (listeners) {
            done = preloaded;
            if (!done) {
                listeners.add(listener);
            }
        }
        PreloadListener l = listener.get();
        if (done && l != null) {
            l.onPrepared(checkAllSoReady());
        }
    }
}
