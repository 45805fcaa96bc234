/*
 * Static attach and detach hooks for a component listener; both method bodies are empty, so calls
 * change nothing.
 */
package com.valdanor.pinduoduo.arch.vita.fs.comp;

public final class CompListenerKt {
    public static void detachListener(LockableVitaComp.CompListener listener, ComponentInfo comp) {
    }

    public static void attachListener(LockableVitaComp.CompListener listener, ComponentInfo comp) {
    }
}
