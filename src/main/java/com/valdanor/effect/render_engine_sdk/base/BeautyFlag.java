/*
 * Long bit flags that switch beauty features off; zero cancels, and -1 sets every bit.
 */
package com.valdanor.effect.render_engine_sdk.base;

public @interface BeautyFlag {

    long RESHAPE_DISABLE = 0xFFFF00000000L;

    long CANCEL_FLAG = 0x0000L;

    long BEAUTY_DISABLE_WHITE = 0x0001L;
    long BEAUTY_DISABLE_SOOTH = 0x0004L;

    long BEAUTY_DISABLE = -1L;
}
