package com.melvetor.android.common.build;

/**
 * 服务端环境：正式环境或测试环境。
 */
public enum ServerEnv {
    REL,
    TEST
}
