/*
 * Routes main-looper dispatch logging to the given printer, so it sees each message's start and
 * end lines.
 */
package app.apm.looper;

import android.os.Looper;
import android.util.Printer;

import androidx.annotation.NonNull;

public final class MessageLoggingHook {
    public static void installPrinter(LooperHost host, @NonNull Printer printer) {
        Looper.getMainLooper().setMessageLogging(printer);
    }
}
