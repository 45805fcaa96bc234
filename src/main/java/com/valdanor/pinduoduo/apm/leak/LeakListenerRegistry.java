/*
 * Lazily creates one shared registry with double-checked locking on a volatile field;
 * registerListener forwards its options to LeakDetector.start.
 */
package com.valdanor.pinduoduo.apm.leak;

import app.impression.ImpressionOptions;

public final class LeakListenerRegistry {
    /**
     * Volatile so other threads never see a partly built instance.
     */
    public static volatile LeakListenerRegistry instance;

    /**
     * @return 对象实例
     */
    public static LeakListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (LeakListenerRegistry.class) {
                if (instance == null) {
                    instance = new LeakListenerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * @param options 注册相关参数
     */
    public void registerListener(ImpressionOptions options) {
        LeakDetector.getInstance().start(options);
    }
}
