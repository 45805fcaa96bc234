package com.valdanor.pinduoduo.apm.leak;

/**
 * Guard object whose collection signals that a GC has happened.
 */

public class GcGuard {
    /**
     * Overriding finalize makes every instance go through finalization before its memory is freed.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
