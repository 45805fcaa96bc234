package com.valdanor.pinduoduo.oaid.interfaces;

/** 运行时进程信息 */
public interface IRuntimeInfo {
    boolean isTitanProcess();
}
