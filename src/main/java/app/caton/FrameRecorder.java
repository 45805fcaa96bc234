/*
 * Singleton that drives per-frame Choreographer callbacks into a renderer picked at construction:
 * FpsOverlay when the app is debuggable, ReleaseFrameRecorder otherwise. The renderer is given
 * this recorder so it can schedule and cancel frames. Activity resume and pause go to the
 * renderer, and other lifecycle events go to ActivityLifecycleDispatcher. The first
 * registerCallback installs the lifecycle listener. notifyFrameCallbacks and getExtraInfo iterate
 * a copy of the listeners under their lock, logging each failure.
 */
package app.caton;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Choreographer;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import apm.config.ActivityLifecycleDispatcher;
import apm.config.ActivityLifecycleListener;
import apm.core.PapmLog;
import apm.core.PapmManager;
import apm.issue.AppRuntimeInfo;

import callback.FrameListener;

import com.valdanor.pinduoduo.apm.caton.FpsAndDropFrameInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class FrameRecorder {

    private static final String TAG = "Papm.Caton.FrameRecorder";

    public Set<FrameListener> callbacks = new HashSet<>();

    public boolean registered = false;

    /**
     * Choreographer callbacks fire only once, so each frame posts the callback again; the chain
     * runs until cancelFrame removes it.
     */
    public Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long mem) {
            renderer.onFrameTime(mem);

            scheduleFrame();
        }
    };

    public ActivityLifecycleListener activityCallback = new ActivityLifecycleListener() {
        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            renderer.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            renderer.onActivityPaused(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Lifecycle events other than resume and pause are passed to
            // ActivityLifecycleDispatcher along with this listener.
            ActivityLifecycleDispatcher.dispatchCreated(this, activity, bundle);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ActivityLifecycleDispatcher.dispatchStarted(this, activity);
        }

        @Override
        public void onActivityPostResumed(Activity activity) {
            ActivityLifecycleDispatcher.dispatchPostResumed(this, activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ActivityLifecycleDispatcher.dispatchStopped(this, activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            ActivityLifecycleDispatcher.dispatchSaveInstanceState(this, activity, bundle);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityLifecycleDispatcher.dispatchDestroyed(this, activity);
        }
    };

    public FrameRecorderListener renderer;
    public static volatile FrameRecorder instance;

    public FrameRecorder() {
        // The renderer is chosen once; attach runs inside the constructor, before getInstance
        // publishes the instance.
        renderer = AppRuntimeInfo.getInstance().isDebuggable() ? new FpsOverlay() : new ReleaseFrameRecorder();
        renderer.attach(this);
    }

    public static FrameRecorder getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (FrameRecorder.class) {
            if (instance != null) {
                return instance;
            }

            instance = new FrameRecorder();
            return instance;
        }
    }

    public void scheduleFrame() {
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    public void cancelFrame() {
        Choreographer.getInstance().removeFrameCallback(frameCallback);
    }

    public void registerCallback(@NonNull FrameListener callback) {
        PapmLog.logVerbose(TAG, "FrameRecorder registerFrameRecorderCallback: " + callback);
        synchronized (callbacks) {
            callbacks.add(callback);

            registerLifecycle();
        }
    }

    /**
     * The flag keeps the listener from being added twice; when reached through registerCallback,
     * this runs under the callbacks lock.
     */
    public final void registerLifecycle() {
        if (registered) {
            return;
        }

        PapmManager.getInstance().addLifecycleListener(activityCallback);
        registered = true;
    }

    /**
     * The listeners are copied, so a callback that registers another on this thread (the lock is
     * reentrant) does not disturb the loop; iteration is in reverse over the copy, and a failing
     * listener is logged without stopping the rest.
     */
    public void notifyFrameCallbacks(@NonNull FpsAndDropFrameInfo fpsAndDropFrameInfo) {
        synchronized (callbacks) {
            ArrayList<FrameListener> list = new ArrayList<>(callbacks);
            for (int i = list.size() - 1; i >= 0; i--) {
                FrameListener callback = list.get(i);
                try {
                    PapmLog.logVerbose(TAG, "notifyFrameRecorderCallbacks callback: " + callback);

                    callback.onFrameInfo(fpsAndDropFrameInfo);
                } catch (Throwable t0) {
                    PapmLog.logErrorWithCause(TAG, "notifyFrameRecorderCallbacks error.", t0);
                }
            }

        }
    }

    @NonNull
    public Map<String, String> getExtraInfo() {
        Map<String, String> otherData = new HashMap<>();

        // With putAll, a later listener's value wins on a duplicate key, and the order follows the
        // HashSet copy.
        synchronized (callbacks) {
            ArrayList<FrameListener> list = new ArrayList<>(callbacks);
            for (int i = list.size() - 1; i >= 0; i--) {
                FrameListener callback = list.get(i);
                try {
                    Map<String, String> map = callback.extraInfo();
                    if (map != null) {
                        otherData.putAll(map);
                    }

                } catch (Throwable t0) {
                    PapmLog.logErrorWithCause(TAG, "getOtherData error.", t0);
                }
            }

        }

        // config is null until CatonPlugin.start runs, hence the check; the plugin's extras are
        // merged last and override listener values with the same key.
        if (CatonPlugin.getInstance().getConfig() != null) {
            Map<String, String> ccc = CatonPlugin.getInstance().getConfig().getExtraInfo(true);
            if (ccc != null && !ccc.isEmpty()) {
                otherData.putAll(ccc);
            }
        }

        return otherData;
    }

    public static FrameRecorderListener getRenderer(FrameRecorder recorder) {
        return recorder.renderer;
    }

}
