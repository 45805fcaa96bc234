package com.valdanor.pinduoduo.titan_annotations;

/**
 * 长链推送消息的接收进程。
 */
public enum TitanPushProcess {
    MAIN("main"),
    TITAN("titan");

    private final String name;

    TitanPushProcess(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
