/*
 * Declares a single callback, onReady, with no arguments or result.
 */
package com.valdanor.pinduoduo.arch.config.newstartup;

public interface ReadyCallback {
    void onReady();
}
