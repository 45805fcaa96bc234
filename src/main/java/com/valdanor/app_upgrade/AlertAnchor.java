/*
 * Holds weak references to the screen hosting an upgrade alert, so upgrade callbacks can check
 * whether the host is still usable and find its Activity without keeping it alive. When
 * activityRef is set it takes precedence. Otherwise the fragment is consulted.
 */
package com.valdanor.app_upgrade;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class AlertAnchor {

    /**
     * Not set by the constructor. While null, both methods fall back to fragmentRef.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<Fragment> fragmentRef;

    public AlertAnchor(Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    public boolean isHostGone() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            return activity == null || activity.isFinishing() || activity.isDestroyed();
        }
        Fragment fragment = fragmentRef.get();
        // A collected, hidden, detached, removing or activity-less fragment all count as gone.
        return fragment == null || fragment.isHidden() || fragment.isDetached() || fragment.isRemoving() || fragment.getActivity() == null;
    }

    public Activity getActivity() {
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        } else {
            Fragment fragment = fragmentRef.get();
            if (fragment != null) {
                activity = fragment.getActivity();
            }
        }
        return activity;
    }
}
