package com.valdanor.pinduoduo.appinit.annotations;

/**
 * 初始化任务运行的线程。
 */
public enum THREAD {
    MAIN,
    BACKGROUND
}
