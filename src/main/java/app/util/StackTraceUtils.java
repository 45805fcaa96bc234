package app.util;

import androidx.annotation.NonNull;

/**
 * The calling thread's stack as text.
 */
public final class StackTraceUtils {

    private static final int DEFAULT_FRAMES = 20;

    private StackTraceUtils() {
    }

    /**
     * The first 20 frames of the caller's stack.
     */
    @NonNull
    public static String getStackInfo() {
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        // 0 is Thread.getStackTrace, 1 is this method.
        for (int i = 2, n = 0; i < frames.length && n < DEFAULT_FRAMES; i++, n++) {
            sb.append(frames[i]).append('\n');
        }
        return sb.toString();
    }

    /**
     * Up to maxFrames frames of the caller's stack, one per line, starting with the caller.
     */
    @NonNull
    public static String getStackTrace(int maxFrames) {
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        // 0 is Thread.getStackTrace, 1 is this method.
        for (int i = 2, n = 0; i < frames.length && n < maxFrames; i++, n++) {
            sb.append(frames[i]).append('\n');
        }
        return sb.toString();
    }
}
