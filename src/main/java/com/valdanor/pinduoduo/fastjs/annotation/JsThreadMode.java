package com.valdanor.pinduoduo.fastjs.annotation;

/**
 * Thread on which a {@link JsInterface} method is invoked: DEFAULT keeps the bridge's own
 * thread, UI posts the call to the main thread.
 */
public enum JsThreadMode {
    DEFAULT,
    UI
}
