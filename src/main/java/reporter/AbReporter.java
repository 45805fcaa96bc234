package reporter;

import com.valdanor.core.log.Logger;

/**
 * Records the steps of fetching A/B and experiment configuration in the log; ab is true for the
 * A/B table and false for the experiment table.
 */
public final class AbReporter {
    private static final String TAG = "PinRC.AbReporter";

    private AbReporter() {
    }

    private static String table(boolean ab) {
        return ab ? "ab" : "exp";
    }

    public static void reportStart(boolean ab) {
        Logger.i(TAG, "[%s] load start", table(ab));
    }

    public static void reportTrigger(boolean ab, String perceiveType) {
        Logger.i(TAG, "[%s] update triggered by %s", table(ab), perceiveType);
    }

    public static void reportPerceived(boolean ab, String perceiveType) {
        Logger.i(TAG, "[%s] new version perceived by %s", table(ab), perceiveType);
    }

    public static void reportRequestStart(boolean ab, String perceiveType, long delay, boolean retry, String lastError) {
        Logger.i(TAG, "[%s] request start, perceive: %s, delay: %d, retry: %s, last error: %s",
                table(ab), perceiveType, delay, retry, lastError);
    }

    public static void reportResponse(boolean ab, String perceiveType, long cost, boolean retry) {
        Logger.i(TAG, "[%s] response, perceive: %s, cost: %d, retry: %s", table(ab), perceiveType, cost, retry);
    }

    public static void reportResponseReceived(boolean ab, String perceiveType, long cost, boolean retry) {
        reportResponse(ab, perceiveType, cost, retry);
    }

    public static void reportError(boolean ab, String perceiveType, String message, String errorType) {
        Logger.e(TAG, "[%s] %s, perceive: %s, message: %s", table(ab), errorType, perceiveType, message);
    }

    public static void reportUpdateError(boolean ab, String perceiveType, String message, String errorType) {
        reportError(ab, perceiveType, message, errorType);
    }

    public static void reportUpdated(boolean ab, long delay, long requestStart, long startMillis, long cost, long requestEnd,
                                     long oldVersion, long newVersion, boolean full, String perceiveType, boolean retry) {
        Logger.i(TAG, "[%s] updated %d -> %d, full: %s, perceive: %s, delay: %d, cost: %d, retry: %s",
                table(ab), oldVersion, newVersion, full, perceiveType, delay, cost, retry);
    }

    public static void reportUpdateSuccess(boolean ab, long requestTime, long end, long start, long ready, long networkTime,
                                           long oldVersion, long newVersion, boolean diff, String perceiveType, boolean retry) {
        Logger.i(TAG, "[%s] updated %d -> %d, diff: %s, perceive: %s, request: %d, network: %d, total: %d, retry: %s",
                table(ab), oldVersion, newVersion, diff, perceiveType, requestTime, networkTime, end - start, retry);
    }
}
