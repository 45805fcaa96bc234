package com.valdanor.basiccomponent.memorydump;

/**
 * Writes an hprof of this process to a path; true when the file was written.
 */
public interface HeapDumper {
    boolean dump(String path);
}
