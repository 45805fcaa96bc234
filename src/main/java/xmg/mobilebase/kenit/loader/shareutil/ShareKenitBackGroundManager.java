package xmg.mobilebase.kenit.loader.shareutil;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows whether the app has a started activity, and tells its listeners when the app moves to
 * the background or back to the front.
 */
public final class ShareKenitBackGroundManager implements Application.ActivityLifecycleCallbacks {

    public interface TinkerBackGroundListener {
        void goToBackGround();

        void goToFront();
    }

    private static final ShareKenitBackGroundManager INSTANCE = new ShareKenitBackGroundManager();

    private final List<TinkerBackGroundListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;
    private boolean startByUser;
    private int startedActivities;

    private ShareKenitBackGroundManager() {
    }

    public static ShareKenitBackGroundManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (registered || application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(this);
        registered = true;
    }

    /**
     * True once an activity of this process was created, i.e. the user opened the app (rather
     * than a service or receiver starting the process).
     */
    public boolean isStartByUser() {
        return startByUser;
    }

    public boolean onBackGround() {
        return startedActivities <= 0;
    }

    public void register(TinkerBackGroundListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegister(TinkerBackGroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        startByUser = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (startedActivities == 1) {
            for (TinkerBackGroundListener listener : listeners) {
                listener.goToFront();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0) {
            for (TinkerBackGroundListener listener : listeners) {
                listener.goToBackGround();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
