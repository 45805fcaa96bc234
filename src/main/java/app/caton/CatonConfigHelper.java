/*
 * Gives fixed values for the frame and stall settings, whatever config is passed in: drop-frame
 * thresholds {25,14,7,3,1,0}, a 300000 ms (5 minute) maximum duration, a 1500 ms frame timeout and
 * 200 samples.
 */
package app.caton;

import android.os.Looper;
import android.util.Printer;

import androidx.annotation.NonNull;

public final class CatonConfigHelper {

    @NonNull
    public static int[] getFrameIntervals(CatonConfig config) {
        return new int[]{25, 14, 7, 3, 1, 0};
    }

    /**
     * Installs the printer as the main Looper's message logger, so it is called before and after
     * each main-thread message is dispatched.
     */
    public static void setMessageLogging2(CatonConfig config, @NonNull Printer printer) {
        Looper.getMainLooper().setMessageLogging(printer);
    }

    public static int getMaxDurationMs(CatonConfig config) {
        return 300000;
    }

    public static int getFrameTimeoutMs(CatonConfig config) {
        return 1500;
    }

    public static int getSampleCount(CatonConfig config) {
        return 200;
    }

    /**
     * Both switches return true regardless of the config.
     */
    public static boolean isFrameMonitorEnabled(CatonConfig config) {
        return true;
    }

    public static boolean isDropFrameEnabled(CatonConfig config) {
        return true;
    }
}
