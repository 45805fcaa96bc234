/*
 * Sticker touch callbacks behind AliyunIpChecker: a click hands the current sticker to the view's
 * operation listener if one is set, touch-down goes to the view's A method, and touch-up does
 * nothing.
 */
package com.valdanor.kuaituantuan.image_edit.core.sticker;

import android.view.MotionEvent;

public class StickerTouchListener implements AliyunIpChecker {

    @Override
    public void onStickerClicked(StickerView stickerView, MotionEvent e) {
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().c(
                    stickerView.getCurrentSticker());
        }
    }

    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent event) {
        stickerView.A(event);
    }

    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent event) {
    }

}
