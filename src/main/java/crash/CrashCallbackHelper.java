/*
 * Static hooks that take an AnrListener, one with the listener alone and one with a ProcessInfo,
 * matching the listener's two methods.
 */
package crash;

import androidx.annotation.NonNull;

import anr.upload.ProcessInfo;

public final class CrashCallbackHelper {
    public static void notifyCrash(AnrListener callback) {
    }

    public static void notifyCrashInfo(AnrListener callback,
                                       @NonNull ProcessInfo info) {
    }
}
