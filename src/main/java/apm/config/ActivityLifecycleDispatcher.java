/*
 * Holds one static hook per activity lifecycle callback, each taking the listener plus that
 * callback's arguments. Every body is empty, so calling any hook has no effect on the listener or
 * the activity.
 */
package apm.config;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Default no-op bodies for {@link ActivityLifecycleListener} callbacks.
 */
public final class ActivityLifecycleDispatcher {

    /**
     * The bundle may be null here, as for a first creation with no saved state; the other hooks
     * take only non-null arguments.
     */
    public static void dispatchCreated(ActivityLifecycleListener listener, @NonNull Activity activity, @Nullable Bundle bundle) {
    }

    public static void dispatchSaveInstanceState(ActivityLifecycleListener listener, @NonNull Activity activity, @NonNull Bundle bundle) {
    }

    public static void dispatchDestroyed(ActivityLifecycleListener listener, @NonNull Activity activity) {
    }

    public static void dispatchResumed(ActivityLifecycleListener listener, @NonNull Activity activity) {
    }

    public static void dispatchPaused(ActivityLifecycleListener listener, @NonNull Activity activity) {
    }

    public static void dispatchStopped(ActivityLifecycleListener listener, @NonNull Activity activity) {
    }

    public static void dispatchStarted(ActivityLifecycleListener listener, @NonNull Activity activity) {
    }

    public static void dispatchPostResumed(ActivityLifecycleListener listener, @NonNull Activity activity) {
    }
}
