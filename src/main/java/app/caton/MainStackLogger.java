/*
 * Writes the main-thread stack of a detected stall to the verbose log and reports it as handled.
 */
package app.caton;

import androidx.annotation.Nullable;

import apm.core.PapmLog;

public final class MainStackLogger {
    /**
     * Returns true for any input, including a null stack, which is printed as the text null.
     */
    public static boolean logMainStackTrace(CatonDetector detector,
                                            @Nullable String mainStackTrace,
                                            long cost) {
        PapmLog.logVerbose("Papm.Caton.Detector",
                "main thread stack trace is: \n" + mainStackTrace);
        return true;
    }
}
