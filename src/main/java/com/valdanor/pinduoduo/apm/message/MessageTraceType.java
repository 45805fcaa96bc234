package com.valdanor.pinduoduo.apm.message;

import androidx.annotation.NonNull;

/**
 * 主线程消息记录的种类：value 为上报时的取值。
 */
public enum MessageTraceType {
    /** 多条短消息合并成的一条记录 */
    COLLECT("collect"),
    /** 单条耗时的消息 */
    HUGE("huge"),
    /** 系统消息（如界面绘制） */
    SYSTEM("system"),
    /** 主线程空闲 */
    IDLE("idle");

    @NonNull
    private final String value;

    MessageTraceType(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    public String value() {
        return value;
    }
}
