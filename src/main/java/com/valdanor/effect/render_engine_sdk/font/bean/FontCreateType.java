/*
 * Maps each font creation kind to a fixed integer code, 0 to 2, via getValue.
 */
package com.valdanor.effect.render_engine_sdk.font.bean;

public enum FontCreateType {
    PLATFORM(0),
    SOURCE(1),
    LIB(2),
    ;

    private int value;

    FontCreateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
