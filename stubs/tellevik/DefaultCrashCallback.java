// Stand-in for the native crash capture library (xCrash copy) that XCrashMain drives: no native
// handler is installed here; Java crashes still go to the app's own uncaught-exception handler.
package tellevik;

import android.util.Log;

/** Writes the crash library's messages to logcat. */
public class DefaultCrashCallback implements CrashCallback {
    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
