package com.valdanor.pinduoduo.oaid.interfaces;

/** 宿主的构建信息 */
public interface IAppBuildInfo {
    boolean isDEBUG();
}
