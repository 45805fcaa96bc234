package app.shell;

import android.text.TextUtils;

public class ShellErrors {

    public static void reportError(String msg) {
        // A missing tracker cannot report itself through the tracker.
        if (TextUtils.equals(msg, "error_interface_no_track_impl")) {
            return;
        }
        // Any other error is tracked as code 30518, which may first create the tracker impl.
        final TrackerToolShell trackerToolShell = TrackerToolShell.getInstance();
        trackerToolShell.track(30518, msg);
    }
}
