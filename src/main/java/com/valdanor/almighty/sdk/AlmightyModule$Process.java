package com.valdanor.almighty.sdk;

/**
 * Per the constant docs, ALL covers the processes of MAIN and FRAMEWORK and any others.
 */
public enum AlmightyModule$Process {
    /** 主进程和插件进程 */
    MAIN,
    /** 插件框架独有子进程 */
    FRAMEWORK,
    /** 所有进程 */
    ALL
}
