/*
 * Maps four thread kinds to task executors and lets callers test for the UI kind.
 */
package com.valdanor.pinduoduo.effect.e_component.thread;

import effect.threading.EffectPoolExecutor;
import effect.threading.EffectSerialExecutor;
import effect.threading.ImmediateExecutor;
import effect.threading.UiThreadExecutor;
import thread.TaskExecutor;

/**
 * 线程执行类型
 *
 */
public enum THREAD_TYPE {
    IO,
    UI,
    COMPUTE,

    DEFAULT;

    /**
     * Every call builds a new executor rather than reusing one, so two IO calls give two distinct
     * serial executors. DEFAULT takes the default branch and gets an ImmediateExecutor.
     */
    public TaskExecutor getExecutor() {
        switch (this) {
            case IO:
                return new EffectSerialExecutor();
            case UI:
                return new UiThreadExecutor();
            case COMPUTE:
                return new EffectPoolExecutor();
            default:
                return new ImmediateExecutor();
        }
    }

    public boolean isUIThread() {
        return this == UI;
    }
}
