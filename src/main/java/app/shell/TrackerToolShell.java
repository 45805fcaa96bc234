/*
 * Lazy singleton that forwards track calls to a TrackerTool built by reflection from
 * ShellImpls.trackerImplClass; ShellErrors sends its error reports through it. Without an
 * implementation, each call retries creation and reports the missing implementation instead.
 */
package app.shell;

import android.util.Log;

import androidx.annotation.Nullable;

public class TrackerToolShell {
    @Nullable
    public TrackerTool impl;
    public static volatile TrackerToolShell instance = null;

    public static TrackerToolShell getInstance() {
        if (instance == null) {
            synchronized (TrackerToolShell.class) {
                if (instance == null) {
                    instance = new TrackerToolShell();
                }
            }
        }
        return instance;
    }

    public final void ensureImpl() {
        if (impl == null) {
            impl = createImpl();

        }
    }

    public final TrackerTool createImpl() {
        Class<? extends TrackerTool> cls = ShellImpls.trackerImplClass;
        if (cls != null) {
            try {
                return cls.newInstance();
            } catch (Exception e) {
                Log.e("Shell.Logger", "", e);
            }
        }
        return null;
    }

    public final void reportMissingImpl() {
        // Uses the one message that ShellErrors drops, so a missing tracker stops here instead of
        // calling track again and recursing.
        ShellErrors.reportError("error_interface_no_track_impl");
        Log.i("TrackerToolShell", "no impl");
    }

    public void track(int errorCode, String detail) {
        ensureImpl();

        if (impl != null) {
            impl.track(errorCode, detail);
        } else {
            reportMissingImpl();
        }
    }
}
