package com.valdanor.pinduoduo.arch.quickcall.cookie;

/**
 * 发起请求的模块；以名字存入请求选项的 extension_module_type。
 */
public enum ModuleType {
    API,
    WEB
}
