package com.valdanor.im.uikit.event;

/**
 * Holds two flags for a small @-mention bubble: whether it is shown and whether it is read. The
 * no-argument constructor leaves both false until the setters change them.
 */
public class SmallAtedBubble {
    private boolean visible;
    private boolean read;

    public SmallAtedBubble(){

    }
    public SmallAtedBubble(boolean visible,boolean read){
        this.visible = visible;
        this.read = read;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
