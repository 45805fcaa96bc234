package com.valdanor.pinduoduo.oaid.interfaces;

/** 应用市场预装相关 */
public interface IMarketPresentUtils {
    boolean isPresetEnable();
}
