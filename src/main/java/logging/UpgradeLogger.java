package logging;

import com.valdanor.core.log.Logger;

/**
 * Log of the upgrade and patch flow.
 */
public final class UpgradeLogger {

    private UpgradeLogger() {
    }

    public static void info(String tag, String message) {
        Logger.i(tag, message);
    }
}
