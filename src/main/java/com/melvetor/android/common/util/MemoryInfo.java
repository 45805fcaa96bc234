/*
 * Builds a one-line summary of Runtime's maximum heap, current heap size and free space, each
 * formatted by FileSizeFormatter.
 */
package com.melvetor.android.common.util;

public class MemoryInfo {
    public MemoryInfo() {
        super();
    }
    
    public static CharSequence getMemorySummary() {
        // The 64-character capacity is only a starting size; longer text grows the builder.
        StringBuilder builder = new StringBuilder(0x40);
        Runtime runtime = Runtime.getRuntime();
        return builder.append("Runtime Memory:").append(" maxMemory ").append(FileSizeFormatter.format(runtime.maxMemory())).append(" totalMemory ").append(FileSizeFormatter.format(runtime.totalMemory())).append(" freeMemory ").append(FileSizeFormatter.format(runtime.freeMemory())).toString();
    }
}
