package com.valdanor.pinduoduo.oaid.interfaces;

/** 厂商 ROM 判断 */
public interface IRomOsUtil {
    String getName();

    String getVersion();

    boolean isOppo();

    boolean isVivo();

    boolean isFlyme();

    boolean isEmui();

    boolean isMiui();
}
