/*
 * Scales chat image dimensions so the longer side fits MAX_PX and neither side drops below MIN_PX,
 * returning the size as a width/height pair in pixels.
 */
package com.valdanor.im.chat.detail.ui.helper;

import android.util.Pair;

import com.valdanor.im.common.utils.ScreenUtils;

public class ChatRowImageHelper {

    static final int MIN_PX = ScreenUtils.dip2px(40.0F);
    static final int MAX_PX = ScreenUtils.dip2px(150.0F);
    private static final String TAG = "ChatRowImageHelper";

    private ChatRowImageHelper() {
    }

    public static Pair<Integer, Integer> adjustImageSize(int width, int height) {
        if (height <= 0 || width <= 0) {
            // A zero or negative side means the size is unknown, so a MIN_PX square is used.
            return new Pair<>(MIN_PX, MIN_PX);
        }

        // Example: width 2*MAX_PX and height MAX_PX take the first branch, giving width MAX_PX and
        // height MAX_PX/2; integer division truncates.
        if (width > MAX_PX || height > MAX_PX) {
            final int MAX_ = MAX_PX;
            if (width > height) {
                height = MAX_ * height / width;
                width = MAX_;
            } else {
                width = MAX_ * width / height;
                height = MAX_;
            }
        }

        // The lower clamp can break the aspect ratio: a very thin image keeps width MAX_PX while
        // its height rises to MIN_PX.
        height = Math.max(MIN_PX, height);
        width = Math.max(MIN_PX, width);
        return new Pair<>(width, height);
    }
}
