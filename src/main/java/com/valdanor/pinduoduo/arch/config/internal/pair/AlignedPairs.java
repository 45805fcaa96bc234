/*
 * Wraps a native key-value store opened from a file path and offers synchronized string get and
 * put over the native handle it returns. The static block loads the "config" library. A failure
 * there, or an UnsatisfiedLinkError during create, get or put, turns off the NativeGate flag that
 * ArbitraryPairs also uses. After that, put does nothing and get returns null.
 */
package com.valdanor.pinduoduo.arch.config.internal.pair;

import com.valdanor.pinduoduo.arch.config.internal.jni.NativeGate;
import com.valdanor.pinduoduo.arch.foundation.Foundation;
import com.valdanor.pinduoduo.arch.foundation.LogHub;

public final class AlignedPairs {

    /**
     * Native handle from nativeCreate, passed to every later native call; it keeps its default of
     * 0 when the gate was already off at construction or creation threw.
     */
    private long handle;
    private static final LogHub.Logger logger = Foundation.instance().logHub().getLogger("RemoteConfig.AlignedPairs");

    static {
        try {
            System.loadLibrary("config");
        } catch (Throwable e) {
            logger.w(e, "");
            NativeGate.setEnabled(false);
        }
    }

    public AlignedPairs(String filepath) {
        if (NativeGate.isEnabled()) {
            try {
                handle = nativeCreate(filepath);
            } catch (UnsatisfiedLinkError e) {
                logger.w(e, "");
                NativeGate.setEnabled(false);
            }
        }
    }

    /**
     * Synchronized on the instance so reads and writes through the same native handle never run at
     * once.
     */
    public synchronized String get(String key) {
        if (NativeGate.isEnabled()) {
            try {
                return get0(handle, key);
            } catch (UnsatisfiedLinkError e) {
                logger.w(e, "");
                NativeGate.setEnabled(false);
                return null;
            }
        }

        return null;
    }

    public synchronized void put(String key, String value) {
        if (NativeGate.isEnabled()) {
            try {
                put0(handle, key, value);
            } catch (UnsatisfiedLinkError e) {
                logger.w(e, "");
                NativeGate.setEnabled(false);
            }
        }
    }

    static native int getPageSize();

    private static native long nativeCreate(String filepath);

    private static native String get0(long handle, String key);

    private static native void put0(long handle, String key, String value);

    private static native void clear0(long handle);

    private static native String remove0(long handle, String key);
}
