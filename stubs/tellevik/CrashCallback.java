// Stand-in for the native crash capture library (xCrash copy) that XCrashMain drives: no native
// handler is installed here; Java crashes still go to the app's own uncaught-exception handler.
package tellevik;

/** Log sink of the crash library. */
public interface CrashCallback {
    void i(String tag, String msg);
}
