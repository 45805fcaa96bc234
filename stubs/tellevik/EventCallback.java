// Stand-in for the native crash capture library (xCrash copy) that XCrashMain drives: no native
// handler is installed here; Java crashes still go to the app's own uncaught-exception handler.
package tellevik;

/** Callback the native handler would call; nothing calls it here. */
public interface EventCallback {
}
