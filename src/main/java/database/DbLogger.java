package database;

/**
 * Tags and content are accepted but discarded; nothing is stored.
 */
public class DbLogger {

    // Logging is a no-op; always returns 0.
    public static int log(String tag, String content) {
        return 0;
    }
}
