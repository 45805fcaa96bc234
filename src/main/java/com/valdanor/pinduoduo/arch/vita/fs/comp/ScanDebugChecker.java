/*
 * Reports every component as not in scan-debug mode, whatever is passed.
 */
package com.valdanor.pinduoduo.arch.vita.fs.comp;

public final class ScanDebugChecker {
    public static boolean isScanDebug(VitaComp comp) {
        return false;
    }
}
