/*
 * Loads the native xdl library under a class-wide lock, skipping the load once it has succeeded
 * and retrying after swallowed failures.
 */
package app.nativeload;

public class NativeLoader {

    public static boolean loaded = false;

    public synchronized static boolean loadXdl() {
        if (!loaded) {
            try {
                System.loadLibrary("xdl");
                loaded = true;
            } catch (Throwable ignored) {
            }
        }
        return loaded;
    }

}
