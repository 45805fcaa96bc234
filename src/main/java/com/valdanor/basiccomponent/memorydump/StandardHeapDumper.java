package com.valdanor.basiccomponent.memorydump;

import android.os.Debug;

import com.valdanor.core.log.Logger;

/**
 * Dumps in this process; the app is paused for the whole dump.
 */
public class StandardHeapDumper implements HeapDumper {
    @Override
    public boolean dump(String path) {
        try {
            Debug.dumpHprofData(path);
            return true;
        } catch (Throwable e) {
            Logger.e("MD", "dump failed", e);
            return false;
        }
    }
}
