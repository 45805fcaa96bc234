/*
 * Holds one process-wide long in a static field, read and written through plain static accessors.
 */
package app.net.retrofit;

public class SharedLongHolder {
    public static long value;

    public static long getValue() {
        return value;
    }

    public static void setValue(long value) {
        SharedLongHolder.value = value;
    }
}
