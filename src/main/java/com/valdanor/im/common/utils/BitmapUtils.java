package com.valdanor.im.common.utils;

import android.graphics.Bitmap;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * A copy scaled to the given width, keeping the aspect ratio; null for a null bitmap.
     */
    public static Bitmap scaleImage(Bitmap bitmap, int width) {
        if (bitmap == null || bitmap.getWidth() <= 0 || width <= 0) {
            return null;
        }
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
