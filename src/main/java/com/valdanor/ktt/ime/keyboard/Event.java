package com.valdanor.ktt.ime.keyboard;

/**
 * A key event for the input engine: the Android key code and its modifier mask.
 */
public final class Event {
    private Event() {
    }

    public static int[] fromKeyCode(int keyCode, int mask) {
        return new int[]{keyCode, mask};
    }
}
