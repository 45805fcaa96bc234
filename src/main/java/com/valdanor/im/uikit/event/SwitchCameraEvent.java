/*
 * Event holding a single isFront flag, set at construction and changeable through setFront.
 */
package com.valdanor.im.uikit.event;

public class SwitchCameraEvent {
    private boolean isFront;

    public SwitchCameraEvent(boolean isFront){
        this.isFront = isFront;
    }

    public boolean isFront() {
        return isFront;
    }

    public void setFront(boolean front) {
        isFront = front;
    }
}
