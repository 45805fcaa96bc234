/*
 * Holds the expand and hide choices for one group's announcement bar, which AnnounceShowModeHelper
 * stores as JSON; @Keep stops shrinking from removing or renaming the class, so its field names
 * stay stable for that JSON.
 */
package com.valdanor.im.chat.detail.ui.model;

import androidx.annotation.Keep;

@Keep
public class AnnounceShowMode {
    boolean shouldExpand;
    boolean shouldHide;
    long lastUpdateTime;

    /**
     * Each flag setter also sets lastUpdateTime to the current wall-clock time in milliseconds.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    public void setShouldHide(boolean shouldHide) {
        this.shouldHide = shouldHide;
        this.lastUpdateTime = System.currentTimeMillis();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public boolean isShouldExpand() {
        return shouldExpand;
    }

    public boolean isShouldHide() {
        return shouldHide;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
