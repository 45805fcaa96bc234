package elmenex;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.apm.crash.core.CrashWrongProcessor;

import java.util.Collections;

/**
 * Reports a caught throwable as a non-fatal error through the crash plugin.
 */
public final class ElmeNex {

    private ElmeNex() {
    }

    public static void reportThrowable(@NonNull Throwable throwable) {
        CrashWrongProcessor.uploadCaughtException(throwable, Thread.currentThread(), "caught_exception",
                Collections.emptySet(), null);
    }
}
