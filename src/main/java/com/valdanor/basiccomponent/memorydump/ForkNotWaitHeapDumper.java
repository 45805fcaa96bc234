package com.valdanor.basiccomponent.memorydump;

import android.os.Debug;

import com.valdanor.core.log.Logger;

/**
 * Forks and dumps in the child without waiting for it; true once the child is started.
 */
public class ForkNotWaitHeapDumper implements HeapDumper {
    @Override
    public boolean dump(String path) {
        try {
            int pid = Java2C.suspendAndFork();
            if (pid == 0) {
                // child
                try {
                    Debug.dumpHprofData(path);
                } finally {
                    Java2C.exitProcess();
                }
                return true;
            }
            Java2C.resume();
            return pid > 0;
        } catch (Throwable e) {
            Logger.e("MD", "fork dump failed", e);
            return false;
        }
    }
}
