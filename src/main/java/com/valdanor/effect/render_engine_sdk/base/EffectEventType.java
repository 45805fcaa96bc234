/*
 * Effect events, each carrying a fixed integer code, with -1 used for an unknown event.
 */
package com.valdanor.effect.render_engine_sdk.base;

/**
 * common effect event enum types
 */
public enum EffectEventType {
    EVT_UNKNOWN(-1),
    EVT_START_SHOOT(1),
    EVT_STOP_SHOOT(2);
    private int typeNum;

    EffectEventType(int num) {
        this.typeNum = num;
    }

    public int getTypeNum() {
        return typeNum;
    }
}
