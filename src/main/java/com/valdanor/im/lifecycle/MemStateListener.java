package com.valdanor.im.lifecycle;

/*
 * Memory state listener
 */
public interface MemStateListener {
    void onLowMemory();
}
