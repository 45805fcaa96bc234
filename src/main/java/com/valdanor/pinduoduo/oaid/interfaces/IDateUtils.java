package com.valdanor.pinduoduo.oaid.interfaces;

/** 日期工具 */
public interface IDateUtils {
    boolean isSameDay(long date1, long date2);
}
