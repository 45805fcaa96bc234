package com.valdanor.pinduoduo.appinit.annotations;

/**
 * 初始化任务运行的进程。
 */
public enum PROCESS {
    MAIN,
    TITAN
}
