/*
 * Wraps a native key-value store created from three tags, giving the config layer reads of one key
 * or of all entries, bulk replacement and an updated check. The static block loads c++_shared
 * before config, and a failure of either load turns the shared NativeGate flag off. Each method
 * checks the flag, then calls its native counterpart with the handle from the constructor. On
 * UnsatisfiedLinkError it logs and disables the gate, so get returns null, getAll an empty map,
 * isUpdated false, and replace does nothing.
 */
package com.valdanor.pinduoduo.arch.config.internal.pair;

import com.valdanor.pinduoduo.arch.config.internal.jni.NativeGate;
import com.valdanor.pinduoduo.arch.foundation.Foundation;
import com.valdanor.pinduoduo.arch.foundation.LogHub;

import java.util.Collections;
import java.util.Map;

class ArbitraryPairs {

    /**
     * Stays 0 when the gate was off at construction or nativeCreate threw; every method passes it
     * to native code as it is.
     */
    private long handle;
    private static final LogHub.Logger logger = Foundation.instance().logHub().getLogger("RemoteConfig.ArbitraryPairs");

    static {
        try {
            // If this load throws, the config load below is skipped because control jumps straight
            // to the catch.
            System.loadLibrary("c++_shared");
            System.loadLibrary("config");
        } catch (Throwable e) {
            logger.e("Pdd.ArbitraryPairs", "load so:%s", e);
            NativeGate.setEnabled(false);
        }

    }

    /**
     * Creation is attempted only while the gate is on; a link failure here disables native access
     * for every instance, not only this one.
     */
    protected ArbitraryPairs(String setting_tag, int config_tag, int app_info_tag) {
        if (NativeGate.isEnabled()) {
            try {
                handle = nativeCreate(setting_tag, config_tag, app_info_tag);
            } catch (UnsatisfiedLinkError e) {
                logger.w("Pdd.ArbitraryPairs", "nativeCreate:%s", e);
                NativeGate.setEnabled(false);
            }
        }
    }


    protected synchronized String get(String key) {
        if (NativeGate.isEnabled()) {
            try {
                return get0(handle, key);
            } catch (UnsatisfiedLinkError e) {
                logger.w("Pdd.ArbitraryPairs", "get0:%s", e);
                NativeGate.setEnabled(false);
            }
        }
        return null;
    }


    protected synchronized Map<String, String> getAll() {
        Map<String, String> result = null;
        if (NativeGate.isEnabled()) {
            try {
                result = getAll0(handle);
            } catch (UnsatisfiedLinkError e) {
                logger.w("Pdd.ArbitraryPairs", "getAll0:%s", e);
                NativeGate.setEnabled(false);
            }
        }
        // Both a disabled gate and a null result from native code produce Collections.emptyMap(),
        // so callers get an immutable empty map rather than null.
        return result == null ? Collections.<String, String>emptyMap() : result;
    }

    /**
     * Both arguments go to replace0 unchanged and under the instance lock, so the replacement
     * cannot interleave with get or getAll on the same object.
     */
    protected synchronized void replace(Map<String, String> entries, String[] failedKeys) {
        if (NativeGate.isEnabled()) {
            try {
                replace0(handle, entries, failedKeys);
            } catch (UnsatisfiedLinkError e) {
                logger.w("Pdd.ArbitraryPairs", "replace0:%s", e);
                NativeGate.setEnabled(false);
            }
        }
    }

    protected boolean isUpdated() {
        if (NativeGate.isEnabled()) {
            try {
                return updated0(handle);
            } catch (UnsatisfiedLinkError e) {
                logger.w("Pdd.ArbitraryPairs", "updated0:%s", e);
                NativeGate.setEnabled(false);
            }
        }
        return false;
    }

    private static native long nativeCreate(String setting_tag, int config_tag, int app_info_tag);

    private static native String get0(long handle, String key);

    private static native Map<String, String> getAll0(long handle);

    private static native void replace0(long handle, Map<String, String> entries, String[] failedKeys);

    private static native void clear0(long handle);

    private static native boolean updated0(long handle);
}
