package com.valdanor.pinduoduo.volantis.kenithelper.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Checks of the device before a patch is applied.
 */
public final class Utils {
    /** The heap is too small to apply a patch. */
    public static final int ERROR_PATCH_MEMORY_LIMIT = -22;
    /** The data partition has less free room than the patch needs. */
    public static final int ERROR_PATCH_ROM_SPACE = -21;
    /** Smallest heap, in megabytes, a patch is applied with. */
    public static final int MIN_MEMORY_HEAP_SIZE = 45;

    private Utils() {
    }

    /**
     * 0 when the heap (memoryClass, in megabytes) and the free room on the data partition
     * (at least romSize bytes) are enough; an error code otherwise.
     */
    public static int checkMemory(long romSize, int memoryClass) {
        if (memoryClass < MIN_MEMORY_HEAP_SIZE) {
            return ERROR_PATCH_MEMORY_LIMIT;
        }
        try {
            File data = Environment.getDataDirectory();
            StatFs stat = new StatFs(data.getPath());
            if (stat.getAvailableBytes() < romSize) {
                return ERROR_PATCH_ROM_SPACE;
            }
        } catch (RuntimeException ignored) {
            // The room is not known: the patch is tried.
        }
        return 0;
    }
}
