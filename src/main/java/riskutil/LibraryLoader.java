package riskutil;

/**
 * Loads a native library of the risk plugin.
 */
public class LibraryLoader {

    /**
     * False when the library cannot be loaded.
     */
    public static boolean loadLibrary(String libName) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
