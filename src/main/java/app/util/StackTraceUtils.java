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
        return callerStack(DEFAULT_FRAMES);
    }

    /**
     * Up to maxFrames frames of the caller's stack, one per line, starting with the caller.
     */
    @NonNull
    public static String getStackTrace(int maxFrames) {
        return callerStack(maxFrames);
    }

    /**
     * Only the public methods above call this, so their caller's frame is always at index 3.
     */
    private static String callerStack(int maxFrames) {
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        // 0 is Thread.getStackTrace, 1 is this method, 2 is the public method.
        for (int i = 3, n = 0; i < frames.length && n < maxFrames; i++, n++) {
            sb.append(frames[i]).append('\n');
        }
        return sb.toString();
    }
}
