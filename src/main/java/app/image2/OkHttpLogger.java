/*
 * Forwards error and info messages, with their tag and format arguments, unchanged to the shared
 * Logger.
 */
package app.image2;

import com.valdanor.core.log.Logger;

public class OkHttpLogger {
    public void e(String tag, String message, Object... args) {
        Logger.e(tag, message, args);
    }

    public void i(String tag, String message, Object... args) {
        Logger.i(tag, message, args);
    }
}
