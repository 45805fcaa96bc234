package com.valdanor.pinduoduo.apm.common.protocol;

/**
 * 上报事件的种类，以名字上报。
 */
public enum EventType {
    CRASH,
    ANR
}
