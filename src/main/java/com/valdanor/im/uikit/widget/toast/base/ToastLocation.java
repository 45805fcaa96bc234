/*
 * Immutable placement for a BaseToast dialog: gravity, x and y offsets and window alpha. Each null
 * field leaves that window attribute untouched, while a null ToastLocation selects BaseToast's
 * bottom default.
 */
package com.valdanor.im.uikit.widget.toast.base;

public class ToastLocation {

    private final Integer layoutGravity;

    private final Integer offX;

    private final Integer offY;

    private final Float alpha;


    public ToastLocation(Integer layoutGravity, Integer offX, Integer offY, Float alpha) {
        this.layoutGravity = layoutGravity;
        this.offX = offX;
        this.offY = offY;
        this.alpha = alpha;
    }

    public Float getAlpha() {
        return alpha;
    }

    public Integer getLayoutGravity() {
        return layoutGravity;
    }

    public Integer getOffX() {
        return offX;
    }

    public Integer getOffY() {
        return offY;
    }
}
