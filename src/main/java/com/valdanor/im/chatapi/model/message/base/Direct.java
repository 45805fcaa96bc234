/*
 * Tells whether a message was sent by the current user or received, with a fixed int code for
 * each: SEND 0, RECEIVE 1.
 */
package com.valdanor.im.chatapi.model.message.base;

import java.io.Serializable;

/**
 * 消息方向<br>
 */
public enum Direct implements Serializable {
    /**
     * 发送
     */
    SEND(0),
    /**
     * 接收
     */
    RECEIVE(1);

    private final int value;

    Direct(int value) {
        this.value = value;
    }

    /**
     * Any code other than 0 or 1, for example 5, falls back to RECEIVE.
     */
    public static Direct from(int value) {
        for (Direct direct : Direct.values()) {
            if (value == direct.value) {
                return direct;
            }
        }
        return RECEIVE;
    }

    public int getValue() {
        return value;
    }
}
