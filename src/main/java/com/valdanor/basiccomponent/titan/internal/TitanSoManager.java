package com.valdanor.basiccomponent.titan.internal;

import android.content.Context;

import com.valdanor.core.log.Logger;

/**
 * Loads the native long-link engine (libtitan). This build ships no native library, so loading
 * fails and the long link stays off; callers then use HTTP.
 */
public final class TitanSoManager {
    private static final String TAG = "TitanSoManager";
    private static volatile boolean loaded;

    private TitanSoManager() {
    }

    public static synchronized boolean loadLibrary(Context context) {
        if (loaded) {
            return true;
        }
        try {
            System.loadLibrary("titan");
            loaded = true;
        } catch (Throwable t) {
            Logger.w(TAG, "load titan library failed: %s", t.getMessage());
        }
        return loaded;
    }

    /**
     * The library may also arrive as a dynamically delivered component; none is delivered here.
     */
    public static synchronized boolean loadLibraryFromNova() {
        return loadLibrary(null);
    }

    public static boolean isSoLoadSucc() {
        return loaded;
    }
}
