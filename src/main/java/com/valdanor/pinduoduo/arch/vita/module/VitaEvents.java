/*
 * Helpers that forward event codes to an ErrorTracker and fill an empty string for any missing
 * component id or message. reportEvent passes the code before an empty message, while the others
 * pass the component id first. The extras forms pass a map or null as a fourth argument.
 */
package com.valdanor.pinduoduo.arch.vita.module;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public final class VitaEvents {

    public static void reportEvent(ErrorTracker errorTracker, int errorCode) {
        errorTracker.track(errorCode, "");
    }

    public static void reportEventWithMessage(ErrorTracker errorTracker, int errorCode, @Nullable String errorMsg) {
        errorTracker.track("", errorCode, errorMsg);
    }

    public static void reportEventWithExtras(ErrorTracker errorTracker, int errorCode, @Nullable String errorMsg, @Nullable Map extras) {
        errorTracker.track("", errorCode, errorMsg, extras);
    }

    public static void reportEventForComp(ErrorTracker errorTracker, @NonNull String compId, int errorCode) {
        errorTracker.track(compId, errorCode, "");
    }

    public static void reportEventForCompWithMessage(ErrorTracker errorTracker,
                                                     @NonNull String compId, int errorCode, @Nullable String errorMsg) {
        // Passes null extras, which selects the four-argument track form, unlike
        // reportEventForComp.
        errorTracker.track(compId, errorCode, errorMsg, null);
    }
}
