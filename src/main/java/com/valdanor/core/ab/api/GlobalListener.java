package com.valdanor.core.ab.api;

/**
 * 通过 {@link IAbTest#staticRegisterGlobalListener} 登记的全局实验监听，即配置中心的全局监听。
 */
public interface GlobalListener extends com.valdanor.pinduoduo.arch.config.GlobalListener {
}
