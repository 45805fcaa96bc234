/*
 * Lifecycle listener singleton that keeps soft references to created activities in creation order,
 * so the last entry is the newest one. It also counts activities created and activities currently
 * started. Each event updates this state first and then forwards to the optional callback. Readers
 * work on a snapshot copy of the lazily created CopyOnWriteArrayList.
 */
package app.util2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.lifecycle.ActivityLifecycleAdapter;

public class ActivityTracker extends ActivityLifecycleAdapter {
    @Nullable
    public Application.ActivityLifecycleCallbacks callback;

    public static volatile ActivityTracker instance;

    /**
     * This is double-checked locking on the class lock, which getActivityRefs also uses.
     */
    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    @Nullable
    public volatile List<SoftReference<Activity>> activityRefs;

    @NonNull
    public List<SoftReference<Activity>> getActivityRefs() {
        if (activityRefs == null) {
            synchronized (ActivityTracker.class) {
                if (activityRefs == null) {
                    activityRefs = new CopyOnWriteArrayList<>();
                }
            }
        }
        return activityRefs;
    }

    @Nullable
    public Activity getTopActivity() {
        // A snapshot keeps size and get consistent even when other threads change the list.
        List<SoftReference<Activity>> refs = copyActivityRefs();
        int size = refs.size();
        if (size == 0) {
            return null;
        } else {
            SoftReference<Activity> ref = refs.get(size - 1);
            // The soft reference may have been cleared, so this can return null even when the list
            // is not empty.
            return ref.get();
        }
    }

    @Nullable
    public Activity getPreviousActivity() {
        List<SoftReference<Activity>> refs = copyActivityRefs();
        int size = refs.size();
        if (size < 2) {
            return null;
        } else {
            SoftReference<Activity> ref = refs.get(size - 2);
            return ref.get();
        }
    }


    /**
     * Matches by identity and removes only the first matching entry. Entries whose referents were
     * cleared stay in the list.
     */
    public final void removeActivity(@NonNull Activity activity) {
        List<SoftReference<Activity>> refs = copyActivityRefs();
        for (SoftReference<Activity> ref : refs) {
            if (ref.get() == activity) {
                // Iterates the snapshot but removes from the live list. SoftReference equality is
                // identity, so exactly this entry is removed.
                getActivityRefs().remove(ref);
                break;
            }
        }
    }

    public final void addActivity(@NonNull Activity activity) {
        getActivityRefs().add(new SoftReference<>(activity));
    }

    /**
     * Rises on start and falls on stop, so it counts activities started but not yet stopped. For
     * example, A started, B started, A stopped gives 1.
     */
    public int startedCount = 0;

    /**
     * Only ever increments, so it counts every creation, including activities since destroyed.
     */
    public int createdCount = 0;

    public int getStartedCount() {
        return startedCount;
    }

    public int getCreatedCount() {
        return createdCount;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // Logged before the increment, so the first activity logs 0.
        Logger.i("ActivityTracker", "activity " + activity.getClass().getName() + " getLaunchedActivityCount: " + getCreatedCount());
        // Added before forwarding, so the callback already sees this activity as the top.
        addActivity(activity);
        createdCount++;

        if (callback != null) {
            callback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Removed before forwarding, so the callback no longer finds it in the list.
        removeActivity(activity);
        if (callback != null) {
            callback.onActivityDestroyed(activity);
        }
    }

    public boolean isRootActivity(@NonNull Activity activity) {
        return activity.isTaskRoot();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (callback != null) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (callback != null) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (callback != null) {
            callback.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (callback != null) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (callback != null) {
            callback.onActivityStopped(activity);
        }
    }

    public final List<SoftReference<Activity>> copyActivityRefs() {
        return new CopyOnWriteArrayList<>(getActivityRefs());
    }
}
