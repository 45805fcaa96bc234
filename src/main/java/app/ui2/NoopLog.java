/*
 * Has the same log signature as Logger2 but discards the tag and message, always returning zero.
 */
package app.ui2;

public class NoopLog {
    public static int log(String tag, String message) {
        return 0;
    }
}
