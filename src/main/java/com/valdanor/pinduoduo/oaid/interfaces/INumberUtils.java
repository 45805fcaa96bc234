package com.valdanor.pinduoduo.oaid.interfaces;

/** 数字解析 */
public interface INumberUtils {
    int parseInt(String value, int defaultValue);
}
