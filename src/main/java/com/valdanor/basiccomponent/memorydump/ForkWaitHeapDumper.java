package com.valdanor.basiccomponent.memorydump;

import android.os.Debug;

import com.valdanor.core.log.Logger;

/**
 * Suspends the threads, forks, dumps in the child and waits for the child to finish. The parent
 * is paused only for the fork.
 */
public class ForkWaitHeapDumper implements HeapDumper {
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
            if (pid < 0) {
                Java2C.resume();
                return false;
            }
            return Java2C.resumeAndWait(pid);
        } catch (Throwable e) {
            Logger.e("MD", "fork dump failed", e);
            return false;
        }
    }
}
