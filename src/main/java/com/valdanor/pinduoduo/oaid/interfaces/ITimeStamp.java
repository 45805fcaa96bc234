package com.valdanor.pinduoduo.oaid.interfaces;

/** 与服务端校准过的时间 */
public interface ITimeStamp {
    long getRealLocalTimeV2();
}
