package app.image2;

import com.valdanor.core.log.Logger;

import okhttp3.v_2;

/**
 * Forwards error and info lines to Logger with the same tag and arguments.
 */
public class OkHttpLogger implements v_2 {
    @Override
    public void e(String tag, String message, Object... args) {
        Logger.e(tag, message, args);
    }

    @Override
    public void i(String tag, String message, Object... args) {
        Logger.i(tag, message, args);
    }
}
