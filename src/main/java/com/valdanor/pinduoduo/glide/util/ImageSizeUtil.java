package com.valdanor.pinduoduo.glide.util;

import com.valdanor.pinduoduo.glide.config.model.GlideOptimizeParams;

/**
 * Thumbnail widths asked from the CDN are rounded up to a few steps, so that nearby sizes share
 * one cached image.
 */
public class ImageSizeUtil {
    private static final int STEP = 50;

    /**
     * Rounds a positive width up to a multiple of 50, at most the configured maximum image width.
     * For example 233 gives 250. Zero and negative widths are returned unchanged.
     */
    public static int adjustWidth(int width) {
        if (width <= 0) {
            return width;
        }
        int adjusted = (width + STEP - 1) / STEP * STEP;
        return Math.min(adjusted, GlideOptimizeParams.getInstance().getMaxImageWidth());
    }
}
